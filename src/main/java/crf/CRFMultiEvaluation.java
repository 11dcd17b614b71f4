/*
 * Evaluates several named CRF models that were serialized together as one CRFMultiModel. init
 * restores that bundle and wraps each keyed CRF in a CRFModel that shares the bundle's single
 * FeatureDescriptor, keeping them in modelMap. run then looks up one key, builds a
 * FeatureExtractor from that pair and lets it evaluate a test file, using the fmeasure flag given
 * at construction. init has to run before any run call, and a changed model file name takes effect
 * only at the next init.
 */
package crf;

import java.util.LinkedHashMap;
import java.util.Map;

public class CRFMultiEvaluation {

    private String serializedFileName = "";
    private String testFileName = "";
    private boolean fmeasure = false;
    private String predictionFileName = "";
    /**
     * Filled only by init. Its keys are the ones stored in the restored bundle, which for
     * CRFMultiTrain output are the training file names.
     */
    private Map<String , CRFModel> modelMap;

    public String getSerializedModelFileName() {
	return serializedFileName;
    }

    public void setSerializedModelFileName(String serializedModelFileName) {
	this.serializedFileName = serializedModelFileName;
    }

    public String getTestFileName() {
        return testFileName;
    }

    public void setTestFileName(String testFileName) {
        this.testFileName = testFileName;
    }

    public boolean isFmeasure() {
	return fmeasure;
    }

    public void setFmeasure(boolean fmeasure) {
	this.fmeasure = fmeasure;
    }


    public String getPredictionFileName() {
        return predictionFileName;
    }

    public void setPredictionFileName(String predictionFileName) {
        this.predictionFileName = predictionFileName;
    }

    public CRFMultiEvaluation(String serializedModelFileName) {
	this(serializedModelFileName, false);
    }

    public CRFMultiEvaluation (String serializedModelFileName, boolean fmeasure) {
	serializedFileName = serializedModelFileName;
	this.fmeasure = fmeasure;
    }

    public void init() {
	CRFMultiModel restoredModel = CRFMultiSerializer.restore(serializedFileName);
	modelMap = new LinkedHashMap<String, CRFModel>();
	
	for (String key : restoredModel.getCRFSet().keySet()) {
	    modelMap.put(key, new CRFModel(restoredModel.getCRF(key), restoredModel.getFeatureDescriptor()));
	}
	
    }

    public void run(String key, String testFileName) {
	run(key, testFileName, null);
    }
    
    /**
     * key must be present in modelMap, since both lookups dereference the result. The two-argument
     * overload passes null as predictionFileName.
     */
    public void run(String key, String testFileName, String predictionFileName) {
	FeatureExtractor fe = new FeatureExtractor(modelMap.get(key).getFeatureDescriptor(), modelMap.get(key).getCRF());
	fe.evalExtractFromFile(testFileName, fmeasure, predictionFileName);
    }

    /**
     * The keys here have to match those written at training time, such as the names
     * CRFMultiTrain.main adds.
     */
    public static void main(String[] args) {
	CRFMultiEvaluation cme = new CRFMultiEvaluation("./multiModel.ser", true);
	cme.init();
	cme.run("bankjegy", "./policeBANKJEGY.test_topic", "bankjegy.pred");
	cme.run("buncselekmeny", "./policeBUNCSLEKMENY.test_topic", "buncselekmeny.pred");
	cme.run("datum", "./policeDATUM.test_topic", "datum.pred");
	cme.run("eljaras", "./policeELJARAS.test_topic", "eljaras.pred");
	cme.run("hely", "./policeHELY.test_topic", "hely.pred");
	cme.run("kozleszkoz", "./policeKOZLESZKOZ.test_topic", "kozleszkoz.pred");
	cme.run("okmany", "./policeOKMANY.test_topic", "okmany.pred");
	cme.run("szemelynev", "./policeSZEMELYNEV.test_topic", "szemelynev.pred");
	cme.run("szervezet", "./policeSZERVEZET.test_topic", "szervezet.pred");
	cme.run("telefonszam", "./policeTELEFONSZAM.test_topic", "telefonszam.pred");
    }

}
