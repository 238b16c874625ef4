/*
 * Starts the index, checks that it lists the six verbs of the shipped database with their English
 * translations, and taps gehen. The tap must put a ConjugationsFragment into the container, hide
 * the list and set the title. The verb's forms then load in the background, which the final wait
 * covers.
 */
package verbs.itipton.com.verbconjugationsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import verbs.itipton.com.verbconjugationsandroid.fragments.ConjugationsFragment;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    @Test
    public void listsVerbsFromTheShippedDatabaseAndOpensTheTappedVerb() {
        IndexActivity activity = Screens.startIndex();
        ListView list = activity.findViewById(android.R.id.list);

        List<String> rows = Screens.rows(list);
        assertEquals("ausgehen | to go out", rows.get(0));
        assertEquals("gehen | to go", rows.get(1));
        assertEquals(6, rows.size());

        Screens.clickRow(list, 1);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof ConjugationsFragment);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("gehen", activity.getTitle().toString());

        ListView tab = shown.requireView().findViewById(android.R.id.list);
        // The tab's rows load asynchronously, so the check polls instead of reading the adapter at
        // once.
        Screens.waitUntil(() -> tab.getAdapter().getCount() > 0);
        assertTrue(Screens.rows(tab).contains("ich gehe"));
    }
}
