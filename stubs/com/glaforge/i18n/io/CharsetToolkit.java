package com.glaforge.i18n.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Stand-in for the CharsetToolkit library, which no registry serves. Written from this project's
 * caller; it hands the work on to Groovy's CharsetToolkit (byte order marks, valid UTF-8, else the
 * default charset), which reads its own fixed-size buffer.
 */
public class CharsetToolkit {

	public static Charset guessEncoding(File file, int bufferLength, Charset defaultCharset) throws IOException {
		groovy.util.CharsetToolkit toolkit = new groovy.util.CharsetToolkit(file);
		toolkit.setDefaultCharset(defaultCharset);
		return toolkit.getCharset();
	}
}
