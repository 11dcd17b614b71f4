/*
 * Tags raw text with one named model from a restored CRFMultiModel. init loads the bundle and must
 * come first. runFromStringTokens splits the text into sentences and tokens and turns each token's
 * sentence-relative offset into a text offset. It then hands tokens, text and offsets to a
 * FeatureExtractor built from the shared descriptor and the CRF chosen by modelName.
 */
package crf;

import edu.northwestern.at.utils.corpuslinguistics.tokenizer.DefaultWordTokenizer;
import edu.northwestern.at.utils.corpuslinguistics.tokenizer.WordTokenizer;

import java.util.List;
import java.util.Vector;

public class CRFMultiPrediction {
    
    private String serializedModelFileName = "";
    private CRFMultiModel restoredModel;
    private FeatureExtractor fe;
    
    public CRFMultiPrediction(String serializedModelFileName) {
	this.serializedModelFileName = serializedModelFileName;
    }
    
    public List<NamedEntity> runFromStringTokens(String text, String modelName) {
	WordTokenizer tokenizer = new DefaultWordTokenizer();
	ExtendedMorphadornerSentenceSplitter emsp = new ExtendedMorphadornerSentenceSplitter();
	
	emsp.split(text);
	Vector<int[]> offsets = new Vector<int[]>();
	List<List<String>> tokenizedSentences = emsp.getSplitted();
	
	
	int[] sentenceOffsets = emsp.getSentenceOffsets();
	int os = 0;
	for (List<String> splittedSentence : tokenizedSentences) {
	    // Entries os and os+1 of the sentence offsets bound sentence os. With offsets {0, 12, 30},
	    // the second sentence is text.substring(12, 30), and a token at 3 within it becomes 15
	    // after the shift below.
	    String sentence = text.substring(sentenceOffsets[os], sentenceOffsets[os+1]);
	    int[] tokenOffsets = tokenizer.findWordOffsets(sentence, splittedSentence);
	
	    // shift token offsets from sentence-relative to text-relative
	    for (int i = 0; i < tokenOffsets.length; i++)
		tokenOffsets[i] += sentenceOffsets[os];

	    offsets.add(tokenOffsets);
	    os++;
	}

	// A new extractor is built on each call and replaces the previous one in fe. An unknown
	// modelName yields a null CRF from getCRF.
	fe = new FeatureExtractor(restoredModel.getFeatureDescriptor(), restoredModel.getCRF(modelName));
	List<NamedEntity> nes = fe.extractFromStringListTextAnnotator(tokenizedSentences, text, offsets);
	
	
	return nes;
    }
    
    
    public void init() {
	restoredModel = CRFMultiSerializer.restore(serializedModelFileName);
    }
    
    public static void main(String[] args) {
	CRFMultiPrediction cmp = new CRFMultiPrediction("c:/multiModel.ser");
	cmp.init();
	System.out.println(cmp.runFromStringTokens("Vvvvvvvvv Kkkkkkkkkk Vvv Kkkk Kkkkkkkk", "szemelynev"));
    }

}
