/*
 * Checks that the sentence splitter rejoins pieces cut after an abbreviation or an initial. It
 * also checks that getSentenceOffsets gives each sentence's start and then the text length as a
 * last entry.
 */
package crf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExtendedMorphadornerSentenceSplitterTest {

	@Test
	public void rejoinsAfterInitialsAndAbbreviationsWithOffsets() {
		String text = "We met Dr. Smith in Berlin. It was J. Brown's end (in Vienna).";
		ExtendedMorphadornerSentenceSplitter splitter = new ExtendedMorphadornerSentenceSplitter();
		splitter.split(text);
		assertEquals("[[We, met, Dr., Smith, in, Berlin, .], [It, was, J., Brown's, end, (, in, Vienna, ), .]]",
				splitter.getSplitted().toString());
		// 28 is the index of "It", one past the space after "Berlin.".
		assertArrayEquals(new int[] {0, 28, text.length()}, splitter.getSentenceOffsets());
		// a sentence joined after an initial, whose next-to-last token is then "US", joins the next one
		splitter.split("We landed. Then J. Smith met the US envoy. It rained.");
		assertEquals("[[We, landed, .], [Then, J., Smith, met, the, US, envoy., It, rained, .]]",
				splitter.getSplitted().toString());
	}
}
