/*
 * Static yes/no tests on a token's characters that describe word shape: whether it contains a
 * digit, an upper-case letter or one fixed punctuation character, whether all its characters are
 * digits or upper case, what class its first character is, and which length bucket it falls in.
 * The tests share no state. containsMap extends this to multiword entries by matching the tokens
 * after a position against continuation lists stored under the current token.
 */
package crf.fast;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class Extractor {

	
	
	
	
	/**
	 * Stops at the first digit it finds, and an empty array yields false.
	 */
	public static boolean hasDigit(char[]word){

		 
		boolean isContain = false; 
		
		for (int i = 0; i < word.length; i++) {
			if ( Character.isDigit(word[i]) ) {

				isContain = true;  
				break; 
				
			}
			
		}
		
		
		return isContain;
		
	}
	

	public static boolean hasPunc1(char[]word){

		char target = '|'  ; 
		boolean isContain = false; 
		
		for (int i = 0; i < word.length; i++) {
			if ( target == word[i] ) {

				isContain = true;  
				break; 
				
			}
			
		}
		
		
		return isContain;
		
	}
	
	
	public static boolean hasPunc2(char[]word){

		char target = '>'  ; 
		boolean isContain = false; 
		
		for (int i = 0; i < word.length; i++) {
			if ( target == word[i] ) {

				isContain = true;  
				break; 
				
			}
			
		}
		
		
		return isContain;
		
	}
	
	public static boolean hasPunc3(char[]word){

		char target = '-'  ; 
		boolean isContain = false; 
		
		for (int i = 0; i < word.length; i++) {
			if ( target == word[i] ) {

				isContain = true;  
				break; 
				
			}
			
		}
		
		
		return isContain;
		
	}
	

	public static boolean hasPunc4(char[]word){

		char target = '|'  ; 
		boolean isContain = false; 
		
		for (int i = 0; i < word.length; i++) {
			if ( target == word[i] ) {

				isContain = true;  
				break; 
				
			}
			
		}
		
		
		return isContain;
		
	}
	
	
	public static boolean hasUpperCase(char[] word){
		
		boolean isContain = false; 
		

		
		for (int i = 0; i < word.length; i++) {
			if( Character.isUpperCase( word[i] )) {
				
				isContain = true; 
				break; 
				
			}
			
			
		}
		
		
		
		return isContain;
		
	}

	/**
	 * word[0] is read without a length check, so an empty array throws
	 * ArrayIndexOutOfBoundsException here and in the two methods below.
	 */
	public static boolean initialDigit(char[] word) {
		return (Character.isDigit(word[0]));
	}

	public static boolean initialLowerCase(char[] word) {
		return (Character.isLowerCase(word[0]));
	}
	public static boolean initialUpperCase(char[] word) {
		return (Character.isUpperCase(word[0]));
	}
	
	
	/**
	 * Returns at the first non-digit, so an empty array passes every check and yields true, as it
	 * also does in isUpperCase below.
	 */
	public static boolean isDigit(char[]word){

		
		
		for (int i = 0; i < word.length; i++) {
			if ( !Character.isDigit(word[i])) {
				
				return false; 
			}
			
		}
		
		
		return true;
		
	}
	
	
	

	public static boolean isUpperCase(char[]word){

		
		for (int i = 0; i < word.length; i++) {
			if ( !Character.isUpperCase(word[i])) {
				
				return false;
				
			}
			
		}
		
		
		return true;
		
	}

   
	public static boolean lengthOneChar(char[] word) {
		return word.length == 1; 
	}	
   
	public static boolean lengthTwoChar(char[] word) {
		return word.length == 2; 
	}
	
	public static boolean lengthThreeChar(char[] word) {
		return word.length == 3; 
	}
	
	/**
	 * This bucket covers 4 to 6 characters, lengthTenChar covers 7 to 10 and lengthLongChar covers
	 * 11 or more, so together with the one-, two- and three-character tests every non-empty length
	 * falls in exactly one bucket.
	 */
	public static boolean lengthFiveChar(char[] word) {
		return word.length > 3 && word.length < 7;
	}
	
	public static boolean lengthTenChar(char[] word) {
		return word.length > 6 && word.length < 11;
	}
	
	public static boolean lengthLongChar(char[] word) {
		return word.length > 10;
	}	
	
	
	public boolean inside(String word, String sequence){
		
		return word.contains(sequence);
		
	}
	
	public boolean postfix(String word, String sequence){
		
		return word.endsWith(sequence);
   
	}
	
	
	
	/**
	 * True when some continuation list stored under token matches the tokens right after position
	 * i. Sentence tokens are lowercased before they are compared, so only lowercase list entries
	 * can match. Example: multimap {new=[[york]]}, sentence [New, York] and i=0 give k=1, and
	 * "york" equals "york", so the method returns true. An empty continuation list matches at any
	 * i.
	 */
	public static boolean containsMap(String token, List<String> sentence, int i, Map<String, Set<List<String>> > multimap ) {

		Set<List<String>> tmpSetList = null;

		if (multimap.containsKey(token)) {

			tmpSetList = multimap.get(token);
			int k, length = sentence.size();

			for (List<String> list : tmpSetList) {

				k = i;
				boolean isOk = true;

				// compare the following sentence tokens with the continuation list
				for (String subTokens : list) {

					if (++k < length) {

						if (!subTokens.equals(sentence.get(k).toLowerCase())) {

							isOk = false;
							break;
						}
					} else {

						// the continuation runs past the end of the sentence
						isOk = false;
						break;
					}

				}

				if (isOk) {
					return true;
				}
			}
		} else {

			return false;

		}

		return false;

	}
	
}
