package verbs.itipton.com.verbconjugationsandroid.fragments.display;

/**
 * One conjugated form with its pronoun and the letter code of its tense.
 */
public class ConjugationValue implements ConjugationItem {
    public String pronoun;
    public String verb;
    public String conjugationType;
    public String voiceFile;

    public ConjugationValue(String pronoun, String verb, String conjugationType) {
        this.pronoun = pronoun;
        this.verb = verb;
        this.conjugationType = conjugationType;
    }
}
