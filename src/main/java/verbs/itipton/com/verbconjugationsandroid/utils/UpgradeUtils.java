/*
 * Tracks whether the running build differs from the one last recorded in shared preferences, and
 * looks for a localized upgrade page for it among the app assets. appInitialised writes the
 * built-in version number and hasAppBeenUpgraded compares against that stored number, so
 * hasAppBeenUpgraded keeps returning true until appInitialised has run for this version.
 * getAppUpgradeFileForCurrentVersion builds an asset name from the same version number and the
 * device language.
 */
package verbs.itipton.com.verbconjugationsandroid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

public class UpgradeUtils {

    /**
     * Both the stored marker and the asset name derive from this value, so changing it makes every
     * existing install report an upgrade until appInitialised runs again.
     */
    private static final int latestAppVersion = 143;

    public static void appInitialised(Context context){
        SharedPreferences prefs = context
                .getSharedPreferences(AppUtils.getPreferencesKey(context),
                        Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("LAST_INSTALL_VERSION", latestAppVersion);
        editor.apply();
    }

    public static boolean hasAppBeenUpgraded(Context context){
        SharedPreferences prefs = context
                .getSharedPreferences(AppUtils.getPreferencesKey(context),
                        Context.MODE_PRIVATE);

        // Yields -1 when nothing was ever stored, so a fresh install also counts as upgraded.
        int lastInstalledAppVersion = prefs.getInt("LAST_INSTALL_VERSION", -1);

        return lastInstalledAppVersion != latestAppVersion;
    }

    public static String getAppUpgradeFileForCurrentVersion(Context context){
        // English is kept unless the device language starts with one of the seven codes tested
        // below, which are checked in order.
        String language = "en";
        if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("es"))
            language = "es";
        else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("it"))
            language = "it";
        else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("pt"))
            language = "pt";
        else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("fr"))
            language = "fr";
        else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("nl"))
            language = "nl";
        else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("tr"))
            language = "tr";
        else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("de"))
            language = "de";

        // Locale.US keeps the number in ASCII digits; a French device yields "index_143_fr.html".
        String appUpgradeFileName = String.format (Locale.US, "index_%d_%s.html", latestAppVersion, language);
        try {

            // Lists only the top level of the assets folder, so the page is found only if it sits
            // there rather than in a subfolder.
            String[] assets = context.getResources().getAssets().list("");

            if(assets != null && Arrays.asList(assets).contains(appUpgradeFileName)){
                return appUpgradeFileName;
            }

        } catch (IOException e) {
            Log.e("VERBS","Unable to read assets file",e);
        }

        // Null means that no page exists for this version and language, or that the asset listing
        // failed.
        return null;

    }

}
