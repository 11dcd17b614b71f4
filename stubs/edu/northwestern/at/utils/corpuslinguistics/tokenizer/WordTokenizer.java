package edu.northwestern.at.utils.corpuslinguistics.tokenizer;

import java.util.List;

/**
 * Stand-in for MorphAdorner's word tokenizer interface, which no registry serves. Written from
 * this project's callers; it holds only the members they use.
 */
public interface WordTokenizer {

	/** Splits a text into word and punctuation tokens. */
	List<String> extractWords(String text);

	/**
	 * Gives the start offset of each word in the sentence, each searched from the end of the
	 * previous one.
	 */
	int[] findWordOffsets(String sentence, List<String> words);
}
