/*
 * Checks that HungarianGuesser's candidate lemmas include the stem once one ending is removed,
 * with a lengthened final vowel shortened again (Európában gives Európa), and that "ban" yields
 * exactly one candidate, "ba".
 */
package midelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HungarianGuesserTest {

	@Test
	public void removesOneEndingAndShortensALengthenedVowel() {
		HungarianGuesser guesser = new HungarianGuesser();
		assertTrue(guesser.getPossibleLemmas("Budapesten").contains("Budapest"));
		assertTrue(guesser.getPossibleLemmas("Győrből").contains("Győr"));
		assertTrue(guesser.getPossibleLemmas("házak").contains("ház"));
		assertTrue(guesser.getPossibleLemmas("Pétert").contains("Péter"));
		assertTrue(guesser.getPossibleLemmas("Európában").contains("Európa"));
		assertTrue(guesser.getPossibleLemmas("Szegedé").contains("Szeged"));
		assertEquals("[ba]", guesser.getPossibleLemmas("ban").toString());
	}
}
