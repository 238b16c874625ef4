package verbs.itipton.com.verbconjugationsandroid.fragments.display;

/**
 * A slot for a native ad between the tenses.
 */
public class ConjugationNativeAd implements ConjugationItem {
}
