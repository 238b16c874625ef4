/*
 * Shows one tab of a German verb's conjugations as a list, with a verb-details header, tense
 * headers and optional ad rows. onCreateView reads the tab type and verb from the fragment
 * arguments, attaches an empty adapter and starts a cursor loader. onCreateLoader queries the
 * verb's content URI for the type codes of this tab that the user has not excluded. onLoadFinished
 * sorts the rows into one list per tense, and updateList turns those lists into the adapter's
 * items. The same per-tense lists also feed the export and share methods, so those methods reflect
 * whatever the last load produced.
 */
package verbs.itipton.com.verbconjugationsandroid.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import verbs.itipton.com.verbconjugationsandroid.Export;
import verbs.itipton.com.verbconjugationsandroid.R;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.ConjugationHeader;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.ConjugationItem;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.ConjugationNativeAd;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.ConjugationValue;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.ConjugationVerbDetails;
import verbs.itipton.com.verbconjugationsandroid.utils.AppUtils;

/**
 * Acts as its own loader callback, so every query result for this tab arrives in onLoadFinished
 * and then flows into updateList; the ad view and the tense lists live as long as the fragment.
 */
public class ConjugationsGroupFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Log tag shared by every Log call in this class.
     */
    private static final String TAG = "ConjugationsGroupFragment";

    /**
     * The only loader id this fragment uses; onCreateLoader throws for any other id.
     */
    private static final int URL_LOADER = 0;

    // Verb details state variables
    private boolean verbIsRegular = false;
    /**
     * Verb-detail values are filled by extractVerbDetailsFromCursor from the first cursor row and
     * read only by updateList; string fields are kept non-null, with "" meaning no value.
     */
    private String verbTransitivity = "";
    private String verbCases = "";
    private String verbPreposition = "";
    private boolean verbIsReflexive = false;
    
    // Track which fields are in the cursor
    private boolean hasRegularityData = false;
    /**
     * Each has-flag says whether the matching column was found and read; updateList adds the
     * details header only when at least one flag is true, so an unreadable column hides just that
     * field.
     */
    private boolean hasTransitivityData = false;
    private boolean hasCasesData = false;
    private boolean hasPrepositionData = false;
    private boolean hasReflexiveData = false;
    
    /**
     * Created only when ads are allowed; it stays null otherwise, which is why the lifecycle
     * methods null-check it.
     */
    private AdView adView;
    /**
     * Decided once in onCreateView; when true, updateList inserts ad placeholder rows between
     * tense groups.
     */
    private boolean useNativeAds = false;

    // Track loaders and their conjugation types to associate cursors correctly
    private static class LoaderData {
        /**
         * Name of the tab type that was selected when the loader was created, or "null" if none
         * was; compared with the current type when results arrive.
         */
        final String conjugationType;
        
        LoaderData(String conjugationType) {
            this.conjugationType = conjugationType;
        }
    }
    
    /**
     * Records, for each created loader object, the tab type it was built for, so onLoadFinished
     * can drop results for a tab that is no longer selected; entries are removed when results are
     * used or discarded and on reset.
     */
    private final Map<Loader<Cursor>, LoaderData> loaderDataMap = new HashMap<>();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must supply both the ad container and a ListView with android.R.id.list,
        // since both are looked up below.
        View view = inflater.inflate(R.layout.conjugations_list_fragment, container, false);

        FrameLayout adViewContainer = view.findViewById(R.id.ad_view_container);

        // With ads disabled, the container is hidden and adView stays null, so loadBanner, pause,
        // resume and destroy all skip ad work.
        if (!AppUtils.shouldShowAds(getActivity())) {
            adViewContainer.setVisibility(View.GONE);
        } else {
            adView = new AdView(requireActivity());

            // A connected debugger switches to a fixed ad unit id instead of the one from
            // resources.
            if (Debug.isDebuggerConnected()) {
                adView.setAdUnitId("ca-app-pub-3940256099942544/6300978111"); // test ad unit
            } else {
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            }

            // The view is attached before loadBanner runs, because loadBanner sizes it from the
            // activity before requesting an ad.
            adViewContainer.addView(adView);
            loadBanner();
        }

        // Pro users never get native ad rows; for others the remote config flag decides.
        useNativeAds = !AppUtils.isPro(requireActivity()) && FirebaseRemoteConfig.getInstance().getBoolean(
                "is_native_ads");

        // The arguments are required here: a missing bundle fails on the next line, and conj_type
        // must be a valid ordinal of ConjugationType.
        Bundle bundle = getArguments();

        int typeIndex = bundle.getInt("conj_type");
        // -1 marks an unknown verb; onCreateLoader then falls back to the bundle's verb_id.
        selectedVerbId = bundle.getLong("verb_id", -1L);

        // Convert int to enum
        ConjugationsFragment.ConjugationType[] values = ConjugationsFragment.ConjugationType.values();
        // The stored int is an enum ordinal, so index 0 maps to the first constant, and an
        // out-of-range value throws.
        selectedConjugationType = values[typeIndex];

        selectedVerbLocalised = bundle.getString("verb_localised");
        selectedVerbLanguage = bundle.getString("verb_language");

        // Logs one conjugation_tab event each time the view is created, carrying the tab's enum
        // name.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("name", selectedConjugationType.name());
        firebaseAnalytics.logEvent("conjugation_tab", analyticsBundle);

        // The adapter starts empty; updateList later fills this same adapter instance through
        // clear and add.
        ArrayList<ConjugationItem> conjugations = new ArrayList<>();

        // The English form is passed to the adapter only when the verb's language is english;
        // otherwise it stays null.
        String verbInEnglish = null;

        if ("english".equals(selectedVerbLanguage))
            verbInEnglish = selectedVerbLocalised;

        ConjugationsArrayAdapter adapter = new ConjugationsArrayAdapter(getActivity(), conjugations, verbInEnglish,
                selectedVerbLocalised);

        ListView listView = view.findViewById(android.R.id.list);
        listView.setAdapter(adapter);

        // restartLoader rather than initLoader, so a recreated view always gets a fresh query
        // instead of reusing an earlier cursor.
        LoaderManager.getInstance(this).restartLoader(URL_LOADER, getArguments(), this);

        // The long-press listener holds the adapter, so it acts on whatever items updateList last
        // put there.
        listView.setOnItemLongClickListener(new ConjugationsLongPressListener(getActivity(), adapter));

        return view;
    }

    /**
     * Builds and sends the banner request; it needs adView to be created and attached first, which
     * onCreateView does.
     */
    private void loadBanner() {
        if (!AppUtils.shouldShowAds(getActivity())) {
            return;
        }

        // An empty remote-config string means an ordinary banner; any other value is sent as the
        // collapsible position.
        String collapsiblePos = FirebaseRemoteConfig.getInstance()
                .getString("collapsible_banner_pos");

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        if (!collapsiblePos.isEmpty()) {
            Bundle extras = new Bundle();
            extras.putString("collapsible", collapsiblePos);
            // A new random id goes with every collapsible request, so two requests never share
            // one.
            extras.putString("collapsible_request_id", UUID.randomUUID().toString());
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        AdRequest adRequest = adRequestBuilder.build();

        // The size comes from the activity and is set on the view just before loading.
        AdSize adSize = AppUtils.getAdSize(getActivity());
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }

    /**
     * Pauses the banner before the fragment itself pauses; onResume resumes it in the reverse
     * order.
     */
    @Override
    public void onPause() { if (adView != null) { adView.pause(); } super.onPause(); }

    @Override
    public void onResume() {
        // Besides resuming the banner, this re-runs the load when the visible list is still empty,
        // for example after an earlier load produced no items.
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
        
        // Only a visible fragment with a view is refreshed; hidden tabs wait for
        // setUserVisibleHint or their next resume.
        if (isVisible() && getView() != null) {
            ListView listView = getListView();

            if (listView != null) {
                // The cast holds because onCreateView is the only place shown that sets an adapter
                // on this list.
                ConjugationsArrayAdapter adapter = (ConjugationsArrayAdapter) listView.getAdapter();

                if (adapter != null) {
                    adapter.notifyDataSetChanged();

                    // An empty adapter triggers a fresh query; a filled one is only redrawn.
                    if (adapter.getCount() == 0)
                        LoaderManager.getInstance(this).restartLoader(URL_LOADER, getArguments(), this);

                } else {
                    // With no adapter yet, initLoader reuses any existing loader instead of
                    // forcing a new query.
                    LoaderManager.getInstance(this).initLoader(URL_LOADER, getArguments(), this);
                }
            }
        }
    }
    
    /**
     * Used when this fragment is shown as a tab: becoming visible with an empty list starts or
     * restarts the query, while a filled list is only redrawn.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Both checks are needed because the hint can arrive before the fragment is attached or
        // after its view is gone, and getListView needs a view.
        if (isVisibleToUser && isAdded() && getView() != null) {
            ListView listView = getListView();

            if (listView != null) {
                ConjugationsArrayAdapter adapter = (ConjugationsArrayAdapter) listView.getAdapter();

                if (adapter != null && adapter.getCount() == 0) {
                    Loader<Cursor> loader = LoaderManager.getInstance(this).getLoader(URL_LOADER);

                    // A started loader is restarted so a new query runs; otherwise initLoader
                    // creates or reattaches it.
                    if (loader != null && loader.isStarted()) {
                        LoaderManager.getInstance(this).restartLoader(URL_LOADER, getArguments(), this);
                    } else {
                        LoaderManager.getInstance(this).initLoader(URL_LOADER, getArguments(), this);
                    }
                } else if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Frees the banner when the fragment is destroyed; adView is null when ads were never shown.
     */
    @Override
    public void onDestroy() { if (adView != null) { adView.destroy(); } super.onDestroy(); }
    
    /**
     * Set in onCreateView from the arguments; onCreateLoader may overwrite them from the loader
     * bundle.
     */
    private long selectedVerbId;
    private ConjugationsFragment.ConjugationType selectedConjugationType;
    private String selectedVerbLocalised;
    private String selectedVerbLanguage;

    /**
     * One list per tense, filled in onLoadFinished by the row's type code, A through P in
     * declaration order; these lists are final and reused, so they are cleared before each fill.
     */
    private final List<ConjugationValue> indikativPrasensTense = new ArrayList<>();
    private final List<ConjugationValue> indikativPrateritumTense = new ArrayList<>();
    private final List<ConjugationValue> indikativFuturITense = new ArrayList<>();
    private final List<ConjugationValue> indikativPerfektTense = new ArrayList<>();
    private final List<ConjugationValue> indikativPlusquamperfektTense = new ArrayList<>();
    private final List<ConjugationValue> indikativFuturIITense = new ArrayList<>();

    private final List<ConjugationValue> konjunktivIPrasensTense = new ArrayList<>();
    private final List<ConjugationValue> konjunktivIPerfektTense = new ArrayList<>();
    private final List<ConjugationValue> konjunktivIFuturITense = new ArrayList<>();

    private final List<ConjugationValue> konjunktivIIPrateritumTense = new ArrayList<>();
    private final List<ConjugationValue> konjunktivIIPlusquamperfektTense = new ArrayList<>();
    private final List<ConjugationValue> konjunktivIIFuturITense = new ArrayList<>();

    /**
     * The two Futur II subjunctive groups use codes M and N.
     */
    private final List<ConjugationValue> konjunktivIFuturIITense = new ArrayList<>();
    private final List<ConjugationValue> konjunktivIIFuturIITense = new ArrayList<>();

    /**
     * Participle rows use code O and imperative rows use code P.
     */
    private final List<ConjugationValue> partizipTense = new ArrayList<>();
    private final List<ConjugationValue> imperativTense = new ArrayList<>();

    /**
     * Picks which Export action doExport runs.
     */
    enum ExportType {
        SMS, EMAIL, CLIPBOARD, SHARE
    }

    /**
     * These four entry points all build an Export from the current tense lists, so they export
     * only what the last load placed there, including tenses that are loaded but not displayed.
     */
    public void sendSms() {
        doExport(ExportType.SMS);
    }

    public void sendEmail() {
        doExport(ExportType.EMAIL);
    }

    public void openShareOptions() { doExport(ExportType.SHARE); }

    public void copyTextClipboard() {
        doExport(ExportType.CLIPBOARD);
    }

    /**
     * A new Export is built on every call from the shared lists, then one action is chosen by
     * type.
     */
    private void doExport(ExportType type) {
        Export export = new Export(getActivity(), selectedVerbLocalised, selectedVerbLanguage,
                indikativPrasensTense, indikativPrateritumTense, indikativFuturITense, indikativPerfektTense,
                indikativPlusquamperfektTense, indikativFuturIITense, konjunktivIPrasensTense,
                konjunktivIPerfektTense, konjunktivIFuturITense, konjunktivIIPrateritumTense,
                konjunktivIIPlusquamperfektTense, konjunktivIIFuturITense, konjunktivIFuturIITense,
                konjunktivIIFuturIITense, partizipTense, imperativTense);

        if (type == ExportType.SMS) {
            export.sendSMS();
        } else if (type == ExportType.EMAIL) {
            export.sendEmail();
        } else if (type == ExportType.CLIPBOARD) {
            export.copyVerbToClipboard();
        } else if (type == ExportType.SHARE) {
            // Share is the only action that is handed the activity again through requireActivity,
            // which throws if the fragment is detached.
            export.share(requireActivity());
        }
    }

    /**
     * Builds the same Export as doExport but returns its HTML share intent for the caller to
     * start.
     */
    public Intent getHtmlShareIntent() {
        Export export = new Export(getActivity(), selectedVerbLocalised, selectedVerbLanguage,
                indikativPrasensTense, indikativPrateritumTense, indikativFuturITense, indikativPerfektTense,
                indikativPlusquamperfektTense, indikativFuturIITense, konjunktivIPrasensTense,
                konjunktivIPerfektTense, konjunktivIFuturITense, konjunktivIIPrateritumTense,
                konjunktivIIPlusquamperfektTense, konjunktivIIFuturITense, konjunktivIFuturIITense,
                konjunktivIIFuturIITense, partizipTense, imperativTense);
        
        return export.getHtmlShareIntent();
    }
    
    // Cached excluded tenses to avoid repeated SharedPreferences reads
    private Set<String> cachedExcludedTenseKeys = null;
    /**
     * Time of the last preference read in milliseconds; 0 together with a null set forces the
     * first read.
     */
    private long cachedExcludedTensesTimestamp = 0;
    /**
     * Because the check uses a strict greater-than, a set read at t=0 is reused at t=5000 and
     * re-read at t=5001.
     */
    private static final long CACHE_TTL_MS = 5000; // Cache for 5 seconds
    
    /**
     * Returns the set of preference keys for hidden tenses, reading preferences at most once per
     * CACHE_TTL_MS unless the cache is still null; a change made in settings can take up to five
     * seconds to show.
     */
    private Set<String> getCachedExcludedTenses() {
        long currentTime = System.currentTimeMillis();
        if (cachedExcludedTenseKeys == null || (currentTime - cachedExcludedTensesTimestamp) > CACHE_TTL_MS) {
            // The preference is stored as a string set whose default is an empty HashSet, so with
            // nothing stored every tense counts as shown.
            cachedExcludedTenseKeys = requireActivity().getSharedPreferences("com.itipton.gv", Context.MODE_PRIVATE)
                    .getStringSet("excluded_tenses", new HashSet<String>());
            cachedExcludedTensesTimestamp = currentTime;
        }
        return cachedExcludedTenseKeys;
    }
    
    // Tense preference helper - true unless the tense key is excluded
    private boolean isTenseDisplayed(String tenseKey) {
        // Takes keys such as indikativPerfekt, the same names used in getExcludedTenseTypeCodes
        // and updateList.
        Set<String> excludedTenseKeys = getCachedExcludedTenses();
        return !excludedTenseKeys.contains(tenseKey);
    }
    
    // ConjugationType to conjugation type codes mapping
    private List<String> getConjugationTypeCodesForTab(ConjugationsFragment.ConjugationType tabType) {
        // Returns the type codes a tab may request; onCreateLoader filters these against the
        // excluded codes before building the query.
        List<String> codes = new ArrayList<>();
        // A tab type with no case here gets an empty list, which leads onCreateLoader to a
        // selection that matches no rows.
        switch (tabType) {
            case CONJUGATIONS_IND:
                codes.add("A"); // indikativPrasens
                codes.add("B"); // indikativPrateritum
                codes.add("C"); // indikativFuturI
                codes.add("D"); // indikativPerfekt
                codes.add("E"); // indikativPlusquamperfekt
                codes.add("F"); // indikativFuturII
                break;
            case CONJUGATIONS_SUB:
                codes.add("G"); // konjunktivIPrasens
                codes.add("H"); // konjunktivIPerfekt
                codes.add("I"); // konjunktivIFuturI
                codes.add("J"); // konjunktivIIPrateritum
                codes.add("K"); // konjunktivIIPlusquamperfekt
                codes.add("L"); // konjunktivIIFuturI
                codes.add("M"); // konjunktivIFuturII
                codes.add("N"); // konjunktivIIFuturII
                break;
            // L and N also appear in the SUB case, so those codes belong to two tab types.
            case CONJUGATIONS_CON:
                codes.add("L"); // konjunktivIIFuturI
                codes.add("N"); // konjunktivIIFuturII
                break;
            case CONJUGATIONS_OTHER:
                codes.add("O"); // partizip
                codes.add("P"); // imperativ
                break;
            // This tab queries only P, the same code that OTHER includes.
            case CONJUGATIONS_IMPERATIVE:
                codes.add("P"); // imperativ
                break;
        }
        return codes;
    }
    
    // Mapping table from preference keys to conjugation type codes
    private Set<String> getExcludedTenseTypeCodes(Set<String> excludedTenseKeys) {
        // Converts preference keys into type codes; unknown keys are ignored, and duplicates
        // collapse because the result is a set.
        Set<String> excludedCodes = new HashSet<>();
        // Example: the keys indikativPerfekt and partizip give the codes D and O.
        for (String key : excludedTenseKeys) {
            switch (key) {
                case "indikativPrasens":
                    excludedCodes.add("A");
                    break;
                case "indikativPrateritum":
                    excludedCodes.add("B");
                    break;
                case "indikativFuturI":
                    excludedCodes.add("C");
                    break;
                case "indikativPerfekt":
                    excludedCodes.add("D");
                    break;
                case "indikativPlusquamperfekt":
                    excludedCodes.add("E");
                    break;
                case "indikativFuturII":
                    excludedCodes.add("F");
                    break;
                case "konjunktivIPrasens":
                    excludedCodes.add("G");
                    break;
                case "konjunktivIPerfekt":
                    excludedCodes.add("H");
                    break;
                case "konjunktivIFuturI":
                    excludedCodes.add("I");
                    break;
                case "konjunktivIIPrateritum":
                    excludedCodes.add("J");
                    break;
                case "konjunktivIIPlusquamperfekt":
                    excludedCodes.add("K");
                    break;
                case "konjunktivIIFuturI":
                    excludedCodes.add("L");
                    break;
                case "konjunktivIFuturII":
                    excludedCodes.add("M");
                    break;
                case "konjunktivIIFuturII":
                    excludedCodes.add("N");
                    break;
                case "partizip":
                    excludedCodes.add("O");
                    break;
                case "imperativ":
                    excludedCodes.add("P");
                    break;
            }
        }
        return excludedCodes;
    }
    
    // Extract verb details from cursor
    private void extractVerbDetailsFromCursor(Cursor cursor) {
        // An empty cursor hides every detail field; the value fields keep whatever they held
        // before, but updateList ignores them because all the flags are false.
        if (cursor == null || !cursor.moveToFirst()) {
            hasRegularityData = false;
            hasTransitivityData = false;
            hasCasesData = false;
            hasPrepositionData = false;
            hasReflexiveData = false;
            return;
        }

        // The outer catch resets every flag and value, so any unexpected error hides the whole
        // details header rather than showing half-read data.
        try {
            // Check if columns exist in cursor, with or without the table prefix
            int isRegularIndex = cursor.getColumnIndex("is_regular");
            // The projection asks for verb.is_regular, so the column may be reported with or
            // without the table prefix; the plain name is tried first.
            if (isRegularIndex < 0) {
                isRegularIndex = cursor.getColumnIndex("verb.is_regular");
            }
            
            int transitivityIndex = cursor.getColumnIndex("transitivity");
            if (transitivityIndex < 0) {
                transitivityIndex = cursor.getColumnIndex("verb.transitivity");
            }
            
            int casesIndex = cursor.getColumnIndex("cases");
            if (casesIndex < 0) {
                casesIndex = cursor.getColumnIndex("verb.cases");
            }
            
            int prepositionIndex = cursor.getColumnIndex("preposition");
            if (prepositionIndex < 0) {
                prepositionIndex = cursor.getColumnIndex("verb.preposition");
            }
            
            int isReflexiveIndex = cursor.getColumnIndex("is_reflexive");
            if (isReflexiveIndex < 0) {
                isReflexiveIndex = cursor.getColumnIndex("verb.is_reflexive");
            }

            // isRegular - column exists, mark as available, then handle potential null
            if (isRegularIndex >= 0) {
                // The flag is set as soon as the column exists, so a NULL value still shows the
                // field, as not regular.
                hasRegularityData = true;
                if (!cursor.isNull(isRegularIndex)) {
                    try {
                        // Only 1 means regular: 0, 2 or -1 all give false.
                        int isRegularValue = cursor.getInt(isRegularIndex);
                        verbIsRegular = (isRegularValue == 1);
                        Log.d(TAG, "Read is_regular value: " + isRegularValue + " (boolean: " + verbIsRegular + ") for verb ID: " + selectedVerbId);
                    } catch (Exception e) {
                        // Fall back to string parsing
                        try {
                            // The string path is used only if getInt threw; "1" or any case of
                            // "true" gives true, and other text gives false.
                            String isRegularStr = cursor.getString(isRegularIndex);
                            if (isRegularStr != null) {
                                // Handle string values like "1", "true", "0", "false"
                                verbIsRegular = isRegularStr.equals("1") || isRegularStr.equalsIgnoreCase("true");
                            }
                        } catch (Exception e2) {
                            Log.w(TAG, "Could not read is_regular as int or string", e2);
                            // When neither read works the field is hidden, and verbIsRegular keeps
                            // its earlier value.
                            hasRegularityData = false;
                        }
                    }
                } else {
                    // Column exists but value is NULL - still shown, as not regular
                    verbIsRegular = false;
                }
            } else {
                // Column doesn't exist
                hasRegularityData = false;
                Log.w(TAG, "Column 'is_regular' not found in cursor");
            }

            // transitivity - column exists, mark as available
            if (transitivityIndex >= 0) {
                // Transitivity, cases and preposition follow one pattern: a found column shows the
                // field, and a NULL or missing value is stored as "".
                hasTransitivityData = true;
                if (!cursor.isNull(transitivityIndex)) {
                    verbTransitivity = cursor.getString(transitivityIndex);
                    if (verbTransitivity == null) verbTransitivity = "";
                } else {
                    verbTransitivity = "";
                }
            } else {
                hasTransitivityData = false;
                Log.w(TAG, "Column 'transitivity' not found in cursor");
            }

            // cases - column exists, mark as available
            if (casesIndex >= 0) {
                hasCasesData = true;
                if (!cursor.isNull(casesIndex)) {
                    verbCases = cursor.getString(casesIndex);
                    if (verbCases == null) verbCases = "";
                } else {
                    verbCases = "";
                }
            } else {
                hasCasesData = false;
                Log.w(TAG, "Column 'cases' not found in cursor");
            }

            // preposition - column exists, mark as available
            if (prepositionIndex >= 0) {
                hasPrepositionData = true;
                if (!cursor.isNull(prepositionIndex)) {
                    verbPreposition = cursor.getString(prepositionIndex);
                    if (verbPreposition == null) verbPreposition = "";
                } else {
                    verbPreposition = "";
                }
            } else {
                hasPrepositionData = false;
                Log.w(TAG, "Column 'preposition' not found in cursor");
            }

            // isReflexive - column exists, mark as available
            if (isReflexiveIndex >= 0) {
                // Reflexive uses the same int-then-string parsing as is_regular, with only 1 or
                // "true" counting as reflexive.
                hasReflexiveData = true;
                if (!cursor.isNull(isReflexiveIndex)) {
                    try {
                        int isReflexiveValue = cursor.getInt(isReflexiveIndex);
                        verbIsReflexive = (isReflexiveValue == 1);
                    } catch (Exception e) {
                        // Fall back to string parsing
                        try {
                            String isReflexiveStr = cursor.getString(isReflexiveIndex);
                            if (isReflexiveStr != null) {
                                verbIsReflexive = isReflexiveStr.equals("1") || isReflexiveStr.equalsIgnoreCase("true");
                            }
                        } catch (Exception e2) {
                            Log.w(TAG, "Could not read is_reflexive as int or string", e2);
                            hasReflexiveData = false;
                        }
                    }
                } else {
                    verbIsReflexive = false;
                }
            } else {
                hasReflexiveData = false;
                Log.w(TAG, "Column 'is_reflexive' not found in cursor");
            }
        } catch (Exception e) {
            // Log the failure, then reset everything below.
            Log.e(TAG, "Error extracting verb details from cursor", e);
            // Set all to false on error to prevent display
            hasRegularityData = false;
            hasTransitivityData = false;
            hasCasesData = false;
            hasPrepositionData = false;
            hasReflexiveData = false;
            verbIsRegular = false;
            verbTransitivity = "";
            verbCases = "";
            verbPreposition = "";
            verbIsReflexive = false;
        }
    }
    
    // Update the list with combined conjugations + verb details
    public void updateList() {
        // Rebuilds the adapter contents from the tense lists, the detail flags and the current
        // preferences; it reads no cursor, so it can be called again without reloading.
        ArrayList<ConjugationItem> items = new ArrayList<>();
        
        // Add verb details header if any field is available
        if (hasRegularityData || hasTransitivityData || hasCasesData || hasPrepositionData || hasReflexiveData) {
            // The details row is always the first item when present, and it carries the has-flags
            // so each field can be shown or hidden on its own.
            items.add(new ConjugationVerbDetails(
                verbIsRegular, verbTransitivity, verbCases, verbPreposition, verbIsReflexive,
                hasRegularityData, hasTransitivityData, hasCasesData, hasPrepositionData, hasReflexiveData
            ));
        }
        
        // Get header display preference
        boolean showTranslations = requireActivity().getSharedPreferences("com.itipton.gv", Context.MODE_PRIVATE)
                .getBoolean("descriptions_translated", true);
        
        // Each branch adds a header and then the rows for each non-empty tense that is not
        // excluded, in a fixed display order that differs from the type-code order. For example,
        // the indicative tab shows Präsens, an ad, Perfekt, Präteritum, Plusquamperfekt, Futur I,
        // another ad, then Futur II.
        if (selectedConjugationType == ConjugationsFragment.ConjugationType.CONJUGATIONS_IND) {
            // Add conjugations with tense preference guard
            if (!indikativPrasensTense.isEmpty() && isTenseDisplayed("indikativPrasens")) {
                items.add(new ConjugationHeader(showTranslations ? getString(R.string.indikativPrasens) : getString(R.string.indikativPrasens_german)));
                items.addAll(indikativPrasensTense);
            }

            // An ad row is added even if the tenses around it are empty or hidden.
            if (useNativeAds) {
                items.add(new ConjugationNativeAd());
            }

            // The tense check is repeated here even though the query already skipped excluded
            // codes, because the cached preference may have changed since the load.
            if (!indikativPerfektTense.isEmpty() && isTenseDisplayed("indikativPerfekt")) {
                items.add(new ConjugationHeader(showTranslations ? getString(R.string.indikativPerfekt) : getString(R.string.indikativPerfekt_german)));
                items.addAll(indikativPerfektTense);
            }

            if (!indikativPrateritumTense.isEmpty() && isTenseDisplayed("indikativPrateritum")) {
                items.add(new ConjugationHeader(showTranslations ? getString(R.string.indikativPrateritum) : getString(R.string.indikativPrateritum_german)));
                items.addAll(indikativPrateritumTense);
            }

            if (!indikativPlusquamperfektTense.isEmpty() && isTenseDisplayed("indikativPlusquamperfekt")) {
                items.add(new ConjugationHeader(showTranslations ? getString(R.string.indikativPlusquamperfekt) : getString(R.string.indikativPlusquamperfekt_german)));
                items.addAll(indikativPlusquamperfektTense);
            }

            if (!indikativFuturITense.isEmpty() && isTenseDisplayed("indikativFuturI")) {
                items.add(new ConjugationHeader(showTranslations ? getString(R.string.indikativFuturI) : getString(R.string.indikativFuturI_german)));
                items.addAll(indikativFuturITense);
            }

            if (useNativeAds) {
                items.add(new ConjugationNativeAd());
            }

            if (!indikativFuturIITense.isEmpty() && isTenseDisplayed("indikativFuturII")) {
                items.add(new ConjugationHeader(showTranslations ? getString(R.string.indikativFuturII) : getString(R.string.indikativFuturII_german)));
                items.addAll(indikativFuturIITense);
            }
        }
        else if (selectedConjugationType == ConjugationsFragment.ConjugationType.CONJUGATIONS_SUB) {
            if (!konjunktivIPrasensTense.isEmpty() && isTenseDisplayed("konjunktivIPrasens")) {
                items.add(new ConjugationHeader(showTranslations ? getString(R.string.konjunktivIPrasens) : getString(R.string.konjunktivIPrasens_german)));
                items.addAll(konjunktivIPrasensTense);
            }

            if (useNativeAds) {
                items.add(new ConjugationNativeAd());
            }

            if (!konjunktivIPerfektTense.isEmpty() && isTenseDisplayed("konjunktivIPerfekt")) {
                items.add(new ConjugationHeader(showTranslations ? getString(R.string.konjunktivIPerfekt) : getString(R.string.konjunktivIPerfekt_german)));
                items.addAll(konjunktivIPerfektTense);
            }

            if (!konjunktivIIPrateritumTense.isEmpty() && isTenseDisplayed("konjunktivIIPrateritum")) {
                items.add(new ConjugationHeader(showTranslations ? getString(R.string.konjunktivIIPrateritum) : getString(R.string.konjunktivIIPrateritum_german)));
                items.addAll(konjunktivIIPrateritumTense);
            }

            if (!konjunktivIIPlusquamperfektTense.isEmpty() && isTenseDisplayed("konjunktivIIPlusquamperfekt")) {
                items.add(new ConjugationHeader(showTranslations ? getString(R.string.konjunktivIIPlusquamperfekt) : getString(R.string.konjunktivIIPlusquamperfekt_german)));
                items.addAll(konjunktivIIPlusquamperfektTense);
            }

            if (!konjunktivIFuturITense.isEmpty() && isTenseDisplayed("konjunktivIFuturI")) {
                items.add(new ConjugationHeader(showTranslations ? getString(R.string.konjunktivIFuturI) : getString(R.string.konjunktivIFuturI_german)));
                items.addAll(konjunktivIFuturITense);
            }

            if (useNativeAds) {
                items.add(new ConjugationNativeAd());
            }

            if (!konjunktivIFuturIITense.isEmpty() && isTenseDisplayed("konjunktivIFuturII")) {
                items.add(new ConjugationHeader(showTranslations ? getString(R.string.konjunktivIFuturII) : getString(R.string.konjunktivIFuturII_german)));
                items.addAll(konjunktivIFuturIITense);
            }
        }
        else if (selectedConjugationType == ConjugationsFragment.ConjugationType.CONJUGATIONS_CON) {
            // The CON tab holds only the two Konjunktiv II future groups, with one ad between
            // them.
            if (!konjunktivIIFuturITense.isEmpty() && isTenseDisplayed("konjunktivIIFuturI")) {
                items.add(new ConjugationHeader(showTranslations ? getString(R.string.konjunktivIIFuturI) : getString(R.string.konjunktivIIFuturI_german)));
                items.addAll(konjunktivIIFuturITense);
            }

            if (useNativeAds) {
                items.add(new ConjugationNativeAd());
            }

            if (!konjunktivIIFuturIITense.isEmpty() && isTenseDisplayed("konjunktivIIFuturII")) {
                items.add(new ConjugationHeader(showTranslations ? getString(R.string.konjunktivIIFuturII) : getString(R.string.konjunktivIIFuturII_german)));
                items.addAll(konjunktivIIFuturIITense);
            }
        }
        else if (selectedConjugationType == ConjugationsFragment.ConjugationType.CONJUGATIONS_OTHER) {
            // Participles come first, then an ad and the imperative.
            if (!partizipTense.isEmpty() && isTenseDisplayed("partizip")) {
                items.add(new ConjugationHeader(showTranslations ? getString(R.string.partizip) : getString(R.string.partizip_german)));
                items.addAll(partizipTense);
            }

            if (useNativeAds) {
                items.add(new ConjugationNativeAd());
            }

            if (!imperativTense.isEmpty() && isTenseDisplayed("imperativ")) {
                items.add(new ConjugationHeader(showTranslations ? getString(R.string.imperativ) : getString(R.string.imperativ_german)));
                items.addAll(imperativTense);
            }
        }
        
        // Requires the view to exist, since getListView throws without it; onLoadFinished checks
        // this before calling.
        ConjugationsArrayAdapter adapter = (ConjugationsArrayAdapter) getListView().getAdapter();
        // The adapter is cleared and refilled item by item, so any item that is not rebuilt here
        // disappears from the list.
        adapter.clear();
        for (int i = 0; i < items.size(); i++) {
            adapter.add(items.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a query for the verb's conjugation rows limited to this tab's visible type codes, and
     * records the tab type the loader was made for.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Update selectedConjugationType and verb id from bundle if available
        if (bundle != null) {
            // A bundle without conj_type gives -1, which keeps the current tab type and verb id
            // unchanged.
            int typeIndex = bundle.getInt("conj_type", -1);
            if (typeIndex >= 0) {
                ConjugationsFragment.ConjugationType newType = ConjugationsFragment.ConjugationType.values()[typeIndex];
                if (newType != selectedConjugationType) {
                    selectedConjugationType = newType;
                }
                // The verb id from the bundle is read only when a valid tab type is present, and
                // defaults to the current id.
                selectedVerbId = bundle.getLong("verb_id", selectedVerbId);
            }
        }
        
        Activity activity = getActivity();
        // Without an activity the eszett setting defaults to on, which keeps the verb column
        // unchanged.
        boolean useEszett = activity != null ? activity.getSharedPreferences(
            AppUtils.getPreferencesKey(activity), Context.MODE_PRIVATE).getBoolean("eszett_use_eszett", true) : true;

        // Build the verb column based on the eszett setting
        String verbColumn;
        if (useEszett) {
            verbColumn = "verb";
        } else {
            // With eszett off, ß becomes ss and the text is lowercased, so "heißen" is shown as
            // "heissen"; the alias keeps the column name "verb", so onLoadFinished finds it either
            // way.
            verbColumn = "lower(replace(verb, 'ß', 'ss')) as 'verb'";
        }

        // Include verb details from joined verb table
        String[] projection = new String[] {
                "_id",
                "pronoun",
                "type",
                verbColumn,
                "verb.is_regular",
                "verb.transitivity",
                "verb.cases",
                "verb.preposition",
                "verb.is_reflexive"
        };

        // Normally the id comes from onCreateView or the bundle check above.
        long verbId = selectedVerbId;

        // If selectedVerbId is -1 and we have a bundle, take verb_id from bundle
        if (verbId == -1 && bundle != null) {
            // This fallback has no default argument, so a bundle without verb_id gives 0.
            verbId = bundle.getLong("verb_id");
        }
        
        Uri verbUri = Uri.withAppendedPath(Uri.parse("content://"
                + String.format("%s.VerbContentProvider", getActivity().getPackageName()) + "/verbs"),
                Long.toString(verbId));

        // Use SQL selectionArgs instead of query string to avoid SQL injection
        String selection = null;
        String[] selectionArgs = null;
        
        if (i == URL_LOADER) {
            // Build selection for conjugation types for this tab
            List<String> conjTypes = getConjugationTypeCodesForTab(selectedConjugationType);
            // The excluded preference keys are turned into codes so the query never fetches rows
            // for hidden tenses.
            Set<String> excludedTypeCodes = getExcludedTenseTypeCodes(getCachedExcludedTenses());
            
            // Example: the OTHER tab with partizip excluded keeps only P.
            List<String> typesToQuery = new ArrayList<>();
            for (String code : conjTypes) {
                if (!excludedTypeCodes.contains(code)) {
                    typesToQuery.add(code);
                }
            }
            
            // The initial capacity is "type".length() + 6 + 2 per code; for six codes that is 22,
            // while "type IN (?,?,?,?,?,?)" is 21 characters long.
            if (!typesToQuery.isEmpty()) {
                // Build selection with placeholders
                StringBuilder selectionBuilder = new StringBuilder("type".length() + 6
                        + (typesToQuery.size() * 2));
                selectionBuilder.append("type").append(" IN (");
                for (int idx = 0; idx < typesToQuery.size(); idx++) {
                    if (idx > 0) selectionBuilder.append(",");
                    selectionBuilder.append("?");
                }
                selectionBuilder.append(")");
                
                selection = selectionBuilder.toString();
                // The argument order matches the placeholders, one code per question mark.
                selectionArgs = typesToQuery.toArray(new String[0]);
            } else {
                // All tenses for this tab are hidden
                selection = "1=0";
                // "1=0" matches nothing, so the load finishes with an empty cursor and the list
                // shows only what updateList adds without tense rows.
                selectionArgs = null;
            }
        }

        // Determine conjugation type for tracking
        String conjugationType = (selectedConjugationType != null) ? selectedConjugationType.name() : "null";

        // The id check comes after the selection has been built, so an invalid id still throws
        // before any loader is created.
        if (i != URL_LOADER) {
            throw new IllegalArgumentException("Invalid loader ID: " + i);
        }
        
        // Rows come back sorted by type code, so each tense's rows are grouped together.
        CursorLoader loader = new CursorLoader(getActivity(), verbUri, projection, selection, selectionArgs, "type");
        // The tab type recorded here is compared against the current one when the result arrives.
        loaderDataMap.put(loader, new LoaderData(conjugationType));
        return loader;
    }

    /**
     * Discards results from loaders it does not know or that were built for another tab type;
     * otherwise it refills the tense lists from the cursor and rebuilds the list.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        try {
            // Check if this cursor is for the currently selected conjugation type
            LoaderData loaderData = loaderDataMap.get(loader);
            // An unknown loader, for example one whose entry was removed by onLoaderReset, is
            // ignored.
            if (loaderData == null) {
                return;
            }

            // Compared by enum name, with "null" standing for no selection on both sides.
            String currentConjugationType = (selectedConjugationType != null) ? selectedConjugationType.name() : "null";
            if (!currentConjugationType.equals(loaderData.conjugationType)) {
                loaderDataMap.remove(loader);
                if (isAdded() && getView() != null) {
                    // A stale result triggers a new query for the current tab, but only while the
                    // fragment still has a view.
                    LoaderManager.getInstance(this).restartLoader(URL_LOADER, getArguments(), this);
                }
                return;
            }
            
            // The entry is removed before the view check, so a result that arrives without a view
            // is dropped for good.
            loaderDataMap.remove(loader);
                
            // Details are read first, then every tense list is cleared, so rows from an earlier
            // load or another tab never mix in.
            if (!isAdded() || getView() == null) {
                return;
            }
            
            // Extract verb details from cursor
            extractVerbDetailsFromCursor(data);
            
            // Clear all tense lists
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
            
            // A null or empty cursor leaves all the lists empty, and updateList then shows only
            // the details header and ad rows.
            if (data != null && data.moveToFirst()) {
                // Column indexes are looked up once per cursor; the aliased eszett column is still
                // named verb.
                int pronounIndex = data.getColumnIndex("pronoun");
                int verbIndex = data.getColumnIndex("verb");
                int typeIndex = data.getColumnIndex("type");

                do {
                    String pronoun = data.getString(pronounIndex);
                    String verb = data.getString(verbIndex);
                    String type = data.getString(typeIndex);

                    // The type code decides the target list; an unknown code is skipped, and a
                    // null type throws, which the catch below handles.
                    switch (type) {
                        case "A":
                            indikativPrasensTense.add(new ConjugationValue(pronoun, verb, type));
                            break;
                        case "B":
                            indikativPrateritumTense.add(new ConjugationValue(pronoun, verb, type));
                            break;
                        case "C":
                            indikativFuturITense.add(new ConjugationValue(pronoun, verb, type));
                            break;
                        case "D":
                            indikativPerfektTense.add(new ConjugationValue(pronoun, verb, type));
                            break;
                        case "E":
                            indikativPlusquamperfektTense.add(new ConjugationValue(pronoun, verb, type));
                            break;
                        case "F":
                            indikativFuturIITense.add(new ConjugationValue(pronoun, verb, type));
                            break;

                        case "G":
                            konjunktivIPrasensTense.add(new ConjugationValue(pronoun, verb, type));
                            break;
                        case "H":
                            konjunktivIPerfektTense.add(new ConjugationValue(pronoun, verb, type));
                            break;
                        case "I":
                            konjunktivIFuturITense.add(new ConjugationValue(pronoun, verb, type));
                            break;

                        case "J":
                            konjunktivIIPrateritumTense.add(new ConjugationValue(pronoun, verb, type));
                            break;
                        case "K":
                            konjunktivIIPlusquamperfektTense.add(new ConjugationValue(pronoun, verb, type));
                            break;
                        case "L":
                            konjunktivIIFuturITense.add(new ConjugationValue(pronoun, verb, type));
                            break;

                        case "M":
                            konjunktivIFuturIITense.add(new ConjugationValue(pronoun, verb, type));
                            break;
                        case "N":
                            konjunktivIIFuturIITense.add(new ConjugationValue(pronoun, verb, type));
                            break;

                        case "O":
                            partizipTense.add(new ConjugationValue(pronoun, verb, type));
                            break;
                        case "P":
                            imperativTense.add(new ConjugationValue(pronoun, verb, type));
                            break;
                    }
                } while (data.moveToNext());
            }

            // Update the list
            updateList();
        } catch (Exception e) {
            // On any error the list is still rebuilt from whatever the tense lists hold at that
            // point.
            Log.e(TAG, "Error in onLoadFinished", e);
            // Only update list if adapter is still valid - wrap in try-catch too
            try {
                // updateList can itself throw, for example when the view is gone, so it gets its
                // own catch.
                updateList();
            } catch (Exception e2) {
                Log.e(TAG, "Error in updateList", e2);
            }
        }
    }

    /**
     * Removes the reset loader's entry so a later result from it is ignored in onLoadFinished; the
     * shared tense lists are left as they are.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clean up tracked loader when reset
        loaderDataMap.remove(loader);
    }
}
