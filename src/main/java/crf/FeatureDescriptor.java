/*
 * Loads a Java properties file and turns its comma-separated featureAlphabet into an ordered list
 * of feature objects. Each object is built by reflection from the crf.features class named by the
 * part of the entry before its first underscore. For each feature it resolves windowSize,
 * columnIndex, compact and caseSensitive. A key on the longest underscore-joined prefix of the
 * name wins, and the global key is the fallback. Window sizes and column indexes are kept in maps
 * keyed by the full feature name, which extraction code reads alongside getFeatures(). A missing
 * required key ends the process with exit code 1, and a missing file with 2.
 */
package crf;

import crf.features.Feature;
import crf.features.TrainInfoFeature;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class FeatureDescriptor implements Serializable{
	
	private static final long serialVersionUID = -788654223134339038L;
	/**
	 * Raw settings, handed whole to every feature's init so each feature can read its own keys.
	 */
	private Properties parameters;
	/**
	 * Every enabled feature in featureAlphabet order, TrainInfo ones included; trainInfoFeatures
	 * holds that subset again.
	 */
	private Vector<Feature> features;
	private Vector<TrainInfoFeature> trainInfoFeatures;
	private int labelColumnIndex;
	/**
	 * Global columnIndex, set inside the feature loop, so it stays 0 if every feature is switched
	 * off.
	 */
	private int columnIndex;
	private String documentSeparator;
	private String fileEncoding;
	
	/**
	 * Keyed by the full featureAlphabet entry, so two entries of the same class, such as X_2 and
	 * X_3, get separate settings.
	 */
	private Map<String,Integer> featureWindowSizeMap;
	private Map<String,Integer> featureColumnIndexMap;
	
	public FeatureDescriptor(String paramFileName) {
		parameters = new Properties();
		features = new Vector<Feature>();
		trainInfoFeatures = new Vector<TrainInfoFeature>();
		
		featureWindowSizeMap = new HashMap<String, Integer>();
		featureColumnIndexMap = new HashMap<String, Integer>();
		
		try{
			FileInputStream paramStream = new FileInputStream(new File(paramFileName));
			parameters.load(paramStream);
			paramStream.close();
			
			// Scratch values reused for each feature name during the prefix walks below.
			boolean off = false;
			String[] fna = null;
			String n = "";
			
			
			if(parameters.containsKey("fileEncoding")){
				fileEncoding = parameters.getProperty("fileEncoding");
			} else {
				fileEncoding = "UTF-8";
			}
			
			
			if(parameters.containsKey("documentSeparator")){
				documentSeparator = parameters.getProperty("documentSeparator");
			} else {
				documentSeparator = "###";
			}
			
			
			// the alphabet flag need to be given, else the alphabet would be empty
			if(parameters.containsKey("featureAlphabet")){
				if(parameters.containsKey("labelColumnIndex")){
					labelColumnIndex = Integer.parseInt(parameters.getProperty("labelColumnIndex"));
				} else {
					System.err.println("Missing parameter: labelColumnIndex");
					System.exit(1);
				}
				// iterating over all features in the right order, as specified by the string which 
				// was given to the parameter
				for(String featureName : parameters.getProperty("featureAlphabet", "").split(",")){
					off = false;
					// check every "_"-joined prefix of the feature name for an _off flag; the longest one set wins
					fna = featureName.split("_");
					n = "";
					for(int i=0;i<fna.length;i++){
						if(i>0){
							n += "_";
						}
						n += fna[i];
						// Every prefix is checked, and a later (longer) one overrides an earlier
						// one; for Word_len_3 it checks Word_off, Word_len_off, then
						// Word_len_3_off, so Word_off=true with Word_len_off=false keeps the
						// feature.
						if(parameters.containsKey(n+"_off")){
							off = Boolean.parseBoolean(parameters.getProperty(n+"_off"));
						}
					}
					if(off){
						continue;
					}
					Feature f = null;
					TrainInfoFeature tif = null;
					try {
						// Any entry containing "TrainInfo" is cast to TrainInfoFeature; if the
						// class can't be loaded the trace is printed and both stay null, so no
						// list gets the feature but the maps below still get its entry.
						if(featureName.contains("TrainInfo")){
							tif = (TrainInfoFeature) Class.forName("crf.features."+featureName.split("_")[0]).newInstance();
						} else {
							f = (Feature) Class.forName("crf.features."+featureName.split("_")[0]).newInstance();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// These global keys are checked only once at least one feature is enabled, and
					// then on every iteration.
					String globalWindowSize = null;
					if(parameters.containsKey("windowSize")){
						globalWindowSize = parameters.getProperty("windowSize");
					} else {
						System.err.println("Missing parameter: windowSize");
						System.exit(1);
					}
					
					String globalColumnIndex = null;
					if(parameters.containsKey("columnIndex")){
						globalColumnIndex = parameters.getProperty("columnIndex");
					} else {
						System.err.println("Missing parameter: columnIndex");
						System.exit(1);
					}
					
					String globalCaseSensitive = null;
					if(parameters.containsKey("caseSensitive")){
						globalCaseSensitive = parameters.getProperty("caseSensitive");
					} else {
						System.err.println("Missing parameter: caseSensitive");
						System.exit(1);
					}
					
					String globalCompact = null;
					if(parameters.containsKey("compact")){
						globalCompact = parameters.getProperty("compact");
					} else {
						System.err.println("Missing parameter: compact");
						System.exit(1);
					}
						
					String localWindowSize = null;
					String localColumnIndex = null;
					String localCompact = null;
					String localCaseSensitive = null;
					fna = featureName.split("_");
					n = "";
					// Same prefix walk as for _off: the longest prefix that has a local key
					// overrides shorter ones.
					for(int k=0;k<fna.length;k++){
						if(k>0){
							n += "_";
						}
						n += fna[k];
						if(parameters.containsKey(n+"_windowSize")){
							localWindowSize = parameters.getProperty(n+"_windowSize");
						}
						if(parameters.containsKey(n+"_columnIndex")){
							localColumnIndex = parameters.getProperty(n+"_columnIndex");
						}	
						if(parameters.containsKey(n+"_compact")){
							localCompact = parameters.getProperty(n+"_compact");
						}
						if(parameters.containsKey(n+"_caseSensitive")){
							localCaseSensitive = parameters.getProperty(n+"_caseSensitive");
						}
					}	
						
					if(localWindowSize == null){
						localWindowSize = globalWindowSize;
					}
					if(localCaseSensitive == null){
						localCaseSensitive = globalCaseSensitive;
					}
					if(localCompact == null){
						localCompact = globalCompact;
					}
					if(localColumnIndex == null){
						localColumnIndex = globalColumnIndex;
					}
					if(f != null){
						// Boolean.parseBoolean treats any value other than "true" (ignoring case)
						// as false.
						f.init(featureName, parameters, Boolean.parseBoolean(localCompact),Boolean.parseBoolean(localCaseSensitive));
						features.add(f);
					} else if (tif != null){
						tif.init(featureName, parameters, Boolean.parseBoolean(localCompact),Boolean.parseBoolean(localCaseSensitive));
						trainInfoFeatures.add(tif);
						// A TrainInfo feature also goes into features, so extraction processes it
						// like any other feature.
						features.add(tif);
					}
					
					
					// A non-numeric value throws NumberFormatException, which the outer catch
					// prints, leaving later features unloaded.
					featureWindowSizeMap.put(featureName, Integer.parseInt(localWindowSize));
					featureColumnIndexMap.put(featureName, Integer.parseInt(localColumnIndex));
					columnIndex = Integer.parseInt(globalColumnIndex);
				}
				
			} else 
				{
				System.err.println("Missing parameter: featureAlphabet");
				System.exit(1);
			}
		
		} catch (FileNotFoundException e) {
			System.err.println("Parameter file not found: "+paramFileName);
			System.exit(2);
		} catch	(IOException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}

	}
	public Vector<Feature> getFeatures() {
		return features;
	}	
	public Vector<TrainInfoFeature> getTrainInfoFeatures() {
		return trainInfoFeatures;
	}
	public int getLabelColumnIndex() {
		return labelColumnIndex;
	}
	public int getColumnIndex() {
		return columnIndex;
	}
	public Map<String, Integer> getFeatureColumnIndexMap() {
		return featureColumnIndexMap;
	}

	public Map<String, Integer> getFeatureWindowSizeMap() {
		return featureWindowSizeMap;
	}
	public String getDocumentSeparator() {
		return documentSeparator;
	}
	public String getFileEncoding() {
		return fileEncoding;
	}
	/**
	 * Prints each loaded feature with its settings, looked up by f.getName(), which yields null
	 * unless that name equals the featureAlphabet entry.
	 */
	public static void main(String[] args) {
		FeatureDescriptor fd;
		fd = new FeatureDescriptor("c:/crf-ner_resource/parameter_6");
		System.out.println(fd.getDocumentSeparator());
		System.out.println(fd.getFileEncoding());
		for(Feature f : fd.getFeatures()){
			System.out.println(f.getClass());
			System.out.println(f);
			System.out.println("columnIndex: " + fd.getFeatureColumnIndexMap().get(f.getName()));
			System.out.println("windowSize: " + fd.getFeatureWindowSizeMap().get(f.getName()));
		}
	}

}
