/*
 * Checks the about screen as it is reached from the index menu's contact item. It covers the link
 * button's text and underline, the view intent that button starts, and the support email intent
 * whose body carries device details. It also covers the toast shown when no app can open the link.
 * Each test builds the about activity from the intent that the menu click started.
 */
package verbs.itipton.com.verbconjugationsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * The shadow of this application records each activity start in order, and
     * getNextStartedActivity takes them back out one at a time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private AboutActivity openFromIndex() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        shadowOf(index).clickMenuItem(R.id.action_contact);
        // Building the activity from the started intent, not from a bare class, proves the menu
        // item really targets this screen.
        return Robolectric.buildActivity(AboutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void buttonsOpenTheWebPageAndAnEmailWithTheDeviceDetails() {
        AboutActivity about = openFromIndex();
        Button url = about.findViewById(R.id.app_url_textbox);
        assertEquals(about.getString(R.string.app_url), url.getText().toString());
        // The cast works only because the button text carries spans, and exactly one UnderlineSpan
        // is expected over it.
        Spanned underlined = (Spanned) url.getText();
        assertEquals(1, underlined.getSpans(0, underlined.length(), UnderlineSpan.class).length);

        url.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(about.getString(R.string.app_url), view.getDataString());

        about.findViewById(R.id.app_url_supportemail).performClick();
        Intent email = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(about.getString(R.string.support_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("German Verbs", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text.contains("App: German Verbs"));
        // The body holds the platform level Robolectric runs at and the app's version, as the
        // activity reports them.
        assertTrue(text.contains("Android: 35"));
        assertTrue(text.contains("App: 3.10.1 (143)"));
    }

    @Test
    public void withoutAnAppForTheLinkAToastShows() {
        AboutActivity about = openFromIndex();
        // From here on, an intent that no activity resolves throws instead of being recorded, so
        // the activity's toast is the only result.
        shadowOf(app).checkActivities(true);
        about.findViewById(R.id.app_url_textbox).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("No app on this device can do this", ShadowToast.getTextOfLatestToast());
    }
}
