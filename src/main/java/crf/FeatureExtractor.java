/*
 * Turns column-formatted text or tokenized sentences into MALLET instances and, for prediction or
 * evaluation, runs them through a CRF. Each sentence is held as rows of space-split columns.
 * sentence2afvv feeds each feature the column set in the descriptor and spreads every returned
 * value over a window of neighbouring tokens as position-suffixed alphabet entries. isGrowthable
 * picks the alphabets: fresh growing ones when building training data, or the CRF's frozen ones,
 * in which case unknown features are dropped and unknown labels become "O". Each prediction method
 * adds one instance to the shared InstanceList, hands the whole list to CRFTools, then removes it
 * again.
 */
package crf;

import cc.mallet.fst.CRF;
import cc.mallet.types.Alphabet;
import cc.mallet.types.AugmentableFeatureVector;
import cc.mallet.types.FeatureVectorSequence;
import cc.mallet.types.Instance;
import cc.mallet.types.InstanceList;
import cc.mallet.types.LabelSequence;
import cc.mallet.types.Sequence;

import crf.features.Feature;
import crf.features.TrainInfoFeature;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import type.Token;

public class FeatureExtractor {
	
	
	/**
	 * Null when built through the growing constructors; the prediction and evaluation methods pass
	 * it to CRFTools.
	 */
	private CRF crf;
	private Alphabet labelAlphabet = null;
	private Alphabet featureAlphabet = null;
	private InstanceList instances = null;
	/**
	 * True: alphabets start empty and grow with every new feature string and label; false: they
	 * come from crf and stay fixed.
	 */
	private boolean isGrowthable = false;
	private FeatureDescriptor fd = null;
	private String inputFileName = null;
	
	
	// labels tokenized sentences of a text (NER), using the given sentence offsets
	public List<NamedEntity> extractFromStringListTextAnnotator(List<List<String>> tokenizedSentences, String text, Vector<int[]> sentenceoffsets){
		
		FeatureVectorSequence featureVectorSequence = null;
		LabelSequence labelSequence = null;
		Vector<Feature> features = null;
		
		// One empty label sequence is shared by every instance, since prediction has no gold
		// labels.
		labelSequence = new LabelSequence(labelAlphabet);
		features = fd.getFeatures();
		// Reused for every sentence and cleared after it; rows have one column, so a feature whose
		// columnIndex is above 0 receives "" for every token.
		Vector<String[]> s = new Vector<String[]>(); 
		String[] row;
		Instance instance;
		List<NamedEntity> NEs = new LinkedList<NamedEntity>();
		for(int i=0;i<tokenizedSentences.size();i++){
			
			List<String> sentence = tokenizedSentences.get(i);
			
			for(String token : sentence){
				row = new String[1];
				row[0] = token;
				s.add(row);
			}
			if(s!=null && s.size()>0){
				featureVectorSequence = new FeatureVectorSequence(sentence2afvv(features,s));
				// Vector.clone is a shallow copy, so the stored source keeps its rows after
				// s.clear().
				instance = new Instance(featureVectorSequence,labelSequence,null,s.clone());
				instances.add(instance);

				// The i-th offset entry is paired with the i-th sentence, so sentenceoffsets needs
				// an entry for every non-empty sentence.
				NEs.addAll(CRFTools.testFromStringTokens(instances,text,sentenceoffsets.get(i),crf));
				// Removing the instance keeps the list from growing across sentences; CRFTools
				// sees only this one if the list was empty before.
				instances.remove(instance);
			}
			s.clear();
		}

		return NEs;
	}
	
	
	// labels tokenized sentences (NER)
	public List<NamedEntity> predictionExtractFromStringList(List<List<String>> tokenizedSentences){
		
		FeatureVectorSequence featureVectorSequence = null;
		LabelSequence labelSequence = null;
		Vector<Feature> features = null;
		
		labelSequence = new LabelSequence(labelAlphabet);
		features = fd.getFeatures();
		Vector<String[]> s = new Vector<String[]>(); 
		String[] row;
		Instance instance;
		List<NamedEntity> NEs = new LinkedList<NamedEntity>();
		for(List<String> sentence : tokenizedSentences){
			
			for(String token : sentence){
				row = new String[1];
				row[0] = token;
				s.add(row);
			}
			if(s!=null && s.size()>0){
				featureVectorSequence = new FeatureVectorSequence(sentence2afvv(features,s));
				instance = new Instance(featureVectorSequence,labelSequence,null,s.clone());
				instances.add(instance);
				
				// Same per-sentence add, test, remove cycle as above, without offsets.
				NEs.addAll(CRFTools.testFromText(instances,crf));
				instances.remove(instance);
			}
			s.clear();
		}
		
		return NEs;
	}
	
