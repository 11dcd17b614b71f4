package crf.features;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Obeležje u dva prolaza.
 *
 * Atribut labele za preth. ili sledeću reč.
 * Labele koje su česte ispred ili iza obeležene reči daju svojoj obeleženoj reči istu labelu.
 * Ako reč ima tokene sa datim labelama ispred ili iza u bar trainFreq udela od ukupnog broja nalaženja te reči u trening skupu
 * naslediće njihovu labelu.
 * Parametri:
 * <ul>
 * <li> {@code <ime_atributa>_trainMin}=<koliko često treba da se pojavi da bi obeleženo /></li>
 * <li> {@code <ime_atributa>_trainFreq}=<kolika učestalost da bi obeleženo /></li>
 * <li> {@code <ime_atributa>_columnIndex}= <indeks kolone token /></li>
 * <li> {@code <ime_atributa>_labelColumnIndex}= <indeks kolone labela /></li> 
 * </ul>
 *
 */
public class TrainInfoFeature2 extends TrainInfoFeature implements Serializable {
	private static final long serialVersionUID = 8500416619912486982L;
	
	private LinkedList<LabeledToken> sentence = new LinkedList<LabeledToken>();
	
	private Map<String, Integer> labelIndeces = new HashMap<String, Integer>();
	
    private int trainMin = 5;
    private float trainFreq = 0.9f;
	
	private Map<String, LabelCount> prev1map = new HashMap<String, LabelCount>();
	private Map<String, LabelCount> prev2map = new HashMap<String, LabelCount>();
	private Map<String, LabelCount> prev3map = new HashMap<String, LabelCount>();
	
	private Map<String, LabelCount> post1map = new HashMap<String, LabelCount>();
	private Map<String, LabelCount> post2map = new HashMap<String, LabelCount>();
	private Map<String, LabelCount> post3map = new HashMap<String, LabelCount>();
	
	private Map<String, Integer> prev1Labels = new HashMap<String, Integer>();
	private Map<String, Integer> prev2Labels = new HashMap<String, Integer>();
	private Map<String, Integer> prev3Labels = new HashMap<String, Integer>();
	
	private Map<String, Integer> post1Labels = new HashMap<String, Integer>();
	private Map<String, Integer> post2Labels = new HashMap<String, Integer>();
	private Map<String, Integer> post3Labels = new HashMap<String, Integer>();
	
	private class LabelCount implements Serializable {
		private static final long serialVersionUID = -4731167818255381160L;

		private Map<String, Integer> labelCounts = new HashMap<String, Integer>();

		public LabelCount() {}
		
		public String toString() { return labelCounts.toString() + "\n";}

		public Map<String, Integer> getLabelCounts() {
			return labelCounts;
		}
	}
	
	private class LabeledToken implements Serializable {
		private static final long serialVersionUID = 1842651790288066216L;
		
		private String token, label;
		
		public LabeledToken(String token, String label) {
			this.token = token;
			this.label = label;
		}
		
		public String getToken() {
			return token;
		}
		
		public String getLabel() {
			return label;
		}
		
		public String toString() {
			return token + " " + label;
		}
	}
	
	/**
	 * Creates missing entries with count 0, then adds 1.
	 */
	private void addToMap(String label, String prevToken, Map<String, LabelCount> map) {
		if(!map.containsKey(prevToken))
			map.put(prevToken, new LabelCount());
		if(!map.get(prevToken).getLabelCounts().containsKey(label))
			map.get(prevToken).getLabelCounts().put(label, 0);
		
		map.get(prevToken).labelCounts.put(label, map.get(prevToken).getLabelCounts().get(label)+1);
	}	
	
	public void addRow(String row) {

		// Non-blank rows are buffered as one sentence. Counting waits for the blank row that ends
		// it, so the last sentence needs a trailing blank row.
		if(!row.trim().equals("") && row != null) {
			String token = row.split(" ")[columnIndex].trim();
			// lowercased like the words in process
			if(!this.caseSensitive)
				token = token.toLowerCase();
			String label = row.split(" ")[labelColumnIndex].trim();
			
			// removal of I-/B- labels info
			label = label.replace("I-", "");
			label = label.replace("B-", "");
			
			sentence.add(new LabeledToken(token, label));	
		}
		if(row.trim().equals("") || row == null) {
			// The label at i is counted under the token k places before it (prevk) and k places
			// after it (postk). For tokens a b with labels X Y: prev1map[a] gets Y and post1map[b]
			// gets X.
			for(int i = 0; i < sentence.size(); i++) {
				String label = sentence.get(i).getLabel();
				
				if(i > 0) {
					// updating prev1 token-label map
					String prevToken = sentence.get(i-1).getToken();
					addToMap(label, prevToken, prev1map);
				}
				if(i > 1) {
					// updating prev2 token-label map
					String prevToken = sentence.get(i-2).getToken();
					addToMap(label, prevToken, prev2map);						
				}
				if(i > 2) {
					// updating prev3 token-label map
					String prevToken = sentence.get(i-3).getToken();
					addToMap(label, prevToken, prev3map);						
				}				
				if(i < sentence.size()-1) {
					// updating post1 token-label map
					String postToken = sentence.get(i+1).getToken();
					addToMap(label, postToken, post1map);								
				}
				if(i < sentence.size()-2) {
					// updating post2 token-label map
					String postToken = sentence.get(i+2).getToken();
					addToMap(label, postToken, post2map);						
				}
				if(i < sentence.size()-3) {
					// updating post3 token-label map
					String postToken = sentence.get(i+3).getToken();
					addToMap(label, postToken, post3map);						
				}					
			}
			
			// Clearing here keeps tokens of one sentence from becoming neighbours of the next.
			sentence.clear();
		}
	}

