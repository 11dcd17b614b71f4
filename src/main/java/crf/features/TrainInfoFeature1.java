package crf.features;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Obeležje u 2 prolaza.
 * Parametri:
 * <ul>
 * <li> {@code <ime_atributa>_trainMin}=<koliko često treba da se pojavi u trening skupu da bi obeleženo /></li>
 * <li> {@code <ime_atributa>_trainFreq}=<kolika učestalost da bi obeleženo /></li>
 * </ul>
 * <br /> Primer: <br />
 * {@code TrainInfoFeature1_trainMin=2 <br />
 * TrainInfoFeature1_trainFreq=0.95 <br />}
 *
 */
public class TrainInfoFeature1 extends TrainInfoFeature implements Serializable {

	private static final long serialVersionUID = -5779646384229216141L;
	
	class LabelCount implements Serializable {
		private static final long serialVersionUID = 9138420131193392128L;
		
		public LabelCount() {
		}
		
		public Map<String, Integer> labelCounts = new HashMap<String, Integer>();
		
		public String toString() {
			return labelCounts.toString() + "\n";
		}
	}	
	
	private Map<String, LabelCount> wordsLabelCounts = new HashMap<String, LabelCount>();
	private int trainMin = 0;
	private float trainFreq = 0.0f;
	private Map<String, Integer> labelIndeces = new HashMap<String, Integer>();
	
	private Map<String, Integer> map = new HashMap<String, Integer>();
	
	
	/**
	 * Obrađuje novi red i upisuje u mapu.
	 * @param row - Data je čitava linija (sa svim informacijama), a u metodi se izdvaja informacija o pojavljivanju
	 * odgovarajuće reči sa odgovarajućom labelom.
	 */
	@Override
	public void addRow(String row) {
		
		// Blank rows are skipped; they carry no token or label.
		if(row.trim().equals("") || row == null) {
		} else {		
			// The row is split on single spaces. Both indices refer to columns of that split.
			String word = row.split(" ")[columnIndex];
			// Lowercasing here matches the lowercasing in process, so lookups hit the same keys.
			if(!this.caseSensitive)
				word = word.toLowerCase();
			String label = row.split(" ")[labelColumnIndex];
			
			// removal of labels' I-/B- info
			label = label.replace("I-", "");
			// Prefixes are removed anywhere in the label, so B-PER and I-PER both count as PER.
			label = label.replace("B-", "");
			
			if(wordsLabelCounts.containsKey(word)) {
				if(wordsLabelCounts.get(word).labelCounts.containsKey(label)) {
					int value = wordsLabelCounts.get(word).labelCounts.get(label);
					wordsLabelCounts.get(word).labelCounts.put(label, ++value);
				} else {
					wordsLabelCounts.get(word).labelCounts.put(label, 1);
				}
			} else {
				wordsLabelCounts.put(word, new LabelCount());
				wordsLabelCounts.get(word).labelCounts.put(label, 1);		
			}
		}
	}
	
	public String toString() {
		return super.toString() + "\nlabelColumnIndex: " + labelColumnIndex + "\ntrainMin: " + trainMin + "\n" + "trainFreq: " + trainFreq;
	}
	
	public void init(String featureName, Properties p, boolean compact, boolean caseSensitive) {
		
		// setting main parameters
		super.init(featureName, p, compact, caseSensitive);
		// A malformed number is caught below. The stack trace is printed and the field keeps its
		// earlier value.
		try {
			if(p.containsKey(featureName + "_trainMin")) {
				this.trainMin = Integer.parseInt(p.getProperty(featureName+"_trainMin"));
			}
			else {
				System.err.println("Missing parameter: " + featureName+"_trainMin");
				System.exit(1);		
			}			
			if(p.containsKey(featureName + "_trainFreq")) {
				this.trainFreq = Float.parseFloat(p.getProperty(featureName+"_trainFreq"));
			}
			else {
				System.err.println("Missing parameter: " + featureName+"_trainFreq");
				System.exit(1);		
			}
						
			// reading column index where token is stored
			if(p.containsKey(featureName+"_columnIndex")) {
				// A key for this feature takes precedence over the global columnIndex.
				this.columnIndex = Integer.parseInt(p.getProperty(featureName+"_columnIndex"));
			}
			else if(p.containsKey("columnIndex")) {
				this.columnIndex = Integer.parseInt(p.getProperty("columnIndex"));
			}
			else {
				System.err.println("Missing parameter: " + featureName+"_columnIndex");
				System.exit(1);		
			}
			
			// reading column index where label is stored
			if(p.containsKey(featureName+"_labelColumnIndex")) {
				this.labelColumnIndex = Integer.parseInt(p.getProperty(featureName+"_labelColumnIndex"));
			}
			else if(p.containsKey("labelColumnIndex")) {
				this.labelColumnIndex = Integer.parseInt(p.getProperty("labelColumnIndex"));
			}
			else {
				System.err.println("Missing parameter: " + featureName+"_labelColumnIndex");
				System.exit(1);		
			}		
		} catch(Exception e) {
			e.printStackTrace();
		}	
	}

	
	/**
	 * Za svaku reč određuje najčešću labelu. Ako se reč pojavila u trening skupu bar trainMin puta, najčešća labela
	 * ima učestalost bar trainFreq i nije "O", reči se u mapi dodeljuje indeks te labele.
	 */
	@Override
	public void print() {
		for(String word : wordsLabelCounts.keySet()) {
			int sum = 0;
			
			int max_value = 0;
			String max_label = "";
			
			for(String label : wordsLabelCounts.get(word).labelCounts.keySet()) {
				int value = wordsLabelCounts.get(word).labelCounts.get(label);
				// Strict > keeps the first label reached on a tie, in HashMap iteration order.
				if(value > max_value) {
					max_value = value;
					max_label = label;
				}
				sum += value;
			}
			
			// A word seen 4 times, PER 3 and O 1: sum 4, ratio 0.75. With trainMin 2 and trainFreq
			// 0.7 it is mapped. A word whose top label is O is never mapped.
			if(sum >= trainMin  && (float) max_value/sum >= trainFreq && !max_label.equals("O")) {
				if(!labelIndeces.containsKey(max_label)) {
					// Label indices start at 1 and follow the order in which qualifying words are
					// visited.
					labelIndeces.put(max_label, labelIndeces.size()+1);
				}
				if(labelIndeces.containsKey(max_label)) {
					map.put(word, labelIndeces.get(max_label));
				}
			}		
		}
	}
	
	@Override
	public Vector<Set<String>> process(Vector<String> words) {
		String temp_word;
		
		Vector<Set<String>> featureValuesVector = new Vector<Set<String>>();
		Set<String> featureValues;
		
		for (String word : words) {
			temp_word = null;
			if (caseSensitive)
				temp_word = word;
			else if (!caseSensitive) {
				temp_word = word.toLowerCase();
			}

			featureValues = new TreeSet<String>(Comparator.nullsFirst(Comparator.<String>naturalOrder()));
			if(map.containsKey(temp_word)) {
				int value = map.get(temp_word);
				featureValues.add(featureName + "_" + value);
			}	
			else {
				featureValues.add(null);
			}
			featureValuesVector.add(featureValues);
		}
		
		return featureValuesVector;
	}


	public static void main(String[] args) {
	}

}
