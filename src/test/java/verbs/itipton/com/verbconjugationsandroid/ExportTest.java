/*
 * Exercises the conjugation screen's export actions for gehen's first tab with Futur II excluded.
 * The actions are SMS, email, copy, share, and the HTML share intent of the tab fragment. The SMS
 * body becomes the reference text, and every later action must carry exactly that string. The text
 * is the verb, a blank line, then each included tense title followed by its forms. The second test
 * turns on activity checking, so an intent nothing resolves shows the app's toast instead.
 */
package verbs.itipton.com.verbconjugationsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import verbs.itipton.com.verbconjugationsandroid.fragments.ConjugationsFragment;
import verbs.itipton.com.verbconjugationsandroid.fragments.ConjugationsGroupFragment;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachActionExportsTheVerbAndTheTensesOfTheShownTab() {
        // Excluding this key is what keeps the Future perfect block out of every export below.
        app.getSharedPreferences("com.itipton.gv", Context.MODE_PRIVATE).edit().putStringSet("excluded_tenses", Set.of("indikativFuturII")).commit();
        ConjugationsFragment gehen = Screens.openVerb(1);
        ConjugationsGroupFragment indicative = Screens.showTab(gehen, 0);
        Activity activity = gehen.requireActivity();

        shadowOf(activity).clickMenuItem(R.id.action_sms);
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        String text = sms.getStringExtra("sms_body");
        assertTrue(text.startsWith("gehen\n\nPresent\nich gehe\ndu gehst\ner/sie/es geht\n"));
        assertTrue(text.contains("\n\nFuture\nich werde gehen\n"));
        assertFalse(text.contains("Future perfect"));
        // Subjunctive titles belong to other tabs, so their absence shows that only the shown tab
        // is exported.
        assertFalse(text.contains("Subjunctive"));

        shadowOf(activity).clickMenuItem(R.id.action_email);
        Intent email = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("gehen", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, email.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share action wraps the send intent in a chooser, and the real payload is the
        // EXTRA_INTENT inside it.
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        Intent html = indicative.getHtmlShareIntent();
        assertEquals("text/html", html.getType());
        assertEquals(text, html.getStringExtra(Intent.EXTRA_TEXT));
        // The HTML version bolds the verb and titles and uses <br/> line breaks, while EXTRA_TEXT
        // still carries the plain text.
        assertTrue(html.getStringExtra(Intent.EXTRA_HTML_TEXT).startsWith("<b>gehen</b><br/><br/><b>Present</b><br/>ich gehe<br/>"));
    }

    @Test
    public void withoutAnAppForTheIntentAToastShows() {
        ConjugationsFragment gehen = Screens.openVerb(1);
        Screens.showTab(gehen, 0);
        // From here on, startActivity throws for intents no activity resolves, so nothing is
        // recorded and the toast is the app's response.
        shadowOf(app).checkActivities(true);
        shadowOf(gehen.requireActivity()).clickMenuItem(R.id.action_sms);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("No app on this device can do this", ShadowToast.getTextOfLatestToast());
    }
}
