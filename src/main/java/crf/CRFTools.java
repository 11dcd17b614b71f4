/*
 * Static helpers around MALLET CRFs: training on an InstanceList, decoding instances with
 * transduce, and saving or loading a CRF with Java serialization. The decoded labels become
 * evaluation rows, NamedEntity spans, bare label sequences or a prediction file. Each decoding
 * method reads an instance's source as a Vector of String arrays whose first element is the token
 * text. The entity builders merge runs of adjacent non-O labels into one NamedEntity and differ in
 * how they form its text and offsets.
 */
package crf;

import cc.mallet.classify.MaxEntOptimizableByLabelLikelihood;
import cc.mallet.fst.CRF;
import cc.mallet.fst.CRFOptimizableByLabelLikelihood;
import cc.mallet.fst.CRFTrainerByValueGradients;
import cc.mallet.optimize.Optimizable;
import cc.mallet.types.Instance;
import cc.mallet.types.InstanceList;
import cc.mallet.types.LabelSequence;
import cc.mallet.types.Sequence;
import cc.mallet.util.MalletLogger;
import cc.mallet.util.MalletProgressMessageLogger;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

public class CRFTools {
	
    /**
     * Builds a fully connected CRF over the data and target alphabets of trainingData and sizes
     * its weights from that data. It then optimizes label likelihood one iteration per call,
     * stopping early when train reports convergence or after iterations passes.
     */
    public static CRF train(InstanceList trainingData) {
	MalletLogger mLogger = (MalletLogger) MalletProgressMessageLogger.getLogger(MaxEntOptimizableByLabelLikelihood.class.getName());
	// Turns logging off at the root logger, which silences every logger inheriting its level, not
	// only this training's progress messages.
	mLogger.getRootLogger().setLevel(Level.OFF);
	
	
	CRF crf = new CRF (trainingData.getDataAlphabet(),trainingData.getTargetAlphabet());
	crf.addFullyConnectedStatesForLabels();
	crf.setWeightsDimensionAsIn(trainingData, false);


	CRFOptimizableByLabelLikelihood optLabel = new CRFOptimizableByLabelLikelihood(crf,trainingData);
	Optimizable.ByGradientValue[] opts = new Optimizable.ByGradientValue[]{optLabel};
	CRFTrainerByValueGradients crfTrainer = new CRFTrainerByValueGradients(crf,opts);
		
	// train one iteration at a time until converged or the iteration limit is reached
	for (int i = 1;i <= iterations;i++) {
	    try {
		if (crfTrainer.train(trainingData,1)) 
		    break;
	    } catch (Exception e) {
		
	    }
	}
	return crf;
    }

    protected static final int iterations = 200;

    /**
     * Decodes only the first instance of testData and returns one row per token: word, gold label,
     * predicted label. For the words John runs, with gold B-PER O and prediction B-PER O, the rows
     * are {John, B-PER, B-PER} and {runs, O, O}. When fm is given, the sentence's gold and
     * predicted labels are also added to it.
     */
    public static String[][] evalTest(InstanceList testData, CRF crf, FMeasure fm) {
	Instance instance = testData.get(0);
	String[][] ret = null;
	
	Vector<String> etalon = null;
	Vector<String> pred = null;
	
	Vector source = (Vector) instance.getSource();
	LabelSequence target = (LabelSequence) instance.getTarget();
	Sequence output = crf.transduce((Sequence)instance.getData());
	
	ret = new String[output.size()][3];
	
	if (fm != null) {
	    etalon = new Vector<String>(output.size());
	    pred = new Vector<String>(output.size());
	}
	
	for (int j = 0; j < output.size(); j++) {
	    ret[j][0] = ((String[]) source.get(j))[0];
	    ret[j][1] = target.get(j).toString();
	    ret[j][2] = output.get(j).toString();
	    if (fm != null) {
		etalon.add(target.get(j).toString());
		pred.add(output.get(j).toString());
	    }
	}

	if (fm != null) {
	    fm.addSentence(etalon, pred);
	    etalon.clear();
	    pred.clear();
	}

	return ret;
    }


