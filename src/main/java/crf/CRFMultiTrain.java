/*
 * Trains one CRF per training file and saves them all as a single CRFMultiModel. run reads one
 * FeatureDescriptor from the parameter file and reuses it for every file. For each name, a
 * FeatureExtractor reads that file into instances, CRFTools.train fits a CRF on them, and the
 * result is stored under the file name itself. The finished map and descriptor are serialized to
 * serializedFileName, so the training file names become the keys that evaluation and prediction
 * later ask for.
 */
package crf;

import cc.mallet.fst.CRF;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CRFMultiTrain {

    private String parameterFileName = "";
    /**
     * Must be set before run, which iterates it. Being a Set, it cannot train the same file twice.
     */
    private Set<String> trainFileNameSet = null;
    private String serializedFileName = "";

    public CRFMultiTrain(String parameterFileName, Set<String> trainFileNameSet, String serializedFileName) {
        this.parameterFileName = parameterFileName;
        this.trainFileNameSet = trainFileNameSet;
        this.serializedFileName = serializedFileName;
    }

    public void setParameterFileName(String parameterFileName ) {
        this.parameterFileName = parameterFileName;
    }

    public String getParameterFileName() {
        return parameterFileName;
    }

    public void setSerializedFileName(String serializedFileName) {
        this.serializedFileName = serializedFileName;
    }

    public String getSerializedFileName() {
        return serializedFileName;
    }

    public Set<String> getTrainFileNameSet() {
        return trainFileNameSet;
    }

    public void setTrainFileNameSet(Set<String> trainFileNameSet) {
        this.trainFileNameSet = trainFileNameSet;
    }


    public void run() {
        FeatureDescriptor fd = new FeatureDescriptor(parameterFileName);
        // This is a HashMap, so the key order inside the saved bundle need not follow the order of
        // trainFileNameSet.
        Map<String,CRF> crfMap = new HashMap<String,CRF>();
        
        for (String trainFileName : trainFileNameSet) {
            FeatureExtractor fe = new FeatureExtractor(trainFileName, fd, true);
            fe.trainExtractFromFile();
            CRF crf = CRFTools.train(fe.getInstances());
            crfMap.put(trainFileName, crf);
        }
        CRFMultiModel cmm = new CRFMultiModel(crfMap, fd);
        CRFMultiSerializer.serialize(cmm, serializedFileName);
    }


    public static void main(String[] args) {
        Set<String> trainFileNameSet = new LinkedHashSet<String>();
        trainFileNameSet.add("bankjegy");
        trainFileNameSet.add("buncselekmeny");
        trainFileNameSet.add("datum");
        trainFileNameSet.add("eljaras");
        trainFileNameSet.add("hely");
        trainFileNameSet.add("kozleszkoz");
        trainFileNameSet.add("okmany");
        trainFileNameSet.add("szemelynev");
        trainFileNameSet.add("szervezet");
        trainFileNameSet.add("telefonszam");

        CRFMultiTrain cmt = new CRFMultiTrain("./parameter",trainFileNameSet, "multiModel.ser");
        cmt.run();

    }


}
