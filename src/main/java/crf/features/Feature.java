package crf.features;

import java.io.Serializable;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * This class provides configuration of a feature which include:
 * 
 * @param featureName
 *            name of a feature
 * @param caseSensitive
 *            whether reading is case sensitive or not
 * @param compact
 *            whether in compact mode or not
 * @param labelColumnIndex
 *            NOTE: currently unused
 * @see Serializable The Class provides methods: <br>
 * <ul>
 * <li> {@link Feature#isCaseSensitive()}
 * <li> {@link Feature#isCompact()}
 * <li> {@link Feature#getName()}
 * <li> {@link Feature#toString()}
 * <li> {@link Feature#process(Vector)}
 * <li> {@link Feature#init(String, Properties, boolean, boolean)} <br>
 * </ul>
 */
public abstract class Feature implements Serializable {

	public static final long serialVersionUID = 3584446055125108717L;

	/**
	 * Feature name
	 */
	protected String featureName;

	/**
	 * Model is case sensitive
	 */
	protected boolean caseSensitive = false;

	/**
	 * Model in compact mode
	 */
	protected boolean compact = true;

	/**
	 * Currently unused
	 */
	protected int labelColumnIndex = 0;


	/**
	 * Process sentence for feature.
	 * Should be overwritten for each feature.
	 * 
	 * @param words
	 *            sentence word vector
	 * @return set of features for each word
	 */
	public abstract Vector<Set<String>> process(Vector<String> words);

	/**
	 * Initialize class
	 * 
	 * @param featureName
	 *            feature name
	 * @param p
	 *            Properties read from param file
	 * @param compact
	 *            if processing in compact mode
	 * @param caseSensitive
	 *            if processing in caseSensitive mode
	 */
	public void init(String featureName, Properties p, boolean compact, boolean caseSensitive) {
		// Subclasses call this first and build their parameter keys from featureName, so it must
		// run before their own lookups. Until it runs, compact is true and caseSensitive false.
		this.featureName = featureName;
		this.compact = compact;
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Return name
	 * 
	 * @return feature name
	 */
	public String getName() {
		return this.featureName;
	}

	/**
	 * Whether a feature is case sensitive
	 * 
	 * @return true if sensitive or false othewise
	 */
	public boolean isCaseSensitive() {
		return this.caseSensitive;
	}

	/**
	 * Whether the feature is in compact mode
	 * 
	 * @return whether a feature is compact
	 */
	public boolean isCompact() {
		return this.compact;
	}

	/**
	 * Represent object into string
	 * 
	 * @return the string representation of the object
	 */
	@Override
	public String toString() {
		// Starts with a newline; subclasses append their own fields after it.
		return "\nname: " + this.getName() + "\nclass: " + this.getClass() + "\ncaseSensitive: " + this.isCaseSensitive() + "\ncompact: " + this.isCompact();
	}
}
