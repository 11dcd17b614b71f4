/*
 * Pairs a trained MALLET CRF with the FeatureDescriptor its features were built from, so the two
 * are serialized, restored and used together.
 */
package crf;

import cc.mallet.fst.CRF;

import java.io.Serializable;

public class CRFModel implements Serializable {
    private static final long serialVersionUID = -2360843821908642796L;
    private CRF crf;
    private FeatureDescriptor fd;
    
    public CRFModel(CRF crf, FeatureDescriptor fd) {
	this.crf = crf;
	this.fd = fd;
    }
    
    public CRF getCRF() {
	return crf; 
    }
    
    public FeatureDescriptor getFeatureDescriptor() {
	return fd;
    }
}
