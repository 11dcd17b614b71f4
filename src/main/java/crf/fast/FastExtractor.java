/*
 * Turns tokenised sentences into MALLET feature-vector sequences for a linear-chain CRF, trains
 * such a CRF and runs a saved one over text. The constructor loads word lists, string sets and
 * count maps from fixed relative paths into instance fields. trainExtractSentence and
 * testExtractSentence read that shared state to map each token to integer feature ids from 0 to
 * 96, which a data Alphabet turns into dense vector indices. trainExtract reads a column file
 * sentence by sentence into one InstanceList that can be handed to train. main splits a text file
 * into sentences, extracts each one against a restored CRF's input alphabet and times test on it.
 */
package crf.fast;

import cc.mallet.classify.MaxEntOptimizableByLabelLikelihood;
import cc.mallet.fst.CRF;
import cc.mallet.fst.CRFOptimizableByLabelLikelihood;
import cc.mallet.fst.CRFTrainerByValueGradients;
import cc.mallet.optimize.Optimizable;
import cc.mallet.types.Alphabet;
import cc.mallet.types.AugmentableFeatureVector;
import cc.mallet.types.FeatureVectorSequence;
import cc.mallet.types.Instance;
import cc.mallet.types.InstanceList;
import cc.mallet.types.LabelSequence;
import cc.mallet.types.Sequence;
import cc.mallet.util.MalletLogger;
import cc.mallet.util.MalletProgressMessageLogger;

import crf.CRFTools;
import crf.fast.reader.Reader;
import crf.fast.util.Util;

import edu.northwestern.at.utils.corpuslinguistics.sentencesplitter.BreakIteratorSentenceSplitter;
import edu.northwestern.at.utils.corpuslinguistics.sentencesplitter.SentenceSplitter;
import edu.northwestern.at.utils.corpuslinguistics.tokenizer.DefaultWordTokenizer;
import edu.northwestern.at.utils.corpuslinguistics.tokenizer.WordTokenizer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * Named entity recogniser using a conditional random field (CRF).
 * Training data is read in a space separated column format, with the word in the
 * first and the label in the fourth column and an empty line after each sentence.
 */
public class FastExtractor {
    /*
     * All the possible feature identifiers are listed here:
     * 0 to 15: is element of the word list
     * 16 to 21: characteristics of the string
     * 22 to 24: starts with a number, lower case or capital letter
     * 25 to 26: string is a number or in upper case
     * 27 to 32: length statistics
     */


    private Set<String> forename;
    private Set<String> stopword;
    /**
     * Every resource path in this class is relative, so it resolves against the working directory
     * the program starts in, not the class path.
     */
    private static final String forenameFileName = "./fast/list/forename";
    private static final String stopwordFileName = "./fast/list/stopword";

    /**
     * ::LIST FEATURES::
     * Word lists which may contain multi-word entries, held as maps from a word to sets of word lists.
     * They produce the features 2 (locationsUkUsa) to 15 (ukCompany) in declaration order.
     */
    private Map<String, Set<List<String>>> locationsUkUsa;
    private Map<String, Set<List<String>>> inhabitant;
    private Map<String, Set<List<String>>> country;
    private Map<String, Set<List<String>>> organisation;
    private Map<String, Set<List<String>>> city;
    private Map<String, Set<List<String>>> nonNE;
    private Map<String, Set<List<String>>> footballTeam;
    private Map<String, Set<List<String>>> companySuffix;
    private Map<String, Set<List<String>>> multi;
    private Map<String, Set<List<String>>> person;
    private Map<String, Set<List<String>>> team;
    private Map<String, Set<List<String>>> misc;
    private Map<String, Set<List<String>>> nbaTeam;
    private Map<String, Set<List<String>>> ukCompany;
    private static final String locationsUkUsaFileName = "./fast/list/locations_uk_usa";
    private static final String inhabitantFileName = "./fast/list/inhabitant";
    private static final String countryFileName = "./fast/list/country";
    private static final String organisationFileName = "./fast/list/organisation";
    private static final String cityFileName = "./fast/list/city";
    private static final String nonNEFileName = "./fast/list/non_NE";
    private static final String footballTeamFileName = "./fast/list/football_team";
    private static final String companySuffixFileName = "./fast/list/company_suffix";
    private static final String multiFileName = "./fast/list/multi";
    private static final String personFileName = "./fast/list/person";
    private static final String teamFileName = "./fast/list/team";
    private static final String miscFileName = "./fast/list/misc";
    private static final String nbaTeamFileName = "./fast/list/nba_team";
    private static final String ukCompanyFileName = "./fast/list/uk_company";

    /**
     * ::STRING FEATURES::
     * Sets of character n-grams (inside_c*) and of token endings of two to four
     * characters (postfix_c*), each set producing its own feature.
     */
    private Set<String> inside_c1;
    private Set<String> inside_c2;
    private Set<String> inside_c3;
    private Set<String> inside_c4;
    /**
     * Although these files are read through loadRegExpSet, the extract methods only test them with
     * Set.contains on character n-grams, so an entry matches only a string equal to it.
     */
    private static final String inside_c1FileName = "./fast/regexp/inside_c1";
    private static final String inside_c2FileName = "./fast/regexp/inside_c2";
    private static final String inside_c3FileName = "./fast/regexp/inside_c3";
    private static final String inside_c4FileName = "./fast/regexp/inside_c4";

