/*
 * Splits text into tokenized sentences using the Morphadorner break-iterator splitter, then joins
 * back sentences that were broken after tokens such as an uppercase initial, and splits a trailing
 * period into its own token. split stores both the sentences and their character offsets in
 * fields, so the getters return the results of the latest split call.
 */
package crf;

import edu.northwestern.at.utils.corpuslinguistics.sentencesplitter.BreakIteratorSentenceSplitter;
import edu.northwestern.at.utils.corpuslinguistics.sentencesplitter.SentenceSplitter;
import edu.northwestern.at.utils.corpuslinguistics.tokenizer.DefaultWordTokenizer;
import edu.northwestern.at.utils.corpuslinguistics.tokenizer.WordTokenizer;

import java.io.File;
import java.util.List;

import midelix.Util;

public class ExtendedMorphadornerSentenceSplitter {

	private WordTokenizer tokenizer =new DefaultWordTokenizer();	
	private SentenceSplitter splitter= new BreakIteratorSentenceSplitter();
	private List<List<String>> splitted;
	private int[] sentenceOffsets;

	public ExtendedMorphadornerSentenceSplitter() {
	}

	public void split(String text) throws StringIndexOutOfBoundsException{
		// Offsets are computed from the re-split sentences, so they match the sentence boundaries
		// the getters return.
		splitted=reSplit(splitter.extractSentences(text,tokenizer));
		sentenceOffsets=splitter.findSentenceOffsets(text,splitted);
	}

	/**
	 * Changes the given list and its sentence lists in place and returns the same list. A sentence
	 * is merged with the next one when its last token is an uppercase letter followed by a period,
	 * or is three characters long with an uppercase first character, or when its second-to-last
	 * token is two uppercase letters. Example: ["He","met","J."] and ["Smith","left."] become
	 * ["He","met","J.","Smith","left","."].
	 */
	public static List<List<String>> reSplit(List<List<String>> sentences){

		for (int i=0; i<sentences.size(); i++){
			List<String> sentence=sentences.get(i);

		  	if (sentence.size()>0) {
			  	String lastToken=sentence.get(sentence.size()-1);
			  	if (lastToken.length()>0){
					
			  		if (	lastToken.charAt(lastToken.length()- 1)=='.' && lastToken.length()==2 && Character.isUpperCase(lastToken.charAt(lastToken.length()- 2)) && sentences.size()>i+1){
					           // single uppercase letter with a period: join with the next sentence
					
						sentences.get(i).addAll(sentences.get(i+1));
						sentences.remove(i+1);
						// Stepping back one index means the loop increment revisits the merged
						// sentence, so its new last token is checked again; at index 0 there is no
						// step back and that recheck does not happen.
						if (i>0)
							i--;
					}
					
					if (	lastToken.length()==3 && Character.isUpperCase(lastToken.charAt(lastToken.length()- 3)) && sentences.size()>i+1){
							// three-character token starting with an uppercase letter: join with the next sentence
					
						sentences.get(i).addAll(sentences.get(i+1));
						sentences.remove(i+1);
						if (i>0)
							i--;
					}
					
					// Reads the merged list, so after a join above this test looks at tokens taken
					// from the following sentence.
					if (sentence.size()>1){      
				    lastToken=sentence.get(sentence.size()-2);
				    // A join above may have stepped i back, leaving the current sentence at i+1.
				    int current=sentences.get(i)==sentence ? i : i+1;
			
				    	  if (	lastToken.length()==2 && Character.isUpperCase(lastToken.charAt(lastToken.length()- 2)) && Character.isUpperCase(lastToken.charAt(lastToken.length()- 1)) && sentences.size()>current+1){
				      			// two uppercase letters before the last token: join with the next sentence
						
									sentences.get(current).addAll(sentences.get(current+1));
									sentences.remove(current+1);
									if (current>0)
										i=current-1;
				    	  }
					}
				}
			
		  		// split a trailing period off the last token
		  		lastToken=sentence.get(sentence.size()-1);
		  		if (lastToken.length()>1){
		  			if (lastToken.charAt(lastToken.length()-1)=='.'){
		  				lastToken=lastToken.substring(0, lastToken.length()-1);
		  				sentence.remove(sentence.size()-1);
		  				sentence.add(sentence.size(),lastToken);
		  				sentence.add(".");
		  			}
		  		}
			}
		}
		return sentences;
	}
	
	public int[] getSentenceOffsets() {
		return sentenceOffsets;
	}

	public List<List<String>> getSplitted() {
		return splitted;
	}

    /**
     * Walks the directory tree, treating any entry whose listFiles is non-null as a directory. A
     * StringIndexOutOfBoundsException from split is reported for that file and the walk continues
     * with the next one.
     */
    public static void process(String rootDirectoryName){

    		ExtendedMorphadornerSentenceSplitter emsp=new ExtendedMorphadornerSentenceSplitter();
            for (File file : new File(rootDirectoryName).listFiles()){
           		if (file.listFiles()!=null){
           			process(file.toString());
           		} else {
               				try{
                   			emsp.split(Util.readFileToString(file.getAbsolutePath()));
                   			System.out.println(emsp.getSplitted());
                   			System.out.println(emsp.getSentenceOffsets());
               				}
               				catch(StringIndexOutOfBoundsException e){
               					System.err.println("Problem with file: "+file.getAbsolutePath());
               				}
            	}
      	}
    }
	
	public static void main(String[] args){
			
		String text=Util.readFileToString("c:/america.txt");
  
		WordTokenizer tokenizer =new DefaultWordTokenizer();	
		SentenceSplitter splitter= new BreakIteratorSentenceSplitter();
		ExtendedMorphadornerSentenceSplitter emsp=new ExtendedMorphadornerSentenceSplitter();
		
		// Times 100 re-splits and prints whole seconds, then prints the sentence and token counts
		// of the library's unmodified split for comparison.
		long start=System.currentTimeMillis();
		for (int i=0;i<100;i++){
			emsp.split(text);
		}
		
		System.out.println((System.currentTimeMillis()-start)/1000);
		
		List<List<String>> splitted=splitter.extractSentences(text,tokenizer);
		System.out.println(splitted.size());
		int token=0;
		for (List<String> sentence:splitted){
			token+=sentence.size();
		}
		System.out.println(token);
	}
}
