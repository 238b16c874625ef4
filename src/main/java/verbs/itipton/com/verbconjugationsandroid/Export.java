package verbs.itipton.com.verbconjugationsandroid;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

import verbs.itipton.com.verbconjugationsandroid.fragments.ConjugationsArrayAdapter;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.ConjugationValue;
import verbs.itipton.com.verbconjugationsandroid.utils.AppUtils;

/**
 * Sends the conjugations shown for a verb by SMS or email, shares them or copies them to the
 * clipboard: the verb, then each tense that has forms, its title and a "pronoun verb" line per form.
 */
public class Export {

    // Tense titles in the order the conjugation tabs show them, translated and in German.
    private static final int[] TITLES = {
            R.string.indikativPrasens, R.string.indikativPerfekt, R.string.indikativPrateritum,
            R.string.indikativPlusquamperfekt, R.string.indikativFuturI, R.string.indikativFuturII,
            R.string.konjunktivIPrasens, R.string.konjunktivIPerfekt, R.string.konjunktivIIPrateritum,
            R.string.konjunktivIIPlusquamperfekt, R.string.konjunktivIFuturI, R.string.konjunktivIFuturII,
            R.string.konjunktivIIFuturI, R.string.konjunktivIIFuturII, R.string.partizip, R.string.imperativ};
    private static final int[] GERMAN_TITLES = {
            R.string.indikativPrasens_german, R.string.indikativPerfekt_german, R.string.indikativPrateritum_german,
            R.string.indikativPlusquamperfekt_german, R.string.indikativFuturI_german, R.string.indikativFuturII_german,
            R.string.konjunktivIPrasens_german, R.string.konjunktivIPerfekt_german, R.string.konjunktivIIPrateritum_german,
            R.string.konjunktivIIPlusquamperfekt_german, R.string.konjunktivIFuturI_german, R.string.konjunktivIFuturII_german,
            R.string.konjunktivIIFuturI_german, R.string.konjunktivIIFuturII_german, R.string.partizip_german, R.string.imperativ_german};

    private final Activity activity;
    private final String verb;
    private final List<List<ConjugationValue>> tenses;

    public Export(Activity activity, String verbLocalised, String verbLanguage,
                  List<ConjugationValue> indikativPrasens, List<ConjugationValue> indikativPrateritum,
                  List<ConjugationValue> indikativFuturI, List<ConjugationValue> indikativPerfekt,
                  List<ConjugationValue> indikativPlusquamperfekt, List<ConjugationValue> indikativFuturII,
                  List<ConjugationValue> konjunktivIPrasens, List<ConjugationValue> konjunktivIPerfekt,
                  List<ConjugationValue> konjunktivIFuturI, List<ConjugationValue> konjunktivIIPrateritum,
                  List<ConjugationValue> konjunktivIIPlusquamperfekt, List<ConjugationValue> konjunktivIIFuturI,
                  List<ConjugationValue> konjunktivIFuturII, List<ConjugationValue> konjunktivIIFuturII,
                  List<ConjugationValue> partizip, List<ConjugationValue> imperativ) {
        this.activity = activity;
        this.verb = verbLocalised;
        this.tenses = List.of(indikativPrasens, indikativPerfekt, indikativPrateritum, indikativPlusquamperfekt,
                indikativFuturI, indikativFuturII, konjunktivIPrasens, konjunktivIPerfekt, konjunktivIIPrateritum,
                konjunktivIIPlusquamperfekt, konjunktivIFuturI, konjunktivIFuturII, konjunktivIIFuturI,
                konjunktivIIFuturII, partizip, imperativ);
    }

    private String buildText(boolean html) {
        boolean translated = activity.getSharedPreferences(AppUtils.getPreferencesKey(activity), Context.MODE_PRIVATE)
                .getBoolean("descriptions_translated", true);
        String newLine = html ? "<br/>" : "\n";
        StringBuilder text = new StringBuilder(html ? "<b>" + TextUtils.htmlEncode(verb) + "</b>" : verb).append(newLine);
        for (int i = 0; i < tenses.size(); i++) {
            if (tenses.get(i).isEmpty()) {
                continue;
            }
            String title = activity.getString(translated ? TITLES[i] : GERMAN_TITLES[i]);
            text.append(newLine).append(html ? "<b>" + TextUtils.htmlEncode(title) + "</b>" : title).append(newLine);
            for (ConjugationValue value : tenses.get(i)) {
                String line = ConjugationsArrayAdapter.formText(value);
                text.append(html ? TextUtils.htmlEncode(line) : line).append(newLine);
            }
        }
        return text.toString();
    }

    private Intent sendIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, verb);
        intent.putExtra(Intent.EXTRA_TEXT, buildText(false));
        return intent;
    }

    public void sendSMS() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", buildText(false));
        AppUtils.safeStartActivity(activity, intent);
    }

    public void sendEmail() {
        AppUtils.safeStartActivity(activity, sendIntent());
    }

    public void copyVerbToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(verb, buildText(false)));
        Toast.makeText(activity, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    public void share(Activity from) {
        AppUtils.safeStartActivity(from, Intent.createChooser(sendIntent(), from.getString(R.string.menu_share)));
    }

    public Intent getHtmlShareIntent() {
        Intent intent = sendIntent();
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_HTML_TEXT, buildText(true));
        return intent;
    }
}