    /**
     * Each of the four postfix sets is tested against the token's last 2, 3 and 4 characters,
     * giving id 39 + 4*(L-2) + (k-1) for ending length L and set k; for example, a 3-character
     * ending found in postfix_c3 gives 39 + 4 + 2 = 45.
     */
    private Set<String> postfix_c1;
    private Set<String> postfix_c2;
    private Set<String> postfix_c3;
    private Set<String> postfix_c4;
    private static final String postfix_c1FileName = "./fast/regexp/postfix_c1";
    private static final String postfix_c2FileName = "./fast/regexp/postfix_c2";
    private static final String postfix_c3FileName = "./fast/regexp/postfix_c3";
    private static final String postfix_c4FileName = "./fast/regexp/postfix_c4";

    /**
     * GIGAWORD FEATURES
     * The following maps correspond to gigaword count features. We have three
     * such maps.
     */
    private Map<String, Integer> gigaword_frequencies;
    /**
     * The frequency map is looked up with the token as written, while both rate maps are looked up
     * with its lower-cased form, so their keys must follow those cases to match.
     */
    private Map<String, Double> gigaword_frequencies_low_case_rate;
    private Map<String, Double> gigaword_frequencies_up_case_rate;
    private static final String gigaword_frequenciesFileName = "./fast/map/gigaword_frequencies";
    private static final String gigaword_frequencies_low_case_rateFileName = "./fast/map/gigaword_frequencies_low_case_rate";
    private static final String gigaword_frequencies_up_case_rateFileName = "./fast/map/gigaword_frequencies_up_case_rate";

    /**
     * TRIGGER WORDS
     * Trigger word maps loaded from the trigger_post* and trigger_prev* files.
     */
    private Map<String, Float> trigger_post1;
    private Map<String, Float> trigger_post2;
    private Map<String, Float> trigger_post3;
    private Map<String, Float> trigger_prev1;
    private Map<String, Float> trigger_prev2;
    private Map<String, Float> trigger_prev3;
    /**
     * These trigger maps are filled by the constructor like the other resources and hold Float
     * values.
     */
    private static final String trigger_post1FileName = "./fast/map/trigger_post1";
    private static final String trigger_post2FileName = "./fast/map/trigger_post2";
    private static final String trigger_post3FileName = "./fast/map/trigger_post3";
    private static final String trigger_prev1FileName = "./fast/map/trigger_prev1";
    private static final String trigger_prev2FileName = "./fast/map/trigger_prev2";
    private static final String trigger_prev3FileName = "./fast/map/trigger_prev3";

    /**
     * Loads every resource eagerly, in field order, and the first load that throws aborts
     * construction. Each new FastExtractor reads all the files again, so the static helpers that
     * create one pay that full cost on every call.
     */
    public FastExtractor() throws FileNotFoundException, IOException{
        // simple word lists
        forename = Reader.loadList(forenameFileName);
        stopword = Reader.loadList(stopwordFileName);

        // word lists with multi-word entries
        locationsUkUsa = Reader.readMultiList(locationsUkUsaFileName);
        inhabitant = Reader.readMultiList(inhabitantFileName);
        country = Reader.readMultiList(countryFileName);
        organisation = Reader.readMultiList(organisationFileName);
        city = Reader.readMultiList(cityFileName);
        nonNE = Reader.readMultiList(nonNEFileName);
        footballTeam = Reader.readMultiList(footballTeamFileName);
        companySuffix = Reader.readMultiList(companySuffixFileName);
        multi = Reader.readMultiList(multiFileName);
        person = Reader.readMultiList(personFileName);
        team = Reader.readMultiList(teamFileName);
        misc = Reader.readMultiList(miscFileName);
        nbaTeam = Reader.readMultiList(nbaTeamFileName);
        ukCompany = Reader.readMultiList(ukCompanyFileName);

        //REGULAR EXPRESSION FEATURES
        inside_c1 = Reader.loadRegExpSet(inside_c1FileName);
        inside_c2 = Reader.loadRegExpSet(inside_c2FileName);
        inside_c3 = Reader.loadRegExpSet(inside_c3FileName);
        inside_c4 = Reader.loadRegExpSet(inside_c4FileName);

        postfix_c1 = Reader.loadRegExpSet(postfix_c1FileName);
        postfix_c2 = Reader.loadRegExpSet(postfix_c2FileName);
        postfix_c3 = Reader.loadRegExpSet(postfix_c3FileName);
        postfix_c4 = Reader.loadRegExpSet(postfix_c4FileName);
        //we now load the gigaword frequencies of the words and their
        // lower case and upper case rates.
        gigaword_frequencies = Reader.loadIntMap(gigaword_frequenciesFileName);
        // Rates are read as doubles and later bucketed in steps of 0.1, while frequencies are read
        // as integers and bucketed in steps of 20000.
        gigaword_frequencies_low_case_rate = Reader.loadDoubleMap(gigaword_frequencies_low_case_rateFileName);
        gigaword_frequencies_up_case_rate = Reader.loadDoubleMap(gigaword_frequencies_up_case_rateFileName);
        //we load the trigger words.
        trigger_post1 = Reader.loadMap(trigger_post1FileName);
        trigger_post2 = Reader.loadMap(trigger_post2FileName);
        trigger_post3 = Reader.loadMap(trigger_post3FileName);
        trigger_prev1 = Reader.loadMap(trigger_prev1FileName);
        trigger_prev2 = Reader.loadMap(trigger_prev2FileName);
        trigger_prev3 = Reader.loadMap(trigger_prev3FileName);

    }

