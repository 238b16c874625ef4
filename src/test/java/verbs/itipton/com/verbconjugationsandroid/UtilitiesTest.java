/*
 * Checks three helpers against the Robolectric application: the audio path built from a conjugated
 * form, the upgrade flag and upgrade page kept by UpgradeUtils, and which language a sample
 * sentence and its translation are shown in. Robolectric gives each test its own application, so
 * stored preferences and the upgrade flag start empty in every test. Only the default Locale
 * outlives a test, so it is put back after each one.
 */
package verbs.itipton.com.verbconjugationsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import verbs.itipton.com.verbconjugationsandroid.fragments.ConjugationsFragment.ConjugationType;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.ConjugationValue;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.ExampleSentenceValue;
import verbs.itipton.com.verbconjugationsandroid.utils.UpgradeUtils;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Locale.setDefault is JVM-wide, so a test that leaves French or Japanese set would change
        // the translation chosen in any later test.
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void audioPathNamesTheVerbTheTabModeAndTheTense() {
        String[] tenses = {"indikativPrasens", "indikativPrateritum", "indikativFuturI", "indikativPerfekt",
                "indikativPlusquamperfekt", "indikativFuturII", "konjunktivIPrasens", "konjunktivIPerfekt", "konjunktivIFuturI",
                "konjunktivIIPrateritum", "konjunktivIIPlusquamperfekt", "konjunktivIIFuturI", "konjunktivIFuturII",
                "konjunktivIIFuturII", "partizip", "imperativ"};
        // The i-th type letter counted from 'A' selects tenses[i]: i = 0 gives "A" and
        // indikativPrasens, and i = 15 gives "P" and imperativ.
        for (int i = 0; i < tenses.length; i++) {
            ConjugationValue form = new ConjugationValue("ich", "gehe", String.valueOf((char) ('A' + i)));
            // The voice file becomes the last path segment, after the tab mode and the tense.
            form.voiceFile = "1.mp3";
            assertEquals("/german/gehen/indicative/" + tenses[i] + "/1.mp3",
                    AudioUtils.generateAudioUrl(app, form, ConjugationType.CONJUGATIONS_IND, "gehen"));
        }
        // Type "P" is reused on each remaining tab, so only the mode segment changes between the
        // next three asserts.
        ConjugationValue form = new ConjugationValue("du", "geh!", "P");
        form.voiceFile = "2.mp3";
        assertEquals("/german/gehen/subjunctive/imperativ/2.mp3", AudioUtils.generateAudioUrl(app, form, ConjugationType.CONJUGATIONS_SUB, "gehen"));
        assertEquals("/german/gehen/conditional/imperativ/2.mp3", AudioUtils.generateAudioUrl(app, form, ConjugationType.CONJUGATIONS_CON, "gehen"));
        assertEquals("/german/gehen/other/imperativ/2.mp3", AudioUtils.generateAudioUrl(app, form, ConjugationType.CONJUGATIONS_OTHER, "gehen"));
        // With an unlisted type letter on the imperative tab, both the mode and the tense segments
        // are expected to be empty, which leaves three slashes.
        form.conjugationType = "Z";
        assertEquals("/german/gehen///2.mp3", AudioUtils.generateAudioUrl(app, form, ConjugationType.CONJUGATIONS_IMPERATIVE, "gehen"));
    }

    @Test
    public void aFreshInstallCountsAsUpgradedUntilInitialisedAndHasNoUpgradePage() {
        // Before appInitialised runs, a fresh install is expected to report itself as upgraded.
        assertTrue(UpgradeUtils.hasAppBeenUpgraded(app));
        UpgradeUtils.appInitialised(app);
        assertFalse(UpgradeUtils.hasAppBeenUpgraded(app));
        // No upgrade page is expected for the current version, so the lookup returns null.
        assertNull(UpgradeUtils.getAppUpgradeFileForCurrentVersion(app));
    }

    @Test
    public void sampleSentenceIsGermanAndItsTranslationFollowsSettingDeviceLanguageThenEnglish() {
        ExampleSentenceValue sentence = new ExampleSentenceValue("ich", "gehe", "A", "I go.", "Voy.", "Je vais.",
                "Vado.", "Vou.", "Ich gehe.");
        // The sample sentence is taken from the last constructor argument, whatever the
        // translation setting is.
        assertEquals("Ich gehe.", sentence.getSampleSentenceForApp(app));

        // commit() writes at once, so the next call already reads the new language.
        app.getSharedPreferences("com.itipton.gv", Context.MODE_PRIVATE).edit().putString("translation_language", "pt").commit();
        assertEquals("Vou.", sentence.getSampleTranslationText(app));
        app.getSharedPreferences("com.itipton.gv", Context.MODE_PRIVATE).edit().putString("translation_language", "pl").commit();
        // An explicitly chosen language with no translation gives null; it does not fall back to
        // English.
        assertNull(sentence.getSampleTranslationText(app));

        // An empty setting makes the device locale decide: French has a translation, Japanese does
        // not and falls back to English.
        app.getSharedPreferences("com.itipton.gv", Context.MODE_PRIVATE).edit().putString("translation_language", "").commit();
        Locale.setDefault(Locale.FRENCH);
        assertEquals("Je vais.", sentence.getSampleTranslationText(app));
        Locale.setDefault(Locale.JAPANESE);
        assertEquals("I go.", sentence.getSampleTranslationText(app));
    }
}
