/*
 * Tests the crf features. Each test writes key=value properties to temporary files, builds a
 * FeatureDescriptor or initialises a single feature from them, and compares each word's values,
 * printed as a list, with the expected string. Every test except the last uses file() and
 * values(), which share the per-test temporary folder. The last test trains on the resource files
 * through FeatureExtractor first and then queries the two trained features.
 */
package crf.features;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import crf.FeatureDescriptor;
import crf.FeatureExtractor;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The feature descriptor and the rules by which each feature computes its values.
 */
public class FeaturesTest {

	/**
	 * JUnit makes a fresh folder before each test and deletes it afterwards, so files written in
	 * one test are never seen by another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text as UTF-8 to a new file in the temporary folder and returns its path, which
	 * is used as a descriptor file or as a listFile or mapFile value.
	 */
	String file(String text) throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), text.getBytes(UTF_8));
		return file.getPath();
	}

	/** Initialises the feature from "key=value" pairs and gives its values for the words. */
	static String values(Feature feature, String name, boolean compact, String words, String... parameters) {
		// Each parameter is split at its first '=', so a value may itself contain '='. A parameter
		// with no '=' makes substring(0, -1) throw.
		Properties p = new Properties();
		for (String parameter : parameters)
			p.setProperty(parameter.substring(0, parameter.indexOf('=')), parameter.substring(parameter.indexOf('=') + 1));
		// init must run before process; the words below are split on single spaces, and a word
		// with no value prints as [null].
		feature.init(name, p, compact, false);
		return feature.process(new Vector<String>(Arrays.asList(words.split(" ")))).toString();
	}

	@Test
	public void descriptorResolvesOffFlagsAndOverrides() throws Exception {
		// WordNGram_pos_off=true should drop that feature, while _off=false keeps
		// WordNGram_pos_tag; the _columnIndex and _windowSize keys override the global values for
		// a single feature.
		FeatureDescriptor fd = new FeatureDescriptor(file("labelColumnIndex=3\ncolumnIndex=0\nwindowSize=1\n"
				+ "caseSensitive=false\ncompact=true\nfeatureAlphabet=WordNGram,WordNGram_pos,WordNGram_pos_tag,Position,TrainInfoFeature1\n"
				+ "WordNGram_pos_off=true\nWordNGram_pos_tag_off=false\nWordNGram_pos_columnIndex=1\nWordNGram_pos_tag_windowSize=0\n"
				+ "Position_distrib=3\nTrainInfoFeature1_trainMin=1\nTrainInfoFeature1_trainFreq=0.5\n"));
		Vector<String> names = new Vector<String>();
		for (Feature f : fd.getFeatures())
			names.add(f.getName());
		// The remaining features keep their featureAlphabet order.
		assertEquals(Arrays.asList("WordNGram", "WordNGram_pos_tag", "Position", "TrainInfoFeature1"), names);
		assertEquals("TrainInfoFeature1", fd.getTrainInfoFeatures().get(0).getName());
		assertEquals(1, (int) fd.getFeatureColumnIndexMap().get("WordNGram_pos_tag"));
		assertEquals(0, (int) fd.getFeatureWindowSizeMap().get("WordNGram_pos_tag"));
		// A feature with no windowSize override keeps the global windowSize of 1.
		assertEquals(1, (int) fd.getFeatureWindowSizeMap().get("WordNGram"));
		// Neither key is set in the file, so these are the defaults.
		assertEquals("###", fd.getDocumentSeparator());
		assertEquals("UTF-8", fd.getFileEncoding());
	}

	@Test
	public void listMatchesSingleAndMultiwordEntries() throws Exception {
		// The list holds lower-case entries, yet "Budapest" and "Győr" match them.
		String single = "List_listFile=" + file("budapest\ngyőr\n");
		assertEquals("[[List], [null], [List]]", values(new List(), "List", true, "Budapest és Győr", single));
		// Without compact, the value carries the matched entry.
		assertEquals("[[List_budapest], [null], [List_győr]]", values(new List(), "List", false, "Budapest és Győr", single));
		String multi = "List_listFile=" + file("new york\nyork\n");
		assertEquals("[[List], [List], [null], [List]]", values(new List(), "List", true, "New York is York", multi));
		// "York" is matched both as the end of "new york" and on its own, so it gets both values;
		// in compact mode the two collapse to one List.
		assertEquals("[[List_new_york], [List_new_york, List_york], [null], [List_york]]",
				values(new List(), "List", false, "New York is York", multi));
	}

	@Test
	public void regExpMatchesWholeWords() throws Exception {
		// The pattern must cover the whole word: "xGyőr" fails because its first letter is lower
		// case.
		assertEquals("[[RegExp], [null], [null]]", values(new RegExp(), "RegExp", true, "Győr győr xGyőr", "RegExp_regExp=\\p{Lu}.*"));
		// %LIST% is replaced by each list entry in turn, and the value names the pattern that
		// matched, so "Győrben" gives ".*ben".
		assertEquals("[[RegExp_suffix_.*ben], [RegExp_suffix_.*ban], [null]]", values(new RegExp(), "RegExp_suffix", false,
				"Győrben Budapestban Bécs", "RegExp_regExp=.*%LIST%", "RegExp_suffix_listFile=" + file("ban\nben\n")));
		// the list is read in fileEncoding, and ignoring case keeps \D a non-digit
		File latin2 = tmp.newFile();
		// "ő" is encoded here in ISO-8859-2, so the list matches only if it is read in that
		// encoding.
		Files.write(latin2.toPath(), "Dr\ngyőr\n".getBytes("ISO-8859-2"));
		// "drs" matches "Dr" plus non-digits, "Dr12" fails on its digits, and "Győrben" matches
		// "győr" plus "ben".
		assertEquals("[[R], [null], [R]]", values(new RegExp(), "R", true, "drs Dr12 Győrben", "fileEncoding=ISO-8859-2",
				"R_regExp=%LIST%\\D*", "R_listFile=" + latin2.getPath()));
	}

	@Test
	public void mapWordAndPositionBucketValues() throws Exception {
		// With distrib=5: a (0) falls in bucket 0, b (50) in 1, d (300000) in 4, and e, which is
		// not in the map, gets null.
		assertEquals("[[MapWord_0], [MapWord_1], [MapWord_4], [null]]", values(new MapWord(), "MapWord", true, "a b d e",
				"MapWord_distrib=5", "MapWord_mapFile=" + file("a 0\nb 50\nc 100\nd 300000\n")));
		// With distrib=3, the five positions fall into buckets 0, 1, 1, 2, 2.
		assertEquals("[[Position_0], [Position_1], [Position_1], [Position_2], [Position_2]]",
				values(new Position(), "Position", true, "a b c d e", "Position_distrib=3"));
	}

	@Test
	public void characterNGramFirstWordAndBracketValues() {
		// "abc" gives its inner 2- and 3-grams and its suffixes; the one-letter word "a" gets
		// nothing.
		assertEquals("[[C_inside_ab, C_inside_abc, C_inside_bc, C_postfix_abc, C_postfix_bc], [null]]",
				values(new CharacterNGram(), "C", true, "abc a", "C_maxLength=3"));
		assertEquals("[[FirstWord], [null], [null]]", values(new FirstWord(), "FirstWord", true, "a b c"));
		// The bracket tokens "(" and ")" get nothing themselves; "b" is inside both pairs, so it
		// gets two values.
		assertEquals("[[null], [B_()], [B_()], [B_(), B_[]], [B_()], [null], [null]]",
				values(new Bracket(), "B", false, "( a [ b ] ) c", "B=()[]"));
		// In compact mode each token inside brackets gets a single B, however many pairs enclose
		// it.
		assertEquals("[[null], [B], [B], [B], [B], [null], [null]]", values(new Bracket(), "B", true, "( a [ b ] ) c", "B=()[]"));
	}

	@Test
	public void bothTrainInfoFeaturesLearnFromOneTrainingFile() {
		FeatureDescriptor fd = new FeatureDescriptor("src/test/resources/params.txt");
		// Training on train.txt fills the train-info features that the next lines query.
		new FeatureExtractor("src/test/resources/train.txt", fd, true).trainExtractFromFile();
		Vector<String> words = new Vector<String>(Arrays.asList("Kovács", "tegnap", "szerint"));
		assertEquals("[[TrainInfoFeature1_1], [null], [null]]", fd.getTrainInfoFeatures().get(0).process(words).toString());
		// The second feature gives the second word a value taken from the previous word, and gives
		// the first word at least one value.
		assertTrue(fd.getTrainInfoFeatures().get(1).process(words).get(1).contains("TrainInfoFeature2_prev1_1"));
		assertFalse(fd.getTrainInfoFeatures().get(1).process(words).get(0).isEmpty());
	}
}