    /*////////////////////
     * EXTRACTOR METHODS
     * //////////////////
     */
    public static List<List<String>> breakUpText(String text) {
        // Returns one list of word tokens per sentence, using the break-iterator splitter together
        // with the default word tokenizer; the list returned is the one from the final
        // extractSentences call.
        WordTokenizer tokenizer = new DefaultWordTokenizer();

        SentenceSplitter splitter = new BreakIteratorSentenceSplitter();

        splitter.extractSentences(text, tokenizer);

        return splitter.extractSentences(text, tokenizer);
    }

    /**
     * Our create sequence functions, which calculates the feature vectors
     *
     * @param tokens          the whole list of tokens of a sentence
     * @param labels          the associated labels
     * @param dataAlphabet
     * @param labelAlphabet
     * @param instances       reference to a list of instances which will be filled
     * @return the list of instances with one instance added for the sentence, holding
     * the feature vector sequence as data and the label sequence as target
     */
    public InstanceList trainExtractSentence(List<String> tokens, List<String> labels, Alphabet dataAlphabet, Alphabet labelAlphabet, InstanceList instances) {
        // The label sequence grows through labelAlphabet as labels are added, so label strings
        // share indices across every sentence that uses the same alphabet.
        LabelSequence labelSequence = new LabelSequence(labelAlphabet);
        // There is one vector per token. The true flag makes each vector binary, so every index
        // added carries the value 1 and a feature is either present or absent.
        AugmentableFeatureVector[] featureVectors = new AugmentableFeatureVector[tokens.size()];
        for (int i = 0; i < tokens.size(); i++) {
            featureVectors[i] = new AugmentableFeatureVector(dataAlphabet, true);
        }

        String lowCaseToken = null;
        int sentenceLength = tokens.size();

        // Quote flags and bracket counters carry state from token to token and start afresh for
        // each sentence, so nesting never crosses a sentence boundary.
        boolean bracketFlag_1 = false;
        boolean bracketFlag_2 = false;
        int bracketCounter_1 = 0;
        int bracketCounter_2 = 0;
        int bracketCounter_3 = 0;

        for (int i = 0; i < sentenceLength; i++) {
            // Most lookups use the lower-cased token, so list and set entries must be lower case
            // to match. The string tests and the frequency map use the token as written.
            lowCaseToken = tokens.get(i).toLowerCase();

            // A LinkedHashSet keeps each id once even when several checks add it, such as many
            // n-grams hitting one set, and it keeps the order in which ids were added.
            Set<Integer> values = new LinkedHashSet<Integer>();

            //First set of features: Lists of words.
            //0++
            if (forename.contains(lowCaseToken))
                values.add(0);
            if (stopword.contains(lowCaseToken))
                values.add(1);
            // containsMap receives the whole sentence and the position as well as the token, so a
            // match for a list with multi-word entries may depend on neighbouring tokens.
            if (Extractor.containsMap(lowCaseToken, tokens, i, locationsUkUsa))
                values.add(2);
            if (Extractor.containsMap(lowCaseToken, tokens, i, inhabitant))
                values.add(3);
            if (Extractor.containsMap(lowCaseToken, tokens, i, country))
                values.add(4);
            if (Extractor.containsMap(lowCaseToken, tokens, i, organisation))
                values.add(5);
            if (Extractor.containsMap(lowCaseToken, tokens, i, city))
                values.add(6);
            if (Extractor.containsMap(lowCaseToken, tokens, i, nonNE))
                values.add(7);
            if (Extractor.containsMap(lowCaseToken, tokens, i, footballTeam))
                values.add(8);
            if (Extractor.containsMap(lowCaseToken, tokens, i, companySuffix))
                values.add(9);
            if (Extractor.containsMap(lowCaseToken, tokens, i, multi))
                values.add(10);
            if (Extractor.containsMap(lowCaseToken, tokens, i, person))
                values.add(11);
            if (Extractor.containsMap(lowCaseToken, tokens, i, team))
                values.add(12);
            if (Extractor.containsMap(lowCaseToken, tokens, i, misc))
                values.add(13);
            if (Extractor.containsMap(lowCaseToken, tokens, i, nbaTeam))
                values.add(14);
            if (Extractor.containsMap(lowCaseToken, tokens, i, ukCompany))
                values.add(15);

            //Second set of features: Features relating to the string by itself, for
            // example, is it a string with a digit in it.
            //16++
            char[] word = tokens.get(i).toCharArray();

            //has digit, punctuation or upper case
            if (Extractor.hasDigit(word))
                values.add(16);
            if (Extractor.hasPunc1(word))
                values.add(17);
            if (Extractor.hasPunc2(word))
                values.add(18);
            if (Extractor.hasPunc3(word))
                values.add(19);
            if (Extractor.hasPunc4(word))
                values.add(20);
            // In the else-if chains that follow, a token gets at most one of 22 to 24, at most one
            // of 25 to 26 and at most one length id from 27 to 32; each chain takes the first test
            // in its order that holds.
            if (Extractor.hasUpperCase(word))
                values.add(21);
            //starts with
            if (Extractor.initialDigit(word))
                values.add(22);
            else if (Extractor.initialLowerCase(word))
                values.add(23);
            else if (Extractor.initialUpperCase(word))
                values.add(24);
            //is word
            if (Extractor.isDigit(word))
                values.add(25);
            else if (Extractor.isUpperCase(word))
                values.add(26);
            //is of length
            if (Extractor.lengthLongChar(word))
                values.add(27);
            else if (Extractor.lengthTenChar(word))
                values.add(28);
            else if (Extractor.lengthFiveChar(word))
                values.add(29);
            else if (Extractor.lengthThreeChar(word))
                values.add(30);
            else if (Extractor.lengthTwoChar(word))
                values.add(31);
            else if (Extractor.lengthOneChar(word))
                values.add(32);

            // Tokens longer than three characters get n-grams with bounds 2 and 4. Shorter tokens
            // use their own length as the upper bound, so a three-letter token such as "usa" is
            // passed bounds 2 and 3.
            List<String> ngrams = null;
            //decompose into ngrams
            if (lowCaseToken.length() > 3)
                ngrams = Util.characterNGramms(lowCaseToken, 2, 4);
            else
                ngrams = Util.characterNGramms(lowCaseToken, 2, lowCaseToken.length());

            //35++
            for (String ngram : ngrams) {
                // Each set adds its id at most once per token, however many of the token's n-grams
                // it contains.
                if (inside_c1.contains(ngram))
                    values.add(35);
                if (inside_c2.contains(ngram))
                    values.add(36);
                if (inside_c3.contains(ngram))
                    values.add(37);
                if (inside_c4.contains(ngram))
                    values.add(38);
            }


            //39++
            int tokenLength = lowCaseToken.length();
            // Each block only runs when the token is at least as long as the ending it cuts, so
            // substring never gets a negative start. For "london" the endings are "on", "don" and
            // "ndon".
            if (tokenLength > 1) {
                String subToken = lowCaseToken.substring(tokenLength - 2, tokenLength);

                if (postfix_c1.contains(subToken))
                    values.add(39);
                if (postfix_c2.contains(subToken))
                    values.add(40);
                if (postfix_c3.contains(subToken))
                    values.add(41);
                if (postfix_c4.contains(subToken))
                    values.add(42);
            }
            // A two-character token such as "of" skips this block and the next one, so it can only
            // get ids 39 to 42.
            if (tokenLength > 2) {
                String subToken = lowCaseToken.substring(tokenLength - 3, tokenLength);

                if (postfix_c1.contains(subToken))
                    values.add(43);
                if (postfix_c2.contains(subToken))
                    values.add(44);
                if (postfix_c3.contains(subToken))
                    values.add(45);
                if (postfix_c4.contains(subToken))
                    values.add(46);
            }
            // Only tokens of four or more characters reach ids 47 to 50.
            if (tokenLength > 3) {
                String subToken = lowCaseToken.substring(tokenLength - 4, tokenLength);

                if (postfix_c1.contains(subToken))
                    values.add(47);
                if (postfix_c2.contains(subToken))
                    values.add(48);
                if (postfix_c3.contains(subToken))
                    values.add(49);
                if (postfix_c4.contains(subToken))
                    values.add(50);
            }


            //load gigaword statistics
            if (gigaword_frequencies.containsKey(tokens.get(i))) {
                // The buckets are 20000 wide: a count of 45000 gives 53, and any count of 180000
                // or more gives 60.
                int value = gigaword_frequencies.get(tokens.get(i));
                // Values below zero also fall into the first bucket, 51.
                if (value < 20000)
                    values.add(51);
                else if (value >= 20000 && value < 40000)
                    values.add(52);
                else if (value >= 40000 && value < 60000)
                    values.add(53);
                else if (value >= 60000 && value < 80000)
                    values.add(54);
                else if (value >= 80000 && value < 100000)
                    values.add(55);
                else if (value >= 100000 && value < 120000)
                    values.add(56);
                else if (value >= 120000 && value < 140000)
                    values.add(57);
                else if (value >= 140000 && value < 160000)
                    values.add(58);
                else if (value >= 160000 && value < 180000)
                    values.add(59);
                else if (value >= 180000)
                    values.add(60);
            }

            if (gigaword_frequencies_low_case_rate.containsKey(lowCaseToken)) {
                // The buckets are 0.1 wide: a rate of 0.35 gives 64, and a value exactly on a
                // boundary such as 0.3 goes to the higher bucket, 64. A NaN value passes no test
                // and adds no id.
                double value = gigaword_frequencies_low_case_rate.get(lowCaseToken);
                if (value < 0.1)
                    values.add(61);
                else if (value >= 0.1 && value < 0.2)
                    values.add(62);
                else if (value >= 0.2 && value < 0.3)
                    values.add(63);
                else if (value >= 0.3 && value < 0.4)
                    values.add(64);
                else if (value >= 0.4 && value < 0.5)
                    values.add(65);
                else if (value >= 0.5 && value < 0.6)
                    values.add(66);
                else if (value >= 0.6 && value < 0.7)
                    values.add(67);
                else if (value >= 0.7 && value < 0.8)
                    values.add(68);
                else if (value >= 0.8 && value < 0.9)
                    values.add(69);
                else if (value >= 0.9)
                    values.add(70);
            }

            if (gigaword_frequencies_up_case_rate.containsKey(lowCaseToken)) {
                // The upper-case rate uses the same 0.1 buckets shifted to ids 71 to 80; for
                // example, 0.95 gives 80.
                double value = gigaword_frequencies_up_case_rate.get(lowCaseToken);
                if (value < 0.1)
                    values.add(71);
                else if (value >= 0.1 && value < 0.2)
                    values.add(72);
                else if (value >= 0.2 && value < 0.3)
                    values.add(73);
                else if (value >= 0.3 && value < 0.4)
                    values.add(74);
                else if (value >= 0.4 && value < 0.5)
                    values.add(75);
                else if (value >= 0.5 && value < 0.6)
                    values.add(76);
                else if (value >= 0.6 && value < 0.7)
                    values.add(77);
                else if (value >= 0.7 && value < 0.8)
                    values.add(78);
                else if (value >= 0.8 && value < 0.9)
                    values.add(79);
                else if (value >= 0.9)
                    values.add(80);
            }

            //relative position of the token in the sentence
            double position = (double) i / sentenceLength;

            // Because i is always less than the sentence length, the position lies in [0, 1), so
            // the first token always gets 81. In a 7-token sentence, token 3 has position 3/7 ≈
            // 0.43 and gets 85.
            if (position < 0.1)
                values.add(81);
            else if (position >= 0.1 && position < 0.2)
                values.add(82);
            else if (position >= 0.2 && position < 0.3)
                values.add(83);
            else if (position >= 0.3 && position < 0.4)
                values.add(84);
            else if (position >= 0.4 && position < 0.5)
                values.add(85);
            else if (position >= 0.5 && position < 0.6)
                values.add(86);
            else if (position >= 0.6 && position < 0.7)
                values.add(87);
            else if (position >= 0.7 && position < 0.8)
                values.add(88);
            else if (position >= 0.8 && position < 0.9)
                values.add(89);
            else if (position >= 0.9)
                values.add(90);

            //second token of the sentence
            if (i == 1)
                values.add(91);

            //brackets and quotation marks
            if (lowCaseToken.equals("\"")) {
                // Each double-quote token toggles the flag. The state is set before the features
                // are read, so an opening quote gets 92 while the closing quote, which turns the
                // flag off, does not.
                bracketFlag_1 = !bracketFlag_1;
            } else if (lowCaseToken.equals("\'")) {
                bracketFlag_2 = !bracketFlag_2;
            } else if (lowCaseToken.equals("(")) {
                // Counters are plain sums and can go below zero. With the tokens ")", "(", "x" the
                // count goes -1, 0, 0, so neither "(" nor "x" gets 94.
                bracketCounter_1++;
            } else if (lowCaseToken.equals(")")) {
                bracketCounter_1--;
            } else if (lowCaseToken.equals("{")) {
                bracketCounter_2++;
            } else if (lowCaseToken.equals("}")) {
                bracketCounter_2--;
            } else if (lowCaseToken.equals("[")) {
                bracketCounter_3++;
            } else if (lowCaseToken.equals("]")) {
                bracketCounter_3--;
            }

            // These checks read the state after the current token updated it. In "( a )" the
            // tokens "(" and "a" get 94 and ")" does not.
            if (bracketFlag_1)
                values.add(92);
            if (bracketFlag_2)
                values.add(93);
            if (bracketCounter_1 > 0)
                values.add(94);
            if (bracketCounter_2 > 0)
                values.add(95);
            if (bracketCounter_3 > 0)
                values.add(96);

            // Feature ids are Integer keys in the alphabet, not vector positions. lookupIndex adds
            // an unseen id and returns its dense index, so indices follow the order of first sight
            // across every sentence sharing dataAlphabet.
            for (int value : values) {
                // If the first token ever processed yields ids 1, 23 and 29, they receive indices
                // 0, 1 and 2 no matter what their numbers are.
                featureVectors[i].add(dataAlphabet.lookupIndex(value, true));
            }
            // labels.get(i) requires labels to hold at least as many entries as tokens; a shorter
            // list throws IndexOutOfBoundsException partway through the sentence.
            labelSequence.add(labels.get(i));
        }
        // An empty token list still produces an instance whose sequences have length zero.
        FeatureVectorSequence featureVectorSequence = new FeatureVectorSequence(featureVectors);
        Instance instance = new Instance(featureVectorSequence, labelSequence, null, null);
        // The instance is appended to the caller's list, and the same list is returned, so
        // repeated calls build up one training set.
        instances.add(instance);
        return instances;
    }

