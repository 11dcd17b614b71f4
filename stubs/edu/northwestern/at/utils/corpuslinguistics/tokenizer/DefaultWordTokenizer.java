package edu.northwestern.at.utils.corpuslinguistics.tokenizer;

import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for MorphAdorner's default word tokenizer, which no registry serves. Written from this
 * project's callers. The text is split on white space; a period stays on the letters or digits it
 * follows ("Dr.", "U.S.", "end."), every other punctuation character at a word's start or end is a
 * token of its own, and so is a period that follows such a character.
 */
public class DefaultWordTokenizer implements WordTokenizer {

	private static final String PUNCTUATION = ",;:!?\"'()[]{}";

	public List<String> extractWords(String text) {
		List<String> words = new LinkedList<String>();
		for (String chunk : text.trim().split("\\s+")) {
			LinkedList<String> trailing = new LinkedList<String>();
			int begin = 0;
			int end = chunk.length();
			while (begin < end && PUNCTUATION.indexOf(chunk.charAt(begin)) >= 0) {
				words.add(String.valueOf(chunk.charAt(begin)));
				begin++;
			}
			while (end > begin) {
				char last = chunk.charAt(end - 1);
				boolean periodAfterPunctuation = last == '.' && end - 1 > begin
						&& PUNCTUATION.indexOf(chunk.charAt(end - 2)) >= 0;
				if (PUNCTUATION.indexOf(last) < 0 && !periodAfterPunctuation)
					break;
				trailing.addFirst(String.valueOf(last));
				end--;
			}
			if (end > begin)
				words.add(chunk.substring(begin, end));
			words.addAll(trailing);
		}
		return words;
	}

	public int[] findWordOffsets(String sentence, List<String> words) {
		int[] offsets = new int[words.size()];
		int from = 0;
		int i = 0;
		for (String word : words) {
			offsets[i] = sentence.indexOf(word, from);
			if (offsets[i] >= 0)
				from = offsets[i] + word.length();
			i++;
		}
		return offsets;
	}
}
