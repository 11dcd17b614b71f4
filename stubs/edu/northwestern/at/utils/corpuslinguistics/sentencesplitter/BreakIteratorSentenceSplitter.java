package edu.northwestern.at.utils.corpuslinguistics.sentencesplitter;

import edu.northwestern.at.utils.corpuslinguistics.tokenizer.WordTokenizer;

import java.text.BreakIterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for MorphAdorner's BreakIterator sentence splitter, which no registry serves. Written
 * from this project's callers: sentence boundaries come from java.text.BreakIterator.
 */
public class BreakIteratorSentenceSplitter implements SentenceSplitter {

	public List<List<String>> extractSentences(String text, WordTokenizer tokenizer) {
		List<List<String>> sentences = new LinkedList<List<String>>();
		BreakIterator iterator = BreakIterator.getSentenceInstance();
		iterator.setText(text);
		int start = iterator.first();
		for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
			String sentence = text.substring(start, end);
			if (sentence.trim().length() > 0)
				sentences.add(tokenizer.extractWords(sentence));
		}
		return sentences;
	}

	public int[] findSentenceOffsets(String text, List<List<String>> sentences) {
		int[] offsets = new int[sentences.size() + 1];
		int from = 0;
		int i = 0;
		for (List<String> sentence : sentences) {
			int first = -1;
			for (String word : sentence) {
				int found = text.indexOf(word, from);
				if (found >= 0) {
					if (first < 0)
						first = found;
					from = found + word.length();
				}
			}
			offsets[i++] = first < 0 ? from : first;
		}
		offsets[i] = text.length();
		return offsets;
	}
}
