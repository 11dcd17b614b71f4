package midelix;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Guesses the lemmas a Hungarian word may have by removing one inflectional ending from its end.
 */
public class HungarianGuesser {

	private static final String[] ENDINGS = {
		// case endings
		"nak", "nek", "ban", "ben", "ba", "be", "ból", "ből", "ról", "ről", "tól", "től", "ra", "re",
		"hoz", "hez", "höz", "val", "vel", "nál", "nél", "on", "en", "ön", "n", "ig", "ért", "ként",
		// accusative
		"t", "ot", "et", "öt", "at",
		// plural
		"k", "ok", "ek", "ak",
		// possessive
		"é"};

	/**
	 * A final á or é of the stem also gives the form with a or e, since Hungarian lengthens a
	 * final a/e before an ending: "Európában" gives "Európa". No candidate is shorter than two
	 * characters.
	 */
	public Set<String> getPossibleLemmas(String word) {
		Set<String> lemmas = new LinkedHashSet<String>();
		for (String ending : ENDINGS) {
			if (word.endsWith(ending) && word.length() - ending.length() >= 2) {
				String stem = word.substring(0, word.length() - ending.length());
				lemmas.add(stem);
				if (stem.endsWith("á"))
					lemmas.add(stem.substring(0, stem.length() - 1) + "a");
				if (stem.endsWith("é"))
					lemmas.add(stem.substring(0, stem.length() - 1) + "e");
			}
		}
		return lemmas;
	}
}
