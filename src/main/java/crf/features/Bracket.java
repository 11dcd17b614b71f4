package crf.features;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * <p>
 *         This module assigns a label indicating whether a token appears between an open and a close bracket.<br>
 *         In compact mode the label is the feature name; otherwise one label per enclosing bracket,
 *         formed by the feature name plus the bracket pair (e.g. bracket_()).
 * </p>
 * <p>
 * 			Sample parameter:
 * 			<pre>	
 *          {@code 
 *			<attributeName>=()[]<>		// consecutive open/close bracket pairs
 *		}
 *		</pre>		
 * </p>
 */
public class Bracket extends Feature implements Serializable {

	private static final long serialVersionUID = 6086990187864092840L;

	/**
	 * Toggled by tokens that are both an open and a close bracket, and decides which role each
	 * such token plays. init and process reset it, so it does not carry over between sentences.
	 */
	private boolean sameBracketFlag;

	private String bracketsString;
	private String openBrackets = "";
	private String closeBrackets = "";

	private Vector<String> bracketVector = new Vector<String>();

	/**
	 * @return the bracketsString
	 */
	public String getBracketsString() {
		return this.bracketsString;
	}

	/**
	 * @return a better String representation of the object
	 */
	@Override
	public String toString() {
		return super.toString() + "\nbracketsString: " + this.getBracketsString();
	}

	/**
	 * The parameter named after the feature holds the brackets to be used, given as consecutive
	 * open/close pairs. Each bracket is escaped for use inside a regex character class.
	 */
	@Override
	public void init(String featureName, Properties p, boolean compact, boolean caseSensitive) {
		super.init(featureName, p, compact, caseSensitive);

		// Throw error if parameter not in parameter file
		if (!p.containsKey(featureName)) {
			System.err.println("Missing parameter: " + this.featureName);
			System.exit(1);
		}

		this.sameBracketFlag = false;

		this.bracketsString = p.getProperty(featureName);

		for (int i = 0; i < this.bracketsString.length() / 2; i++) {
			// Every bracket gets a backslash so it can go inside a regex character class; "()[]"
			// gives "\(\[" and "\)\]". An odd trailing character is dropped by the length / 2
			// bound.
			this.openBrackets += "\\" + this.bracketsString.charAt(0 + i * 2);
			this.closeBrackets += "\\" + this.bracketsString.charAt(1 + i * 2);
		}

	}

	/**
	 * Get the bracket pair that the passed bracket belongs to
	 * @param oneOfThePair open or close bracket
	 * @return the open and close bracket of the pair
	 */
	private String getBracketPair(char oneOfThePair) {
		String ret = "";
		int position;

		// Both strings share the same layout, so the offset found in one points at the partner in
		// the other.
		if ((position = this.openBrackets.indexOf(oneOfThePair)) == -1) {
			position = this.closeBrackets.indexOf(oneOfThePair);
			ret += this.openBrackets.charAt(position) + "" + oneOfThePair;
		} else {
			ret += oneOfThePair + "" + this.closeBrackets.charAt(position);
		}

		return ret;
	}

	/**
	 * Calculates for each token the brackets that are open at its position
	 * 
	 * @param words
	 *            that represent sentence
	 */
	private void betweenBrackets(Vector<String> words) {

		// Acts as a stack of open brackets, innermost last.
		String bracket = ""; // string to maintain brackets

		for (int index = 0; index < words.size(); index++) { // for the number of words check if there are parenthesis pairs

			// checks regex of openbrackets and closebrackets
			boolean startMatch = words.get(index).matches("[" + this.openBrackets + "]");
			// matches needs the whole token to be one bracket character, so "(a" counts as
			// neither.
			boolean endMatch = words.get(index).matches("[" + this.closeBrackets + "]");

			if (startMatch && endMatch) {
				if (this.sameBracketFlag) { // same symbol opens and closes: this one closes
					if (!bracket.equals("")) {
						bracket = bracket.substring(0, bracket.length() - 1);
					} // removes last open bracket
					// A closing token gets the stack after the pop and an opening token the stack
					// before the push, so bracket tokens are never inside their own pair.
					this.bracketVector.add(index, bracket);
				} else {
					this.bracketVector.add(index, bracket);
					bracket += words.get(index);
				}
				this.sameBracketFlag = !this.sameBracketFlag;
			} else if (startMatch) {
				this.bracketVector.add(index, bracket);
				bracket += words.get(index);
			} else if (endMatch) {
				if (!bracket.equals("")) {
					// Pops the innermost open bracket whatever its kind; a close with nothing open
					// is ignored.
					bracket = bracket.substring(0, bracket.length() - 1);
				}
				this.bracketVector.add(index, bracket);
			} else {
				this.bracketVector.add(index, bracket);
			}
		}
	}

	@Override
	public Vector<Set<String>> process(Vector<String> words) {

		Vector<Set<String>> featureValuesVector = new Vector<Set<String>>(); // save value labels

		// Reset per sentence, since betweenBrackets inserts at index and needs the vector size to
		// equal that index, and a same-symbol bracket left open must not carry into the next one.
		this.bracketVector = new Vector<String>();
		this.sameBracketFlag = false;
		this.betweenBrackets(words); // look between brackets

		String brackets;
		
		for (int position = 0; position < words.size(); position++) {
			Set<String> featureValues = new TreeSet<String>(Comparator.nullsFirst(Comparator.<String>naturalOrder()));

			if (this.compact) {
				if (!this.bracketVector.get(position).equals("")) {
					featureValues.add(this.featureName);
				} else {
					featureValues.add(null);
				}
			}

			else { 
				if (!(brackets = this.bracketVector.get(position)).equals("")) {
					for (int charPos = 0; charPos < brackets.length(); charPos++) {
						// One label per open bracket, deduplicated by the set: for "( ( a ) )" the
						// token "a" gets only featureName_().
						featureValues.add(this.featureName + "_" + this.getBracketPair(brackets.charAt(charPos)));
					}
				} else {
					featureValues.add(null);
				}
			}

			featureValuesVector.add(featureValues);
		}
		return featureValuesVector;
	}

}
