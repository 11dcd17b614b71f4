package edu.northwestern.at.utils.corpuslinguistics.sentencesplitter;

import edu.northwestern.at.utils.corpuslinguistics.tokenizer.WordTokenizer;

import java.util.List;

/**
 * Stand-in for MorphAdorner's sentence splitter interface, which no registry serves. Written from
 * this project's callers; it holds only the members they use.
 */
public interface SentenceSplitter {

	/** Splits a text into sentences, each a list of the tokenizer's words. */
	List<List<String>> extractSentences(String text, WordTokenizer tokenizer);

	/**
	 * Gives the offset in text of each sentence's first word, plus one last entry, the text's
	 * length.
	 */
	int[] findSentenceOffsets(String text, List<List<String>> sentences);
}