    /**
     * Builds one unlabelled instance with the same feature ids and buckets as
     * trainExtractSentence; any change to ids or buckets has to be made in both methods to keep
     * them alike. The label sequence stays empty. Feature ids are looked up in the given alphabet,
     * which must be the labelling CRF's input alphabet for the indices to match its weights.
     */
    public InstanceList testExtractSentence(List<String> tokens, Alphabet dataAlphabet) {
        // This label alphabet and list are local to the call. The instance's label sequence is
        // built on them and never receives a label.
        Alphabet labelAlphabet = new Alphabet();
        labelAlphabet.startGrowth();
        InstanceList instances = new InstanceList(dataAlphabet, labelAlphabet);

        LabelSequence labelSequence = new LabelSequence(labelAlphabet);
        // From here to the end of the token loop the feature ids, buckets and bracket handling
        // mirror the training method, so a given token gets the same ids in both.
        AugmentableFeatureVector[] featureVectors = new AugmentableFeatureVector[tokens.size()];
        for (int i = 0; i < tokens.size(); i++) {
            featureVectors[i] = new AugmentableFeatureVector(dataAlphabet, true);
        }

        String lowCaseToken = null;
        int sentenceLength = tokens.size();

        boolean bracketFlag_1 = false;
        boolean bracketFlag_2 = false;
        int bracketCounter_1 = 0;
        int bracketCounter_2 = 0;
        int bracketCounter_3 = 0;

        // No labels are read, so only the token list bounds this loop.
        for (int i = 0; i < sentenceLength; i++) {
            lowCaseToken = tokens.get(i).toLowerCase();

            Set<Integer> values = new LinkedHashSet<Integer>();

            //First set of features: Lists of words.
            //0++
            if (forename.contains(lowCaseToken))
                values.add(0);
            if (stopword.contains(lowCaseToken))
                values.add(1);
            if (Extractor.containsMap(lowCaseToken, tokens, i, locationsUkUsa))
                values.add(2);
            if (Extractor.containsMap(lowCaseToken, tokens, i, inhabitant))
                values.add(3);
            if (Extractor.containsMap(lowCaseToken, tokens, i, country))
                values.add(4);
            if (Extractor.containsMap(lowCaseToken, tokens, i, organisation))
                values.add(5);
            if (Extractor.containsMap(lowCaseToken, tokens, i, city))
                values.add(6);
            if (Extractor.containsMap(lowCaseToken, tokens, i, nonNE))
                values.add(7);
            if (Extractor.containsMap(lowCaseToken, tokens, i, footballTeam))
                values.add(8);
            if (Extractor.containsMap(lowCaseToken, tokens, i, companySuffix))
                values.add(9);
            if (Extractor.containsMap(lowCaseToken, tokens, i, multi))
                values.add(10);
            if (Extractor.containsMap(lowCaseToken, tokens, i, person))
                values.add(11);
            if (Extractor.containsMap(lowCaseToken, tokens, i, team))
                values.add(12);
            if (Extractor.containsMap(lowCaseToken, tokens, i, misc))
                values.add(13);
            if (Extractor.containsMap(lowCaseToken, tokens, i, nbaTeam))
                values.add(14);
            if (Extractor.containsMap(lowCaseToken, tokens, i, ukCompany))
                values.add(15);

            //Second set of features: Features relating to the string by itself, for
            // example, is it a string with a digit in it.
            //16++
            char[] word = tokens.get(i).toCharArray();

            //has digit, punctuation or upper case
            if (Extractor.hasDigit(word))
                values.add(16);
            if (Extractor.hasPunc1(word))
                values.add(17);
            if (Extractor.hasPunc2(word))
                values.add(18);
            if (Extractor.hasPunc3(word))
                values.add(19);
            if (Extractor.hasPunc4(word))
                values.add(20);
            if (Extractor.hasUpperCase(word))
                values.add(21);
            //starts with
            if (Extractor.initialDigit(word))
                values.add(22);
            else if (Extractor.initialLowerCase(word))
                values.add(23);
            else if (Extractor.initialUpperCase(word))
                values.add(24);
            //is word
            if (Extractor.isDigit(word))
                values.add(25);
            else if (Extractor.isUpperCase(word))
                values.add(26);
            //is of length
            if (Extractor.lengthLongChar(word))
                values.add(27);
            else if (Extractor.lengthTenChar(word))
                values.add(28);
            else if (Extractor.lengthFiveChar(word))
                values.add(29);
            else if (Extractor.lengthThreeChar(word))
                values.add(30);
            else if (Extractor.lengthTwoChar(word))
                values.add(31);
            else if (Extractor.lengthOneChar(word))
                values.add(32);

            // The same n-gram bounds as in training apply: 2 to 4 for tokens longer than three
            // characters, otherwise 2 up to the token's length.
            List<String> ngrams = null;
            //decompose into ngrams
            if (lowCaseToken.length() > 3)
                ngrams = Util.characterNGramms(lowCaseToken, 2, 4);
            else
                ngrams = Util.characterNGramms(lowCaseToken, 2, lowCaseToken.length());

            //35++
            for (String ngram : ngrams) {
                if (inside_c1.contains(ngram))
                    values.add(35);
                if (inside_c2.contains(ngram))
                    values.add(36);
                if (inside_c3.contains(ngram))
                    values.add(37);
                if (inside_c4.contains(ngram))
                    values.add(38);
            }


            //39++
            int tokenLength = lowCaseToken.length();
            if (tokenLength > 1) {
                String subToken = lowCaseToken.substring(tokenLength - 2, tokenLength);

                if (postfix_c1.contains(subToken))
                    values.add(39);
                if (postfix_c2.contains(subToken))
                    values.add(40);
                if (postfix_c3.contains(subToken))
                    values.add(41);
                if (postfix_c4.contains(subToken))
                    values.add(42);
            }
            if (tokenLength > 2) {
                String subToken = lowCaseToken.substring(tokenLength - 3, tokenLength);

                if (postfix_c1.contains(subToken))
                    values.add(43);
                if (postfix_c2.contains(subToken))
                    values.add(44);
                if (postfix_c3.contains(subToken))
                    values.add(45);
                if (postfix_c4.contains(subToken))
                    values.add(46);
            }
            if (tokenLength > 3) {
                String subToken = lowCaseToken.substring(tokenLength - 4, tokenLength);

                if (postfix_c1.contains(subToken))
                    values.add(47);
                if (postfix_c2.contains(subToken))
                    values.add(48);
                if (postfix_c3.contains(subToken))
                    values.add(49);
                if (postfix_c4.contains(subToken))
                    values.add(50);
            }


            //load gigaword statistics
            if (gigaword_frequencies.containsKey(tokens.get(i))) {
                // The frequency lookup uses the token as written, exactly as in training, so a
                // capitalised token and its lower-case form can fall into different buckets.
                int value = gigaword_frequencies.get(tokens.get(i));
                if (value < 20000)
                    values.add(51);
                else if (value >= 20000 && value < 40000)
                    values.add(52);
                else if (value >= 40000 && value < 60000)
                    values.add(53);
                else if (value >= 60000 && value < 80000)
                    values.add(54);
                else if (value >= 80000 && value < 100000)
                    values.add(55);
                else if (value >= 100000 && value < 120000)
                    values.add(56);
                else if (value >= 120000 && value < 140000)
                    values.add(57);
                else if (value >= 140000 && value < 160000)
                    values.add(58);
                else if (value >= 160000 && value < 180000)
                    values.add(59);
                else if (value >= 180000)
                    values.add(60);
            }

            if (gigaword_frequencies_low_case_rate.containsKey(lowCaseToken)) {
                double value = gigaword_frequencies_low_case_rate.get(lowCaseToken);
                if (value < 0.1)
                    values.add(61);
                else if (value >= 0.1 && value < 0.2)
                    values.add(62);
                else if (value >= 0.2 && value < 0.3)
                    values.add(63);
                else if (value >= 0.3 && value < 0.4)
                    values.add(64);
                else if (value >= 0.4 && value < 0.5)
                    values.add(65);
                else if (value >= 0.5 && value < 0.6)
                    values.add(66);
                else if (value >= 0.6 && value < 0.7)
                    values.add(67);
                else if (value >= 0.7 && value < 0.8)
                    values.add(68);
                else if (value >= 0.8 && value < 0.9)
                    values.add(69);
                else if (value >= 0.9)
                    values.add(70);
            }

            if (gigaword_frequencies_up_case_rate.containsKey(lowCaseToken)) {
                double value = gigaword_frequencies_up_case_rate.get(lowCaseToken);
                if (value < 0.1)
                    values.add(71);
                else if (value >= 0.1 && value < 0.2)
                    values.add(72);
                else if (value >= 0.2 && value < 0.3)
                    values.add(73);
                else if (value >= 0.3 && value < 0.4)
                    values.add(74);
                else if (value >= 0.4 && value < 0.5)
                    values.add(75);
                else if (value >= 0.5 && value < 0.6)
                    values.add(76);
                else if (value >= 0.6 && value < 0.7)
                    values.add(77);
                else if (value >= 0.7 && value < 0.8)
                    values.add(78);
                else if (value >= 0.8 && value < 0.9)
                    values.add(79);
                else if (value >= 0.9)
                    values.add(80);
            }

            //relative position of the token in the sentence
            double position = (double) i / sentenceLength;

            // The position buckets use the same sentence-relative scale as in training, so the
            // same token index in a sentence of the same length lands in the same bucket.
            if (position < 0.1)
                values.add(81);
            else if (position >= 0.1 && position < 0.2)
                values.add(82);
            else if (position >= 0.2 && position < 0.3)
                values.add(83);
            else if (position >= 0.3 && position < 0.4)
                values.add(84);
            else if (position >= 0.4 && position < 0.5)
                values.add(85);
            else if (position >= 0.5 && position < 0.6)
                values.add(86);
            else if (position >= 0.6 && position < 0.7)
                values.add(87);
            else if (position >= 0.7 && position < 0.8)
                values.add(88);
            else if (position >= 0.8 && position < 0.9)
                values.add(89);
            else if (position >= 0.9)
                values.add(90);

            //second token of the sentence
            if (i == 1)
                values.add(91);

            //brackets and quotation marks
            if (lowCaseToken.equals("\"")) {
                // The quote and bracket state is updated before the checks below read it, as in
                // training, so opening marks get their feature and closing marks do not.
                bracketFlag_1 = !bracketFlag_1;
            } else if (lowCaseToken.equals("\'")) {
                bracketFlag_2 = !bracketFlag_2;
            } else if (lowCaseToken.equals("(")) {
                bracketCounter_1++;
            } else if (lowCaseToken.equals(")")) {
                bracketCounter_1--;
            } else if (lowCaseToken.equals("{")) {
                bracketCounter_2++;
            } else if (lowCaseToken.equals("}")) {
                bracketCounter_2--;
            } else if (lowCaseToken.equals("[")) {
                bracketCounter_3++;
            } else if (lowCaseToken.equals("]")) {
                bracketCounter_3--;
            }

            if (bracketFlag_1)
                values.add(92);
            if (bracketFlag_2)
                values.add(93);
            if (bracketCounter_1 > 0)
                values.add(94);
            if (bracketCounter_2 > 0)
                values.add(95);
            if (bracketCounter_3 > 0)
                values.add(96);

            for (int value : values) {
                // A stopped alphabet gives -1 for an id the CRF never saw, which is skipped.
                int index = dataAlphabet.lookupIndex(value, true);
                // Only non-negative indices are added, so a feature the alphabet cannot supply
                // leaves the token's vector without that entry instead of failing.
                if (index >= 0)
                    featureVectors[i].add(index);
            }
        }
        FeatureVectorSequence featureVectorSequence = new FeatureVectorSequence(featureVectors);
        Instance instance = new Instance(featureVectorSequence, labelSequence, null, null);
        // The list is rebuilt on the same two alphabets and holds only this sentence's instance,
        // which test then reads at index 0.
        instances = new InstanceList(dataAlphabet, labelAlphabet);
        instances.add(instance);

        return instances;
    }

