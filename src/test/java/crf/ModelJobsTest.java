/*
 * End-to-end tests of the command-line jobs and prediction APIs against one model trained once for
 * the class. train runs Main with -trainfile into a class-level temporary folder and stores the
 * model path that every test reads. output points System.out and System.err at one buffer while a
 * job runs and restores them afterwards, even if the job throws. runMain starts a separate JVM on
 * the same class path in a chosen directory and requires exit code 0.
 */
package crf;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bradatro.Bradatro;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.uima.UIMAFramework;
import org.apache.uima.jcas.JCas;
import org.apache.uima.util.CasCreationUtils;
import org.apache.uima.util.XMLInputSource;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import type.Token;

/**
 * The jobs that train a model on the sample corpus and then use it.
 */
public class ModelJobsTest {

	/**
	 * R is relative, so the tests must run from the project root.
	 */
	static final String R = "src/test/resources/";
	static final String TEXT = "Kovács János tegnap Budapestre utazott. Dr. Nagy Péter a MOL munkatársa.";

	/**
	 * A ClassRule folder lives for all tests of the class, so the model written in train stays
	 * there; a per-test Rule would delete it after each test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static String model;

	@BeforeClass
	public static void train() {
		model = new File(tmp.getRoot(), "model.ser").getPath();
		// Runs once before any test; the model path set here is used by every test.
		Main.main(new String[] {"-trainfile", R + "train.txt", "-paramfile", R + "params.txt", "-modelfile", model});
	}

	/** Runs a job and returns what it printed to stdout and stderr. */
	static String output(Runnable job) {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush is on so that println output is already in the buffer when it is read.
		PrintStream capture = new PrintStream(buffer, true);
		System.setOut(capture);
		System.setErr(capture);
		try {
			job.run();
		} finally {
			// Restoring in finally keeps a failing job from leaving later tests writing into this
			// buffer.
			System.setOut(out);
			System.setErr(err);
		}
		return new String(buffer.toByteArray(), UTF_8);
	}

	/** Runs a main class in a child JVM in the given working directory. */
	static void runMain(File dir, String mainClass) throws Exception {
		// The child's stdout and stderr both go to out.log in dir, and the child uses this JVM's
		// class path so it sees the same classes.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), mainClass).directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, "out.log")).start();
		// waitFor blocks until the child exits; a nonzero exit fails the test.
		assertEquals(0, process.waitFor());
	}

	static String read(String fileName) throws Exception {
		return new String(Files.readAllBytes(Paths.get(fileName)), UTF_8);
	}

	@Test
	public void evaluatesWithScoresAndPredictionFile() throws Exception {
		String prediction = new File(tmp.getRoot(), "test.pred").getPath();
		String printed = output(() -> Main.main(new String[] {"-modelfile", model, "-testfile", R + "test.txt",
				"-fmeasure", "true", "-predictionfile", prediction}));
		// test.txt uses the label I-MISC, which the model never saw, and the evaluator reports it.
		assertTrue(printed.contains("unseen label: I-MISC"));
		// test.txt holds 23 gold entities; the other numbers depend on training, so they are
		// matched only by shape.
		assertTrue(printed, printed.matches("(?s).*overall\tgold: 23\tpredicted: \\d+\tcorrect: \\d+\tprecision: [0-9.]+\trecall: [0-9.]+\tF1: [0-9.]+\n"));
		List<String> gold = Files.readAllLines(Paths.get(R + "test.txt"), UTF_8);
		// The first two lines of test.txt have no prediction row; the rest must match the
		// prediction file row by row.
		gold = gold.subList(2, gold.size());
		List<String> rows = Files.readAllLines(Paths.get(prediction), UTF_8);
		assertEquals(gold.size(), rows.size());
		for (int i = 0; i < rows.size(); i++) {
			String[] g = gold.get(i).split(" "), p = rows.get(i).split(" ");
			if (gold.get(i).isEmpty()) {
				assertEquals("", rows.get(i));
			} else {
				// Each prediction row has three fields: the word, the gold label with I-MISC
				// turned to O, and a third field not checked here.
				assertEquals(3, p.length);
				assertEquals(g[0], p[0]);
				assertEquals(g[3].equals("I-MISC") ? "O" : g[3], p[1]);
			}
		}
	}

