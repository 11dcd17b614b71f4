/*
 * Round-trips training data and trained models through the file formats of InstanceTools,
 * CRFSerializer and CRFTools, using the sample corpus and parameter file under src/test/resources.
 * The first test extracts features from train.txt and writes them as text. It then reads a
 * hand-made feature file, first alone and then with an earlier list as schema, and serializes the
 * list. The second test trains a CRF on test.txt and checks that the plain and the compressed
 * model both load back with the same feature descriptor.
 */
package crf;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cc.mallet.types.FeatureVectorSequence;
import cc.mallet.types.InstanceList;
import cc.mallet.types.LabelSequence;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Instance lists and models on disk.
 */
public class InstanceToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void instanceListsAreWrittenReadAndSerialized() throws Exception {
		FeatureDescriptor fd = new FeatureDescriptor("src/test/resources/params.txt");
		FeatureExtractor fe = new FeatureExtractor("src/test/resources/train.txt", fd, true);
		fe.trainExtractFromFile();
		File written = tmp.newFile();
		InstanceTools.writeInstanceList(fe.getInstances(), written.getPath());
		List<String> lines = Files.readAllLines(written.toPath(), UTF_8);
		assertTrue(lines.get(0).startsWith("Szabó NNP I-NP I-PER WordNGram_szabó_0 "));
		// The first blank line, which ends the first sentence, is at index 9, so that sentence has
		// nine token rows.
		assertEquals(9, lines.indexOf(""));

		File features = tmp.newFile();
		Files.write(features.toPath(), "w=Paris cap B-LOC\nw=is O\n\nw=Rome B-LOC\n\n".getBytes(UTF_8));
		InstanceList read = InstanceTools.readInstanceList(features.getPath());
		assertEquals(2, read.size());
		assertEquals("B-LOC", ((LabelSequence) read.get(0).getTarget()).get(0).toString());
		// Four data entries, namely w=Paris, cap, w=is and w=Rome, because the last column of each
		// row is the label.
		assertEquals(4, read.getDataAlphabet().size());
		// with a schema, a name it never saw is skipped
		Files.write(features.toPath(), "w=Paris new B-LOC\n\n".getBytes(UTF_8));
		// Passing read reuses its alphabets, so "new", which they lack, adds no feature and only
		// w=Paris remains at the first position.
		FeatureVectorSequence data = (FeatureVectorSequence) InstanceTools.readInstanceList(features.getPath(), read).get(0).getData();
		assertEquals(1, data.get(0).numLocations());

		File serialized = tmp.newFile();
		InstanceTools.serializeInstanceList(fe.getInstances(), serialized.getPath());
		assertEquals(fe.getInstances().size(), InstanceTools.restoreInstanceList(serialized.getPath()).size());
	}

	@Test
	public void modelsAreRestoredPlainOrCompressed() throws Exception {
		FeatureDescriptor fd = new FeatureDescriptor("src/test/resources/params.txt");
		FeatureExtractor fe = new FeatureExtractor("src/test/resources/test.txt", fd, true);
		fe.trainExtractFromFile();
		CRFModel model = new CRFModel(CRFTools.train(fe.getInstances()), fd);
		String plain = tmp.newFile().getPath(), compressed = tmp.newFile().getPath(), crf = tmp.newFile().getPath();
		CRFSerializer.serialize(model, plain);
		CRFSerializer.compressAndSerialize(model, compressed);
		// A smaller file shows that compressAndSerialize really wrote through GZIP.
		assertTrue(new File(compressed).length() < new File(plain).length());
		assertEquals(fd.getFeatures().size(), CRFSerializer.restore(plain).getFeatureDescriptor().getFeatures().size());
		// The compressed file is opened as a raw FileInputStream; restore finds the GZIP header
		// itself.
		assertEquals(fd.getFeatures().size(), CRFSerializer.restore(new FileInputStream(compressed)).getFeatureDescriptor().getFeatures().size());
		CRFTools.serializeCRF(model.getCRF(), crf);
		assertEquals(model.getCRF().numStates(), CRFTools.restoreCRF(crf).numStates());
	}
}