    /*////////////////////
     * END EXTRACTOR METHODS
     * //////////////////
     */
    public static void test(InstanceList testData, CRF crf) {
        // Only the first instance in the list is read, which fits the one-sentence lists
        // testExtractSentence returns.
        Sequence input = (Sequence) testData.get(0).getData();

        // transduce runs the CRF over the whole feature sequence of that instance.
        crf.transduce(input);
    }

    public static CRF train(InstanceList trainingData) {
        // This is the upper bound on calls to the trainer, each of which runs one optimisation
        // iteration.
        int iterations = 200;

        ((MalletLogger) MalletProgressMessageLogger.getLogger(MaxEntOptimizableByLabelLikelihood.class.getName())).getRootLogger().setLevel(Level.OFF);
        // States and weights are built over the training list's own alphabets, so test data must
        // later be extracted against this CRF's input alphabet for its indices to line up.
        CRF crf = new CRF(trainingData.getDataAlphabet(), trainingData.getTargetAlphabet());
        // Adds one state per label, with transitions allowed between every pair of labels.
        crf.addFullyConnectedStatesForLabels();

        // Sizes the weight arrays from the features that occur in trainingData.
        crf.setWeightsDimensionAsIn(trainingData, false);

        CRFOptimizableByLabelLikelihood optLabel
                = new CRFOptimizableByLabelLikelihood(crf, trainingData);

        Optimizable.ByGradientValue[] opts
                = new Optimizable.ByGradientValue[]{optLabel};

        // The trainer optimises the single label-likelihood objective built above.
        CRFTrainerByValueGradients crfTrainer = new CRFTrainerByValueGradients(crf, opts);

        int i = 1;
        while (i <= iterations) {
            try {
                // train with one iteration returns true once the optimiser reports convergence,
                // which ends the loop early.
                if (crfTrainer.train(trainingData, 1))
                    break;
            } catch (Exception e) {
            }
            // An exception thrown by a training step is caught and ignored, and that attempt still
            // counts toward the 200.
            i++;
        }

        return crf;
    }

