/*
 * Holds one conjugation example (pronoun, verb and conjugation type) together with the same sample
 * sentence in up to eight languages, and picks which language's copy to show.
 * getSampleSentenceForApp chooses through AppUtils language checks. getSampleTranslationText first
 * honours a stored translation-language preference and then falls back to the device locale. Both
 * end at English when nothing matches, and neither caches its choice, so each call re-reads the
 * checks, preferences or locale.
 */
package verbs.itipton.com.verbconjugationsandroid.fragments.display;

import android.content.Context;

import java.util.Locale;

import verbs.itipton.com.verbconjugationsandroid.utils.AppUtils;

public class ExampleSentenceValue implements ConjugationItem {
    public String conjugationType;
    public String sample_en;
    public String sample_es;
    public String sample_fr;
    public String sample_it;
    public String sample_pt;
    public String sample_de;
    public String sample_nl;
    public String sample_pl;
    public String pronoun;
    public String verb;

    /**
     * The nine-argument form leaves sample_nl and sample_pl null, so on objects built this way the
     * translation lookup returns null for Dutch or Polish.
     */
    public ExampleSentenceValue(String pronoun, String verb, String conjugationType, String sample_en, String sample_es, String sample_fr, String sample_it, String sample_pt, String sample_de) {
        this.conjugationType = conjugationType;
        this.pronoun = pronoun;
        this.verb = verb;
        this.sample_en = sample_en;
        this.sample_es = sample_es;
        this.sample_fr = sample_fr;
        this.sample_it = sample_it;
        this.sample_pt = sample_pt;
        this.sample_de = sample_de;
    }
    /**
     * Delegates the shared fields to the shorter constructor, then fills in the two extra
     * languages.
     */
    public ExampleSentenceValue(String pronoun, String verb, String conjugationType, String sample_en, String sample_es, String sample_fr, String sample_it, String sample_pt, String sample_de, String sample_nl, String sample_pl) {
        this(pronoun, verb, conjugationType, sample_en, sample_es, sample_fr, sample_it, sample_pt, sample_de);
        this.sample_nl = sample_nl;
        this.sample_pl = sample_pl;
    }

    /**
     * The checks run in a fixed order (German, Spanish, Italian, Portuguese, French), and the
     * first AppUtils test that is true picks the sample; with no match the English sample is
     * returned.
     */
    public String getSampleSentenceForApp(Context context){
        if (AppUtils.isGerman(context)) {
            return this.sample_de;
        }
        if (AppUtils.isSpanish(context)) {
            return this.sample_es;
        }
        if (AppUtils.isItalian(context)) {
            return this.sample_it;
        }
        if (AppUtils.isPortuguese(context)) {
            return this.sample_pt;
        }
        if (AppUtils.isFrench(context)) {
            return this.sample_fr;
        }
        return this.sample_en;
    }


    public String getSampleTranslationText(Context context) {
        // The default empty string matches none of the codes below, so an unset preference goes
        // straight to the locale fallback.
        String translationLanguage = context.getSharedPreferences("com.itipton.gv", Context.MODE_PRIVATE).getString("translation_language", "");
        // Codes are compared exactly, so only lowercase two-letter values such as "fr" select a
        // sample here.
        if("en".equals(translationLanguage)){
            return sample_en;
        }
        if("fr".equals(translationLanguage)){
            return sample_fr;
        }
        if("de".equals(translationLanguage)){
            return sample_de;
        }
        if("es".equals(translationLanguage)){
            return sample_es;
        }
        if("pt".equals(translationLanguage)){
            return sample_pt;
        }
        if("it".equals(translationLanguage)){
            return sample_it;
        }
        if("nl".equals(translationLanguage)){
            return sample_nl;
        }
        if("pl".equals(translationLanguage)){
            return sample_pl;
        }

        // No explicit translation language chosen: fall back to the device locale
        if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("es"))
            return this.sample_es;
        if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("nl"))
            return this.sample_nl;
        if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("fr"))
            return this.sample_fr;
        if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("it"))
            return this.sample_it;
        if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("pt"))
            return this.sample_pt;
        if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("de"))
            return this.sample_de;
        if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("pl"))
            return this.sample_pl;

        // Reached when neither the preference nor the device language matches, for example an
        // unset preference on a "ja" device; a device language of "nl" would instead stop at the
        // second locale test and return sample_nl.
        return this.sample_en;
    }

}
