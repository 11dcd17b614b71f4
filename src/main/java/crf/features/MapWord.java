package crf.features;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * This module assigns a label with a number indicating mapping between tokens and their frequency on given corpus.<br>
 * Values: _0 to _(N-1), N being the number of divisions read from parameter file. This module maps each token to a spaced division, according to its frequency on a corpus.
 * Frequencies are capped at 200000.
 * 
 * @param map
 *            Map for frequency map
 * @param distribNumber
 *            Number of frequency divisions
 * @param bounds
 *            Bounds for mapping
 * @param mapFile
 *            Map file location
 */
public class MapWord extends Feature implements Serializable {


	private static final long serialVersionUID = 5067964308474077745L;

	private Map<String, Double> map;

	/**
	 * 0 means unset, so an explicit _distrib of 0 is also rejected below.
	 */
	private int distribNumber = 0;
	private Double[] bounds = new Double[2];

	private String mapFile;
	private String fileEncoding;

	/**
	 * Get a better String representation of the object
	 * 
	 * @return a String representation of the object
	 */
	@Override
	public String toString() {
		return super.toString() + "\nmapFile: " + this.getMapFile() + "\ndistribNumber: " + this.getDistribNumber() + "\nencoding: " + this.fileEncoding;
	}

	/**
	 * Initial class instances:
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

		if (p.containsKey("fileEncoding")) {
			this.setFileEncoding(p.getProperty("fileEncoding"));
		} else {
			this.setFileEncoding("UTF-8");
		}

		if (!p.containsKey(this.featureName + "_mapFile")) {
			System.err.println("Missing parameter: " + featureName + "_mapFile");
			System.exit(1);
		} else {
			this.mapFile = p.getProperty(this.featureName + "_mapFile");
		}

		// look up _distrib for every "_"-separated prefix of the feature name; the longest one found wins
		String name = "";
		String[] featureNameParts = this.featureName.split("_");
		// For "freq_lc" this tries freq_distrib, then freq_lc_distrib; a later hit overwrites an
		// earlier one.
		for (int i = 0; i < featureNameParts.length; i++) {
			if (i > 0) {
				name += "_";
			}
			name += featureNameParts[i];
			if (p.containsKey(name + "_distrib")) {
				this.distribNumber = Integer.parseInt(p.getProperty(name + "_distrib"));
			}
		}

		// exit if distrib was not passed
		if (this.distribNumber == 0) {
			System.err.println("Missing parameter: " + featureName + "_distrib");
			System.exit(1);
		}

		String line = null;
		BufferedReader reader = null;

		this.map = new HashMap<String, Double>();

		// reading map from file
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(this.mapFile), this.getFileEncoding()));

			// bounds[0] and bounds[1] end as the smallest and largest value in the file.
			this.bounds[0] = Double.MAX_VALUE; // set bound start with initial maximum value
			this.bounds[1] = 0.0; // set bound end with initial minimum value

			// Reading stops at the first empty line; lines after it are ignored.
			while (((line = reader.readLine()) != null) && !line.equals("")) {
				// Each line is a key then a number, whitespace separated; further tokens are
				// ignored. A repeated key keeps its last value, but earlier values still count
				// towards the bounds.
				StringTokenizer st = new StringTokenizer(line);
				String key = "";

				if (this.caseSensitive) {
					key = st.nextToken();
				} else if (!this.caseSensitive) {
					key = st.nextToken().toLowerCase();
				}

				double value = Double.parseDouble(st.nextToken()); // get value

				// get min and max to calc bounds
				if (value < this.bounds[0]) {
					this.bounds[0] = value;
				}
				if (value > this.bounds[1]) {
					this.bounds[1] = value;
				}

				this.map.put(key, value); // save value
			}

			if (this.bounds[1] > 200000) {
				// Only the upper bound is capped, matching the cap applied to values in process.
				this.bounds[1] = 200000.0;
			}
			reader.close();
		} catch (FileNotFoundException e) {
			System.err.println(featureName + "_mapFile not found: " + new File(this.getMapFile()).getAbsolutePath());
			System.exit(1);
		} catch (Exception e) {
			// A malformed line lands here. The trace is printed and init returns with the entries
			// read so far.
			e.printStackTrace();
		}
	}

	/**
	 * Calculates the division of each word:<br>
	 * Example: if frequency of a word is Y and there are N divisions: position is
	 * 
	 * <pre>
	 * ceil((Y - limitInf) / (limitSup - limiteInf) * (N - 1))
	 * </pre>
	 * 
	 * provides value: <br>
	 * featureName + "_" + resultPosition
	 * 
	 * @see crf.features.Feature#process(Vector)
	 * 
	 * @param words
	 *            sentence word vector
	 * @return set of features for each word
	 */
	@Override
	public Vector<Set<String>> process(Vector<String> words) {

		// set of features per word
		Vector<Set<String>> featureValuesVector = new Vector<Set<String>>();

		for (String word : words) {
			String temp_word = null;

			if (this.caseSensitive) {
				temp_word = word;
			} else if (!this.caseSensitive) {
				temp_word = word.toLowerCase();
			}

			Set<String> featureValues = new TreeSet<String>(Comparator.nullsFirst(Comparator.<String>naturalOrder()));

			if (this.map.containsKey(temp_word)) { // check in MAP if word has a value
				// Example: bounds 0 and 100, distribNumber 5 and value 30 give ceil(0.3 * 4) = 2,
				// so featureName_2. The lowest value maps to 0 and values at or above the capped
				// maximum to N - 1. Equal bounds give NaN, which intValue turns into 0.
				double value;

				// cap the frequency
				value = (this.map.get(temp_word) > 200000) ? 200000.0 : this.map.get(temp_word);

				// calcular a posicao
				Double resultPosition = Math.ceil(((value - this.bounds[0]) / (this.bounds[1] - this.bounds[0])) * (this.distribNumber - 1));

				// compact mode is not taken into account here
				featureValues.add(this.featureName + "_" + resultPosition.intValue());
			} else {
				featureValues.add(null);
			}

			featureValuesVector.add(featureValues);
		}

		return featureValuesVector;
	}

	/**
	 * @return map file location
	 */
	public String getMapFile() {
		return this.mapFile;
	}


	/**
	 * @return the distribNumber
	 */
	public int getDistribNumber() {
		return this.distribNumber;
	}

	/**
	 * Set the fileEncoding.<br>
	 * The fileEncoding can be defined in the parameters file. <br>
	 * Example: fileEncoding=UTF-8
	 * @param fileEncoding the fileEncoding
	 */
	public void setFileEncoding(String fileEncoding) {
		this.fileEncoding = fileEncoding;
	}


	/**
	 * @return the fileEncoding
	 */
	public String getFileEncoding() {
		return this.fileEncoding;
	}

}
