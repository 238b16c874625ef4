/*
 * Holds the names shared by the database code: table and column names for the verb, favourite,
 * history, conjugation and section index tables, single-letter tense codes, keys for the selected
 * verb, the history limit, the preferences name, analytics keys and ad flags. As an interface,
 * every field is implicitly public static final. Extending BaseColumns brings in _ID, which the
 * favourite and history tables reuse as their id column.
 */
package verbs.itipton.com.verbconjugationsandroid;

import android.provider.BaseColumns;

/**
 * All constants in one place as an interface (all fields are public static /final by default).
 *
 */
public interface Constants extends BaseColumns {
    // Verb table
    String VERB_TABLE_NAME = "verb";
    /**
     * VERB_LOCALE_* columns are each named after a language.
     */
    String VERB_GERMAN = "german";
    String VERB_SIMPLIFIED_GERMAN = "simplified_german";
    String VERB_LOCALE_ENGLISH = "english";
    String VERB_LOCALE_ARABIC = "arabic";
    String VERB_LOCALE_CZECH = "czech";
    String VERB_LOCALE_DANISH = "danish";
    String VERB_LOCALE_DUTCH = "dutch";
    String VERB_LOCALE_FINNISH = "finnish";
    String VERB_LOCALE_FRENCH = "french";
    /**
     * Same value as VERB_GERMAN, so both constants refer to one column.
     */
    String VERB_LOCALE_GERMAN = "german";
    String VERB_LOCALE_GREEK = "greek";
    String VERB_LOCALE_HUNGARIAN = "hungarian";
    String VERB_LOCALE_ITALIAN = "italian";
    String VERB_LOCALE_NORWEGIAN = "norwegian";
    String VERB_LOCALE_PERSIAN = "persian";
    String VERB_LOCALE_POLISH = "polish";
    String VERB_LOCALE_PORTUGUESE = "portuguese";
    String VERB_LOCALE_SPANISH = "spanish";
    String VERB_LOCALE_SLOVAK = "slovak";
    String VERB_LOCALE_SWEDISH = "swedish";
    String VERB_LOCALE_TURKISH = "turkish";
    String VERB_CASES = "cases";
    String VERB_IS_REGULAR = "is_regular";
    String VERB_IS_REFLEXIVE = "is_reflexive";
    String VERB_FAVOURITE_AVAILABLE = "favourite_available";
    String VERB_PREPOSITION = "preposition";
    String VERB_TRANSITIVITY = "transitivity";

    // Favourite table
    String FAVOURITES_TABLE_NAME = "favourite";
    String FAVOURITES_ID = BaseColumns._ID;
    /**
     * FAVOURITES_VERB_ID, HISTORY_VERB_ID and CONJ_VERB_ID all hold "verbid". Each table keeps its
     * own constant, so one can be renamed without touching the others.
     */
    String FAVOURITES_VERB_ID = "verbid";

    // History table
    String HISTORY_TABLE_NAME = "history";
    String HISTORY_ID = BaseColumns._ID;
    String HISTORY_VERB_ID = "verbid";
    String HISTORY_VERB_TIMESTAMP = "timestamp";

    // Conjugation table
    String CONJ_TABLE_NAME = "conjugation";
    /**
     * Qualified as "conjugation._id" so it stays unambiguous when a query joins tables that also
     * have an _id column.
     */
    String CONJ_ID_FULL = CONJ_TABLE_NAME + "._id";
    String CONJ_TYPE = "type";
    String CONJ_VERB_ID = "verbid";
    String CONJ_PRONOUN = "pronoun";
    String CONJ_PRONOUN_FULL = "pronoun.pronoun"; // Table-qualified pronoun column
    String CONJ_DISPLAY = "display";
    /**
     * Sample columns end in two-letter language codes, with nb for Norwegian. The 19 suffixes
     * cover the same 19 languages as the VERB_LOCALE_* columns.
     */
    String CONJ_SAMPLE_DE = "sample_de";
    String CONJ_SAMPLE_EN = "sample_en";
    String CONJ_SAMPLE_AR = "sample_ar";
    String CONJ_SAMPLE_CS = "sample_cs";
    String CONJ_SAMPLE_DA = "sample_da";
    String CONJ_SAMPLE_EL = "sample_el";
    String CONJ_SAMPLE_ES = "sample_es";
    String CONJ_SAMPLE_FA = "sample_fa";
    String CONJ_SAMPLE_FI = "sample_fi";
    String CONJ_SAMPLE_FR = "sample_fr";
    String CONJ_SAMPLE_HU = "sample_hu";
    String CONJ_SAMPLE_IT = "sample_it";
    String CONJ_SAMPLE_NB = "sample_nb";
    String CONJ_SAMPLE_NL = "sample_nl";
    String CONJ_SAMPLE_PL = "sample_pl";
    String CONJ_SAMPLE_PT = "sample_pt";
    String CONJ_SAMPLE_SK = "sample_sk";
    String CONJ_SAMPLE_SV = "sample_sv";
    String CONJ_SAMPLE_TR = "sample_tr";

    // Verb section index table
    String VERB_SECTION_INDEX_TABLE_NAME = "verb_section_indexes";

    // Conjugation types
    String CONJ_TYPE_indikativPrasensTense = "A";
    String CONJ_TYPE_indikativPrateritumTense = "B";
    String CONJ_TYPE_indikativPerfektTense = "D";
    String CONJ_TYPE_indikativPlusquamperfektTense = "E";
    String CONJ_TYPE_indikativFuturITense = "C";
    String CONJ_TYPE_indikativFuturIITense = "F";
    String CONJ_TYPE_konjunktivIPrasensTense = "G";
    String CONJ_TYPE_konjunktivIPerfektTense = "H";
    String CONJ_TYPE_konjunktivIFuturITense = "I";
    String CONJ_TYPE_konjunktivIFuturIITense = "M";
    String CONJ_TYPE_konjunktivIIPrateritumTense = "J";
    String CONJ_TYPE_konjunktivIIPlusquamperfektTense = "K";
    String CONJ_TYPE_konjunktivIIFuturITense = "L";
    String CONJ_TYPE_konjunktivIIFuturIITense = "N";
    String CONJ_TYPE_imperativTense = "P";
    String CONJ_TYPE_partizipTense = "O";

    // Selected verb keys
    String SELECTED_VERB_ID_KEY = "selectedVerbId";
    String SELECTED_VERB_POSITION_KEY = "selectedVerbPosition";
    String SELECTED_VERB_GERMAN_KEY = "selectedVerbGerman";
    String SELECTED_VERB_ENGLISH_KEY = "selectedVerbEnglish";

    // Maximum history items
    Integer HISTORY_ITEMS = 50;

    // Shared preferences
    String PREFERENCES_KEY = "com.itipton.gv";

    // Analytics
    String GA_ANALYTICS_KEY = "YOUR_GA_ANALYTICS_KEY";
    /**
     * Each analytics service has a plain key and a _PRO key.
     */
    String GA_ANALYTICS_KEY_PRO = "YOUR_GA_ANALYTICS_KEY_PRO";
    String FLURRY_KEY = "YOUR_FLURRY_KEY";
    String FLURRY_KEY_PRO = "YOUR_FLURRY_KEY_PRO";

    // Ads
    boolean ENABLE_ADS = true;
    boolean ENABLE_AD_TESTING = false;
}
