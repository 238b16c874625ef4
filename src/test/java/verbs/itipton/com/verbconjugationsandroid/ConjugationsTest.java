/*
 * Drives the conjugation screen of a verb opened from the index and reads each tab's rows as text.
 * Tab 0 starts with a details row and then has one block per tense, each a title row followed by
 * six person forms. For gehen that gives 1 + 6 × 7 = 43 rows. Settings written before the screen
 * opens change which tenses appear, the language of the titles and the ß spelling. Long-press
 * copying is checked by calling the list's own listener.
 */
package verbs.itipton.com.verbconjugationsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;

import verbs.itipton.com.verbconjugationsandroid.fragments.ConjugationsFragment;

@RunWith(RobolectricTestRunner.class)
public class ConjugationsTest {

    /**
     * These are positions in the index list passed to Screens.openVerb, not verb ids: row 1 is
     * gehen and row 2 is heißen.
     */
    private static final int GEHEN = 1;
    private static final int HEISSEN = 2;

    @Test
    public void tabsShowTheDetailsAndTheTensesOfTheVerbFromTheDatabase() {
        ConjugationsFragment gehen = Screens.openVerb(GEHEN);
        ListView indicative = Screens.showTab(gehen, 0).getListView();
        List<String> rows = Screens.rows(indicative);
        assertEquals("Regular: no\nTransitivity: intransitiv\nCases: \nPreposition: \nReflexive: no", rows.get(0));
        assertEquals(List.of("Present", "ich gehe", "du gehst", "er/sie/es geht", "wir gehen", "ihr geht", "sie/Sie gehen",
                "Present perfect", "ich bin gegangen"), rows.subList(1, 10));
        // Titles sit seven rows apart: Present at 1, Present perfect at 8, Simple past at 15, and
        // so on up to Future perfect at 36.
        assertEquals(List.of("Simple past", "Past perfect", "Future", "Future perfect"),
                List.of(rows.get(15), rows.get(22), rows.get(29), rows.get(36)));
        assertEquals(43, rows.size());

        // A participle has no pronoun.
        assertEquals(List.of("Participles", "gehend", "gegangen", "Imperative", "du geh!"),
                Screens.rows(Screens.showTab(gehen, 3).getListView()).subList(1, 6));
        assertEquals(List.of("Conditional present", "ich würde gehen"), Screens.rows(Screens.showTab(gehen, 2).getListView()).subList(1, 3));

        // The lite build shows the banner stand-in below the list.
        FrameLayout ads = ((View) indicative.getParent()).findViewById(R.id.ad_view_container);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }

    @Test
    public void tabsFollowTheExcludedTensesTitleLanguageAndEszettSettings() {
        // Stored with commit so the values are in place before the index and conjugation screens
        // are built and read them.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.itipton.gv", Context.MODE_PRIVATE).edit()
                .putStringSet("excluded_tenses", Set.of("indikativPerfekt"))
                .putBoolean("descriptions_translated", false)
                .putBoolean("eszett_use_eszett", false)
                .commit();
        List<String> rows = Screens.rows(Screens.showTab(Screens.openVerb(HEISSEN), 0).getListView());
        assertEquals(List.of("Präsens", "ich heisse", "du heisst"), rows.subList(1, 4));
        // With Perfekt excluded its seven rows disappear, so Präteritum moves up from row 15 to
        // row 8.
        assertEquals("Präteritum", rows.get(8));
        assertFalse(rows.contains("Perfekt"));
        assertFalse(rows.contains("ich habe geheissen"));
    }

    @Test
    public void longPressOnAFormCopiesIt() {
        ListView list = Screens.showTab(Screens.openVerb(GEHEN), 0).getListView();
        // Position 2 is the first Present form, after the details row and the title row; the
        // listener returns true once it has copied it.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ich gehe", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
        // A header is not copied.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0));
    }
}