	// labels tokenized sentences (NER) and returns offset information of tokens
	public List<NamedEntity> predictionExtractFromTokenList(List<List<Token>> tokenizedSentences){
		ExtendedInstance instance = null;
		List<NamedEntity> NEs = null;
		FeatureVectorSequence featureVectorSequence = null;
		LabelSequence labelSequence = null;
		Vector<Feature> features = null;
		Vector<String[]> s = null;
		Token token = null; 
		String[] row;
		labelSequence = new LabelSequence(labelAlphabet);
		features = fd.getFeatures();
		s = new Vector<String[]>(); 
		NEs = new LinkedList<NamedEntity>();
		int[] begin;
		int[] end;
		for(List<Token> sentence : tokenizedSentences){
			// Fresh arrays each sentence because the instance keeps references to them; begin[i]
			// and end[i] are the character offsets of token i.
			begin = new int[sentence.size()];
			end = new int[sentence.size()];
			for(int i=0;i<sentence.size();i++){
				token = sentence.get(i);
				row = new String[1];
				row[0] = token.getCoveredText();
				begin[i] = token.getBegin();
				end[i] = token.getEnd();
				s.add(row);
			
			}
			if(s!=null && s.size()>0){
				featureVectorSequence = new FeatureVectorSequence(sentence2afvv(features,s));
				// ExtendedInstance carries the offset arrays next to the rows for
				// CRFTools.testFromTokens.
				instance = new ExtendedInstance(featureVectorSequence,labelSequence,null,s.clone(),begin,end);
				instances.add(instance);
			
				NEs.addAll(CRFTools.testFromTokens(instances,crf));
				instances.remove(instance);
			}
			s.clear();
		}

		return NEs;
	}
	
	// labels tokenized sentences and returns the label sequence of the last one
	public Sequence predictionExtractFromStringListLabels(List<List<String>> tokenizedSentences){
		FeatureVectorSequence featureVectorSequence = null;
		LabelSequence labelSequence = null;
		Vector<Feature> features = null;
		Sequence sequence = null;
		labelSequence = new LabelSequence(labelAlphabet);
		features = fd.getFeatures();
		Vector<String[]> s = new Vector<String[]>(); 
		String[] row;
		Instance instance;
		
		for(List<String> sentence : tokenizedSentences){
			
			for(String token : sentence){
				row = new String[1];
				row[0] = token;
				s.add(row);
			}
			if(s!=null && s.size()>0){
				featureVectorSequence = new FeatureVectorSequence(sentence2afvv(features,s));
				instance = new Instance(featureVectorSequence,labelSequence,null,s.clone());
				instances.add(instance);
				
				// Overwritten for each sentence, so only the last non-empty sentence's result is
				// returned, or null if every sentence is empty.
				sequence = CRFTools.testFromTextLabel(instances,crf);
				instances.remove(instance);
			}
			s.clear();
		}
		
		return sequence;
	}
	
	
	
	/**
	 * constructor for just using the FeatureExtractor
	 * 
	 * @param fd the featureDescriptor that is used for feature extraction
	 * @param crf the trained CRF whose alphabets are used
	 */
	public FeatureExtractor(FeatureDescriptor fd, CRF crf){
		// Growth off: the alphabets come from crf, so crf must not be null.
		this(null,fd,false,crf);
	}
	
