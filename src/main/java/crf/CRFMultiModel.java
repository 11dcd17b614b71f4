/*
 * Serializable bundle of CRF models keyed by name that all share one FeatureDescriptor;
 * multi-model training writes it, and evaluation and prediction restore it.
 */
package crf;

import cc.mallet.fst.CRF;

import java.io.Serializable;
import java.util.Map;

public class CRFMultiModel implements Serializable {
    private static final long serialVersionUID = -2360843821908642796L;
    private Map<String, CRF> crfMap;
    private FeatureDescriptor fd;
    
    public CRFMultiModel(Map<String,CRF> crfMap, FeatureDescriptor fd) {
	this.crfMap = crfMap;
	this.fd = fd;
    }
    
    public Map<String, CRF> getCRFSet() {
	return crfMap;
    }
    
    public FeatureDescriptor getFeatureDescriptor() {
	return fd;
    }

    /**
     * Returns null when no model is stored under key.
     */
    public CRF getCRF(String key) {
	if (crfMap.containsKey(key))
	    return crfMap.get(key);
	else
	    return null;
    }
}
