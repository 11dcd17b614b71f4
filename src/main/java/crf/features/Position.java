/*
 * Tags each word of a sentence with the part of the sentence it falls in. init reads the
 * <featureName>_distrib bucket count, and process turns each word's index into a bucket number
 * appended to the feature name. distribNumber is set only by init.
 */
package crf.features;

import java.io.Serializable;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Pozicija reči u rečenici.
 * Pripadno parametar: {@code <ime_atributa>_distrib}=<broj klasi reči /> za koliko delova rečenicu podeliti.
 */
public class Position extends Feature implements Serializable {
	private static final long serialVersionUID = -943004951766577697L;

	private int distribNumber;	
	
	public String toString() {
		return super.toString() + "\ndistribNumber: " + this.getDistribNumber();
	}
	
	/**
	 * Feature.init receives false for both flags, whatever the caller passes.
	 */
	public void init(String featureName, Properties p, boolean compact, boolean caseSensitive) {
		// setting main parameters
		super.init(featureName, p, false, false);
		
		// A missing _distrib key ends the program with exit code 1 rather than throwing.
		if(!p.containsKey(featureName + "_distrib")) {
			System.err.println("Missing parameter: " + featureName + "_distrib");
			System.exit(1);	
		}
		
		this.distribNumber = Integer.parseInt((p.getProperty(featureName + "_distrib")));
	}

	public Vector<Set<String>> process(Vector<String> words) {
				
		Vector<Set<String>> featureValuesVector = new Vector<Set<String>>();
		
		for(int position = 0; position < words.size(); position++) {
			Set<String> featureValues = new TreeSet<String>();
			
			// Buckets run from 0 to distribNumber - 1. Example with 5 words and distribNumber 3:
			// index 0 gives 0, index 1 gives ceil(0.4) = 1, index 2 gives ceil(0.8) = 1, index 3
			// gives ceil(1.2) = 2, and index 4 gives ceil(1.6) = 2.
			int resultPosition = (int) Math.ceil((double) position / words.size() * (this.distribNumber - 1));		

			featureValues.add(featureName + "_" + resultPosition);
			featureValuesVector.add(featureValues);
		}

		return featureValuesVector;
	}

	public int getDistribNumber() {
		return distribNumber;
	}	
}
