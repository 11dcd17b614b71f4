package crf.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cc.mallet.fst.CRF;
import cc.mallet.types.FeatureVectorSequence;
import cc.mallet.types.InstanceList;

import java.util.Arrays;

import org.junit.Test;

/**
 * Runs from the project root with the shipped fast/ files.
 */
public class FastExtractorTest {

	@Test
	public void trainsAndLabelsWithFixedFeatures() throws Exception {
		InstanceList training = FastExtractor.trainExtract("src/test/resources/train.txt");
		assertEquals(41, training.size());
		CRF crf = FastExtractor.train(training);
		InstanceList sentence = FastExtractor.testExtract(Arrays.asList("John", "lives", "in", "London", "."));
		FeatureVectorSequence features = (FeatureVectorSequence) sentence.get(0).getData();
		assertTrue(features.get(0).contains(0));
		assertFalse(features.get(1).contains(0));
		assertTrue(features.get(3).contains(6));
		assertTrue(features.get(1).contains(91));
		// "new york" must match its last word, and not run past the sentence's end
		assertFalse(((FeatureVectorSequence) FastExtractor.testExtract(Arrays.asList("new", "cars")).get(0).getData()).get(0).contains(6));
		assertFalse(((FeatureVectorSequence) FastExtractor.testExtract(Arrays.asList("I", "love", "new")).get(0).getData()).get(2).contains(6));
		// labelled with the indices of the CRF's own alphabet
		sentence = new FastExtractor().testExtractSentence(Arrays.asList("Szabó", "Anna", "Szegeden", "dolgozik", "."), crf.getInputAlphabet());
		FastExtractor.test(sentence, crf);
		assertEquals(" I-PER I-PER I-LOC O O", crf.transduce((FeatureVectorSequence) sentence.get(0).getData()).toString());
	}
}
