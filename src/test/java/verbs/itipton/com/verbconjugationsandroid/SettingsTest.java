/*
 * Follows a setting from the index menu through SettingsActivity to the provider's search. It also
 * follows a tense choice from TensesActivity to the conjugation tab. Both paths rely on preference
 * changes landing in the "com.itipton.gv" shared preferences, which the provider and the
 * conjugation screen then read without a restart. TensesActivity shows one CheckedTextView per
 * tense, and its ticks mirror the excluded_tenses set.
 */
package verbs.itipton.com.verbconjugationsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aSettingChangedOnTheSettingsScreenReachesTheSearch() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        shadowOf(index).clickMenuItem(R.id.action_settings);
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Only the intent's target is checked here; the activity is then built from that same
        // intent.
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        // The switch starts off, matching the false default that the search reads for
        // include_conjugations.
        SwitchPreferenceCompat conjugations = screen.findPreference("include_conjugations");
        assertFalse(conjugations.isChecked());
        conjugations.performClick();

        assertTrue(app.getSharedPreferences("com.itipton.gv", Context.MODE_PRIVATE).getBoolean("include_conjugations", false));
        // One result for ging shows that the click reached the provider's verb search.
        assertEquals(1, app.getContentResolver().query(Uri.parse(VerbContentProvider.VERBS_URI + "/search_verbs/ging"),
                null, null, null, null).getCount());

        // Position 5 of the preference screen is the entry that opens TensesActivity, so
        // reordering the preferences changes this index.
        screen.getPreferenceScreen().getPreference(5).performClick();
        assertEquals(TensesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private CheckedTextView tenseRow(TensesActivity activity, int position) {
        ListView list = activity.findViewById(android.R.id.list);
        // The row view comes straight from the adapter, so its checked state reflects the
        // adapter's data rather than a laid-out list.
        return (CheckedTextView) list.getAdapter().getView(position, null, list);
    }

    @Test
    public void anUntickedTenseIsSavedShownUntickedAndLeftOutOfTheTab() {
        ActivityController<TensesActivity> controller = Robolectric.buildActivity(TensesActivity.class).setup();
        ListView list = controller.get().findViewById(android.R.id.list);
        assertEquals(20, list.getAdapter().getCount());
        // Row 2 is Present perfect, the tense stored under the key indikativPerfekt.
        CheckedTextView perfect = tenseRow(controller.get(), 2);
        assertEquals("Present perfect", perfect.getText().toString());
        assertTrue(perfect.isChecked());

        perfect.performClick();
        // The saved set is read only after pause, so the activity must have stored it by then.
        controller.pause();
        assertEquals(Set.of("indikativPerfekt"), app.getSharedPreferences("com.itipton.gv", Context.MODE_PRIVATE).getStringSet("excluded_tenses", null));

        // A new TensesActivity reads the saved set back and shows the row unticked.
        assertFalse(tenseRow(Robolectric.buildActivity(TensesActivity.class).setup().get(), 2).isChecked());
        List<String> rows = Screens.rows(Screens.showTab(Screens.openVerb(1), 0).getListView());
        assertFalse(rows.contains("Present perfect"));
        assertTrue(rows.contains("Simple past"));
    }
}