	@Test
	public void launcherTrainsOnItsFixedFiles() throws Exception {
		File dir = tmp.newFolder("launcher");
		// a blank first line is no sentence
		Files.write(new File(dir, "eng.train_topic").toPath(), ("\n" + read(R + "train.txt")).getBytes(UTF_8));
		Files.write(new File(dir, "params.txt").toPath(),
				read(R + "params.txt").replace("src/test/resources", new File(R).getAbsolutePath()).getBytes(UTF_8));
		runMain(dir, "crf.Launcher");
		assertTrue(read(new File(dir, "train.data").getPath()).startsWith("Szabó NNP I-NP I-PER WordNGram_szabó_0 "));
		assertEquals(2, CRFSerializer.restore(new File(dir, "serialized.ser").getPath()).getFeatureDescriptor().getTrainInfoFeatures().size());
	}

	@Test
	public void tooFewFlagsPrintTheUsage() {
		// -modelfile alone is not enough for any job, so Main prints its usage.
		assertTrue(output(() -> Main.main(new String[] {"-modelfile", model})).startsWith("usage to train:"));
	}

	@Test
	public void findsEntitiesInAFileAndADirectoryTree() throws Exception {
		String out = new File(tmp.getRoot(), "text.pred").getPath();
		Main.main(new String[] {"-modelfile", model, "-file", R + "text.txt", "-predictionfile", out});
		// Each found entity is written with its label on its own line.
		assertTrue(read(out).startsWith("Kovács János I-PER\nBudapestre I-LOC\nMagyar Telekom I-ORG\n"));
		File nested = tmp.newFolder("dir", "nested");
		// The file is in ISO-8859-2 inside a nested folder, so the -dir run must both recurse and
		// read that encoding to find Győr and Szabó Anna.
		Files.write(new File(nested, "latin2.txt").toPath(), "Győr a legszebb város Szabó Anna szerint.".getBytes("ISO-8859-2"));
		Main.main(new String[] {"-modelfile", model, "-dir", nested.getParent(), "-predictionfile", out});
		assertEquals("Győr I-LOC\nSzabó Anna I-PER\n\n", read(out));
	}

	@Test
	public void entitiesCarryTheirOffsetsInTheText() throws Exception {
		CRFprediction prediction = new CRFprediction(new FileInputStream(model));
		prediction.init();
		List<String> found = new ArrayList<String>();
		for (NamedEntity ne : prediction.runFromStringTokens(TEXT)) {
			// Begin and end are character offsets into TEXT, so the substring between them must
			// equal the entity text.
			assertEquals(ne.getEntity(), TEXT.substring(ne.getBegin(), ne.getEnd()));
			found.add(ne.getEntity());
		}
		assertEquals(Arrays.asList("Kovács János", "Budapestre", "Nagy Péter", "MOL"), found);
	}

	@Test
	public void normalisesEntitiesToLemmas() {
		List<NamedEntity> nes = Arrays.asList(new NamedEntity("Budapesten", "I-LOC"),
				new NamedEntity("Budapestre", "I-LOC"), new NamedEntity("Kovács János", "I-PER"));
		// The two inflected forms of Budapest reduce to one lemma and appear only once in the
		// result.
		assertEquals("[Budapest I-LOC, Kovács János I-PER]", CRFprediction.normaliseAndFilter(nes).toString());
		// normalise sets each entity's lemma in place and leaves the list's size alone; the
		// two-word name keeps its text as lemma.
		CRFprediction.normalise(nes);
		assertEquals("Budapest", nes.get(0).getLemma());
		assertEquals("Budapest", nes.get(1).getLemma());
		assertEquals("Kovács János", nes.get(2).getLemma());
	}

