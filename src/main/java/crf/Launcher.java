/*
 * Trains a CRF end to end with fixed file names: reads feature parameters, extracts training
 * instances, dumps them as text, trains, then serializes the model with its feature descriptor.
 */
package crf;

import cc.mallet.fst.CRF;

public class Launcher {

    public static void main(String[] args) {

        FeatureDescriptor fd = new FeatureDescriptor("params.txt");
        System.out.print(fd.getFeatures());
        FeatureExtractor fe = new FeatureExtractor("eng.train_topic", fd, true);
        fe.trainExtractFromFile();
        InstanceTools.writeInstanceList(fe.getInstances(),
                "train.data");

        CRF crf = CRFTools.train(fe.getInstances());

        CRFModel cm = new CRFModel(crf, fd);
        CRFSerializer.serialize(cm,"serialized.ser");

    }

}