    /**
     * Decodes every instance, and each one must be an ExtendedInstance carrying per-token begin
     * and end offsets. A token whose label equals the previous one extends the open entity: its
     * word is appended with no separator, begin stays at the first token, and end moves to the
     * current one. Labels PER PER O LOC give two entities, and B-PER followed by I-PER also gives
     * two, since only exact equality merges.
     */
    public static List<NamedEntity> testFromTokens(InstanceList testData, CRF crf) {
	List<NamedEntity> NEList = new LinkedList<NamedEntity>();
	Vector<String[]> testWords = new Vector<String[]>();
	NamedEntity ne = null;
	String prevLabel = "";
	String currLabel = "";
	
	for (int i = 0; i < testData.size(); i++) {
	    testWords  = (Vector) testData.get(i).getSource();
	    Sequence input = (Sequence) testData.get(i).getData();
	    Sequence output = crf.transduce(input);
	    
	    ExtendedInstance s = (ExtendedInstance) testData.get(i);
	    int[] begins = s.getBegin();
	    int[] ends = s.getEnd();
	    
	    // A length mismatch is only reported, and decoding goes on over the output tokens.
	    if (output.size() != input.size())
		System.err.println("Failed to decode input sequence " + i);
	    for (int j = 0; j < output.size(); j++) {
		currLabel = output.get(j).toString();
		if (currLabel.equals("O")) {
		    
		} else {
		    if (currLabel.equals(prevLabel)) {
			ne.setEntity(ne.getEntity() + testWords.get(j)[0]);
			ne.setEnd(ends[j]);
		    } else {
			if (ne != null) {
			    NEList.add(ne);
			    ne = null;
			}
			ne = new NamedEntity();
			ne.setEntity(testWords.get(j)[0]);
			ne.setAnnotation(output.get(j).toString());
			ne.setBegin(begins[j]);
			ne.setEnd(ends[j]);
		    }
		}
		prevLabel = currLabel;
		
	    }
	    // Resetting prevLabel stops an entity from continuing into the next instance. The open
	    // entity is still stored when the next one starts or after the loop.
	    prevLabel = "";
	}
	if (ne != null) {
	    NEList.add(ne);
	    ne = null;
	}
	return NEList;
	
    }


