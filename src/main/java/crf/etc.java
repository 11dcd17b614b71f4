/*
 * Filters a word list against an English word list and writes the words that survive, trimmed and
 * lowercased, one per line in the TreeSet's sorted order of the original strings.
 */
package crf;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Set;
import java.util.TreeSet;

import midelix.Util;

public class etc {

	public static void main(String[] args){

		Set<String> set = new TreeSet<String>();
		Set<String> engwords = Util.readFileToSet("./eng-words");
		Set<String> set1 = Util.readFileToSet("./ger4.txt");
		for(String s: set1){
			StringBuffer sb = new StringBuffer(s);
			// Capitalizes the first letter, so "haus" is also checked as "Haus".
			sb.setCharAt(0, Character.toUpperCase(s.charAt(0)));
			System.out.println(sb);			
			// skip words that appear in the English list only in lower case
			if(engwords.contains(sb.toString()) || !engwords.contains(s))
				set.add(s);
		}
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter("./ger6.txt"));
			for(String s: set){
				out.write(s.trim().toLowerCase());
				out.write("\n");
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
