/*
 * Declares an empty class in the features package with no members.
 */
package crf.features;

public class RegExpTest {
}
