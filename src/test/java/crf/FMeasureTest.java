/*
 * Scores two labelled sentences with FMeasure and compares the printed table: one row per type in
 * alphabetical order, then the overall totals.
 */
package crf;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class FMeasureTest {

	static Vector<String> labels(String labels) {
		return new Vector<String>(Arrays.asList(labels.split(" ")));
	}

	@Test
	public void scoresWholeEntitiesPerTypeAndOverall() {
		FMeasure fm = new FMeasure();
		// a B- label starts a new entity; a mistyped entity is not correct
		fm.addSentence(labels("I-PER I-PER B-PER O I-LOC"), labels("I-PER I-PER B-PER O I-ORG"));
		// a partial match is not correct
		fm.addSentence(labels("I-LOC I-LOC O"), labels("I-LOC O O"));
		// printStatistics writes to stdout, so output captures it as a string.
		String printed = ModelJobsTest.output(fm::printStatistics);
		// Overall: gold has 2 PER and 2 LOC; predicted has 2 PER, 1 ORG and 1 LOC; only the two
		// PER entities are correct. So precision is 2/4 and recall is 2/4.
		assertTrue(printed, printed.equals(
				"LOC\tgold: 2\tpredicted: 1\tcorrect: 0\tprecision: 0.0000\trecall: 0.0000\tF1: 0.0000\n"
				+ "ORG\tgold: 0\tpredicted: 1\tcorrect: 0\tprecision: 0.0000\trecall: 0.0000\tF1: 0.0000\n"
				+ "PER\tgold: 2\tpredicted: 2\tcorrect: 2\tprecision: 1.0000\trecall: 1.0000\tF1: 1.0000\n"
				+ "overall\tgold: 4\tpredicted: 4\tcorrect: 2\tprecision: 0.5000\trecall: 0.5000\tF1: 0.5000\n"));
	}
}
