/*
 * Tests corpus conversion and file helpers on small files written into a JUnit temporary folder.
 * It covers the Chem IOB converter, the crf.etc job run in a child JVM, and a recursive directory
 * listing. write and read keep all file text in UTF-8, so expected strings compare exactly.
 */
package crf;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CorpusToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File write(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(UTF_8));
		return file;
	}

	String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), UTF_8);
	}

	@Test
	public void chemConvertsTrainingAndTestFiles() throws Exception {
		// The input mixes a ### header, tab-separated token rows, a # line and a short line. In
		// training output tabs become spaces, B- becomes I-, the trailing | goes, a blank line
		// ends the sentence and later lines are kept. Test output also drops the last column and
		// everything after the sentence.
		File iob = write("chem.iob", "###doc\nAspirin\tNN\tB-NP\tB-CHEM|\tx\nis\tVBZ\tB-VP\tO\n.\t.\tO\tO\n#c\nshort\n");
		File out = new File(tmp.getRoot(), "out");
		Chem.convertTrain(iob.getPath(), out.getPath());
		assertEquals("Aspirin NN I-NP I-CHEM x\nis VBZ I-VP O\n. . O O\n\n#c\nshort\n", read(out));
		Chem.convertTest(iob.getPath(), out.getPath());
		assertEquals("Aspirin NN I-NP I-CHEM\nis VBZ I-VP O\n. . O O\n\n", read(out));
		// getLabels reports the label exactly as written in the file, before the B-/I- and |
		// rewriting.
		assertEquals(Collections.singleton("B-CHEM|"), Chem.getLabels(iob.getPath()));
	}

	@Test
	public void etcKeepsWordsNotOnlyLowerCaseInEnglish() throws Exception {
		// crf.etc reads and writes these files in the child JVM's working directory. The expected
		// ger6.txt keeps German words lower-cased, dropping banana because English has it only in
		// lower case.
		write("eng-words", "Haus\nhaus\nApple\nbanana\n");
		write("ger4.txt", "haus\napple\nbanana\nKind\n");
		ModelJobsTest.runMain(tmp.getRoot(), "crf.etc");
		assertEquals(new HashSet<String>(Arrays.asList("haus", "apple", "kind")),
				new HashSet<String>(Arrays.asList(read(new File(tmp.getRoot(), "ger6.txt")).split("\n"))));
	}

	@Test
	public void recursiveDirectoryReaderListsNestedFiles() throws Exception {
		File nested = tmp.newFolder("a", "b");
		write("top", "");
		File deep = new File(nested, "deep");
		deep.createNewFile();
		// The expected list holds the absolute paths of the two files only, so the folders a and b
		// themselves are not listed.
		RecursiveDirectoryReader reader = new RecursiveDirectoryReader(tmp.getRoot().getPath());
		reader.read(tmp.getRoot().getPath());
		assertEquals(new HashSet<String>(Arrays.asList(new File(tmp.getRoot(), "top").getAbsolutePath(), deep.getAbsolutePath())),
				new HashSet<String>(reader.getFileList()));
	}
}
