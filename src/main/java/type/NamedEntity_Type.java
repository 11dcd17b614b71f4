package type;

import org.apache.uima.cas.Feature;
import org.apache.uima.cas.FeatureStructure;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.impl.CASImpl;
import org.apache.uima.cas.impl.FSGenerator;
import org.apache.uima.cas.impl.FeatureImpl;
import org.apache.uima.cas.impl.TypeImpl;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.cas.TOP;
import org.apache.uima.jcas.tcas.Annotation_Type;

/** 
 * @generated */
public class NamedEntity_Type extends Annotation_Type {
  /** @generated */
  protected FSGenerator getFSGenerator() {return fsGenerator;}
  /** @generated */
  private final FSGenerator fsGenerator = 
    new FSGenerator() {
      public FeatureStructure createFS(int addr, CASImpl cas) {
  			 if (NamedEntity_Type.this.useExistingInstance) {
  			   // Return eq fs instance if already created
  		     TOP existing = NamedEntity_Type.this.jcas.getJfsFromCaddr(addr);
  		     if (null == existing) {
  		       FeatureStructure fs = new NamedEntity(addr, NamedEntity_Type.this);
  			   NamedEntity_Type.this.jcas.putJfsFromCaddr(addr, fs);
  			   return fs;
  		     }
  		     return existing;
        } else return new NamedEntity(addr, NamedEntity_Type.this);
  	  }
    };
  /** @generated */
  public final static int typeIndexID = NamedEntity.typeIndexID;
  /** @generated 
     @modifiable */
  public final static boolean featOkTst = JCasRegistry.getFeatOkTst("type.NamedEntity");
 
  /** @generated */
  final Feature casFeat_NEType;
  /** @generated */
  final int     casFeatCode_NEType;
  /** @generated */ 
  public String getNEType(int addr) {
        if (featOkTst && casFeat_NEType == null)
      jcas.throwFeatMissing("NEType", "type.NamedEntity");
    return ll_cas.ll_getStringValue(addr, casFeatCode_NEType);
  }
  /** @generated */    
  public void setNEType(int addr, String v) {
        if (featOkTst && casFeat_NEType == null)
      jcas.throwFeatMissing("NEType", "type.NamedEntity");
    ll_cas.ll_setStringValue(addr, casFeatCode_NEType, v);}
    
  
 
  /** @generated */
  final Feature casFeat_lemma;
  /** @generated */
  final int     casFeatCode_lemma;
  /** @generated */ 
  public String getLemma(int addr) {
        if (featOkTst && casFeat_lemma == null)
      jcas.throwFeatMissing("lemma", "type.NamedEntity");
    return ll_cas.ll_getStringValue(addr, casFeatCode_lemma);
  }
  /** @generated */    
  public void setLemma(int addr, String v) {
        if (featOkTst && casFeat_lemma == null)
      jcas.throwFeatMissing("lemma", "type.NamedEntity");
    ll_cas.ll_setStringValue(addr, casFeatCode_lemma, v);}
    
  



  /** initialize variables to correspond with Cas Type and Features
	* @generated */
  public NamedEntity_Type(JCas jcas, Type casType) {
    super(jcas, casType);
    casImpl.getFSClassRegistry().addGeneratorForType((TypeImpl)this.casType, getFSGenerator());

 
    casFeat_NEType = jcas.getRequiredFeatureDE(casType, "NEType", "uima.cas.String", featOkTst);
    casFeatCode_NEType  = (null == casFeat_NEType) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl)casFeat_NEType).getCode();

 
    casFeat_lemma = jcas.getRequiredFeatureDE(casType, "lemma", "uima.cas.String", featOkTst);
    casFeatCode_lemma  = (null == casFeat_lemma) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl)casFeat_lemma).getCode();

  }
}
