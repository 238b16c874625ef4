/*
 * Drives VerbContentProvider through the application's ContentResolver and checks what each URI
 * returns: the verb list, the forms and details of one verb, section index rows, favourites and
 * history, and MIME types. Each test starts with an empty database file, so the first inserted row
 * gets id 1. The last test builds a second provider instance to show that favourites are stored on
 * disk. Verb ids used here: 2 is gehen, 3 is heißen and 5 is sausen.
 */
package verbs.itipton.com.verbconjugationsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerbContentProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private static final Uri VERBS = Uri.parse("content://com.itipton.germanverbs.VerbContentProvider/verbs");
    /**
     * Verb id 2, whose forms and details the tests below read.
     */
    private static final Uri GEHEN = Uri.withAppendedPath(VERBS, "2");

    /**
     * Reads one named column from every row, then closes the cursor, so callers can pass a fresh
     * query inline.
     */
    private List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        cursor.close();
        return values;
    }

    /**
     * Inserts a favourite that holds only the verb id and returns the row URI given back by the
     * provider.
     */
    private Uri addFavourite(long verbId) {
        ContentValues values = new ContentValues();
        values.put("verbid", verbId);
        return resolver.insert(VerbContentProvider.FAVOURITES_URI, values);
    }

    @Test
    public void verbsListsEveryVerbWithItsFavouriteFlag() {
        addFavourite(2);
        // favourite_available is not in the projection, yet it is read below, so the provider must
        // add it itself; it is null for verbs that are not favourites.
        Cursor cursor = resolver.query(VERBS, new String[]{"verb._id", "german"}, null, null, "german");
        List<String> favourites = new ArrayList<>();
        List<String> verbs = new ArrayList<>();
        while (cursor.moveToNext()) {
            verbs.add(cursor.getString(1));
            if (!cursor.isNull(cursor.getColumnIndexOrThrow("favourite_available"))) {
                favourites.add(cursor.getString(1));
            }
        }
        // The six verbs come back sorted by the german column, so "sich waschen" sorts after
        // "sausen".
        assertEquals(List.of("ausgehen", "gehen", "heißen", "machen", "sausen", "sich waschen"), verbs);
        assertEquals(List.of("gehen"), favourites);
    }

    @Test
    public void verbIdGivesItsFormsWithPronounsAndDetailsOnRequest() {
        Cursor forms = resolver.query(GEHEN, new String[]{"_id", "pronoun", "type", "verb"}, null, null, "type");
        // Sorted by type, the verb has 14 * 6 + 2 + 4 = 90 form rows.
        assertEquals(14 * 6 + 2 + 4, forms.getCount());
        // Verb details such as is_regular appear only when asked for with the verb. prefix.
        assertEquals(-1, forms.getColumnIndex("is_regular"));
        forms.moveToFirst();
        // Index 1 is pronoun and index 3 is verb in the projection, so the first row after sorting
        // by type is ich / gehe.
        assertEquals("ich", forms.getString(1));
        assertEquals("gehe", forms.getString(3));
        forms.close();

        // Each column is asked for as verb.x, but the cursor names it without the prefix, as the
        // lookups of is_regular and transitivity show.
        Cursor details = resolver.query(GEHEN, new String[]{"verb", "verb.is_regular", "verb.transitivity", "verb.cases",
                "verb.preposition", "verb.is_reflexive"}, null, null, null);
        details.moveToFirst();
        assertEquals(0, details.getInt(details.getColumnIndexOrThrow("is_regular")));
        assertEquals("intransitiv", details.getString(details.getColumnIndexOrThrow("transitivity")));
        details.close();
    }

    @Test
    public void verbIdSelectionIsCombinedWithTheVerbFilter() {
        // The caller's argument follows the verb id; a filter on a type gives only that verb's forms.
        assertEquals(List.of("ging", "gingst", "ging", "gingen", "gingt", "gingen"),
                column(resolver.query(GEHEN, new String[]{"verb"}, "type IN (?)", new String[]{"B"}, null), "verb"));
        // A selection that matches nothing must yield an empty cursor for the verb as well.
        assertEquals(0, resolver.query(GEHEN, new String[]{"verb"}, "1=0", null, null).getCount());
        // A selection without arguments is replaced by the verb filter alone.
        assertEquals(6, resolver.query(Uri.withAppendedPath(VERBS, "4"), new String[]{"verb"}, "type = 'B'", null, null).getCount());
    }

    @Test
    public void sectionsGiveTheIndexRows() {
        // Rows are sorted by position; the letters are the distinct first letters of the six
        // verbs.
        assertEquals(List.of("A", "G", "H", "M", "S"),
                column(resolver.query(Uri.withAppendedPath(VERBS, "sections"), null, null, null, "position"), "section"));
    }

    @Test
    public void favouritesAndHistoryAreInsertedListedAndDeleted() {
        // Verb 3 is heißen; since the database starts empty, the new row gets id 1.
        Uri favourite = addFavourite(3);
        assertEquals(Uri.withAppendedPath(VerbContentProvider.FAVOURITES_URI, "1"), favourite);
        assertEquals(List.of("heißen"), column(resolver.query(VerbContentProvider.FAVOURITES_URI,
                new String[]{"german"}, null, null, null), "german"));

        // A history row holds the verb id and a timestamp in milliseconds.
        ContentValues visit = new ContentValues();
        visit.put("verbid", 2);
        visit.put("timestamp", 1000L);
        assertEquals(Uri.withAppendedPath(VerbContentProvider.HISTORY_URI, "1"), resolver.insert(VerbContentProvider.HISTORY_URI, visit));
        assertEquals(List.of("gehen"), column(resolver.query(VerbContentProvider.HISTORY_URI,
                new String[]{"german"}, null, null, null), "german"));

        // Delete returns the number of rows removed: one row matches verbid 3.
        assertEquals(1, resolver.delete(VerbContentProvider.FAVOURITES_URI, "verbid = ?", new String[]{"3"}));
        // A null selection removes every history row, and here there is one.
        assertEquals(1, resolver.delete(VerbContentProvider.HISTORY_URI, null, null));
        assertEquals(0, resolver.query(VerbContentProvider.FAVOURITES_URI, null, null, null, null).getCount());
        assertEquals(0, resolver.query(VerbContentProvider.HISTORY_URI, null, null, null, null).getCount());
    }

    @Test
    public void typesAndRejectedUris() {
        // The whole list gives a dir MIME type and a single id gives an item type; search,
        // sections, favourites and history each end in their own suffix.
        assertTrue(resolver.getType(VERBS).matches("vnd\\.android\\.cursor\\.dir/.*\\.verbs"));
        assertTrue(resolver.getType(GEHEN).matches("vnd\\.android\\.cursor\\.item/.*\\.verbs"));
        assertTrue(resolver.getType(Uri.withAppendedPath(VERBS, "search_suggest_query/geh")).endsWith(".search"));
        assertTrue(resolver.getType(Uri.withAppendedPath(VERBS, "search_verbs/geh")).endsWith(".verbsearch"));
        assertTrue(resolver.getType(Uri.withAppendedPath(VERBS, "sections")).endsWith(".sectionindexes"));
        assertTrue(resolver.getType(VerbContentProvider.FAVOURITES_URI).endsWith(".favourites"));
        assertTrue(resolver.getType(VerbContentProvider.HISTORY_URI).endsWith(".history"));

        // The verb list rejects inserts and a single verb rejects deletes, both with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(VERBS, new ContentValues()));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(GEHEN, null, null));
    }

    @Test
    public void theDatabaseKeepsFavouritesAcrossARestart() {
        assertNotNull(addFavourite(5));
        // A new provider instance opens the database file again, so the favourite for verb 5
        // (sausen) must have been written to disk.
        VerbContentProvider restarted = Robolectric.setupContentProvider(VerbContentProvider.class);
        Cursor cursor = restarted.query(VerbContentProvider.FAVOURITES_URI, new String[]{"german"}, null, null, null);
        assertEquals(List.of("sausen"), column(cursor, "german"));
        // The verb list must still be filled after the restart.
        assertFalse(restarted.query(VERBS, null, null, null, null).getCount() == 0);
    }
}
