/*
 * Converts MALLET instance lists of per-token feature-vector sequences to and from a text format
 * (one token per line, a blank line closing each sentence) and to and from Java object
 * serialization. Reading either grows fresh feature and label alphabets or reuses a schema list's
 * alphabets with growth stopped, so test data maps onto the indices learned from training. The
 * writer prints each token's source strings and then its vector's one-line text, whereas the
 * reader expects bare feature names followed by a label.
 */
package crf;

import cc.mallet.types.Alphabet;
import cc.mallet.types.AugmentableFeatureVector;
import cc.mallet.types.FeatureVectorSequence;
import cc.mallet.types.Instance;
import cc.mallet.types.InstanceList;
import cc.mallet.types.LabelSequence;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class InstanceTools {

    /**
     * Requires each instance's source to be a Vector of String arrays with an entry for every
     * position of its data sequence. Each token becomes one line and each instance ends with an
     * empty line; a file that can't be opened only prints a stack trace.
     */
    public static void writeInstanceList(InstanceList instances, String filename){
        try {
            PrintWriter out = new PrintWriter(filename);
            for(Instance instance : instances){
                FeatureVectorSequence data = (FeatureVectorSequence) instance.getData();
                Vector<String[]> source = (Vector<String[]>) instance.getSource();
                for(int j = 0; j < data.size(); j++){
                    for(int i=0; i <source.get(j).length; i++){
                        out.print(source.get(j)[i]+" ");
                    }
                    out.print(data.get(j).toString(true));
                    out.print("\n");
                }
                out.print("\n");
            }
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static InstanceList readInstanceList(String inputFile){
        return InstanceTools.readInstanceList(inputFile,null);
    }

    /**
     * Without a schema both alphabets start empty and grow. With one, the alphabets returned by
     * the schema are used and frozen, so they stop growing for the schema list as well.
     */
    public static InstanceList readInstanceList(String inputFile, InstanceList schema){
        Alphabet labelAlphabet = new Alphabet();
        Alphabet featureAlphabet = new Alphabet();
        if(schema == null){
            featureAlphabet.startGrowth();
            labelAlphabet.startGrowth();
        }else{
            featureAlphabet = schema.getDataAlphabet();
            featureAlphabet.stopGrowth();
            labelAlphabet = schema.getTargetAlphabet();
            labelAlphabet.stopGrowth();
        }
        InstanceList instances = new InstanceList(featureAlphabet, labelAlphabet);
        String line;
        String[] splits;
        LabelSequence labelSequence = new LabelSequence(labelAlphabet);
        List<AugmentableFeatureVector> sentence = new LinkedList<AugmentableFeatureVector>();
        AugmentableFeatureVector afv;
        try {
            BufferedReader br = new BufferedReader(new FileReader(inputFile));
            while ((line = br.readLine()) != null) {
                // A sentence is emitted only when a blank line follows it, so the file must end
                // with a blank line for its last sentence to be kept. Repeated blank lines add no
                // empty instances because of the size check.
                if(line.equals("")){
                    // end of sentence
                    if(sentence.size()>0){
                        AugmentableFeatureVector[] afva = new AugmentableFeatureVector[sentence.size()];
                        for (int i = 0; i < sentence.size(); i++) {
                            afva[i] = sentence.get(i);
                        }
                        FeatureVectorSequence featureVectorSequence = new FeatureVectorSequence(afva);
                        Instance instance = new Instance(featureVectorSequence, labelSequence, null, null);
                        instances.add(instance);
                    }
                    labelSequence = new LabelSequence(labelAlphabet);
                    sentence = new LinkedList<AugmentableFeatureVector>();
                    continue;
                }
                // Every field but the last is a feature name and the last is the label, e.g.
                // "w=Paris cap=true B-LOC" gives features w=Paris and cap=true with label B-LOC.
                splits = line.split("\\s");
                afv = new AugmentableFeatureVector(featureAlphabet, 0, true);
                for(int i=0; i < splits.length-1; i++){
                        int index = featureAlphabet.lookupIndex(splits[i]);
                        // A frozen alphabet returns -1 for an unseen feature, so features the
                        // schema lacks are dropped.
                        if(index >= 0){
                            afv.add(index);
                        }
                    }
                    sentence.add(afv);
                    labelSequence.add(splits[splits.length-1]);
                }
                br.close();
                return instances;
        } catch (IOException e) {
            System.out.println("Problem with file: " + inputFile);
            e.printStackTrace();
        }
        return instances;
    }

    public static void serializeInstanceList(InstanceList i, String outputFileName) {
        try {
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(outputFileName));
            oos.writeObject(i);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the file can't be read or the class isn't found.
     */
    public static InstanceList restoreInstanceList(String inputFileName) {
        InstanceList instanceList = null;
        try {
            ObjectInputStream ois = new ObjectInputStream( new FileInputStream(inputFileName));
            instanceList =  (InstanceList) ois.readObject();
            ois.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return instanceList;
    }
}
