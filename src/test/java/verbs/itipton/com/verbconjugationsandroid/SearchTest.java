/*
 * Queries the app's content provider directly for search suggestions and verb searches. It checks
 * matching, ranking, translation language, ß spelling, conjugated forms and favourite marking,
 * then drives the same search through IndexActivity intents. Settings are written with commit into
 * the shared preferences the provider reads, and each following query reflects them.
 * Locale.setDefault sets the language the provider falls back to, and the @After method restores
 * it because the default is JVM-wide.
 */
package verbs.itipton.com.verbconjugationsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import verbs.itipton.com.verbconjugationsandroid.fragments.ConjugationsFragment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.itipton.gv", Context.MODE_PRIVATE);
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(deviceLocale);
    }

    private Cursor query(String path, String term) {
        // The path segment picks the kind of query and the term follows as the last segment of
        // VERBS_URI.
        return resolver.query(Uri.withAppendedPath(Uri.withAppendedPath(VerbContentProvider.VERBS_URI, path), term),
                null, null, null, null);
    }

    /** The suggestions for a term, as "first line | second line". */
    private List<String> suggest(String term) {
        List<String> rows = new ArrayList<>();
        Cursor cursor = query(SearchManager.SUGGEST_URI_PATH_QUERY, term);
        while (cursor.moveToNext()) {
            // Suggestion columns are read by position: 3 and 4 hold the two text lines, while the
            // other tests use 2 for the icon and 5 for the intent data.
            rows.add(cursor.getString(3) + " | " + cursor.getString(4));
        }
        cursor.close();
        return rows;
    }

    private List<String> searchVerbs(String term) {
        List<String> rows = new ArrayList<>();
        Cursor cursor = query("search_verbs", term);
        while (cursor.moveToNext()) {
            // The verb-search cursor is read by its column name instead.
            rows.add(cursor.getString(cursor.getColumnIndexOrThrow("german")));
        }
        cursor.close();
        return rows;
    }

    @Test
    public void findsByGermanPlainSpellingAndTranslationExactAndPrefixMatchesFirst() {
        // gehen matches exactly and comes first; ausgehen only contains the term.
        assertEquals(List.of("gehen | to go", "ausgehen | to go out"), suggest("gehen"));
        // A prefix match ranks before a shorter verb that holds the term elsewhere.
        assertEquals(List.of("ausgehen | to go out", "sausen | to whizz"), suggest("aus"));
        // Typing ss finds the verb written with ß, and with the eszett setting at its default the
        // result is shown with ß.
        assertEquals(List.of("heißen | to be called"), suggest("heissen"));
        assertEquals(List.of("sausen | to whizz"), suggest("whizz"));
        // A blank term matches all six verbs the index lists.
        assertEquals(6, suggest(" ").size());
    }

    @Test
    public void translationFollowsTheSettingThenTheDeviceLanguageThenEnglish() {
        prefs.edit().putString("translation_language", "fr").commit();
        assertEquals(List.of("gehen | aller"), suggest("aller"));
        // With French chosen, English translations are no longer matched.
        assertEquals(List.of(), suggest("whizz"));

        prefs.edit().putString("translation_language", "").commit();
        Locale.setDefault(Locale.ITALIAN);
        assertEquals(List.of("gehen | andare"), suggest("andare"));
        Locale.setDefault(Locale.JAPANESE);
        // With Japanese as the default locale the English translation applies again, so whizz
        // matches.
        assertEquals(List.of("sausen | to whizz"), suggest("whizz"));

        prefs.edit().putBoolean("include_translation", false).commit();
        // Turning include_translation off stops translation matches altogether, including the
        // English fallback.
        assertEquals(List.of(), suggest("whizz"));
    }

    @Test
    public void eszettOffShowsAndFindsTheSsSpelling() {
        prefs.edit().putBoolean("eszett_use_eszett", false).commit();
        assertEquals(List.of("heissen | to be called"), suggest("heissen"));
        // The verb search returns the ss spelling too, not only the suggestions.
        assertEquals(List.of("heissen"), searchVerbs("heissen"));
    }

    @Test
    public void conjugatedFormsAreSearchedOnlyWhenIncluded() {
        assertEquals(List.of(), searchVerbs("ging"));
        prefs.edit().putBoolean("include_conjugations", true).commit();
        assertEquals(List.of("gehen"), searchVerbs("ging"));
        prefs.edit().putString("translation_language", "es").commit();
        // The conjugated form ging finds gehen, and the suggestion shows the Spanish translation.
        assertEquals(List.of("gehen | ir"), suggest("ging"));
    }

    @Test
    public void favouritesCarryTheFavouriteIcon() {
        ContentValues favourite = new ContentValues();
        favourite.put("verbid", 2);
        // Verb id 2 is gehen, as the intent data asserted below confirms.
        resolver.insert(VerbContentProvider.FAVOURITES_URI, favourite);

        Cursor cursor = query(SearchManager.SUGGEST_URI_PATH_QUERY, "gehen");
        cursor.moveToFirst();
        assertEquals(R.mipmap.ic_favorite_white, cursor.getInt(2));
        // Column 5 carries a data URI with the German word, translation, id and favourite flag;
        // the last test sends this kind of URI back to IndexActivity.
        assertEquals("data://lookup?language=gehen&localised=to go&id=2&favourite=1", cursor.getString(5));
        cursor.moveToNext();
        // The second row, ausgehen, is not a favourite and gets the blank icon.
        assertEquals(R.mipmap.blank, cursor.getInt(2));
        cursor.close();
    }

    @Test
    public void searchIntentListsTheFoundVerbsAndASuggestionOpensItsVerb() {
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "geh"));
        ListView list = controller.get().findViewById(android.R.id.list);
        // Waiting for exactly two rows, rather than any row, keeps the check from passing on the
        // unfiltered index list of six.
        Screens.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(List.of("gehen | to go", "ausgehen | to go out"), Screens.rows(list));

        Cursor suggestion = query(SearchManager.SUGGEST_URI_PATH_QUERY, "heiß");
        suggestion.moveToFirst();
        // The suggestion's column 5 URI, sent as a VIEW intent, opens that verb.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(suggestion.getString(5))));
        // A condition that is already true makes waitUntil idle the main looper once, so the new
        // intent is handled.
        Screens.waitUntil(() -> true);
        IndexActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ConjugationsFragment);
        assertEquals("heißen", activity.getTitle().toString());
    }
}
