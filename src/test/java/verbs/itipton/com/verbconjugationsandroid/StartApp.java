package verbs.itipton.com.verbconjugationsandroid;

import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches the app's launcher screen under Robolectric, the host
 * here, and prints what it shows. Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        IndexActivity activity = Screens.startIndex();
        ListView list = activity.findViewById(android.R.id.list);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("[" + toolbar.getTitle() + "]");
        for (String row : Screens.rows(list)) {
            System.out.println(row);
        }
    }
}
