/*
 * Marks words that fully match a configured regular expression. init looks the expression up under
 * the longest underscore-separated prefix of the feature name. It then either compiles it as one
 * pattern or, when it contains %LIST%, builds one pattern per line of a list file with that line
 * substituted in. process tests each word against the single pattern or every list pattern and
 * yields one value set per word, with null standing for no match. The inherited compact and
 * caseSensitive fields decide value naming and case handling in list mode.
 */
package crf.features;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regularni izraz.
 * Parametri:
 * <br /> <ul>
 * <li> {@code <ime_atributa>_regExp}=<regularni izraz</li> 
 * <li> {@code <ime_atributa>_listFile}=<fajl sa rečima od kojih svaka predstavlja jednu vrednost atributa (za listu prefiksa, sufiksa ...)></li>
 * </ul>
 *
 */
public class RegExp extends Feature implements Serializable {
	private static final long serialVersionUID = 4267935599837053935L;

	private String regExp = "";
	private boolean multi = false;
	private String fileEncoding;
	private String listFile;
	/**
	 * Keeps the %LIST% template so each list line is substituted into the unchanged expression.
	 */
	private String mainRegexp;
	private Pattern pattern;
	/**
	 * Pattern does not override equals, so duplicate list lines stay as separate entries; their
	 * output values are merged by the TreeSet in process.
	 */
	private Set<Pattern> patternList = new HashSet<Pattern>();
	
	public String toString() {
	    if(this.multi){
	      return super.toString() + "\nmulti: " + this.multi + "\nlistFile: " + this.listFile + "\nregExp: " + this.regExp + "\nencoding: " + this.fileEncoding;
	    } else {
		  return super.toString() + "\nmulti: " + this.multi + "\nregExp: " + this.regExp + "\nencoding: " + this.fileEncoding;
	    }
	  }

	  public void init(String featureName, Properties p,
			  boolean compact, boolean caseSensitive) {
		// setting main parameters
		super.init(featureName, p, compact, caseSensitive);

	    if (p.containsKey("fileEncoding"))
	      setFileEncoding(p.getProperty("fileEncoding"));
	    else {
	      setFileEncoding("UTF-8");
	    }
	    
	    String name = "";

	    // Tries each prefix in turn, and a later match overwrites an earlier one, so the longest
	    // configured prefix wins. Example: for "cap_first_2", the keys cap_regExp,
	    // cap_first_regExp and cap_first_2_regExp are tried in that order.
	    String[] featureNameParts = this.featureName.split("_");
	    for (int i = 0; i < featureNameParts.length; i++) {
	      if (i > 0) {
	        name = name + "_";
	      }
	      name = name + featureNameParts[i];

	      if (p.containsKey(name + "_regExp"))
	        this.regExp = p.getProperty(name + "_regExp");
	    }
	    String str;
	    if (this.regExp == "") {
	      System.err.println("Missing parameter: " + featureName + "_regExp");
	      System.exit(1);
	    }

	    // Example: regExp ".*%LIST%" with list line "ić" yields the pattern ".*ić".
	    if (this.regExp.contains("%LIST%")) {
	      if (!p.containsKey(featureName + "_listFile")) {
	        System.err.println("Missing parameter: " + featureName + "_listFile");
	        System.exit(1);
	      }
	      this.listFile = p.getProperty(featureName + "_listFile");

	      this.multi = true;

	      this.mainRegexp = this.regExp;
	      try
	      {
	        // Lines are decoded with fileEncoding, which falls back to UTF-8 when no fileEncoding
	        // property is given.
	        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(this.listFile), this.fileEncoding));
	        while ((str = br.readLine()) != null) {
	          // escaping regex metacharacters of the list entry
	          str = str.replace(".", "\\.");
	          str = str.replace("$", "\\$");
	          str = str.replace("^", "\\^");
	          str = str.replace("+", "\\+");
	          str = str.replace("*", "\\*");
	          str = str.replace("(", "\\(");
	          str = str.replace(")", "\\)");
	          String testerRegexp = this.mainRegexp.replace("%LIST%", str);

	          // When case-insensitive, the expression ignores case, and process lowercases each
	          // word to match.
	          if (this.caseSensitive)
	            this.patternList.add(Pattern.compile(testerRegexp));
	          else if (!this.caseSensitive)
	            this.patternList.add(Pattern.compile(testerRegexp, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
	        }
	        br.close();
	      }
	      catch (IOException e) {
	        // Any IOException while opening or reading ends the program with exit code 1 and
	        // prints the list file's absolute path.
	        System.err.println("File not found: " + new File(p.getProperty(featureName + "_listFile")).getAbsolutePath());
	        System.exit(1);
	      }
	    } else if (!this.regExp.contains("%LIST%")) {
	      this.multi = false;

	      // Single mode compiles with no case flags, so caseSensitive has no effect on it.
	      this.pattern = Pattern.compile(this.regExp);
	    }
	  }

	  public Vector<Set<String>> process(Vector<String> words)
	  {
	    Vector<Set<String>> featureValuesVector = new Vector<Set<String>>();

	    if (this.multi) {
	      for (String word : words) {
	        String temp_word = null;
	        if (this.caseSensitive)
	          temp_word = word;
	        else if (!this.caseSensitive) {
	          temp_word = word.toLowerCase();
	        }
	        // nullsFirst is needed because null is added as the no-match value, and a naturally
	        // ordered TreeSet throws NullPointerException on null.
	        Set<String> featureValues = new TreeSet<String>(Comparator.nullsFirst(Comparator.<String>naturalOrder()));
	        boolean exist = false;

	        for (Pattern pattern : this.patternList) {

	          Matcher m = pattern.matcher(temp_word);
	          if (m.matches()) {
	            exist = true;
	            if (this.compact)
	              featureValues.add(this.featureName);
	            else {
	              // A Pattern's toString is its source expression, so the value reads like
	              // "suf_.*ić". compact instead collapses all matches into the bare feature name.
	              featureValues.add(this.featureName + "_" + pattern);
	            }
	          }
	        }

	        if (!exist) {
	          featureValues.add(null);
	        }

	        featureValuesVector.add(featureValues);
	      }
	    }
	    else if (!this.multi)
	      for (String word : words) {
	        Set<String> featureValues = new TreeSet<String>(Comparator.nullsFirst(Comparator.<String>naturalOrder()));

	        // pattern is set only when init ran in single mode; without it, no entry is added for
	        // the word.
	        if (this.pattern != null) {
	          Matcher m = this.pattern.matcher(word);

	          if (m.matches())
	            featureValues.add(this.featureName);
	          else
	            featureValues.add(null);

	          featureValuesVector.add(featureValues);
	        }
	      }
	    return featureValuesVector;
	  }
	  
	  public String getListFile() {
		    return this.listFile;
		  }
		  
		  public boolean isMulti() {
		    return this.multi;
		  }
		  
		  public String getRegexp() {
			  return this.regExp;
		  }
		  
		public void setFileEncoding(String fileEncoding) {
		    this.fileEncoding = fileEncoding;
		  }
	
		  public String getFileEncoding()
		  {
		    return this.fileEncoding;
		  }
}
