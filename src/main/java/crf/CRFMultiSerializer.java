/*
 * Saves a CRFMultiModel to a file and loads it back through CRFSerializer, printing I/O errors
 * rather than throwing them.
 */
package crf;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes and reads a CRFMultiModel with Java serialization.
 */
public class CRFMultiSerializer {

    public static void serialize(CRFMultiModel model, String fileName) {
	try {
	    CRFSerializer.write(model, new FileOutputStream(fileName));
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    public static CRFMultiModel restore(String fileName) {
	try {
	    return (CRFMultiModel) CRFSerializer.read(new FileInputStream(fileName));
	} catch (IOException e) {
	    e.printStackTrace();
	}
	// Reached only on an IOException, such as a missing file, so callers get null.
	return null;
    }
}
