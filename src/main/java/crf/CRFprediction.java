/*
 * Runs a trained CRF named-entity model over raw text and returns the entities it finds. A model
 * is restored from a file name or a stream by init, which must run before any run method, because
 * those methods read the restored model's feature descriptor and CRF. Text is split into tokenized
 * sentences, passed to a FeatureExtractor for labelling, and the resulting NamedEntity list is
 * optionally reduced to lemmas with a Hungarian guesser and a word list loaded from the classpath.
 */
package crf;

import com.glaforge.i18n.io.CharsetToolkit;

import edu.northwestern.at.utils.corpuslinguistics.tokenizer.DefaultWordTokenizer;
import edu.northwestern.at.utils.corpuslinguistics.tokenizer.WordTokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import midelix.HungarianGuesser;
import midelix.Util;

import org.apache.ibatis.io.Resources;

public class CRFprediction {
	/**
	 * Shared by successive runFromString calls; runFromStringTokens builds its own splitter
	 * instead.
	 */
	private ExtendedMorphadornerSentenceSplitter splitter=null;
	private String serializedModelFileName=null;
	/**
	 * Read by init only when serializedModelFileName is null, so a file name always wins over a
	 * stream.
	 */
	private InputStream serializedModelStream=null;
	/**
	 * Only runFromString reads this flag; runFromStringTokens never normalises.
	 */
	private boolean normalize=false;
	/**
	 * Null until init runs; every run method dereferences it.
	 */
	private CRFModel restoredModel;
	/**
	 * Rebuilt from the restored model on every run call, so it holds no state across calls.
	 */
	private FeatureExtractor fe;
	
	public void setSerializedModelFileName(String serializedModelFileName) {
		this.serializedModelFileName = serializedModelFileName;
	}

	public String getSerializedModelFileName() {
		return serializedModelFileName;
	}

	public void setNormalize(boolean normalize) {
		this.normalize = normalize;
	}

	public boolean isNormalize() {
		return normalize;
	}

