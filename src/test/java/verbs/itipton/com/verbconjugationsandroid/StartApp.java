package verbs.itipton.com.verbconjugationsandroid;

import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches the app's launcher screen under Robolectric, the host
 * here, and prints what it shows. Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        Screens.waitUntil(() -> list.getAdapter().getCount() > 0);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("[" + toolbar.getTitle() + "]");
        for (String row : Screens.rows(list)) {
            System.out.println(row);
        }
    }
}
