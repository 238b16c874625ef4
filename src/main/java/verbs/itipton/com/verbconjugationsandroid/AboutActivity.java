/*
 * Shows the about and contact screen, with the app URL and the support email as two underlined
 * buttons. This activity is the click listener for both buttons and tells them apart by comparing
 * the tapped view with the stored fields. The URL button opens the address through an ACTION_VIEW
 * intent. The email button builds an ACTION_SEND intent whose body ends with device and version
 * details. Up navigation returns to IndexActivity.
 */
package verbs.itipton.com.verbconjugationsandroid;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.NavUtils;
import androidx.core.text.HtmlCompat;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.Locale;

import verbs.itipton.com.verbconjugationsandroid.utils.AppUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as fields so onClick can match the tapped view against them.
     */
    private Button appURLButton;
    private Button emailLinkButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null and fail at setOnClickListener.
        setContentView(R.layout.activity_about);

        // Set activity title
        setTitle(R.string.menu_contact_label);

        // Replace action bar with appcompat toolbar
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        // getSupportActionBar further down returns the bar installed here, so this call has to
        // come first.
        setSupportActionBar(toolbar);

        // App url button
        appURLButton = findViewById(R.id.app_url_textbox);
        appURLButton.setOnClickListener(this);

        // Email button
        emailLinkButton = findViewById(R.id.app_url_supportemail);
        emailLinkButton.setOnClickListener(this);

        // Wrapping the string in <u> tags and parsing it gives underlined text, so a value X shows
        // as X underlined and the button reads like a link.
        Spanned appURLText = HtmlCompat.fromHtml(String.format(Locale.US, "<u>%s</u>", getString(R.string.app_url)), HtmlCompat.FROM_HTML_MODE_COMPACT);
        Spanned emailLinkText = HtmlCompat.fromHtml(String.format(Locale.US, "<u>%s</u>", getString(R.string.support_email)), HtmlCompat.FROM_HTML_MODE_COMPACT);
        appURLButton.setText(appURLText);
        emailLinkButton.setText(emailLinkText);

        // Enable action bar back navigation
        final ActionBar appBar = getSupportActionBar();
        // Guarded because getSupportActionBar may return null.
        if (appBar != null) {
            appBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home (up) item is handled, yet true is returned for every item, so no selection
        // reaches other handlers.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, IndexActivity.class);
                // The explicit IndexActivity intent names the up target directly.
                NavUtils.navigateUpTo(this, intent);
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // View does not override equals, so this is an identity check against the two stored
        // buttons.
        if (view.equals(appURLButton)) {
            // Open the url in the browser
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.app_url)));
            AppUtils.safeStartActivity(this, intent);
        } else if (view.equals(emailLinkButton)) {
            // Open an email client to send an email
            // Setup the device information and app version
            String appName = getString(R.string.app_name);
            String phone = String.format(Locale.US, "%s %s", Build.MANUFACTURER, Build.MODEL);
            String osVersion = String.valueOf(Build.VERSION.SDK_INT);
            // With the values in BuildConfig this gives "3.10.1 (143)".
            String appVersion = String.format(Locale.US, "%s (%d)", BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE);
            // The three breaks leave blank space above the separator, and the first "App:" line
            // holds the name while the second holds the version.
            String message = String.format(Locale.US, "<br /><br /><br />------------------<br />App: %s<br />Device: %s<br />Android: %s<br />App: %s", appName, phone, osVersion, appVersion);

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/html");
            // EXTRA_EMAIL takes an array of addresses, even for one recipient.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.support_email) });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // Parsing turns each <br /> into a line break in the text that is passed on.
            emailIntent.putExtra(Intent.EXTRA_TEXT, HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));
            AppUtils.safeStartActivity(this, emailIntent);
        }
    }
}
