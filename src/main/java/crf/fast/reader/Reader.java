package crf.fast.reader;

import crf.fast.util.Util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the word lists, n-gram sets and maps of the fast extractor. Entries are stored as written,
 * trimmed, and blank lines are skipped. A missing file throws.
 */
public class Reader {

    /**
     * Returns the trimmed, non-blank lines of a file.
     */
    private static List<String> readLines(String fileName) throws IOException {
        List<String> lines = new LinkedList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            if (!line.trim().equals(""))
                lines.add(line.trim());
        }
        reader.close();
        return lines;
    }

    public static Set<String> loadList(String fileName) throws IOException {
        return new HashSet<String>(readLines(fileName));
    }

    /**
     * Maps each entry's first word to the list of its further words; a one-word entry gets an
     * empty list.
     */
    public static Map<String, Set<List<String>>> readMultiList(String fileName) throws IOException {
        Map<String, Set<List<String>>> map = new HashMap<String, Set<List<String>>>();
        for (String line : readLines(fileName)) {
            List<String> words = new LinkedList<String>(Arrays.asList(line.split("\\s+")));
            Util.putSetListMap(map, words.remove(0), words);
        }
        return map;
    }

    /**
     * One n-gram or ending a line.
     */
    public static Set<String> loadRegExpSet(String fileName) throws IOException {
        return loadList(fileName);
    }

    public static Map<String, Integer> loadIntMap(String fileName) throws IOException {
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (String[] entry : readEntries(fileName))
            map.put(entry[0], Integer.parseInt(entry[1]));
        return map;
    }

    public static Map<String, Double> loadDoubleMap(String fileName) throws IOException {
        Map<String, Double> map = new HashMap<String, Double>();
        for (String[] entry : readEntries(fileName))
            map.put(entry[0], Double.parseDouble(entry[1]));
        return map;
    }

    public static Map<String, Float> loadMap(String fileName) throws IOException {
        Map<String, Float> map = new HashMap<String, Float>();
        for (String[] entry : readEntries(fileName))
            map.put(entry[0], Float.parseFloat(entry[1]));
        return map;
    }

    /**
     * Splits each "word value" line on white space.
     */
    private static List<String[]> readEntries(String fileName) throws IOException {
        List<String[]> entries = new LinkedList<String[]>();
        for (String line : readLines(fileName))
            entries.add(line.split("\\s+"));
        return entries;
    }
}