	/**
	 * constructor for creating a training or test set
	 * 
	 * @param inputFileName the path to the file that used as input for knowing all TrainInfo features
	 * @param fd the featureDescriptor that is used for feature extraction
	 */
	public FeatureExtractor(String inputFileName, FeatureDescriptor fd, CRF crf){
		// Growth on: fresh alphabets, and crf is only stored.
		this(inputFileName,fd,true,crf);
	}
	
	public FeatureExtractor(String inputFileName, FeatureDescriptor fd, boolean isGrowthable) {
		// Delegates with growth on and no CRF, whatever isGrowthable is given, for building a
		// training set.
		this(inputFileName,fd,true,null);
	}

	public FeatureExtractor(String inputFileName, FeatureDescriptor fd, boolean isGrowthable, CRF crf) {
		this.inputFileName = inputFileName;
		this.fd = fd;
		this.isGrowthable = isGrowthable;
		this.crf = crf;
		if(isGrowthable){
			featureAlphabet = new Alphabet();
			labelAlphabet = new Alphabet();
			featureAlphabet.startGrowth();
			labelAlphabet.startGrowth();
		} else if(!isGrowthable){
			featureAlphabet = crf.getInputAlphabet();
			labelAlphabet = crf.getOutputAlphabet();
			// With growth stopped, lookupIndex returns -1 for unseen entries, which sentence2afvv
			// relies on to drop them.
			featureAlphabet.stopGrowth();
			labelAlphabet.stopGrowth();
		}
		
		// The list is bound to these alphabets, so every instance added must use them.
		this.instances = new InstanceList(featureAlphabet,labelAlphabet);
	}
	
