package verbs.itipton.com.verbconjugationsandroid.fragments.display;

/**
 * A tense that can be ticked, stored under its key when unticked.
 */
public class TenseValue implements TenseItem {
    public String title;
    public boolean isSelected;
    public String key;

    public TenseValue(String title, boolean isSelected, String key) {
        this.title = title;
        this.isSelected = isSelected;
        this.key = key;
    }
}
