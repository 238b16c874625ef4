/*
 * Shows a verb's example sentences in a bottom sheet, grouped by tense under headers, with an
 * optional banner ad and optional native-ad rows between groups. onCreateView works out the verb
 * id and the conjugation tab from the fragment arguments, or else from the host activity's intent,
 * and then starts a CursorLoader. onCreateLoader queries the app's content provider for that
 * verb's rows. onLoadFinished files each row into one of sixteen per-tense lists by its type code,
 * and updateList flattens the lists that belong to the selected tab into the adapter. The
 * per-tense lists are shared state that each load refills from scratch before the adapter is
 * rebuilt.
 */
package verbs.itipton.com.verbconjugationsandroid.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import verbs.itipton.com.verbconjugationsandroid.R;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.ConjugationHeader;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.ConjugationItem;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.ConjugationNativeAd;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.ExampleSentenceValue;
import verbs.itipton.com.verbconjugationsandroid.utils.AppUtils;

/**
 * Acts as its own loader callback, so the cursor it receives always comes from the verb query
 * built in onCreateLoader.
 */
public class ExampleSentencesListFragment extends BottomSheetDialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    // Identifies a particular Loader being used in this component
    private static final int URL_LOADER = 0;
    /**
     * Kept as a field so that updateList can reach the adapter that onCreateView attached to it.
     */
    private ListView listView;
    /**
     * Set once in onCreateView, before the loader starts, so that every updateList call sees the
     * final value; when true, native-ad placeholder rows are placed between tense groups.
     */
    private boolean useNativeAds = false;

    /**
     * Picks which group of tense lists updateList shows; if it stays null, no branch in updateList
     * matches and the list is left empty.
     */
    private ConjugationsFragment.ConjugationType selectedConjugationType;
    /**
     * -1 means no verb id has been found yet; onCreateView and onCreateLoader treat -1 as the cue
     * to try the next source.
     */
    private long selectedVerbId = -1;

    /**
     * Stays null when ads are not shown, which is why each lifecycle method checks it before use.
     */
    private AdView adView;

    /**
     * Each list holds the rows for one tense and is filled only by onLoadFinished; the lists are
     * final, so they are cleared and refilled rather than replaced.
     */
    private final List<ExampleSentenceValue> indikativPrasensTense = new ArrayList<>();
    private final List<ExampleSentenceValue> indikativPrateritumTense = new ArrayList<>();
    private final List<ExampleSentenceValue> indikativFuturITense = new ArrayList<>();
    private final List<ExampleSentenceValue> indikativPerfektTense = new ArrayList<>();
    private final List<ExampleSentenceValue> indikativPlusquamperfektTense = new ArrayList<>();
    private final List<ExampleSentenceValue> indikativFuturIITense = new ArrayList<>();

    /**
     * The subjunctive lists below are split between the CONJUGATIONS_SUB and CONJUGATIONS_CON tabs
     * in updateList, and partizip and imperativ go to CONJUGATIONS_OTHER.
     */
    private final List<ExampleSentenceValue> konjunktivIPrasensTense = new ArrayList<>();
    private final List<ExampleSentenceValue> konjunktivIPerfektTense = new ArrayList<>();
    private final List<ExampleSentenceValue> konjunktivIFuturITense = new ArrayList<>();
    private final List<ExampleSentenceValue> konjunktivIIPrateritumTense = new ArrayList<>();
    private final List<ExampleSentenceValue> konjunktivIIPlusquamperfektTense = new ArrayList<>();
    private final List<ExampleSentenceValue> konjunktivIIFuturITense = new ArrayList<>();
    private final List<ExampleSentenceValue> konjunktivIFuturIITense = new ArrayList<>();
    private final List<ExampleSentenceValue> konjunktivIIFuturIITense = new ArrayList<>();
    private final List<ExampleSentenceValue> partizipTense = new ArrayList<>();
    private final List<ExampleSentenceValue> imperativTense = new ArrayList<>();


    /**
     * Stores the verb id and the enum constant name under the same keys that onCreateView reads
     * back; because the tab is saved by name(), valueOf can later rebuild it.
     */
    public static ExampleSentencesListFragment newInstance(long verbId, ConjugationsFragment.ConjugationType selectedTab) {
        ExampleSentencesListFragment fragment = new ExampleSentencesListFragment();

        Bundle args = new Bundle();
        args.putLong("selectedVerbId", verbId);
        args.putString("selectedTab", selectedTab.name());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An empty public constructor lets the framework recreate the fragment, which then gets its
     * state back from the arguments bundle that newInstance set.
     */
    public ExampleSentencesListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.example_sentences_list_fragment, container, false);

        final Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ImageButton doneBtn = rootView.findViewById(R.id.btn_done);
        doneBtn.setOnClickListener(view -> dismiss());

        // getBarTintColorRes returns 0 when nothing matches, and in that case the toolbar keeps
        // its layout colour.
        if(getContext() != null) {
            int colorRes = getBarTintColorRes();
            if(colorRes != 0) {
                toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
            }
        }

        FrameLayout adContainer = rootView.findViewById(R.id.ad_view_container);
        // With ads off, the container is hidden and adView stays null, and the pause, resume and
        // destroy hooks all depend on that.
        if(!AppUtils.shouldShowAds(requireActivity())) {
            adContainer.setVisibility(View.GONE);
        }
        else {
            adView = new AdView(requireActivity());

            // While a debugger is attached, the hard-coded unit id is used in place of the one
            // from resources.
            if (Debug.isDebuggerConnected()) {
                adView.setAdUnitId("ca-app-pub-3940256099942544/6300978111"); // Use the test ID
            } else {
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id)); // Use the actual ID
            }

            // The view is added to the container before loadBanner, which sets the size and
            // requests the ad.
            adContainer.addView(adView);
            loadBanner();
        }

        // Native ads need two things: a user who is not pro, and the remote-config flag
        // is_native_ads set to true.
        useNativeAds = !AppUtils.isPro(requireActivity()) && FirebaseRemoteConfig.getInstance().getBoolean("is_native_ads");

        // Arguments come first; for example, newInstance(42, CONJUGATIONS_IND) gives
        // selectedVerbId 42 and the IND tab, and the intent is then not read at all.
        Bundle arguments = getArguments();
        if(arguments != null) {
            selectedVerbId = arguments.getLong("selectedVerbId", -1);
            String tab = arguments.getString("selectedTab");
            if(tab != null && !tab.isEmpty()) {
                selectedConjugationType = ConjugationsFragment.ConjugationType.valueOf(tab);
            }
        }

        // The intent is a fallback used only when no tab came from the arguments; it also fills
        // the verb id, but only if the arguments did not already set one.
        if(selectedConjugationType == null) {
            Bundle extras = requireActivity().getIntent().getExtras();
            if(extras != null) {
                if(selectedVerbId == -1)
                    selectedVerbId = extras.getLong("selectedVerbId", -1);
                String tab = extras.getString("selectedTab");
                if(tab != null && !tab.isEmpty()) {
                    selectedConjugationType = ConjugationsFragment.ConjugationType.valueOf(tab);
                }
            }
        }

        // The adapter starts empty and is filled later by updateList once the loader delivers
        // rows.
        ArrayList<ConjugationItem> conjugationItems = new ArrayList<>();
        ConjugationsArrayAdapter adapter =
                new ConjugationsArrayAdapter(getActivity(), conjugationItems);
        // The list uses the platform id android.R.id.list, so the layout must declare the ListView
        // with that id.
        listView = rootView.findViewById(android.R.id.list);
        listView.setAdapter(adapter);

        // Prepare the loader.  Either re-connect with an existing one,
        // or start a new one.
        LoaderManager.getInstance(this).initLoader(URL_LOADER, getArguments(), this);

        // The long-press listener gets this same adapter, so it sees whatever items updateList
        // last loaded.
        listView.setOnItemLongClickListener(new ConjugationsLongPressListener(getActivity(), adapter));

        return rootView;
    }

    /**
     * Builds an ad request, adds collapsible-banner extras when remote config supplies a position,
     * and loads it into the existing adView; it assumes that onCreateView has already created
     * adView.
     */
    private void loadBanner() {
        if(!AppUtils.shouldShowAds(getActivity())) {
            return;
        }

        // An empty remote-config value means a plain banner; any other string is passed through as
        // the collapsible position.
        String collapsed = FirebaseRemoteConfig.getInstance().getString("collapsible_banner_pos");
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        if(!collapsed.isEmpty()) {
            Bundle extras = new Bundle();
            extras.putString("collapsible", collapsed);
            // A fresh random UUID is generated for every request as the collapsible request id.
            extras.putString("collapsible_request_id", UUID.randomUUID().toString());
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        AdRequest adRequest = adRequestBuilder.build();
        // Get the ad size and load the ad.
        AdSize adSize = AppUtils.getAdSize(requireActivity());
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause, and in onResume it is resumed after
        // super.onResume, so the ad only runs while the fragment is resumed.
        if(adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    /** Called when returning to the fragment */
    @Override
    public void onResume() {
        super.onResume();
        if(adView != null) {
            adView.resume();
        }
    }

    /** Called before the fragment is destroyed */
    @Override
    public void onDestroy() {
        // The AdView is null when ads were never shown.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the whole adapter from the per-tense lists for the selected tab; a tense with no
     * rows gets no header, so only non-empty groups appear.
     */
    public void updateList() {

        List<ConjugationItem> conjugationItems = new ArrayList<>();

        // The preference holds whether descriptions are translated, and headers use the German
        // string resources only when it is false; with no stored value the default true gives
        // translated headers.
        boolean showGermanHeaders = !requireActivity().getSharedPreferences(AppUtils.getPreferencesKey(requireContext()), Context.MODE_PRIVATE).getBoolean("descriptions_translated", true);
        // Indicative groups are shown in the order Präsens, Perfekt, Präteritum, Plusquamperfekt,
        // Futur I, Futur II, which is not the order of their type codes A to F.
        if(selectedConjugationType == ConjugationsFragment.ConjugationType.CONJUGATIONS_IND) {
            if(!indikativPrasensTense.isEmpty()) {
                String title = showGermanHeaders ? getString(R.string.indikativPrasens_german) : getString(R.string.indikativPrasens);
                conjugationItems.add(new ConjugationHeader(title));
                conjugationItems.addAll(indikativPrasensTense);

            }

            // Ad rows are added whether or not the neighbouring groups are empty, so with native
            // ads on, the indicative tab always holds two ad rows.
            if(useNativeAds) {
                conjugationItems.add(new ConjugationNativeAd());
            }

            if(!indikativPerfektTense.isEmpty()) {
                String title = showGermanHeaders ? getString(R.string.indikativPerfekt_german) : getString(R.string.indikativPerfekt);
                conjugationItems.add(new ConjugationHeader(title));
                conjugationItems.addAll(indikativPerfektTense);
            }

            if(!indikativPrateritumTense.isEmpty()) {
                String title = showGermanHeaders ? getString(R.string.indikativPrateritum_german) : getString(R.string.indikativPrateritum);
                conjugationItems.add(new ConjugationHeader(title));
                conjugationItems.addAll(indikativPrateritumTense);
            }

            if(!indikativPlusquamperfektTense.isEmpty()) {
                String title = showGermanHeaders ? getString(R.string.indikativPlusquamperfekt_german) : getString(R.string.indikativPlusquamperfekt);
                conjugationItems.add(new ConjugationHeader(title));
                conjugationItems.addAll(indikativPlusquamperfektTense);
            }

            if(!indikativFuturITense.isEmpty()) {
                String title = showGermanHeaders ? getString(R.string.indikativFuturI_german) : getString(R.string.indikativFuturI);
                conjugationItems.add(new ConjugationHeader(title));
                conjugationItems.addAll(indikativFuturITense);
            }

            if(useNativeAds) {
                conjugationItems.add(new ConjugationNativeAd());
            }

            if(!indikativFuturIITense.isEmpty()) {
                String title = showGermanHeaders ? getString(R.string.indikativFuturII_german) : getString(R.string.indikativFuturII);
                conjugationItems.add(new ConjugationHeader(title));
                conjugationItems.addAll(indikativFuturIITense);
            }
        }
        else if(selectedConjugationType == ConjugationsFragment.ConjugationType.CONJUGATIONS_SUB) {
            if(!konjunktivIPrasensTense.isEmpty()) {
                String title = showGermanHeaders ? getString(R.string.konjunktivIPrasens_german) : getString(R.string.konjunktivIPrasens);
                conjugationItems.add(new ConjugationHeader(title));
                conjugationItems.addAll(konjunktivIPrasensTense);

            }

            if(useNativeAds) {
                conjugationItems.add(new ConjugationNativeAd());
            }

            if(!konjunktivIPerfektTense.isEmpty()) {
                String title = showGermanHeaders ? getString(R.string.konjunktivIPerfekt_german) : getString(R.string.konjunktivIPerfekt);
                conjugationItems.add(new ConjugationHeader(title));
                conjugationItems.addAll(konjunktivIPerfektTense);
            }

            if(!konjunktivIIPrateritumTense.isEmpty()) {
                String title = showGermanHeaders ? getString(R.string.konjunktivIIPrateritum_german) : getString(R.string.konjunktivIIPrateritum);
                conjugationItems.add(new ConjugationHeader(title));
                conjugationItems.addAll(konjunktivIIPrateritumTense);
            }

            if(!konjunktivIIPlusquamperfektTense.isEmpty()) {
                String title = showGermanHeaders ? getString(R.string.konjunktivIIPlusquamperfekt_german) : getString(R.string.konjunktivIIPlusquamperfekt);
                conjugationItems.add(new ConjugationHeader(title));
                conjugationItems.addAll(konjunktivIIPlusquamperfektTense);

            }

            if(!konjunktivIFuturITense.isEmpty()) {
                String title = showGermanHeaders ? getString(R.string.konjunktivIFuturI_german) : getString(R.string.konjunktivIFuturI);
                conjugationItems.add(new ConjugationHeader(title));
                conjugationItems.addAll(konjunktivIFuturITense);
            }

            if(useNativeAds) {
                conjugationItems.add(new ConjugationNativeAd());
            }

            if(!konjunktivIFuturIITense.isEmpty()) {
                String title = showGermanHeaders ? getString(R.string.konjunktivIFuturII_german) : getString(R.string.konjunktivIFuturII);
                conjugationItems.add(new ConjugationHeader(title));
                conjugationItems.addAll(konjunktivIFuturIITense);

            }
        }
        else if(selectedConjugationType == ConjugationsFragment.ConjugationType.CONJUGATIONS_CON) {
            if(!konjunktivIIFuturITense.isEmpty()) {
                String title = showGermanHeaders ? getString(R.string.konjunktivIIFuturI_german) : getString(R.string.konjunktivIIFuturI);
                conjugationItems.add(new ConjugationHeader(title));
                conjugationItems.addAll(konjunktivIIFuturITense);
            }

            if(useNativeAds) {
                conjugationItems.add(new ConjugationNativeAd());
            }

            if(!konjunktivIIFuturIITense.isEmpty()) {
                String title = showGermanHeaders ? getString(R.string.konjunktivIIFuturII_german) : getString(R.string.konjunktivIIFuturII);
                conjugationItems.add(new ConjugationHeader(title));
                conjugationItems.addAll(konjunktivIIFuturIITense);
            }
        }
        else if(selectedConjugationType == ConjugationsFragment.ConjugationType.CONJUGATIONS_OTHER) {

            if(!partizipTense.isEmpty()) {
                String title = showGermanHeaders ? getString(R.string.partizip_german) : getString(R.string.partizip);
                conjugationItems.add(new ConjugationHeader(title));
                conjugationItems.addAll(partizipTense);
            }

            if(useNativeAds) {
                conjugationItems.add(new ConjugationNativeAd());
            }

            if(!imperativTense.isEmpty()) {
                String title = showGermanHeaders ? getString(R.string.imperativ_german) : getString(R.string.imperativ);
                conjugationItems.add(new ConjugationHeader(title));
                conjugationItems.addAll(imperativTense);
            }
        }

        // The adapter is cleared and refilled in place rather than replaced, so the long-press
        // listener built in onCreateView keeps working with it.
        ConjugationsArrayAdapter adapter = (ConjugationsArrayAdapter) listView.getAdapter();
        adapter.clear();

        for(int i = 0; i < conjugationItems.size(); i++) {
            adapter.add(conjugationItems.get(i));
        }
        // Called once after all the adds to refresh the ListView for the new contents.
        adapter.notifyDataSetChanged();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {


        Activity activity = getActivity();
        final SharedPreferences prefs = activity != null ? activity.getSharedPreferences(
                AppUtils.getPreferencesKey(activity), Context.MODE_PRIVATE) : null;
        // ß is kept unless the user turned it off; with no activity, and so no preferences, the
        // default is to keep it.
        boolean useEszett = prefs == null || prefs.getBoolean("eszett_use_eszett", true);

        // When ß is off, SQL replace() swaps it for ss and the result is aliased back to
        // sample_de, so onLoadFinished can find the column by the same name either way.
        final String[] projection = { "_id", "pronoun", "verb", "type",
                "sample_en", "sample_es", "sample_fr", "sample_pt", "sample_it",
                (useEszett ? "sample_de" : "replace(sample_de, 'ß', 'ss') as 'sample_de'")
        };
        // The id found in onCreateView has priority; the "verb_id" key in args is read only while
        // selectedVerbId is still -1.
        long verbId = selectedVerbId;
        if(verbId == -1 && args != null) {
            verbId = args.getLong("verb_id");
        }

        // The authority is the package name followed by .VerbContentProvider, and the verb id is
        // added as the last path segment, so the query is scoped to one verb.
        Uri contentUri = Uri.parse("content://"
                + String.format("%s.VerbContentProvider", getActivity().getPackageName()) + "/verbs");
        Uri verbUri = Uri.withAppendedPath(contentUri, Long.toString(verbId));

        // Only URL_LOADER is ever started, and rows are sorted by the type column, so each tense
        // list fills in cursor order.
        switch (id) {
            case URL_LOADER:
                // Returns a new CursorLoader
                return new CursorLoader(
                        getActivity(),   // Parent activity context
                        verbUri,        // Table to query
                        projection,     // Projection to return
                        null,            // No selection clause
                        null,            // No selection arguments
                        "type"             // Default sort order
                );

            // Any other id is a programming error, and an exception is thrown rather than a null
            // loader returned.
            default:
                // An invalid id was passed in
                throw new IllegalArgumentException("Invalid loader ID: " + id);
        }

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // Every list is cleared first, so a repeat delivery from the loader replaces the earlier
        // rows instead of adding to them; with an empty or null cursor, every list stays empty and
        // updateList shows nothing.
        indikativPrasensTense.clear();
        indikativPrateritumTense.clear();
        indikativFuturITense.clear();
        indikativPerfektTense.clear();
        indikativPlusquamperfektTense.clear();
        indikativFuturIITense.clear();

        konjunktivIPrasensTense.clear();
        konjunktivIPerfektTense.clear();
        konjunktivIFuturITense.clear();
        konjunktivIIPrateritumTense.clear();
        konjunktivIIPlusquamperfektTense.clear();
        konjunktivIIFuturITense.clear();
        konjunktivIFuturIITense.clear();
        konjunktivIIFuturIITense.clear();
        partizipTense.clear();
        imperativTense.clear();

        // moveToFirst returns false for an empty cursor, so the do-while body runs only when there
        // is at least one row.
        if(cursor != null && cursor.moveToFirst()) {

            // Column indexes are looked up once before the loop instead of once per row.
            int pronounIndex = cursor.getColumnIndex("pronoun");
            int verbIndex = cursor.getColumnIndex("verb");
            int verbTypeIndex = cursor.getColumnIndex("type");
            int sampleEnIndex = cursor.getColumnIndex("sample_en");
            int sampleEsIndex = cursor.getColumnIndex("sample_es");
            int sampleFrIndex = cursor.getColumnIndex("sample_fr");
            int samplePtIndex = cursor.getColumnIndex("sample_pt");
            int sampleDeIndex = cursor.getColumnIndex("sample_de");
            int sampleItIndex = cursor.getColumnIndex("sample_it");

            do {
                String pronoun = cursor.getString(pronounIndex);
                String verb = cursor.getString(verbIndex);
                String verbType = cursor.getString(verbTypeIndex);
                String sampleEn = cursor.getString(sampleEnIndex);
                String sampleEs = cursor.getString(sampleEsIndex);
                String sampleFr = cursor.getString(sampleFrIndex);
                String samplePt = cursor.getString(samplePtIndex);
                String sampleIt = cursor.getString(sampleItIndex);
                String sampleDe = cursor.getString(sampleDeIndex);

                // The constructor takes the samples in the order en, es, fr, it, pt, de, which is
                // not the order they are read in above.
                ExampleSentenceValue exValue = new ExampleSentenceValue(pronoun, verb, verbType, sampleEn, sampleEs, sampleFr, sampleIt, samplePt, sampleDe);

                // Type codes A to P map one to one onto the sixteen tense lists; a row with any
                // other code is built but then dropped.
                switch (verbType) {
                    case "A":
                        indikativPrasensTense.add(exValue);
                        break;
                    case "B":
                        indikativPrateritumTense.add(exValue);
                        break;
                    case "C":
                        indikativFuturITense.add(exValue);
                        break;
                    case "D":
                        indikativPerfektTense.add(exValue);
                        break;
                    case "E":
                        indikativPlusquamperfektTense.add(exValue);
                        break;
                    case "F":
                        indikativFuturIITense.add(exValue);
                        break;
                    case "G":
                        konjunktivIPrasensTense.add(exValue);
                        break;
                    case "H":
                        konjunktivIPerfektTense.add(exValue);
                        break;
                    case "I":
                        konjunktivIFuturITense.add(exValue);
                        break;
                    case "J":
                        konjunktivIIPrateritumTense.add(exValue);
                        break;
                    case "K":
                        konjunktivIIPlusquamperfektTense.add(exValue);
                        break;
                    case "L":
                        konjunktivIIFuturITense.add(exValue);
                        break;
                    case "M":
                        konjunktivIFuturIITense.add(exValue);
                        break;
                    case "N":
                        konjunktivIIFuturIITense.add(exValue);
                        break;
                    case "O":
                        partizipTense.add(exValue);
                        break;
                    case "P":
                        imperativTense.add(exValue);
                        break;
                }

            } while (cursor.moveToNext());
        }

        // updateList runs after every load, including an empty one, so the adapter always matches
        // the current lists.
        updateList();
    }

    /**
     * There is nothing to release here, because the lists hold copied strings rather than a
     * reference to the cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Returns R.color.colorPrimary when any of the AppUtils language checks matches, and otherwise
     * 0; it also returns 0 when the fragment has no context.
     */
    private int getBarTintColorRes() {
        int colorId = 0;
        if(getContext() == null) {
            return colorId;
        }

        // The checks run in order and stop at the first match, but every branch yields the same
        // colour.
        if(AppUtils.isGerman(getContext())) {
            colorId = R.color.colorPrimary;
        }
        else if(AppUtils.isFrench(getContext())) {
            colorId = R.color.colorPrimary;
        }
        else if(AppUtils.isSpanish(getContext())) {
            colorId = R.color.colorPrimary;
        }
        else if(AppUtils.isItalian(getContext())) {
            colorId = R.color.colorPrimary;
        }
        else if(AppUtils.isPortuguese(getContext())) {
            colorId = R.color.colorPrimary;
        }
        else if(AppUtils.isEnglish(getContext())) {
            colorId = R.color.colorPrimary;
        }

        // The caller reads 0 as "no tint" and leaves the toolbar as it is.
        return colorId;
    }
}