	/**
	 * Reads a labelled test file sentence by sentence; CRFTools.evalTest returns three strings per
	 * token, written space-separated with a blank line after each sentence when predictionFileName
	 * is set; fm exists only when fmeasure is true.
	 */
	public void evalExtractFromFile(String testFileName, boolean fmeasure, String predictionFileName) {
		
		BufferedReader br = null;
		BufferedWriter bw = null;
		String prevLine = "";
		String line = "";
		String documentSeprator = "";
		String fileEncoding = "";
		String[][] tested;
		FMeasure fm = null;
		FeatureVectorSequence featureVectorSequence;
		Instance instance;
		String label = "";
		documentSeprator = fd.getDocumentSeparator();
		fileEncoding = fd.getFileEncoding();
		int labelColumnIndex = fd.getLabelColumnIndex();
		
		if(fmeasure){
			fm = new FMeasure();
		}
		
		Vector<String[]> sentence = new Vector<String[]>();
		LabelSequence labelSequence = new LabelSequence(labelAlphabet);
		
		try {
			br = new BufferedReader( new InputStreamReader( new FileInputStream(testFileName),fileEncoding ));
			if(predictionFileName!=null){
				bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(predictionFileName),fileEncoding));
			}
			do {
				line = br.readLine();
				// A token row is a non-blank line not starting with the separator; it is split on
				// single spaces, so it needs a column at labelColumnIndex.
				if ((line)!=null && !line.trim().equals("") && !line.startsWith(documentSeprator)){
					String[] splitted = line.split(" ");
					label = splitted[labelColumnIndex];
					if(isGrowthable){
						labelSequence.add(label);
					}
					if(!isGrowthable){
						// An unseen label is replaced by "O" so the fixed label alphabet can index
						// it.
						if(!labelAlphabet.contains(label)){
							System.err.println("unseen label: "+label);
							label = "O"; // TODO make this a parameter
						} 
						labelSequence.add(label);
					}
					
					// Writing the label back keeps the stored row consistent with labelSequence.
					splitted[labelColumnIndex]=label;
					sentence.add(splitted);
				}
				// ensures empty lines between sentences and documents
				if( (line!=null && line.trim().equals("") && !prevLine.trim().equals("") && !line.startsWith(documentSeprator) && !prevLine.startsWith(documentSeprator))
						|| (line == null && !prevLine.trim().equals("") && !prevLine.startsWith(documentSeprator))){
					// A sentence closes on the first blank line after a token row, or at end of
					// file after one; for "a B", "", "" only the first blank closes it, and a
					// separator line right after tokens closes nothing.
					if(sentence!=null && sentence.size()>0){						
						featureVectorSequence = new FeatureVectorSequence(sentence2afvv(fd.getFeatures(), sentence));
						instance = new Instance(featureVectorSequence,labelSequence,null,sentence.clone());
						instances.add(instance);
						
						tested = CRFTools.evalTest(instances,crf,fm);
						instances.remove(instance);
						for(int i=0;i<tested.length;i++){
							if(predictionFileName!=null){
								bw.write(tested[i][0]+" ");
								bw.write(tested[i][1]+" ");
								bw.write(tested[i][2]+"\n");
							}
						}
						if(predictionFileName!=null)
							bw.write("\n");
						sentence.clear();
					}
					// Reset even when nothing was collected, so labels never carry over into the
					// next sentence.
					labelSequence = new LabelSequence(labelAlphabet);
				}
				prevLine = line;
			} while(line!=null);
			br.close();
			if(predictionFileName!=null){
				bw.close();
			}
			if(fmeasure){
				fm.printStatistics();
			}
		} catch (IOException e){
			System.err.println("Missing file: "+testFileName);
			System.exit(1);
		}
	}
	
	
	
	/**
	 * Two passes over inputFileName: first every TrainInfo feature sees the raw lines, then one
	 * instance per sentence is built with the features, TrainInfo ones included.
	 */
	public void trainExtractFromFile(){
		BufferedReader br = null;
		String prevLine = "";
		String line = "";
		String documentSeprator = "";
		String fileEncoding = "";
		LabelSequence labelSequence = null;
		Vector<TrainInfoFeature> trainInfoFeatures = null;
		Vector<Feature> features = null;
		String label = "";
		Vector<String[]> sentence = new Vector<String[]>();
		
		documentSeprator = fd.getDocumentSeparator();
		fileEncoding = fd.getFileEncoding();
		
		labelSequence = new LabelSequence(labelAlphabet);
		trainInfoFeatures = fd.getTrainInfoFeatures();
		features = fd.getFeatures();
		sentence = new Vector<String[]>();
		
		int labelColumnIndex = fd.getLabelColumnIndex();
		
		try{
			// collect the train info of all features that supply a train info method
			// Blank lines also reach addRow; only separator lines are held back.
			for(TrainInfoFeature trainInfoFeature : trainInfoFeatures){
				// The file is reopened for each TrainInfo feature so each one receives every line
				// from the start.
				br = new BufferedReader( new InputStreamReader( new FileInputStream(inputFileName),fileEncoding ));
				do{
					line = br.readLine();
					if( line!=null && !line.startsWith(documentSeprator)){
						trainInfoFeature.addRow(line);
					}
					if(line == null){
						// Called once per feature, when end of file is reached.
						trainInfoFeature.print();
					}
					prevLine = line;
				} while (line != null);
				br.close();
			}
			// second pass: build one instance per sentence
			prevLine = "";
			
			br = new BufferedReader( new InputStreamReader( new FileInputStream(inputFileName),fileEncoding ));
			do {
				line = br.readLine();
				// ignore empty lines
				if ((line)!=null && !line.trim().equals("") && !line.startsWith(documentSeprator)){
					String[] splitted = line.split(" ");
					label = splitted[labelColumnIndex];
					if(isGrowthable){
						labelSequence.add(label);
					}
					if(!isGrowthable){
						if(!labelAlphabet.contains(label)){
							System.err.println("unseen label: "+label);
							label = "O"; // TODO make this a parameter
							// The row is updated too, so the stored source matches the label
							// sequence.
							splitted[labelColumnIndex]="O";
						} 
						labelSequence.add(label);
					}
					sentence.add(splitted);
				}
				
				if( (line!=null && line.trim().equals("") && !prevLine.trim().equals("") 
						&& !line.startsWith(documentSeprator) && !prevLine.startsWith(documentSeprator))
						|| (line == null && !prevLine.trim().equals("")
						&& !prevLine.startsWith(documentSeprator))){
					if(sentence!=null && sentence.size()>0){
						FeatureVectorSequence featureVectorSequence = new FeatureVectorSequence(sentence2afvv(features, sentence));
						// Each instance keeps its own label sequence because a new one is created
						// after every sentence boundary.
						instances.add(new Instance(featureVectorSequence,labelSequence,null,sentence.clone()));
					}
					sentence.clear();
					labelSequence = new LabelSequence(labelAlphabet);
				}
				prevLine = line;
			} while(line!=null);
			br.close();
		} catch (IOException e){
			System.err.println("Missing file: "+inputFileName);
			System.exit(1);
		}
	}
	
	/**
	 * Builds one binary feature vector per token: each feature gets its column, returns one set of
	 * strings per token, and each string at token i is added to tokens i-w..i+w with suffix -k;
	 * with w=1 and "cap" at token 2, token 1 gets cap_1, token 2 cap_0, token 3 cap_-1.
	 */
	public AugmentableFeatureVector[] sentence2afvv(Vector<Feature> features, Vector<String[]> sentence ){
		
		AugmentableFeatureVector[] augmentableFeatureVectorArray = new AugmentableFeatureVector[sentence.size()]; 
		Vector<Set<String>> featurevalues = null;
		Vector<String> column = null;
		
		for (int i = 0; i < sentence.size(); i++) {
			// Binary vectors with initial capacity 0, all indexed by featureAlphabet.
			augmentableFeatureVectorArray[i] = new AugmentableFeatureVector(featureAlphabet, 0,true);
		}
		
		int columnIndex;
		int windowSize;
		for(Feature f : features){
			column = new Vector<String>();
			// Unboxing throws NullPointerException if the feature's name has no map entry.
			columnIndex = fd.getFeatureColumnIndexMap().get(f.getName());
			for(int i=0;i<sentence.size();i++){
				// Rows shorter than the column index contribute "", so every token still yields
				// one column value.
				if(sentence.get(i).length>columnIndex){
					column.add(sentence.get(i)[columnIndex]);
					
				} else {
					column.add("");
				}
			}
			featurevalues = f.process(column);
			
			// For each token a set of features is calculated
			for (int i = 0; i < sentence.size(); i++) {
				// An empty result skips the feature; otherwise process must return at least one
				// set per token.
				if(featurevalues.size()>0){
					for(String s : featurevalues.get(i)){
						if(s!=null){
							windowSize = fd.getFeatureWindowSizeMap().get(f.getName()) ;
							
							// add the value to every token within the window, suffixed with its relative position
							for(int k=-1*windowSize;k<=windowSize;k++){
								if( (k+i)>-1 && (k+i)<sentence.size() ){
									
									if(isGrowthable){
										augmentableFeatureVectorArray[i+k].add(
											featureAlphabet.lookupIndex(s+"_"+(k*-1)));
									}
									// With growth stopped, strings absent from the trained
									// alphabet return -1 and are skipped.
									if(isGrowthable==false &&
											(featureAlphabet.lookupIndex(s+"_"+(k*-1)))!=-1){
										augmentableFeatureVectorArray[i+k].add(
												featureAlphabet.lookupIndex(s+"_"+(k*-1)));
									}
								}
							}
						}
					}
				}
			}
		}
		return augmentableFeatureVectorArray;
	}
	
	/**
	 * The live list, not a copy; training fills it and callers use or serialize it directly.
	 */
	public InstanceList getInstances(){
		return instances;
	}
	
	/**
	 * Builds training instances from a column file and serializes them.
	 */
	public static void main(String[] args) {
		FeatureDescriptor fd = new FeatureDescriptor("parameter_reduced_compact");
		FeatureExtractor fe = new FeatureExtractor("./eng.testb_topic", fd, true);
		fe.trainExtractFromFile();
		InstanceTools.serializeInstanceList(fe.getInstances(), "./test_b.ser");
	}
}
