/*
 * Converts tab-separated chemical entity annotation files, whose fourth column holds the label,
 * into space-separated training and test files, and gathers label sets and per-label word lists
 * from them. Every converter rewrites "B-" as "I-" and removes "|", and a line whose token starts
 * with a period is followed by a blank line that ends the sentence.
 */
package crf;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class Chem {

	/**
	 * Tabs become spaces and lines beginning with "###" are dropped. Each line is otherwise
	 * written in full, with no check on its column count.
	 */
	public static void convertTrain(String trainFileName, String outFileName){
		try {
			BufferedReader input = new BufferedReader(new FileReader(trainFileName));
			BufferedWriter output = new BufferedWriter(new FileWriter(outFileName));

			String line = null;
			while ((line = input.readLine()) != null) {
				line = line.replace("\t", " ");
				line = line.replace("|", "");
				// Applies to the whole line, tokens included, not only to the label column.
				line = line.replace("B-", "I-");
				if(!line.startsWith("###")){
					if (line.equals("\n")){
						output.write(line);
					}
					else{
						if (line.startsWith(".")){
							output.write(line);
							output.write("\n");
							output.write("\n");
						}
						else{
							output.write(line);
							output.write("\n");
						}
					}
				}
			}
			input.close();
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads tab-separated input, so it expects the raw file rather than the output of
	 * convertTrain. Lines with fewer than four columns and lines labelled "O" are ignored.
	 */
	public static Set<String> getLabels(String trainFileName){
		Set<String> labels=new HashSet<String>();

		try {
			BufferedReader input = new BufferedReader(new FileReader(trainFileName));
		
			String line = null;
			while (((line = input.readLine()) != null)) {
				if (line.split("\t").length>3 && !line.split("\t")[3].equals("O")){
					labels.add(line.split("\t")[3]);
				}
			}
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return labels;
	}
	
	/**
	 * Writes to a file named after the label in the working directory, one word per line in set
	 * iteration order. Only tokens made up entirely of ASCII letters are kept, and each is written
	 * once.
	 */
	public static void collectDictionaryByLabel(String trainFileName,String label){

		Set<String> words=new HashSet<String>();
		try {
			BufferedReader input = new BufferedReader(new FileReader(trainFileName));
			BufferedWriter output = new BufferedWriter(new FileWriter(label));

			String line = null;
			while (((line = input.readLine()) != null)) {
				if (line.split("\t").length>3 && line.split("\t")[3].equals(label) && line.split("\t")[0].matches("[a-zA-Z]*"))
					words.add(line.split("\t")[0]);
			}
			input.close();
			
			for (String s:words){
				output.write(s);
				output.write("\n");
			}
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps only the first four tab columns, joined by spaces. Lines with fewer than four columns,
	 * blank lines included, are dropped, so sentence breaks come only from the period rule.
	 */
	public static void convertTest(String testFileName, String outFileName){
		try {
			BufferedReader input = new BufferedReader(new FileReader(testFileName));
			BufferedWriter output = new BufferedWriter(new FileWriter(outFileName));

			String line = null;
			while ((line = input.readLine()) != null) {
				if (!line.startsWith("#")){
					line = line.replace("B-", "I-");
					line = line.replace("|", "");
					{
						if (line.split("\t").length>3){
							output.write(line.split("\t")[0]+" "+line.split("\t")[1]+" "+line.split("\t")[2]+" "+line.split("\t")[3]+"\n");
							if (line.startsWith("."))
								output.write("\n");
						}
					}
				}
			}
			input.close();
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		convertTest("c:/crf-ner_resource/chem_test-2.iob","c:/crf-ner_resource/chem_test-2_ok.iob");
	}
}
