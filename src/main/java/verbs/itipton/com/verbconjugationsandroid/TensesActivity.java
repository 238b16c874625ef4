/*
 * Shows the verb tenses grouped under headers, each with a selected flag loaded from shared
 * preferences, and stores the deselected ones again when the screen pauses. onCreate reads the
 * "descriptions_translated" flag to choose translated or German labels, and the "excluded_tenses"
 * set to mark each tense selected unless it is listed there. It then hands the list to
 * TensesArrayAdapter. saveTensePreferences rebuilds the excluded set from the adapter's current
 * items, so the adapter's TenseValue objects are the state the two methods share. Up navigation
 * returns to SettingsActivity.
 */
package verbs.itipton.com.verbconjugationsandroid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.NavUtils;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import verbs.itipton.com.verbconjugationsandroid.fragments.TensesArrayAdapter;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.TenseHeader;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.TenseItem;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.TenseValue;
import verbs.itipton.com.verbconjugationsandroid.utils.AppUtils;

public class TensesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenses);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.settings_tenses_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Reading here and writing in saveTensePreferences both use the preferences name from
        // AppUtils; both must name the same file for exclusions to round-trip.
        final SharedPreferences prefs = getSharedPreferences(AppUtils.getPreferencesKey(this), Context.MODE_PRIVATE);
        // Defaults to true, so translated labels show when the flag was never stored.
        final boolean translated = prefs.getBoolean("descriptions_translated", true);
        // The empty default set means every tense starts selected when nothing has been saved yet.
        Set<String> excluded = prefs.getStringSet("excluded_tenses", new HashSet<String>());

        // Headers and values are mixed in one list in display order; saveTensePreferences skips
        // the headers by type.
        List<TenseItem> data = new ArrayList<>();

        data.add(new TenseHeader(getString(R.string.indicative)));
        // Each TenseValue gets its label, whether it is selected, and its preference key. The key
        // must equal the string tested in excluded.contains, or a deselected tense would come back
        // selected. Example: if "indikativPerfekt" is in the stored set, the next row starts
        // unselected.
        data.add(new TenseValue(translated?getString(R.string.indikativPrasens):getString(R.string.indikativPrasens_german), !excluded.contains("indikativPrasens"), "indikativPrasens"));
        data.add(new TenseValue(translated?getString(R.string.indikativPerfekt):getString(R.string.indikativPerfekt_german), !excluded.contains("indikativPerfekt"), "indikativPerfekt"));
        data.add(new TenseValue(translated?getString(R.string.indikativPrateritum):getString(R.string.indikativPrateritum_german), !excluded.contains("indikativPrateritum"), "indikativPrateritum"));
        data.add(new TenseValue(translated?getString(R.string.indikativPlusquamperfekt):getString(R.string.indikativPlusquamperfekt_german), !excluded.contains("indikativPlusquamperfekt"), "indikativPlusquamperfekt"));
        data.add(new TenseValue(translated?getString(R.string.indikativFuturI):getString(R.string.indikativFuturI_german), !excluded.contains("indikativFuturI"), "indikativFuturI"));
        data.add(new TenseValue(translated?getString(R.string.indikativFuturII):getString(R.string.indikativFuturII_german), !excluded.contains("indikativFuturII"), "indikativFuturII"));

        data.add(new TenseHeader(getString(R.string.subjunctive)));
        data.add(new TenseValue(translated?getString(R.string.konjunktivIPrasens):getString(R.string.konjunktivIPrasens_german), !excluded.contains("konjunktivIPrasens"), "konjunktivIPrasens"));
        data.add(new TenseValue(translated?getString(R.string.konjunktivIPerfekt):getString(R.string.konjunktivIPerfekt_german), !excluded.contains("konjunktivIPerfekt"), "konjunktivIPerfekt"));
        data.add(new TenseValue(translated?getString(R.string.konjunktivIIPrateritum):getString(R.string.konjunktivIIPrateritum_german), !excluded.contains("konjunktivIIPrateritum"), "konjunktivIIPrateritum"));
        data.add(new TenseValue(translated?getString(R.string.konjunktivIIPlusquamperfekt):getString(R.string.konjunktivIIPlusquamperfekt_german), !excluded.contains("konjunktivIIPlusquamperfekt"), "konjunktivIIPlusquamperfekt"));
        data.add(new TenseValue(translated?getString(R.string.konjunktivIFuturI):getString(R.string.konjunktivIFuturI_german), !excluded.contains("konjunktivIFuturI"), "konjunktivIFuturI"));
        data.add(new TenseValue(translated?getString(R.string.konjunktivIFuturII):getString(R.string.konjunktivIFuturII_german), !excluded.contains("konjunktivIFuturII"), "konjunktivIFuturII"));

        data.add(new TenseHeader(getString(R.string.conditional)));
        data.add(new TenseValue(translated?getString(R.string.konjunktivIIFuturI):getString(R.string.konjunktivIIFuturI_german), !excluded.contains("konjunktivIIFuturI"), "konjunktivIIFuturI"));
        data.add(new TenseValue(translated?getString(R.string.konjunktivIIFuturII):getString(R.string.konjunktivIIFuturII_german), !excluded.contains("konjunktivIIFuturII"), "konjunktivIIFuturII"));

        data.add(new TenseHeader(getString(R.string.other)));
        data.add(new TenseValue(translated?getString(R.string.partizip):getString(R.string.partizip_german), !excluded.contains("partizip"), "partizip"));
        data.add(new TenseValue(translated?getString(R.string.imperativ):getString(R.string.imperativ_german), !excluded.contains("imperativ"), "imperativ"));

        // The adapter holds these same items, which saveTensePreferences reads back on pause.
        TensesArrayAdapter adapter = new TensesArrayAdapter(this, data);
        ListView listView = findViewById(android.R.id.list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here persists toggles whenever the user leaves the screen, by Up, Back or
        // otherwise, rather than on each change.
        saveTensePreferences();
    }

    private void saveTensePreferences() {
        ListView listView = findViewById(android.R.id.list);
        TensesArrayAdapter adapter = (TensesArrayAdapter) listView.getAdapter();
        // With no adapter on the list, nothing is written and the stored exclusions stay as they
        // were.
        if (adapter == null) return;
        // Built fresh each time, so the stored set is replaced rather than merged, and a
        // re-selected tense drops out of it.
        Set<String> excluded = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            TenseItem item = adapter.getItem(i);
            if (item instanceof TenseValue) {
                TenseValue tv = (TenseValue) item;
                // Only unselected values that carry a key are recorded; headers already failed the
                // instanceof check.
                if (!tv.isSelected && tv.key != null) {
                    excluded.add(tv.key);
                }
            }
        }
        SharedPreferences prefs = getSharedPreferences(AppUtils.getPreferencesKey(this), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("excluded_tenses", excluded);
        // apply writes in the background, so onPause does not wait on disk.
        editor.apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the Up arrow enabled in onCreate; navigateUpTo targets SettingsActivity
        // explicitly.
        if (item.getItemId() == android.R.id.home){
            Intent intent = new Intent(this, SettingsActivity.class);
            NavUtils.navigateUpTo(this, intent);
        }
        // The superclass still handles every item, home included.
        return super.onOptionsItemSelected(item);
    }
}