	public CRFprediction(InputStream serializedModelStream){
		this(serializedModelStream,false);
	}
	public CRFprediction(String serializedModelFileName){
		this(serializedModelFileName,false);
	}
	public CRFprediction(InputStream serializedModelStream,boolean normalize){
		this.serializedModelStream=serializedModelStream;
		this.normalize=normalize;
		splitter=new ExtendedMorphadornerSentenceSplitter();
	}
	public CRFprediction(String serializedModelFileName,boolean normalize){
		this.serializedModelFileName=serializedModelFileName;
		this.normalize=normalize;
		splitter=new ExtendedMorphadornerSentenceSplitter();
	}
	/**
	 * Sets a lemma on each entity in place and returns the same list, so list order and size are
	 * unchanged. A candidate lemma is accepted if it appears in the "NElist" resource or is the
	 * surface form of a different entity, and it must be shorter than the lemma kept so far. For
	 * example, if the guesser offers "Budapest" for "Budapesten" and "Budapest" is also an entity
	 * in the list, the longer entity gets lemma "Budapest".
	 */
	public static List<NamedEntity> normalise(List<NamedEntity> nelist){
		HungarianGuesser hunguess=new HungarianGuesser();
		
		InputStream stream=null;
    	try{
    		stream=Resources.getResourceAsStream("NElist");
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    
    	// Stays empty if the resource cannot be opened, which leaves only other entities in the
    	// list as a lemma source.
    	Set<String> dictionary = new HashSet<String>();
    	if (stream!=null)
    		dictionary = readFileToSet(stream);

		List<String> list=new LinkedList<String>();
		for (NamedEntity ne:nelist)
			list.add(ne.getEntity());
		
		// Seeding each lemma with its own surface form makes the length test below accept only
		// strictly shorter candidates.
		for (NamedEntity ne:nelist)
			ne.setLemma(ne.getEntity());
		
		// keep the shortest lemma that is known from the dictionary or from another entity
		for (int i=0;i<list.size();i++)
			for (String lemma:hunguess.getPossibleLemmas(nelist.get(i).getEntity()))
				if ((dictionary.contains(lemma) || (list.contains(lemma) && !lemma.equals(nelist.get(i).getEntity()))) && lemma.length()<nelist.get(i).getLemma().length())
					nelist.get(i).setLemma(lemma);

		return nelist;
	}
	
	/**
	 * Returns entities located by character position rather than as plain strings. Token offsets
	 * from the tokenizer are relative to each sentence, so each one is shifted by that sentence's
	 * start in the full text before the offset arrays are passed, one per sentence, to the
	 * extractor together with the original text.
	 */
	public List<NamedEntity> runFromStringTokens(String text){
		WordTokenizer tokenizer = new DefaultWordTokenizer();
		ExtendedMorphadornerSentenceSplitter emsp=new ExtendedMorphadornerSentenceSplitter();
		emsp.split(text);
		Vector<int[]> offsets=new Vector<int[]>();
		List<List<String>> tokenizedSentences=emsp.getSplitted();
		int[] sentenceOffsets=emsp.getSentenceOffsets();

		int os=0;
		for (List<String> splittedSentence:tokenizedSentences){
			// Sentence i runs from sentenceOffsets[i] to sentenceOffsets[i+1], so the array is
			// expected to hold one more entry than there are sentences.
			String sentence=text.substring(sentenceOffsets[os],sentenceOffsets[os+1]);
			int[] tokenOffsets=tokenizer.findWordOffsets(sentence, splittedSentence);
			// Example: a token at offset 3 in a sentence that starts at 40 in the text ends up
			// with offset 43.
			for (int i=0;i<tokenOffsets.length;i++)
				tokenOffsets[i]+=sentenceOffsets[os];
			
			offsets.add(tokenOffsets);	
			os++;
		}
		
		fe=new FeatureExtractor(restoredModel.getFeatureDescriptor(),restoredModel.getCRF());
		List<NamedEntity> nes=fe.extractFromStringListTextAnnotator(tokenizedSentences, text, offsets);
		
		return nes;
	}
	
	/**
	 * Lines are trimmed and collapse into a set, so duplicates and surrounding spaces vanish. The
	 * stream is read with the platform default charset and closed on success; on an IOException an
	 * empty set is returned.
	 */
	public static Set<String> readFileToSet(InputStream stream) {
		try {
			BufferedReader input = new BufferedReader(new InputStreamReader(stream));
			Set<String> set = new HashSet<String>();
			String line;
			while((line = input.readLine()) != null)
				set.add(line.trim());
			input.close();
			return set;
		} catch (IOException e){
			System.err.println("Problem with file: " + stream.toString());
		}
		return new HashSet<String>();
	}

	/**
	 * Rewrites each entity string to its shortest acceptable lemma under the same rule as
	 * normalise, then returns new NamedEntity objects, one per distinct lemma, each paired with
	 * the annotation of its first occurrence. The input entities are left unchanged.
	 */
	public static List<NamedEntity> normaliseAndFilter(List<NamedEntity> nelist){
		HungarianGuesser hunguess=new HungarianGuesser();
		
		InputStream stream=null;
    	try{
    		stream=Resources.getResourceAsStream("NElist");
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    
    	Set<String> dictionary = new HashSet<String>();
    	if (stream!=null)
    		dictionary = readFileToSet(stream);

		List<String> list=new LinkedList<String>();
		for (NamedEntity ne:nelist)
			list.add(ne.getEntity());
		
		for (NamedEntity ne:nelist)
			list.add(ne.getEntity());
		
		// The string in the list itself is replaced, so entities processed later are compared
		// against forms already shortened.
		for (int i=0;i<list.size();i++)
			for (String lemma:hunguess.getPossibleLemmas(list.get(i)))
				if ((dictionary.contains(lemma) || (list.contains(lemma) && !lemma.equals(list.get(i)))) && lemma.length()<list.get(i).length())
					list.set(i,lemma);

		// keep only the first occurrence of each normalised entity
		List<String> res=new LinkedList<String>();
		List<NamedEntity> res2=new LinkedList<NamedEntity>();
		// A lemma is kept only if it does not occur earlier in the list, so the first annotation
		// seen for a lemma is the one kept.
		for (int i=0;i<list.size();i++)
			if (i==0 || !list.subList(0, i).contains(list.get(i))){
				res2.add(new NamedEntity(list.get(i),nelist.get(i).getAnnotation()));
				res.add(list.get(i)+"/"+nelist.get(i).getAnnotation());
			}
		
		return res2;
	}

	/**
	 * Must run once before any run method; restoring is delegated entirely to CRFSerializer.
	 */
	public void init(){
		if(serializedModelFileName!=null)
			restoredModel=CRFSerializer.restore(serializedModelFileName);
		else
			restoredModel=CRFSerializer.restore(serializedModelStream);
	}
	
	/**
	 * Splits with the shared splitter, labels every sentence, then returns each entity's toString,
	 * after normaliseAndFilter when normalize is set.
	 */
	public List<String> runFromString(String text){
		splitter.split(text);
		List<List<String>> tokenizedSentences=splitter.getSplitted();
		fe=new FeatureExtractor(restoredModel.getFeatureDescriptor(),restoredModel.getCRF());
		List<NamedEntity> nes=fe.predictionExtractFromStringList(tokenizedSentences);
		
		List<NamedEntity> normalized;
		if(normalize)
			normalized=normaliseAndFilter(nes);
		else
			normalized=nes;
		
		List<String> ret=new LinkedList<String>();
		for (NamedEntity ne:normalized)
			ret.add(ne.toString());

		return ret;
	}

	/**
	 * Maps each whitespace character to a single space and copies every other char unchanged, so
	 * the result keeps the file's length and character positions. A missing file or an I/O error
	 * ends the JVM with status 1 or 2.
	 */
	public String readFile(String fileName, String encoding) {
		StringBuffer text = new StringBuffer();

		try {
			BufferedReader dataReader = new BufferedReader(new InputStreamReader(
					new FileInputStream(fileName),
					encoding));
			int ic=0;
			StringBuffer szo=new StringBuffer();
			while ((ic=dataReader.read()) !=-1) {
                if (Character.isWhitespace(ic)){
					text.append(szo.append(" "));
					szo=new StringBuffer();
                } else 
                	szo.append((char)ic);
			}
			text.append(szo);
			dataReader.close();
		}	catch (FileNotFoundException e) {
				System.err.println("Couldn't find data file: "+fileName);
				System.exit(1);
		}	catch (IOException ioe){
				System.err.println("Input/Output error");
				System.exit(2);
		}

		return text.toString();
	}
	
	public List<String> runFromFile(String fileName){
		Charset guessedCharset=null;
		try {
			// Guesses the charset from the first 4096 bytes of the file, using ISO-8859-2 when the
			// guess is not conclusive.
			guessedCharset=CharsetToolkit.guessEncoding(new File(fileName),4096, Charset.forName("ISO-8859-2"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String text=Util.readFileToString(fileName,guessedCharset.toString());
		return runFromString(text);
	}
	
	public static void main(String[] args){
		// The second argument turns on normalisation, so the printed list holds filtered lemmas
		// rather than raw entities.
		CRFprediction cp=new CRFprediction("c:/eng_model_full_compact.ser",true);
		cp.init();
		System.out.println(cp.runFromFile("./america.txt"));
	}
}
