/*
 * Holds a mutable span: public start and end positions plus its text.
 */
package midelix;

public class Occurence {
	public int start, end;
	public String originalText;
}
