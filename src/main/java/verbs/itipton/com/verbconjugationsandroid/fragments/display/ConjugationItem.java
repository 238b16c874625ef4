package verbs.itipton.com.verbconjugationsandroid.fragments.display;

/**
 * One row of a conjugation list: a header, a conjugated form, an example sentence, the verb
 * details or an ad slot.
 */
public interface ConjugationItem {
}
