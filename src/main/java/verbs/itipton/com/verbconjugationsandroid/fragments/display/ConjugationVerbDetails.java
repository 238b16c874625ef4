package verbs.itipton.com.verbconjugationsandroid.fragments.display;

/**
 * The details of a verb shown above its tenses. Each has flag tells whether that field was read.
 */
public class ConjugationVerbDetails implements ConjugationItem {
    public boolean isRegular;
    public String transitivity;
    public String cases;
    public String preposition;
    public boolean isReflexive;
    public boolean hasRegularity;
    public boolean hasTransitivity;
    public boolean hasCases;
    public boolean hasPreposition;
    public boolean hasReflexive;

    public ConjugationVerbDetails(boolean isRegular, String transitivity, String cases, String preposition, boolean isReflexive,
                                  boolean hasRegularity, boolean hasTransitivity, boolean hasCases, boolean hasPreposition, boolean hasReflexive) {
        this.isRegular = isRegular;
        this.transitivity = transitivity;
        this.cases = cases;
        this.preposition = preposition;
        this.isReflexive = isReflexive;
        this.hasRegularity = hasRegularity;
        this.hasTransitivity = hasTransitivity;
        this.hasCases = hasCases;
        this.hasPreposition = hasPreposition;
        this.hasReflexive = hasReflexive;
    }
}
