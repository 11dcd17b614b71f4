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
		InstanceList sentence = new FastExtractor().testExtractSentence(Arrays.asList("John", "lives", "in", "London", "."));
		FeatureVectorSequence features = (FeatureVectorSequence) sentence.get(0).getData();
		assertTrue(features.get(0).contains(0));
		assertFalse(features.get(1).contains(0));
		assertTrue(features.get(3).contains(6));
		assertTrue(features.get(1).contains(91));
		FastExtractor.test(sentence, crf);
	}
}
