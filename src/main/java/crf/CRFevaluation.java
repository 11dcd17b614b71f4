/*
 * Evaluates a single CRF restored from a serialized CRFModel. init loads the model with
 * CRFSerializer and re-wraps its CRF and FeatureDescriptor. Each run builds a FeatureExtractor
 * from them and evaluates one test file with the fmeasure flag fixed at construction, optionally
 * writing predictions. init has to be called before run.
 */
package crf;

public class CRFevaluation {
    private String serializedFileName = "";
    private boolean fmeasure = false;
    private CRFModel model = null;

    public String getSerializedModelFileName() {
	return serializedFileName;
    }

    public void setSerializedModelFileName(String serializedModelFileName) {
	this.serializedFileName = serializedModelFileName;
    }

    public boolean isFmeasure() {
	return fmeasure;
    }

    public void setFmeasure(boolean fmeasure) {
	this.fmeasure = fmeasure;
    }

    public CRFevaluation(String serializedModelFileName) {
	this(serializedModelFileName, false);
    }

    public CRFevaluation (String serializedModelFileName, boolean fmeasure) {
	serializedFileName = serializedModelFileName;
	this.fmeasure = fmeasure;
    }

    public void init() {
	CRFModel restoredModel = CRFSerializer.restore(serializedFileName);
	model = new CRFModel(restoredModel.getCRF(), restoredModel.getFeatureDescriptor());
    }

    public void run(String testFileName) {
	run(testFileName, null);
    }
    
    /**
     * The one-argument overload passes null as predictionFileName.
     */
    public void run(String testFileName, String predictionFileName) {
	FeatureExtractor fe = new FeatureExtractor(model.getFeatureDescriptor(), model.getCRF());
	fe.evalExtractFromFile(testFileName, fmeasure, predictionFileName);
    }

    /**
     * Evaluates two test files against the same restored model, each with its own prediction file.
     */
    public static void main(String[] args) {
	CRFevaluation ce = new CRFevaluation("./model.ser", true);
	ce.init();
	ce.run("./eng.testa_topic", "./eng.testa_prediction");
	ce.run("./eng.testb_topic", "./eng.testb_prediction");
    }

}
