package verbs.itipton.com.verbconjugationsandroid.fragments.display;

/**
 * The title of a group of tenses in the tense selection list.
 */
public class TenseHeader implements TenseItem {
    public String title;

    public TenseHeader(String title) {
        this.title = title;
    }
}
