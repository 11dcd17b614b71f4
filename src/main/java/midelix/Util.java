package midelix;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class Util {

	public static String readFileToString(String fileName) {
		return readFileToString(fileName, "UTF-8");
	}

	/**
	 * Returns the file's whole text; on a read error it is reported and the text read so far is
	 * returned.
	 */
	public static String readFileToString(String fileName, String encoding) {
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), encoding));
			char[] buffer = new char[4096];
			int read;
			while ((read = input.read(buffer)) != -1)
				text.append(buffer, 0, read);
			input.close();
		} catch (IOException e) {
			System.err.println("Problem with file: " + fileName);
		}
		return text.toString();
	}

	/**
	 * Returns the file's lines as read, untrimmed, blank lines included.
	 */
	public static Set<String> readFileToSet(String fileName) {
		Set<String> set = new HashSet<String>();
		try {
			BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
			String line;
			while ((line = input.readLine()) != null)
				set.add(line);
			input.close();
		} catch (IOException e) {
			System.err.println("Problem with file: " + fileName);
		}
		return set;
	}
}
