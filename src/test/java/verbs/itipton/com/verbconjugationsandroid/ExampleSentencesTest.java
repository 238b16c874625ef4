/*
 * Opens the example-sentence sheet for one tab of a verb and reads its rows. Each row is a German
 * sentence and its translation joined by " | ", grouped under tense title rows. openSentences goes
 * through the conjugation screen's examples menu item, which adds the sheet to that screen's child
 * fragment manager under the tag "examples". loaded then waits for the sheet's list to fill. The
 * tests cover closing with Done, the translation, title and ß settings, and a sheet with no
 * arguments that reads the verb and tab from the activity's intent.
 */
package verbs.itipton.com.verbconjugationsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

import verbs.itipton.com.verbconjugationsandroid.fragments.ConjugationsFragment;
import verbs.itipton.com.verbconjugationsandroid.fragments.ExampleSentencesListFragment;

@RunWith(RobolectricTestRunner.class)
public class ExampleSentencesTest {

    /**
     * Locale.setDefault changes the default for the whole JVM, so the value captured here is put
     * back after each test to keep it from leaking into later ones.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(deviceLocale);
    }

    /** Opens the example sentences of the verb's tab from the conjugation screen's menu. */
    private ExampleSentencesListFragment openSentences(int verb, int tab) {
        ConjugationsFragment conjugations = Screens.openVerb(verb);
        Screens.showTab(conjugations, tab);
        shadowOf(conjugations.requireActivity()).clickMenuItem(R.id.action_examples);
        return loaded(conjugations.getChildFragmentManager(), "examples");
    }

    /** The shown sheet once its sentences have loaded. */
    private ExampleSentencesListFragment loaded(FragmentManager fragmentManager, String tag) {
        // Idling first lets the pending show transaction run; before that, findFragmentByTag would
        // not find the sheet.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = fragmentManager.findFragmentByTag(tag);
        ListView list = sheet.requireView().findViewById(android.R.id.list);
        // The sentences arrive from a background load, so the list is polled rather than read
        // straight away.
        Screens.waitUntil(() -> list.getAdapter().getCount() > 0);
        return (ExampleSentencesListFragment) sheet;
    }

    private List<String> rows(ExampleSentencesListFragment sheet) {
        return Screens.rows(sheet.requireView().findViewById(android.R.id.list));
    }

    @Test
    public void sheetListsTheSentencesOfTheTabAndDoneClosesIt() {
        ExampleSentencesListFragment sheet = openSentences(1, 0);
        List<String> rows = rows(sheet);
        assertEquals(List.of("Present", "Ich gehe in die Stadt. | I go to town.", "Du gehst in die Stadt. | You go to town."),
                rows.subList(0, 3));
        // Row 0 is the Present title and rows 1 to 6 hold its six sentences, so the next title
        // lands at row 7.
        assertEquals(List.of("Present perfect", "Ich bin in die Stadt gegangen. | I have gone to town."), rows.subList(7, 9));

        sheet.requireView().findViewById(R.id.btn_done).performClick();
        // Dismissal runs as a fragment transaction, so the looper must idle before isAdded turns
        // false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
    }

    @Test
    public void translationTitlesAndSpellingFollowTheSettings() {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.itipton.gv", Context.MODE_PRIVATE).edit()
                .putString("translation_language", "fr")
                .putBoolean("descriptions_translated", false)
                .commit();
        assertEquals(List.of("Partizip", "Er telefoniert gehend. | Il téléphone en marchant."), rows(openSentences(1, 3)).subList(0, 2));

        // No translation language chosen: the device language, with the eszett written as ss.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.itipton.gv", Context.MODE_PRIVATE).edit()
                .putString("translation_language", "")
                .putBoolean("eszett_use_eszett", false)
                .commit();
        // With the translation language empty, the default locale decides, here Spanish.
        Locale.setDefault(new Locale("es"));
        assertEquals("Ich heisse Schmidt. | Yo me llamo Schmidt.", rows(openSentences(2, 0)).get(1));
    }

    @Test
    public void sheetWithoutArgumentsTakesTheVerbFromTheActivityExtras() {
        // Id 3 is heißen, which sits at index position 2, so ids and list positions are not the
        // same. The tab is passed as the enum constant's name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
                .putExtra("selectedVerbId", 3L)
                .putExtra("selectedTab", ConjugationsFragment.ConjugationType.CONJUGATIONS_IND.name());
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
        new ExampleSentencesListFragment().show(activity.getSupportFragmentManager(), "examples");
        assertEquals("Ich heiße Schmidt. | I am called Schmidt.",
                rows(loaded(activity.getSupportFragmentManager(), "examples")).get(1));
    }
}
