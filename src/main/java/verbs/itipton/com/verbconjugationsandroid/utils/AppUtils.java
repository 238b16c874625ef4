package verbs.itipton.com.verbconjugationsandroid.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;

import verbs.itipton.com.verbconjugationsandroid.BuildConfig;
import verbs.itipton.com.verbconjugationsandroid.Constants;
import verbs.itipton.com.verbconjugationsandroid.R;

/**
 * Helpers shared by the screens: the preferences file, which language's verb app this is, ads
 * and starting other apps.
 */
public class AppUtils {

    public static String getPreferencesKey(Context context) {
        return Constants.PREFERENCES_KEY;
    }

    // The application id names the language of the verbs, e.g. com.itipton.germanverbs.
    public static boolean isGerman(Context context) {
        return context.getPackageName().contains("german");
    }

    public static boolean isFrench(Context context) {
        return context.getPackageName().contains("french");
    }

    public static boolean isSpanish(Context context) {
        return context.getPackageName().contains("spanish");
    }

    public static boolean isItalian(Context context) {
        return context.getPackageName().contains("italian");
    }

    public static boolean isPortuguese(Context context) {
        return context.getPackageName().contains("portuguese");
    }

    public static boolean isEnglish(Context context) {
        return context.getPackageName().contains("english");
    }

    // Pro is a build flavor; this build is lite.
    public static boolean isPro(Context context) {
        return BuildConfig.FLAVOR.endsWith("_pro");
    }

    public static boolean shouldShowAds(Context context) {
        return Constants.ENABLE_ADS && !isPro(context);
    }

    public static AdSize getAdSize(Activity activity) {
        return AdSize.BANNER;
    }

    /**
     * Starts the intent. When no app on the device handles it, a toast says so instead of a crash.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("AppUtils", "No app handles " + intent, e);
            Toast.makeText(context, R.string.no_app_found, Toast.LENGTH_SHORT).show();
        }
    }
}