	public void init(String featureName, Properties p, boolean compact, boolean caseSensitive) {
		// setting main parameters
		super.init(featureName, p, compact, caseSensitive);		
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
			if(p.containsKey(featureName+"_columnIndex")) {
				this.columnIndex = Integer.parseInt(p.getProperty(featureName+"_columnIndex"));
			}
			else if(p.containsKey("columnIndex")) {
				this.columnIndex = Integer.parseInt(p.getProperty("columnIndex"));
			}
			else {
				System.err.println("Missing parameter: " + featureName+"_columnIndex");
				System.exit(1);		
			}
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
	 * Folds one neighbour map into token-to-label-index entries, then empties the source map. A
	 * repeated print only sees counts added since.
	 */
	private void print(Map<String, LabelCount> sourceMap, Map<String, Integer> destMap) {
		for(String word : sourceMap.keySet()) {
			int sum = 0;
			
			int max_value = 0;
			String max_label = "";
			for(String label : sourceMap.get(word).labelCounts.keySet()) {
				int value = sourceMap.get(word).labelCounts.get(label);
				// we don't include "O" labels to the feature, otherwise there would be too many of them
				if(value > max_value && !label.equals("O")) {
					max_value = value;
					max_label = label;
				}
				sum += value;
			}
			// If every label is O, max_label stays "" with ratio 0, which passes only when
			// trainFreq is 0 or less.
			if(sum >= trainMin && ((float) max_value / (float) sum) >= trainFreq) {
				
				// if there is "B-foo" and "I-foo" separately,
				// both of them will result in "foo"
				if(!this.labelIndeces.containsKey(max_label)) {
					// labelIndeces is shared by all six maps, so a label gets the same number in
					// every direction. The call order in print fixes the numbering.
					this.labelIndeces.put(max_label, this.labelIndeces.size()+1);
				}
				destMap.put(word, this.labelIndeces.get(max_label));
			}
		}
		sourceMap.clear();
	}	
	
	/**
	 * Filtrira LabelCount i upisuje labele koje imaju vecu cestinu u odnosu na podesavanja koliko su cesto najcesce labele
	 * pre i iza te reci u trening skupu od podesavajucih parametara.
	 */
	public void print() {
		print(prev1map, prev1Labels);
		print(prev2map, prev2Labels);
		print(prev3map, prev3Labels);
		
		print(post1map, post1Labels);
		print(post2map, post2Labels);
		print(post3map, post3Labels);
	}

	/**
	 * Obradjuje reci jedne recenice.
	 * @param words reci recenice.
	 * @return vraca feature vektor.
	 */
	public Vector<Set<String>> process(Vector<String> words) {
		String temp_word;
		
		Vector<Set<String>> featureValuesVector = new Vector<Set<String>>();

		// One word can get up to six values, one per direction tag. A word with none gets an empty
		// set.
		for(String word : words) {
			temp_word = null;
			if (caseSensitive)
				temp_word = word;
			else if (!caseSensitive) {
				temp_word = word.toLowerCase();
			}
			Set<String> featureValues = new TreeSet<String>();
			// there's no need to add null for any of these cases since there will be too many nulls
			if(prev3Labels.containsKey(temp_word)) {
				int value = prev3Labels.get(temp_word);
				featureValues.add(featureName + "_prev3_" + value);
			}
			if(prev2Labels.containsKey(temp_word)) {
				int value = prev2Labels.get(temp_word);
				featureValues.add(featureName + "_prev2_" + value);
			}
			if(prev1Labels.containsKey(temp_word)) {
				int value = prev1Labels.get(temp_word);
				featureValues.add(featureName + "_prev1_" + value);
			}
			// post1Labels holds the label index most often found one token before this word.
			if(post1Labels.containsKey(temp_word)) {
				int value = post1Labels.get(temp_word);
				featureValues.add(featureName + "_post1_" + value);
			}
			if(post2Labels.containsKey(temp_word)) {
				int value = post2Labels.get(temp_word);
				featureValues.add(featureName + "_post2_" + value);
			}
			if(post3Labels.containsKey(temp_word)) {
				int value = post3Labels.get(temp_word);
				featureValues.add(featureName + "_post3_" + value);
			}			
			featureValuesVector.add(featureValues);				
		}
		
		return featureValuesVector;
	}
	
	public static void main(String[] arg) {
	}
}
