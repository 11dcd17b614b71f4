package crf;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Entity-level scores. An entity is a maximal run of tokens whose labels have the same type once a
 * B-/I- prefix is removed; a B- label starts a new one and O is outside. A predicted entity is
 * correct when the gold labels hold one of the same type over the same tokens.
 */
public class FMeasure {

	// per type: gold, predicted and correct counts
	private Map<String, int[]> counts = new TreeMap<String, int[]>();

	public void addSentence(Vector<String> gold, Vector<String> predicted) {
		Set<String> goldEntities = entities(gold);
		Set<String> predictedEntities = entities(predicted);
		for (String entity : goldEntities)
			count(entity)[0]++;
		for (String entity : predictedEntities) {
			count(entity)[1]++;
			if (goldEntities.contains(entity))
				count(entity)[2]++;
		}
	}

	private int[] count(String entity) {
		String type = entity.substring(entity.indexOf(' ') + 1);
		if (!counts.containsKey(type))
			counts.put(type, new int[3]);
		return counts.get(type);
	}

	/**
	 * Each entity is written as "begin-end type".
	 */
	private static Set<String> entities(Vector<String> labels) {
		Set<String> entities = new HashSet<String>();
		String type = "O";
		int begin = 0;
		for (int i = 0; i <= labels.size(); i++) {
			String label = i < labels.size() ? labels.get(i) : "O";
			String currType = label.replaceFirst("^[BI]-", "");
			if (label.startsWith("B-") || !currType.equals(type)) {
				if (!type.equals("O"))
					entities.add(begin + "-" + i + " " + type);
				type = currType;
				begin = i;
			}
		}
		return entities;
	}

	public void printStatistics() {
		int[] total = new int[3];
		for (Map.Entry<String, int[]> entry : counts.entrySet()) {
			print(entry.getKey(), entry.getValue());
			for (int i = 0; i < 3; i++)
				total[i] += entry.getValue()[i];
		}
		print("overall", total);
	}

	private static void print(String type, int[] count) {
		double precision = count[1] == 0 ? 0 : (double) count[2] / count[1];
		double recall = count[0] == 0 ? 0 : (double) count[2] / count[0];
		double f1 = precision + recall == 0 ? 0 : 2 * precision * recall / (precision + recall);
		System.out.println(type + "\tgold: " + count[0] + "\tpredicted: " + count[1] + "\tcorrect: " + count[2]
				+ "\tprecision: " + String.format("%.4f", precision) + "\trecall: " + String.format("%.4f", recall)
				+ "\tF1: " + String.format("%.4f", f1));
	}
}
