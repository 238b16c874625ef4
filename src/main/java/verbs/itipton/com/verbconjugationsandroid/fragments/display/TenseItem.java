package verbs.itipton.com.verbconjugationsandroid.fragments.display;

/**
 * One row of the tense selection list: a group header or a tense that can be ticked.
 */
public interface TenseItem {
}