    public static InstanceList trainExtract(String fileName) throws FileNotFoundException, IOException {
        // Both alphabets are shared by every sentence in the file, so each feature id and each
        // label gets one index for the whole training set.
        Alphabet dataAlphabet = new Alphabet();
        dataAlphabet.startGrowth();
        Alphabet labelAlphabet = new Alphabet();
        labelAlphabet.startGrowth();
        InstanceList instances = new InstanceList(dataAlphabet, labelAlphabet);

        // A fresh extractor loads all resource files before the first line is read.
        FastExtractor extractor = new FastExtractor();

        List<String> tokens = new LinkedList<String>();
        List<String> labels = new LinkedList<String>();

        String line;
        try {

            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));

            // Each non-empty line is split on single spaces; the first field is the token and the
            // fourth is the label. A line with fewer than four fields throws, and the catch below
            // ends reading with the instances built so far.
            while ((line = reader.readLine()) != null) {
                if (!line.equals("")) {
                    tokens.add(line.split(" ")[0]);
                    labels.add(line.split(" ")[3]);
                }

                // Each empty line closes a sentence. Two empty lines in a row yield an instance
                // with zero tokens, and tokens after the last empty line never become an instance.
                if (line.equals("")) {
                    extractor.trainExtractSentence(
                            tokens,
                            labels,
                            dataAlphabet,
                            labelAlphabet,
                            instances);

                    // New lists are created rather than cleared, so the sentence just passed keeps
                    // its own token and label lists.
                    tokens = new LinkedList<String>();
                    labels = new LinkedList<String>();
                }
            }
            reader.close();
        } catch (Exception e) {
            // Read and format errors are only printed, and the partly filled list is still
            // returned.
            e.printStackTrace();
        }

        return instances;
    }

    public static InstanceList testExtract(List<String> tokens) throws FileNotFoundException, IOException {
        // The data alphabet is new and can grow, so the indices it assigns follow the order in
        // which features first appear in these tokens, not any trained CRF's alphabet.
        Alphabet dataAlphabet = new Alphabet();
        dataAlphabet.startGrowth();
        Alphabet labelAlphabet = new Alphabet();
        labelAlphabet.startGrowth();
        InstanceList instances = new InstanceList(dataAlphabet, labelAlphabet);

        // Each call builds its own extractor and therefore reloads every resource file.
        FastExtractor extractor = new FastExtractor();
        instances = extractor.testExtractSentence(tokens, dataAlphabet);

        return instances;
    }

    public static void main(String[] args) throws FileNotFoundException, IOException {
        // The splitter and tokenizer here are the same kinds breakUpText uses.
        SentenceSplitter splitter = new BreakIteratorSentenceSplitter();

        WordTokenizer tokenizer = new DefaultWordTokenizer();

        FastExtractor extractor = new FastExtractor();

        String text = midelix.Util.readFileToString("america.txt");

        List<List<String>> splitted = splitter.extractSentences(text, tokenizer);

        InstanceList instances = null;
        // The restored CRF supplies the input alphabet, so each sentence's features map to the
        // indices its weights were trained on.
        CRF crf = CRFTools.restoreCRF("./fast/crf/fastCRF.ser");
        long start = System.currentTimeMillis();
        for (List<String> sentence : splitted) {
            // Extraction happens before the timer starts, so the per-sentence figure covers only
            // test.
            instances = extractor.testExtractSentence(sentence, crf.getInputAlphabet());
            long iteration = System.currentTimeMillis();
            test(instances, crf);
            // Milliseconds spent labelling this one sentence, printed to standard output.
            System.out.println(System.currentTimeMillis() - iteration);
        }

        // Total milliseconds for the whole loop, extraction included, printed to standard error.
        System.err.println(System.currentTimeMillis() - start);
    }
}
