/*
 * Helpers shared by the Robolectric tests: start the index, open a verb, switch tabs, click rows
 * and turn list rows into text. Every step that expects loaded data ends in waitUntil, which
 * alternates idling the main looper with short real sleeps. openVerb builds on startIndex and
 * clickRow, and showTab expects the fragment that openVerb returns.
 */
package verbs.itipton.com.verbconjugationsandroid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import verbs.itipton.com.verbconjugationsandroid.fragments.ConjugationsFragment;
import verbs.itipton.com.verbconjugationsandroid.fragments.ConjugationsGroupFragment;

/**
 * Test helpers: waiting for loaders, which deliver from a background thread, and reading what a
 * list shows.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Polls up to 500 times. Each round idles the main looper so posted results run, checks the
     * condition, then sleeps 10 ms. That is about five seconds of sleep before it fails with an
     * AssertionError, and an interrupt also fails the test.
     */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Timed out waiting");
    }

    /** The text of each row of the list, its text views joined by " | ". */
    public static List<String> rows(ListView listView) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time, so rows can be
            // read without the list being laid out.
            View row = listView.getAdapter().getView(i, null, listView);
            rows.add(text(row));
        }
        return rows;
    }

    private static String text(View view) {
        // TextView subclasses such as Button and CheckedTextView end the recursion here with their
        // own text.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = text(group.getChildAt(i));
                // Empty children are skipped, so a row of "gehen", "" and "to go" reads "gehen |
                // to go" without a doubled separator. A view that is neither text nor group yields
                // "".
                if (!child.isEmpty()) {
                    text.append(text.length() > 0 ? " | " : "").append(child);
                }
            }
        }
        return text.toString();
    }

    public static void clickRow(ListView listView, int position) {
        // The row view is built only to pass to the listener; the idle afterwards runs the
        // fragment transaction the click starts.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position,
                listView.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app and returns its start screen once the verbs have loaded. */
    public static IndexActivity startIndex() {
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        return activity;
    }

    /** Starts the app, taps the verb at that position of the index and returns its conjugation screen. */
    public static ConjugationsFragment openVerb(int position) {
        IndexActivity activity = startIndex();
        clickRow(activity.findViewById(android.R.id.list), position);
        return (ConjugationsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Shows the tab and returns it once its rows have loaded. */
    public static ConjugationsGroupFragment showTab(ConjugationsFragment conjugations, int tab) {
        ((ViewPager) conjugations.requireView().findViewById(R.id.pager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment child : conjugations.getChildFragmentManager().getFragments()) {
            // Tabs are matched by their "conj_type" argument, which equals the pager position. A
            // tab the pager has not created falls through to the AssertionError below.
            if (child instanceof ConjugationsGroupFragment && child.requireArguments().getInt("conj_type") == tab) {
                ConjugationsGroupFragment group = (ConjugationsGroupFragment) child;
                waitUntil(() -> group.getListView().getAdapter().getCount() > 0);
                return group;
            }
        }
        throw new AssertionError("No tab " + tab);
    }
}
