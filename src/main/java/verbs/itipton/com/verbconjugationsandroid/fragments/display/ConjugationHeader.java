package verbs.itipton.com.verbconjugationsandroid.fragments.display;

/**
 * The title row above the forms of one tense.
 */
public class ConjugationHeader implements ConjugationItem {
    public String title;

    public ConjugationHeader(String title) {
        this.title = title;
    }
}