	@Test
	public void labelsUimaTokensSentenceBySentence() throws Exception {
		JCas jcas = CasCreationUtils.createCas(UIMAFramework.getXMLParser().parseTypeSystemDescription(
				new XMLInputSource(getClass().getResource("/TypeSystem.xml"))), null, null).getJCas();
		String text = "Szabó Anna Győrben dolgozik . A MOL vezetője Tóth Gábor .";
		jcas.setDocumentText(text);
		List<List<Token>> sentences = new ArrayList<List<Token>>();
		List<Token> sentence = new ArrayList<Token>();
		// Tokens are runs of non-space characters and each "." closes a sentence; the text ends
		// with ".", so no token is left out.
		Matcher m = Pattern.compile("\\S+").matcher(text);
		while (m.find()) {
			sentence.add(new Token(jcas, m.start(), m.end()));
			if (m.group().equals(".")) {
				sentences.add(sentence);
				sentence = new ArrayList<Token>();
			}
		}
		CRFModel cm = CRFSerializer.restore(model);
		List<String> found = new ArrayList<String>();
		for (NamedEntity ne : new FeatureExtractor(cm.getFeatureDescriptor(), cm.getCRF()).predictionExtractFromTokenList(sentences)) {
			type.NamedEntity annotation = new type.NamedEntity(jcas, ne.getBegin(), ne.getEnd());
			annotation.setNEType(ne.getAnnotation());
			// The expected values show getEntity joining the tokens without a space here, as in
			// SzabóAnna, while the offsets still span the space.
			annotation.setLemma(ne.getEntity());
			annotation.addToIndexes();
		}
		// The annotation index iterates by begin offset, which gives the expected order.
		for (org.apache.uima.jcas.tcas.Annotation a : jcas.getAnnotationIndex(type.NamedEntity.type)) {
			type.NamedEntity ne = (type.NamedEntity) a;
			found.add(ne.getCoveredText() + "/" + ne.getNEType() + "/" + ne.getLemma());
		}
		assertEquals(Arrays.asList("Szabó Anna/I-PER/SzabóAnna", "Győrben/I-LOC/Győrben", "MOL/I-ORG/MOL",
				"Tóth Gábor/I-PER/TóthGábor"), found);
	}

	@Test
	public void labelsATokenStream() {
		Bradatro bradatro = new Bradatro(model);
		bradatro.init();
		// One token per line, a blank line between sentences, and no blank line after the last
		// sentence.
		String printed = output(() -> bradatro.PredictFromStream(new ByteArrayInputStream(
				"Kovács\nJános\nBudapestre\nutazott\n.\n\nA\nMOL\n\nno\nblank\nline\nafter".getBytes(UTF_8))));
		// One label per token, then a blank line after each sentence, including the unterminated
		// last one.
		assertEquals("I-PER\nI-PER\nI-LOC\nO\nO\n\nO\nI-ORG\n\nO\nO\nO\nO\n\n", printed);
	}

	@Test
	public void severalModelsShareOneDescriptor() throws Exception {
		File second = tmp.newFile("second.txt");
		// A copy of test.txt under another name gives a second training file, so two models are
		// trained.
		Files.copy(Paths.get(R + "test.txt"), second.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		String multi = new File(tmp.getRoot(), "multi.ser").getPath();
		// A LinkedHashSet keeps the training order; each file path is the key that selects its
		// model below.
		Set<String> files = new LinkedHashSet<String>(Arrays.asList(R + "train.txt", second.getPath()));
		// Training output is captured only to keep it off the console.
		output(() -> new CRFMultiTrain(R + "params.txt", files, multi).run());
		CRFMultiEvaluation evaluation = new CRFMultiEvaluation(multi, true);
		evaluation.init();
		for (String key : files)
			assertTrue(output(() -> evaluation.run(key, R + "test.txt")).contains("\noverall\tgold: "));
		CRFMultiPrediction prediction = new CRFMultiPrediction(multi);
		prediction.init();
		// Each entity prints as text, label, begin offset, end offset and null in the last field.
		assertEquals("[Kovács János I-PER 0 12 null, Budapestre I-LOC 20 30 null, Nagy Péter I-PER 44 54 null, MOL I-ORG 57 60 null]",
				prediction.runFromStringTokens(TEXT, R + "train.txt").toString());
	}
}
