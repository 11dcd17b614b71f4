/*
 * Command-line entry point that turns flag/value argument pairs into a map and dispatches to
 * training, evaluation or prediction depending on which flags are present. The branches are tested
 * in a fixed order, so when several flag sets are present the first match wins; each evaluator or
 * predictor has init called before it runs, and input matching no branch prints the usage lines.
 */
package crf;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

public class Main {

    public static void main(String[] args) {

        Map<String, String> params = new HashMap<String, String>();
        // The key is read at i, the post-increment moves i to the value, and the loop step moves
        // past it; e.g. "-modelfile m.ser -file in.txt" yields {-modelfile=m.ser, -file=in.txt}. A
        // repeated flag keeps its last value.
        for (int i=0; i < args.length; i++){
            params.put(args[i++], args[i]);
        }
        if(params.containsKey("-trainfile") &&
        	params.containsKey("-paramfile") &&
        	params.containsKey("-modelfile")){
            CRFtrain ct = new CRFtrain(params.get("-paramfile"), params.get("-trainfile"), params.get("-modelfile"));
            ct.run();
        }else if(params.containsKey("-modelfile") &&
                params.containsKey("-testfile") &&
                params.containsKey("-fmeasure") &&
                params.containsKey("-predictionfile")){
        	// Boolean.parseBoolean is true only for "true" in any letter case, so any other
        	// -fmeasure value means false.
        	CRFevaluation ce = new CRFevaluation(params.get("-modelfile"), Boolean.parseBoolean(params.get("-fmeasure")));
        	ce.init();
        	ce.run(params.get("-testfile"), params.get("-predictionfile"));
        }else if(params.containsKey("-modelfile") &&
                params.containsKey("-testfile") &&
                params.containsKey("-fmeasure")){
            CRFevaluation ce = new CRFevaluation(params.get("-modelfile"), Boolean.parseBoolean(params.get("-fmeasure")));
            ce.init();
            ce.run(params.get("-testfile"));
        }else if(params.containsKey("-modelfile") &&
                params.containsKey("-testfile") &&
                params.containsKey("-predictionfile")){
            // Reached only when -fmeasure is absent, since the two branches above catch it, so the
            // evaluator is built without that setting.
            CRFevaluation ce = new CRFevaluation(params.get("-modelfile"));
            ce.init();
            ce.run(params.get("-testfile"), params.get("-predictionfile"));
        }else if(params.containsKey("-modelfile") && params.containsKey("-file")){
        	CRFprediction cp;
        	// -normalize is optional; without it the one-argument constructor is used.
        	if(params.containsKey("-normalize"))
        		cp = new CRFprediction(params.get("-modelfile"), Boolean.parseBoolean(params.get("-normalize")));
        	else cp = new CRFprediction(params.get("-modelfile"));
        	cp.init();
        	// Without -predictionfile the predictions go to standard output, one string per line.
        	if(!params.containsKey("-predictionfile"))
	        	for(String s: cp.runFromFile(params.get("-file"))){
	        		System.out.print(s+"\n");
	        	}
        	else {
				try {
					PrintWriter out = new PrintWriter(params.get("-predictionfile"));
					for(String s: cp.runFromFile(params.get("-file"))){
		        		out.print(s+"\n");					
					}
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
        	}
        }else if(params.containsKey("-modelfile") && params.containsKey("-dir")){
        	// Reached only when -file is absent, so -file takes precedence over -dir.
        	CRFprediction cp;
	    	if(params.containsKey("-normalize"))
	    		cp = new CRFprediction(params.get("-modelfile"), Boolean.parseBoolean(params.get("-normalize")));
	    	else cp = new CRFprediction(params.get("-modelfile"));
	    	cp.init();
        	String rootDirectoryName = params.get("-dir");
        	RecursiveDirectoryReader rdr = new RecursiveDirectoryReader(rootDirectoryName);
        	// Every file found under the directory is run on its own, and a blank line after each
        	// file's predictions separates them.
        	rdr.read(rootDirectoryName);
        	if(!params.containsKey("-predictionfile")){
	        	for(String file: rdr.getFileList()){
		        	for(String s: cp.runFromFile(file)){
		        		System.out.print(s+"\n");
		        	}
		        	System.out.print("\n");
	        	}
	        }else{
	        	try {
					PrintWriter out = new PrintWriter(params.get("-predictionfile"));
	        		for(String file: rdr.getFileList()){
			        	for(String s: cp.runFromFile(file)){
			        		out.print(s+"\n");
			        	}
			        	out.print("\n");
		        	}
					out.close();
	        	} catch (FileNotFoundException e) {
					e.printStackTrace();
	        	}
	        }
        } else{

        	// No branch condition matched, e.g. -modelfile given alone.
        	System.out.println("usage to train: -trainfile trainfile -paramfile paramfile -modelfile modelfile");
        	System.out.println("usage to evaluate: -modelfile modelfile -testfile testfile -fmeasure fmeasure -predictionfile predictionfile");
        	System.out.println("usage to evaluate: -modelfile modelfile -testfile testfile -fmeasure fmeasure");
            System.out.println("usage to evaluate: -modelfile modelfile -testfile testfile -predictionfile predictionfile");
            System.out.println("usage to prediction: -modelfile modelfile -file file -normalize normalize");
            System.out.println("usage to prediction: -modelfile modelfile -file file");
        	System.out.println("usage to prediction: -modelfile modelfile -dir dir -normalize normalize");
        	System.out.println("usage to prediction: -modelfile modelfile -dir dir");
            System.out.println("usage to prediction: -modelfile modelfile -file file -predictionfile predictionfile -normalize normalize");
            System.out.println("usage to prediction: -modelfile modelfile -file file -predictionfile predictionfile");
            System.out.println("usage to prediction: -modelfile modelfile -dir dir -predictionfile predictionfile -normalize normalize");
            System.out.println("usage to prediction: -modelfile modelfile -dir dir -predictionfile predictionfile");

        }

    }
}
