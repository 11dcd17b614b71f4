/*
 * Gives each word one feature value: the feature name, an underscore and the word, lowercased when
 * the feature is not case sensitive. init only forwards its arguments to Feature.init.
 */
package crf.features;

import java.io.Serializable;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Obeležje N-grama (nije višestruko traktiranje N-grama).
 *
 */
public class WordNGram extends Feature implements Serializable {
	private static final long serialVersionUID = -2645181584535086068L;


	public void init(String featureName, Properties p, boolean compact, boolean caseSensitive) {
		super.init(featureName, p, compact, caseSensitive);
		
	}

	public Vector<Set<String>> process(Vector<String> words) {
		String temp_word;
		Vector<Set<String>> featureValuesVector = new Vector<Set<String>>();
		for(String word : words) {
			temp_word = null;
			if (caseSensitive)
				temp_word = word;
			else if (!caseSensitive) {
				// toLowerCase with no argument uses the default locale.
				temp_word = word.toLowerCase();
			}
			// No null is added, so every word gets exactly one value and the output has as many
			// entries as the input.
			Set<String> featureValues = new TreeSet<String>();
			
			featureValues.add(featureName + "_" + temp_word);
			featureValuesVector.add(featureValues);
		}
				
		return featureValuesVector;
	}
}
