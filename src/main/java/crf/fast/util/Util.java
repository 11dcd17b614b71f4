/*
 * Helpers that add a value to a map of collections and create the collection on first use, plus a
 * generator of the character n-grams of a token for every size in a range.
 */
package crf.fast.util;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Util {

	/**
	 * The list is changed in place, so the map needs a put only when a new list was created. A key
	 * that maps to null is treated as absent.
	 */
	public static <K, V> void putListMap(Map<K, List<V>> map, K key, V value) {

		List<V> list = map.get(key);
		boolean newList = false;
		if (list == null) {
			newList = true;
			list = new LinkedList<V>();
		}
		list.add(value);
		if (newList) {
			map.put(key, list);
		}
	}

	public static <K, V> void putSetMap(Map<K, Set<V>> map, K key, V value) {

		Set<V> list = map.get(key);
		boolean newList = false;
		if (list == null) {
			newList = true;
			list = new HashSet<V>();
		}
		list.add(value);
		if (newList) {
			map.put(key, list);
		}
	}

	public static <K, V> void putSetListMap(Map<K, Set<List<V>>> map, K key, List<V> value) {

		Set<List<V>> list = map.get(key);
		boolean newList = false;
		if (list == null) {
			newList = true;
			list = new HashSet<List<V>>();
		}
		list.add(value);
		if (newList) {
			map.put(key, list);
		}
	}

	/**
	 * Gerar o modelo de caracteres.
	 */
	public static List<String> characterNGramms(String token, int N, int M) {
		List<String> RET = new LinkedList<String>();
		char charArr[] = token.toCharArray();

		// Sizes run from N to M inclusive, smaller sizes first. For example, "abc" with N=1 and
		// M=2 gives a, b, c, ab, bc.
		for (int i = N; i < M + 1; i++) {

			RET.addAll(characterNGrammsLevel(charArr, i));
		}

		return RET;

	}

	private static List<String> characterNGrammsLevel(char charArr[], int N) {
		List<String> RET = new LinkedList<String>();
		// Produces length-N+1 grams, and a size larger than the token gives none.
		for (int i = 0; i < charArr.length - N + 1; i++) {
			StringBuffer buf = new StringBuffer();
			for (int j = 0; j < N; j++) {
				buf.append(charArr[i + j]);
			}
			RET.add(buf.toString());
		}

		return RET;
	}

}
