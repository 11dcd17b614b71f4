package crf.features;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * This module assigns a label indicating whether the token is the first word on the sentence. <br>
 * The first token gets the feature name as value; all other tokens get no value. <br>
 */
public class FirstWord extends Feature implements Serializable {

	private static final long serialVersionUID = 1697163437164157152L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see crf.features.Feature#process(java.util.Vector)
	 */
	@Override
	public Vector<Set<String>> process(Vector<String> words) {

		// The first set always gets the feature name, so an empty sentence still yields one set
		// instead of none.
		Vector<Set<String>> featureValuesVector = new Vector<Set<String>>();
		Set<String> featureValues = new TreeSet<String>();

		featureValues.add(this.featureName);

		featureValuesVector.add(featureValues);

		// Starts at 1 because the first word was labelled above.
		for (int i = 1; i < words.size(); i++) {
			featureValues = new TreeSet<String>(Comparator.nullsFirst(Comparator.<String>naturalOrder()));
			featureValues.add(null);
			featureValuesVector.add(featureValues);
		}

		return featureValuesVector;
	}
}
