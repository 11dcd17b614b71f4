/*
 * Trains a CRF named-entity model and writes it to disk. A FeatureDescriptor read from the
 * parameter file drives feature extraction over the training file. The resulting instances can be
 * written, serialized or counted, and are then used to train a CRF. The CRF is stored together
 * with the descriptor in one compressed model, so prediction can rebuild the same features.
 */
package crf;

import cc.mallet.fst.CRF;

public class CRFtrain {

	private String parameterFileName="";
	private String trainFileName="";
	private String serializedFileName="";
	
	public CRFtrain(String parameterFileName,String trainFileName,String serializedFileName){
		this.parameterFileName=parameterFileName;
		this.trainFileName=trainFileName;
		this.serializedFileName=serializedFileName;
	}

	public void setParameterFileName(String parameterFileName) {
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

	public String getTrainFileName() {
		return trainFileName;
	}

	public void setTrainFileName(String trainFileName) {
		this.trainFileName = trainFileName;
	}

	public void run(){
		// Trains and saves the model without dumping, serializing or counting the instance list.
		run(null,null,false);
	}
	
	public void run(String writeInstanceListFileName, String serializeInstanceListFileName, boolean writeInstanceListSize){

		// The descriptor is built before extraction because the extractor uses it, and it is saved
		// with the model afterwards.
		FeatureDescriptor fd=new FeatureDescriptor(parameterFileName);
    	FeatureExtractor fe=new FeatureExtractor(trainFileName, fd, true);
		fe.trainExtractFromFile();

		// Each of the three optional outputs is skipped when its argument is null or false.
		if (writeInstanceListFileName!=null)
			InstanceTools.writeInstanceList(fe.getInstances(),writeInstanceListFileName);
		
		if (serializeInstanceListFileName!=null)
			InstanceTools.serializeInstanceList(fe.getInstances(),serializeInstanceListFileName);
		
		if (writeInstanceListSize)
			System.out.println("Size of InstanceList: "+fe.getInstances().size());
		
		CRF crf= CRFTools.train(fe.getInstances());

		// Bundling the descriptor with the CRF is what lets CRFprediction take features and model
		// from a single restored file.
		CRFModel cm=new CRFModel(crf,fd);
		CRFSerializer.compressAndSerialize(cm,serializedFileName);
	}
	
	public static void main(String[] args){
		CRFtrain ct=new CRFtrain("c:/params_hun2.txt","c:/telefonszam","c:/zsaru.ser");
		ct.run();
	}
}
