/*
 * Saves a CRFModel to a file with Java object serialization, optionally wrapping the file stream
 * in GZIP, and loads it back. Each public save method hands a file stream to write. restore by
 * file name opens a stream and passes it to restore by stream, which casts what read returns. read
 * peeks at the first two bytes and adds a GZIP decoder only when they match the GZIP header, so
 * both kinds of file load through the same call. I/O and class-loading errors are printed rather
 * than thrown.
 */
package crf;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Writes and reads a CRFModel with Java serialization, plain or GZIP-compressed. restore reads
 * either form, telling them apart by the GZIP magic bytes.
 */
public class CRFSerializer {

    public static void serialize(CRFModel model, String fileName) {
	try {
	    write(model, new FileOutputStream(fileName));
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * The GZIP trailer is only written when write closes its ObjectOutputStream, because that
     * close also closes this GZIPOutputStream.
     */
    public static void compressAndSerialize(CRFModel model, String fileName) {
	try {
	    write(model, new GZIPOutputStream(new FileOutputStream(fileName)));
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Returns null when reading or deserializing fails.
     */
    public static CRFModel restore(String fileName) {
	try {
	    return restore(new FileInputStream(fileName));
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return null;
    }

    public static CRFModel restore(InputStream stream) {
	return (CRFModel) read(stream);
    }

    /**
     * Closing oos also closes the stream it wraps, which flushes the file, so the caller cannot
     * write anything more to it.
     */
    static void write(Object model, OutputStream stream) throws IOException {
	ObjectOutputStream oos = new ObjectOutputStream(stream);
	oos.writeObject(model);
	oos.close();
    }

    /**
     * Returns null when reading or deserializing fails.
     */
    static Object read(InputStream stream) {
	Object model = null;
	try {
	    // BufferedInputStream supports mark and reset, which the given stream may not, so the two
	    // probe bytes can be pushed back before deserializing.
	    InputStream in = new BufferedInputStream(stream);
	    in.mark(2);
	    // The first byte is taken as the low byte and the second as the high byte. On an empty
	    // stream both reads give -1 and magic is -1, so no decoder is added and the EOFException
	    // from ObjectInputStream leaves model null.
	    int magic = in.read() | (in.read() << 8);
	    // Rewinding to the mark lets both the GZIP decoder and ObjectInputStream start at the
	    // stream's first byte.
	    in.reset();
	    if (magic == GZIPInputStream.GZIP_MAGIC)
		in = new GZIPInputStream(in);
	    ObjectInputStream ois = new ObjectInputStream(in);
	    model = ois.readObject();
	    ois.close();
	} catch (IOException e) {
	    e.printStackTrace();
	} catch (ClassNotFoundException e) {
	    e.printStackTrace();
	}
	return model;
    }
}