    /**
     * Decodes only the first instance, where offsets[j] is the start of token j in text. A
     * continued entity is cut again from text, from its begin up to the current token start, then
     * that token is appended and the result trimmed, so the original spacing is kept. With text
     * New York is, offsets {0, 4, 8} and labels LOC LOC O, the entity becomes "New " + "York" =
     * "New York", with begin 0 and end 8.
     */
    public static List<NamedEntity> testFromStringTokens(InstanceList testData, String text, int[] offsets, CRF crf) {
	List<NamedEntity> NEList = new LinkedList<NamedEntity>();
	Vector<String[]> testWords = new Vector<String[]>();
	NamedEntity ne = null;
	String prevLabel = "";
	String currLabel = "";
	
	    testWords  = (Vector) testData.get(0).getSource();
	    Sequence input = (Sequence) testData.get(0).getData();
	    Sequence output = crf.transduce(input);
	    
	    for (int j = 0; j < output.size(); j++) {
		currLabel = output.get(j).toString();
		if (currLabel.equals("O")) {
		    
		} else {
		    if (currLabel.equals(prevLabel)) {
			ne.setEntity((text.substring(ne.getBegin(), offsets[j]) + testWords.get(j)[0]).trim());
			ne.setEnd(ne.getBegin() + ne.getEntity().length());
		    } else {
			if (ne != null) {
			    NEList.add(ne);
			    ne = null;
			}
			if (ne != null) {
			    NEList.add(ne);
			    ne = null;
			}

			ne = new NamedEntity();
			ne.setEntity(testWords.get(j)[0].trim());
			ne.setAnnotation(output.get(j).toString());
			ne.setBegin(offsets[j]);
			ne.setEnd(offsets[j] + ne.getEntity().length());
		    }
		}
		prevLabel = currLabel;
		
	    }
	    if (ne != null) {
		NEList.add(ne);
		ne = null;
	    }
	    
	
	return NEList;
	
    }
        
    
    /**
     * Decodes only the first instance and sets no offsets. A label continues the open entity if it
     * equals the previous label or is the I- form of a previous B- label, and words are joined by
     * one space. B-PER I-PER over John Smith gives one entity, John Smith, annotated B-PER, the
     * first token's label.
     */
    public static List<NamedEntity> testFromText(InstanceList testData, CRF crf) {
	List<NamedEntity> NEList = new LinkedList<NamedEntity>();
	Vector<String[]> testWords = new Vector<String[]>();
	NamedEntity ne = null;
	String prevLabel = "";
	String currLabel = "";
	
	testWords  = (Vector) testData.get(0).getSource();
	Sequence input = (Sequence) testData.get(0).getData();
	Sequence output = crf.transduce(input);
	    
	for (int j = 0; j < output.size(); j++) {
	    currLabel = output.get(j).toString();
	    if (currLabel.equals("O")) {
		    
	    } else {
		// same label, or B- followed by the matching I-, continues the entity
		if ((currLabel.equals(prevLabel))  ||
	            (prevLabel.replace("B-", "I-").equals(currLabel))) {
		    ne.setEntity((ne.getEntity().trim() + " " + testWords.get(j)[0].trim()));
		} else {
		    if (ne != null) {
			NEList.add(ne);
			ne = null;
		    }
		    
		    ne = new NamedEntity();
		    ne.setEntity(testWords.get(j)[0]);
		    ne.setAnnotation(output.get(j).toString());
		}
	    }
	    prevLabel = currLabel;
		
	}
	if (ne != null) {
	    NEList.add(ne);
	    ne = null;
	}
	    
	
	return NEList;
	
    }
    


    /**
     * Returns the raw predicted label sequence of the first instance only.
     */
    public static Sequence testFromTextLabel(InstanceList testData, CRF crf) {
	Sequence input = (Sequence) testData.get(0).getData();
	Sequence output = crf.transduce(input);
	return output;
    }

    /**
     * Writes each token as word and label on its own line, with a blank line after each instance.
     * An IOException is printed and stops the writing.
     */
    public static void testFromTextToPredictionFile(InstanceList testData, CRF crf, String predictionFileName) {
	BufferedWriter out = null;
	try {
	    out = new BufferedWriter(new FileWriter(predictionFileName));
	    for (int i = 0; i < testData.size(); i++) {
		Vector<String[]> testWords = (Vector) testData.get(i).getSource();
		Sequence input = (Sequence) testData.get(i).getData();
		Sequence output = crf.transduce(input);
		
		if (output.size() != input.size())
		    System.err.println("Failed to decode input sequence " + i);
		for (int j = 0;j < output.size();j++) {
		    out.write(testWords.get(j)[0] + " ");
		    out.write(output.get(j).toString() + "\n");
		}
		out.write("\n");
	    }
	    out.close();
	    
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }
    
    
    public static void serializeCRF(CRF crf, String outputFileName) {
	try {
	    ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(outputFileName));
	    oos.writeObject(crf);
	    oos.close();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }
    
    /**
     * Returns null after printing the stack trace when reading or class loading fails.
     */
    public static CRF restoreCRF(String inputFileName) {
	CRF crf = null;
	try {
	    ObjectInputStream ois = new ObjectInputStream(new FileInputStream(inputFileName));
	    crf = (CRF)ois.readObject();
	    ois.close();
	} catch (IOException e) {
	    e.printStackTrace();
	} catch (ClassNotFoundException e) {
	    e.printStackTrace();
	}
	return crf;
    }
    
    
}
