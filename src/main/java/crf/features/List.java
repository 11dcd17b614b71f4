package crf.features;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * This module assigns a label indicating whether a token is found in a specific word list or not.<br>
 * Possible values: no value if not found; the feature name if found in compact mode; and featureName_element if compact is set to false.
 * This is rule-based classifier.
 * 
 * @param lista
 *            entries read from the list file
 * @param listFile
 *            word list file location
 * @param multi
 *            whether the list contains multiword entries
 *
 */
public class List extends Feature implements Serializable {

	private static final long serialVersionUID = -8549026653384785020L;

	/**
	 * Holds trimmed entries, lower-cased when not case sensitive, so lookups must apply the same
	 * case.
	 */
	private Set<String> lista = new HashSet<String>();

	private String listFile;
	private String fileEncoding;
	private boolean multi = false;

	/**
	 * @return a String representation of the object
	 */
	@Override
	public String toString() {
		return super.toString() + "\nlistFile: " + this.getListFile() + "\nmulti: " + this.isMulti() + "\nencoding: " + this.getFileEncoding();
	}

	/**
	 * Initialize word list and whether multiword or not - <b>NOTE:</b> by default is always false<br>
	 * Example:<br>
	 * <pre>
	 * featureName=list<br>
	 * featureName_listFile=vocabMulti/dates_list
	 * </pre>
	 * 
	 * @param featureName
	 *            feature key from param file
	 * @param p
	 *            Properties read from param file
	 * @param compact
	 *            feature file compact mode
	 * @param caseSensitive
	 *            feature file case sensitive mode
	 */
	@Override
	public void init(String featureName, Properties p, boolean compact, boolean caseSensitive) {
		super.init(featureName, p, compact, caseSensitive);
		String line = "";

		try {
			// fileEncoding is a shared key, not prefixed by the feature name; it defaults to
			// UTF-8.
			if (p.containsKey("fileEncoding")) {
				this.setFileEncoding(p.getProperty("fileEncoding"));
			} else {
				this.setFileEncoding("UTF-8");
			}

			if (!p.containsKey(featureName + "_listFile")) {
				System.err.println("Missing parameter: " + featureName + "_listFile");
				System.exit(1);
			} else {
				this.listFile = p.getProperty(featureName + "_listFile");
			}

			// An unknown encoding name raises UnsupportedEncodingException, an IOException, and
			// ends in the same "not found" exit as a missing file.
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(this.listFile), this.getFileEncoding()));

			while ((line = br.readLine()) != null) {

				// Only exactly empty lines are skipped; a line of spaces trims to "" and is
				// stored.
				if (line.equals("")) {
					continue;
				}

				// One entry containing a space switches the whole list to the multiword path
				// below, single-word entries included.
				if (line.split(" ").length > 1) {
					this.multi = true;
				}

				if (caseSensitive) {
					this.lista.add(line.trim());
				} else if (!caseSensitive) {
					this.lista.add(line.trim().toLowerCase());
				}
			}
			br.close();

		} catch (IOException e) {
			System.err.println(featureName + "_listFile not found: " + new File(this.getListFile()).getAbsolutePath());
			System.exit(1);
		}
	}

	/**
	 * calculates if a given token is in the list
	 * 
	 * if multiword, the list entries are searched in the whole sentence and every token of a match is labelled
	 * 
	 * @param words
	 *            sequence of words where search will be made
	 * @return set of features for each word
	 */
	@Override
	public Vector<Set<String>> process(Vector<String> words) {

		// holds set of features require to process each word
		Vector<Set<String>> featureValuesVector = new Vector<Set<String>>();

		// if is not multiword
		if (!this.multi) {
			for (String word : words) {
				String temp_word = null;

				if (this.caseSensitive) {
					temp_word = word;
				} else if (!this.caseSensitive) {
					temp_word = word.toLowerCase();
				}

				Set<String> featureValues = new TreeSet<String>(Comparator.nullsFirst(Comparator.<String>naturalOrder()));

				if (this.lista.contains(temp_word)) {
					if (this.compact) {
						featureValues.add(this.featureName);
					} else {
						// In case-insensitive mode the label carries the lower-cased word.
						featureValues.add(this.featureName + "_" + temp_word);
					}
				} else {
					featureValues.add(null);
				}
				featureValuesVector.add(featureValues);
			}
			return featureValuesVector;
		} else if (this.multi) {
			Vector<Integer> positions = new Vector<Integer>();
			String sentence = "";
			int wordPos = 0;

			for (String word : words) {
				String temp_word = null;

				if (this.caseSensitive) {
					temp_word = word;
				} else if (!this.caseSensitive) {
					temp_word = word.toLowerCase();
				}

				// Records where each word starts: "New York is" becomes "new york is " with
				// offsets 0, 4 and 9.
				positions.add(wordPos);
				sentence += temp_word + " ";
                wordPos += temp_word.length() + 1;
                Set<String> featureValues = new TreeSet<String>(Comparator.nullsFirst(Comparator.<String>naturalOrder()));
                featureValues.add(null);
                featureValuesVector.add(featureValues);
            }
            // Padding puts a space on both sides of every word, so entries match whole words only.
            // After it, the space before word k sits at offset positions[k], e.g. 4 for "york".
            sentence = " " + sentence + " ";

            for (String multiword : this.lista) {
                String extendedMultiword;
                String temp_multiword = null;
                if (this.caseSensitive) {
                    temp_multiword = multiword;
                } else if (!this.caseSensitive) {
                    temp_multiword = multiword.toLowerCase();
                }
                extendedMultiword = " " + temp_multiword + " ";

                int index = 0, pos = 0, begin;
                while ((pos = sentence.indexOf(extendedMultiword, index)) != -1) {
                    // the leading space of the match lines up with the word start offsets
                    begin = positions.indexOf(pos);
                    // Labels the n tokens from begin, n being the number of words in the entry.
                    int n = temp_multiword.split(" ").length;
                    // Resuming at the match's last character lets the next search reuse its
                    // trailing space, so back-to-back occurrences are both found; overlapping ones
                    // are not.
                    index = pos + temp_multiword.length();
                    Set<String> featureValues = null;
                    for (int i = 0; i < n; i++) {
                        featureValues = featureValuesVector.get(begin + i);
                        if (featureValues.toArray()[0] == null) {
                            featureValues.clear();
                        }
                        if (this.compact) {
                            featureValuesVector.get(begin + i).add(this.featureName);
                        } else {
                            // Spaces become underscores, e.g. "new york" gives
                            // featureName_new_york. Several entries can label the same token.
                            featureValuesVector.get(begin + i).add(this.featureName + "_" + temp_multiword.replace(" ", "_"));
                        }
                    }
                }
            }
            return featureValuesVector;
        }
		return featureValuesVector;
	}


	/**
	 * gets list file location
	 * 
	 * @return list file name
	 */
	public String getListFile() {
		return this.listFile;
	}


	/**
	 * @return the multi
	 */
	public boolean isMulti() {
		return this.multi;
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
