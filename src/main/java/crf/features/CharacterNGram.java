package crf.features;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 *  This module assigns all character-level Ngrams of sizes between 2 and maxLength characters
 *  found inside a token, and the token's suffixes of those sizes.<br>
 *
 * @see Feature
 */
public class CharacterNGram extends Feature implements Serializable {

	private static final long serialVersionUID = -3119923417965526939L;

	/** Maximum considered gram group size */
	protected int maxLength;


	/**
	 * Return a better String representation of the object
	 * 
	 * @return a String representation of the object
	 */
	@Override
	public String toString() {
		return super.toString() 
				+ "\nmaxLength: " + this.getMaxLength();
	}

	/**
	 * Initialize class:
	 * Throws error if parameters don't exist <br>
	 * <b>NOTE:</b> Here we check only the maxLength
	 * Example from parameter file: <br>
	 * <pre>
	 * featureAlive=characterNGram
	 * featureAlive_maxLength=4 </pre>
	 * @see crf.features.Feature#init(java.lang.String,Properties,boolean,boolean)
	 * 
	 * @param featureName
	 *            feature key found in the param file
	 * @param p
	 *            Properties read from param file
	 * @param compact
	 *            if processing in compact mode
	 * @param caseSensitive
	 *            if processing in caseSensitive mode
	 */
	@Override
	public void init(String featureName, Properties p, boolean compact, boolean caseSensitive) {
		super.init(featureName, p, compact, caseSensitive);

		// throw error if parameters don't exist
		if (p.containsKey(this.featureName + "_maxLength")) {
			// A non-integer value throws NumberFormatException here.
			this.maxLength = Integer.parseInt(p.getProperty(this.featureName + "_maxLength"));
		} else {
			System.err.println("Missing parameter: " + this.featureName + "_maxLength");
			System.exit(1);
		}
	}

	/**
	 * Check for values in the form featureName + "_postfix_" + word.substring(word.length()-g) and featureName + "_inside_" + word.substring(i,i+g)
	 * where g is the gram size considered
	 * 
	 * NOTE: Words smaller than allowed size are not classified (ex: ,)
	 * 
	 * @param words
	 *            sentence word vector
	 * 
	 * @return set of features for each word
	 */
	@Override
	public Vector<Set<String>> process(Vector<String> words) {

		// holds for each word set of features
		Vector<Set<String>> featureValuesVector = new Vector<Set<String>>();

		for (String word : words) {
			// Repeated grams collapse in the set, so "aaa" yields inside_aa once.
			Set<String> featureValues = new TreeSet<String>(Comparator.nullsFirst(Comparator.<String>naturalOrder()));

			// Tokens of length 0 or 1 get no grams.
			if (word.length() >= 2) {
				// A maxLength below 2 gives no grams at all. For "abc" with maxLength 3 the values
				// are inside_ab, inside_bc, inside_abc, postfix_bc and postfix_abc, each prefixed
				// with the feature name.
				for (int g = 2; g <= this.maxLength; g++) {
					for (int i = 0; i <= word.length() - g; i++) {
						if (i + g <= word.length()) {
							featureValues.add(this.featureName + "_inside_" + word.substring(i, i + g));

						}
					}
				}
				for (int g = 2; g <= this.maxLength; g++) {
					// Sizes longer than the word are skipped. At full length the postfix is the
					// whole word, emitted beside the matching inside value.
					if (word.length() >= g) {
						featureValues.add(this.featureName + "_postfix_" + word.substring(word.length() - g));
					}
				}
			} else {
				featureValues.add(null);
			}

			featureValuesVector.add(featureValues);
		}

		return featureValuesVector;
	}


	/**
	 * @return the maxLength
	 */
	public int getMaxLength() {
		return maxLength;
	}


}
