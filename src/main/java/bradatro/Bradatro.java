package bradatro;

import cc.mallet.types.Sequence;

import crf.CRFModel;
import crf.CRFSerializer;
import crf.FeatureExtractor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class Bradatro {

	String modelFileName = null;
	FeatureExtractor fe = null;
	public Bradatro(String modelFileName){
		this.modelFileName = modelFileName;
	}
	/**
	 * Must run before PredictFromStream, which uses the extractor built here.
	 */
	public void init(){
		CRFModel model = null;
		
		System.err.println("loading...");
		long start = System.currentTimeMillis();
		model = CRFSerializer.restore(this.modelFileName);
		fe = new FeatureExtractor(model.getFeatureDescriptor(), model.getCRF());
		System.err.println("loaded... ("+ (System.currentTimeMillis()-start)  +"msec)");
	}
	// Reads one token per line; an empty line ends a sentence, whose labels are then printed.
	public void PredictFromStream(InputStream stream){
		BufferedReader br = null;
		String line;
		List<String> tokens = new LinkedList<String>();
		List<List<String>> sentences = new LinkedList<List<String>>();
		Sequence output;
		br = new BufferedReader(new InputStreamReader(stream));
		while(true){
			try{
				while ((line = br.readLine()) != null && !line.equals("")) {
					tokens.add(line);
				}
				// End of input returns here, once the tokens after the last empty line are labelled.
				if (line == null && tokens.isEmpty())
					return;
				// The list only ever holds this one sentence; both are cleared after printing.
				sentences.add(tokens);
				output = fe.predictionExtractFromStringListLabels(sentences);
				for(int i=0; i< output.size(); i++)
					System.out.println(output.get(i).toString().trim());
				System.out.println();
				tokens.clear();
				sentences.clear();
			}catch(IOException e){
				// a stream that cannot be read ends the labelling
				e.printStackTrace();
				return;
			}catch(Exception e){
				System.out.println();
				tokens.clear();
				sentences.clear();
			}

		}
		
	}
	
	public static void main(String args[]){
		Bradatro bradatro = new Bradatro("c:/eng_model.ser");
		bradatro.init();	
		bradatro.PredictFromStream(System.in);
	}
}
