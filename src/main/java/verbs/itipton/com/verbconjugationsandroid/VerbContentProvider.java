/*
 * Serves a bundled German verb database to the rest of the app through content URIs, mapping each
 * URI shape to a query over verb, conjugation, pronoun, favourite, history and section-index
 * tables. A static block builds the authority from the application id, registers the path patterns
 * and publishes the favourites, verbs and history URIs. onCreate opens the database, and query
 * reopens it if it is missing. In query, search URIs build their own filtered, ranked and limited
 * SQL from stored preferences, returning it directly or reshaping it into search-suggestion rows;
 * every other match sets tables, columns and, for a single verb, the selection before one shared
 * query step. insert and delete write only favourites and history and notify observers so that
 * bound cursors can reload.
 */
package verbs.itipton.com.verbconjugationsandroid;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import verbs.itipton.com.verbconjugationsandroid.utils.AppUtils;

/**
 * Gives read access to verbs, conjugations, favourites, history and section indexes, plus insert
 * and delete for favourites and history.
 */
public class VerbContentProvider extends ContentProvider {

    /**
     * First path segment of every registered pattern, so every URI this provider matches starts
     * with it.
     */
    private static final String VERBS_BASE_PATH = "verbs";

    /**
     * Content URI of the verb list, assigned once in the static block below; it matches the VERBS
     * code.
     */
    public static Uri VERBS_URI = null;

    /**
     * Favourites URI, assigned in the static block; insert appends the new row id to it to build
     * the URI it returns and notifies.
     */
    public static Uri FAVOURITES_URI = null;

    /**
     * History URI, assigned in the static block; insert appends new history row ids to it the same
     * way as for favourites.
     */
    public static Uri HISTORY_URI = null;

    // Used for the UriMatcher
    public static final int VERBS = 100;
    /**
     * Each code is what sURIMatcher returns for a registered path, and query, delete, insert and
     * getType switch on them, so the values only need to differ from each other and from NO_MATCH.
     */
    public static final int VERB_ID = 110;
    public static final int VERB_SEARCH = 120;
    public static final int VERB_SEARCH_VERBS = 130;
    public static final int VERB_SECTION_INDEXES = 140;
    public static final int VERB_FAVOURITES = 150;
    public static final int VERB_HISTORY = 160;

    /**
     * Starts with NO_MATCH, so an unregistered URI yields -1. That sends query to its default
     * branch, makes delete and insert throw, and makes getType return null.
     */
    private static final UriMatcher sURIMatcher
            = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Opened by initDatabase; query calls initDatabase again when it finds this null or without a
     * readable database.
     */
    private GermanVerbData database;

    static {
        // The authority is derived from the build's application id, so it must match the provider
        // authority the app declares; for an id X it reads X.VerbContentProvider.
        String authority = String.format("%s.VerbContentProvider", BuildConfig.APPLICATION_ID);

        sURIMatcher.addURI(authority, VERBS_BASE_PATH, VERBS);

        // The # wildcard matches only a numeric segment, so verbs/42 maps to VERB_ID while
        // verbs/favourites does not.
        sURIMatcher.addURI(authority, VERBS_BASE_PATH + "/#", VERB_ID);

        // Search suggestions arrive on the platform's suggest-query path, with or without a
        // trailing query segment, and both forms map to VERB_SEARCH.
        sURIMatcher.addURI(authority, VERBS_BASE_PATH + "/" + SearchManager.SUGGEST_URI_PATH_QUERY, VERB_SEARCH);
        sURIMatcher.addURI(authority, VERBS_BASE_PATH + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/*", VERB_SEARCH);

        // Same search as above, but the database cursor is returned as is instead of being
        // reshaped into suggestion rows.
        sURIMatcher.addURI(authority, VERBS_BASE_PATH + "/" + "search_verbs", VERB_SEARCH_VERBS);
        sURIMatcher.addURI(authority, VERBS_BASE_PATH + "/" + "search_verbs" + "/*", VERB_SEARCH_VERBS);

        sURIMatcher.addURI(authority, VERBS_BASE_PATH + "/" + "sections", VERB_SECTION_INDEXES);

        sURIMatcher.addURI(authority, VERBS_BASE_PATH + "/" + "favourites", VERB_FAVOURITES);

        // The published URIs use the same authority and segments as the matcher patterns, so
        // VERBS_URI matches VERBS, FAVOURITES_URI matches VERB_FAVOURITES and HISTORY_URI matches
        // VERB_HISTORY.
        String verbsUriString = String.format("content://%s/%s", authority, "verbs");

        String favouritesUriString = String.format("content://%s/%s/%s", authority, "verbs", "favourites");

        String historyUriString = String.format("content://%s/%s/%s", authority, "verbs", "history");

        FAVOURITES_URI = Uri.parse(favouritesUriString);

        VERBS_URI = Uri.parse(verbsUriString);

        HISTORY_URI = Uri.parse(historyUriString);

        sURIMatcher.addURI(authority, VERBS_BASE_PATH + "/history", VERB_HISTORY);
    }

    @Override
    public boolean onCreate() {
        // An IOException makes onCreate return false, reporting a failed start. query later
        // retries initDatabase only when database is null or has no readable database.
        try {
            initDatabase();

            getContext().getSharedPreferences(AppUtils.getPreferencesKey(getContext()), Context.MODE_PRIVATE);

            return true;
        } catch (IOException e) {
            Log.e("sampleapps", "Unable to copy database");
        }

        return false;
    }

    /**
     * Builds the helper, then calls createDataBase and openDataBase in that order. An IOException
     * from either stops the sequence and reaches the caller, which is onCreate or query.
     */
    private void initDatabase() throws IOException {
        database = new GermanVerbData(getContext());
        database.createDataBase();
        database.openDataBase();
    }

    /**
     * Appends favourite._id aliased as favourite_available, which is NULL for verbs with no
     * matching row in a left-joined favourite table. For example, null gives [favourite._id as
     * 'favourite_available'] and [german] gives [german, favourite._id as 'favourite_available'].
     * Callers must put favourite in the FROM clause for the column to resolve.
     */
    private String[] addFavouriteToProjections(String[] projection) {
        String favouriteTemplate = "%s._id as 'favourite_available'";
        String favouriteProjection = String.format(favouriteTemplate, "favourite");

        // Arrays.copyOf returns a new, longer array, so the array passed in is left unchanged.
        String[] projectionCopy = projection == null ? new String[]{} : projection;

        projectionCopy = Arrays.copyOf(projectionCopy, projectionCopy.length + 1);

        projectionCopy[projectionCopy.length - 1] = favouriteProjection;

        return projectionCopy;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder;

        // Both search cases return from inside the switch; every other case breaks out to the
        // shared query below.
        switch(sURIMatcher.match(uri)) {
            case VERB_SEARCH:
            case VERB_SEARCH_VERBS:

                // The term is the last path segment, trimmed, or empty when that segment is null;
                // it later goes into the LIKE patterns and the ranking expression.
                String searchTerm = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment().trim();

                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

                // Distinct rows are requested here and again after the projection is chosen, and
                // the grouping by verb._id in the query also keeps one row per verb.
                builder.setDistinct(true);

                String[] searchProjection;
                String[] searchSelectionArgs;
                String searchSelection = "";

                // Search behaviour comes from preferences read on every call: translation language
                // (empty when unset), whether conjugated forms are searched (off by default),
                // whether a translation column is searched (on by default) and whether ß is kept
                // (on by default).
                SharedPreferences sharedPreferences = this.getContext().getSharedPreferences(AppUtils.getPreferencesKey(getContext()), Context.MODE_PRIVATE);

                String translationLanguage = sharedPreferences.getString("translation_language", "");
                boolean queryConjugations = sharedPreferences.getBoolean("include_conjugations", false);
                boolean queryTranslation = sharedPreferences.getBoolean("include_translation", true);
                boolean useEszett = sharedPreferences.getBoolean("eszett_use_eszett", true);

                final String simplifiedGerman = "simplified_german";
                final String colGerman = "german";
                final String colVerb = "verb";

                // With ß handling off, the column value is rewritten before comparison so typing
                // ss finds ß spellings; for example, replace(german, 'ß', 'ss') like '%heiss%'
                // matches heißen.
                if(useEszett){
                    searchSelection = colGerman;
                }else{
                    searchSelection = String.format("replace(%s, 'ß', 'ss')", colGerman);
                }

                String simplifiedGermanSearch;

                // The simplified German column gets the same ß rewrite and is reused by the
                // German-language branches below.
                if(useEszett){
                    simplifiedGermanSearch = simplifiedGerman;
                }else{
                    simplifiedGermanSearch = String.format("replace(%s, 'ß', 'ss')", simplifiedGerman);
                }

                // The base condition always has two placeholders, for German and simplified
                // German. Every later branch adds placeholders, and the argument arrays built
                // below must match that count exactly.
                searchSelection += " like ? OR " + simplifiedGermanSearch + " like ?";

                String colVerbSearch;

                if(useEszett){
                    colVerbSearch = colVerb;
                }else{
                    colVerbSearch = String.format("replace(%s, 'ß', 'ss')", colVerb);
                }

                // Condition on the verb column; it is added only when conjugations are searched.
                colVerbSearch += " like ?";

                // Conjugation search also joins conjugation, which gives one row per conjugated
                // form; grouping by verb._id in the query folds these back to one row per verb.
                if(queryConjugations){
                    // Without ß handling, the last column is lower-cased, has ß replaced and is
                    // aliased german, so the suggestion text shows heissen for Heißen.
                    searchProjection = new String[]{String.format("%s.%s", "verb", BaseColumns._ID),
                            "english", "french", "spanish", "dutch", "italian", "portuguese", "turkish", "arabic",
                            "swedish", "danish", "norwegian", "finnish", "hungarian", "greek", "polish", "persian",
                            "slovak", "czech",
                            "verb", (useEszett ? "german" : "lower(replace(german, 'ß', 'ss')) as 'german'")};

                    searchProjection = addFavouriteToProjections(searchProjection);

                    // Both joins are LEFT OUTER, so a verb with no favourite or conjugation row
                    // still appears, with NULL in the missing columns.
                    builder.setTables("verb LEFT OUTER JOIN favourite ON verb._id = favourite.verbid LEFT OUTER JOIN conjugation ON (verb._id = conjugation.verbid)");

                    // The stored language code picks which translation column joins the OR chain;
                    // for German it is the simplified German column. Codes not listed, including
                    // the empty default, fall back to the device language prefix and then to
                    // English. For en the condition reads: german like ? OR simplified_german like
                    // ? OR english like ? OR verb like ?.
                    if(!queryTranslation){
                        searchSelection += " OR " + colVerbSearch;
                    }else if("en".equals(translationLanguage)){
                        searchSelection += " OR english like ? OR " + colVerbSearch;
                    }else if("fr".equals(translationLanguage)){
                        searchSelection += " OR french like ? OR " + colVerbSearch;
                    }else if("de".equals(translationLanguage)){
                        searchSelection += " OR " + simplifiedGermanSearch + " like ? OR " + colVerbSearch;
                    }else if ("es".equals(translationLanguage)){
                        searchSelection += " OR spanish like ? OR " + colVerbSearch;
                    }else if("pt".equals(translationLanguage)){
                        searchSelection += " OR portuguese like ? OR " + colVerbSearch;
                    }else if("it".equals(translationLanguage)){
                        searchSelection += " OR italian like ? OR " + colVerbSearch;
                    }else if("nl".equals(translationLanguage)){
                        searchSelection += " OR dutch like ? OR " + colVerbSearch;
                    }else if("tr".equals(translationLanguage)){
                        searchSelection += " OR turkish like ? OR " + colVerbSearch;
                    }else if("ar".equals(translationLanguage)){
                        searchSelection += " OR arabic like ? OR " + colVerbSearch;
                    }else if ("da".equals(translationLanguage)) {
                        searchSelection += " OR danish like ? OR " + colVerbSearch;
                    }else if("sv".equals(translationLanguage)){
                        searchSelection += " OR swedish like ? OR " + colVerbSearch;
                    }else if("nb".equals(translationLanguage)){
                        searchSelection += " OR norwegian like ? OR " + colVerbSearch;
                    }else if("fi".equals(translationLanguage)){
                        searchSelection += " OR finnish like ? OR " + colVerbSearch;
                    }else if("hu".equals(translationLanguage)){
                        searchSelection += " OR hungarian like ? OR " + colVerbSearch;
                    }else if("el".equals(translationLanguage)){
                        searchSelection += " OR greek like ? OR " + colVerbSearch;
                    }else if("pl".equals(translationLanguage)){
                        searchSelection += " OR polish like ? OR " + colVerbSearch;
                    }else if("fa".equals(translationLanguage)){
                        searchSelection += " OR persian like ? OR " + colVerbSearch;
                    }else if("sk".equals(translationLanguage)){
                        searchSelection += " OR slovak like ? OR " + colVerbSearch;
                    }else if("cs".equals(translationLanguage)){
                        searchSelection += " OR czech like ? OR " + colVerbSearch;
                    }else {
                        // Device locale fallback, tried in a fixed order of prefixes; a locale
                        // that matches none of them uses English.
                        if (Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("es")) {
                            searchSelection += " OR spanish like ? OR " + colVerbSearch;
                        } else if (Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("it")) {
                            searchSelection += " OR italian like ? OR " + colVerbSearch;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("pt")){
                            searchSelection += " OR portuguese like ? OR " + colVerbSearch;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("fr")){
                            searchSelection += " OR french like ? OR " + colVerbSearch;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("nl")){
                            searchSelection += " OR dutch like ? OR " + colVerbSearch;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("tr")){
                            searchSelection += " OR turkish like ? OR " + colVerbSearch;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("ar")){
                            searchSelection += " OR arabic like ? OR " + colVerbSearch;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("de")){
                            searchSelection += " OR " + simplifiedGermanSearch + " like ? OR " + colVerbSearch;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("da")){
                            searchSelection += " OR danish like ? OR " + colVerbSearch;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("sv")){
                            searchSelection += " OR swedish like ? OR " + colVerbSearch;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("nb")){
                            searchSelection += " OR norwegian like ? OR " + colVerbSearch;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("fi")){
                            searchSelection += " OR finnish like ? OR " + colVerbSearch;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("hu")){
                            searchSelection += " OR hungarian like ? OR " + colVerbSearch;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("el")){
                            searchSelection += " OR greek like ? OR " + colVerbSearch;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("pl")){
                            searchSelection += " OR polish like ? OR " + colVerbSearch;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("fa")){
                            searchSelection += " OR persian like ? OR " + colVerbSearch;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("sk")){
                            searchSelection += " OR slovak like ? OR " + colVerbSearch;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("cs")){
                            searchSelection += " OR czech like ? OR " + colVerbSearch;
                        }else {
                            searchSelection += " OR english like ? OR " + colVerbSearch;
                        }

                    }

                    // Four patterns fill German, simplified German, the translation column and
                    // verb, and without a translation column only three are needed. Each pattern
                    // wraps the term as %term%, so geh becomes %geh% and matches anywhere in the
                    // value.
                    if(queryTranslation) {
                        searchSelectionArgs = new String[]{"%" + searchTerm + "%", "%" + searchTerm + "%", "%" + searchTerm + "%", "%" + searchTerm + "%"};
                    }else{
                        searchSelectionArgs = new String[]{"%" + searchTerm + "%", "%" + searchTerm + "%", "%" + searchTerm + "%"};
                    }

                }else{
                    // Without conjugations, only verb and favourite are joined and the verb column
                    // is not searched.
                    searchProjection = new String[]{String.format("%s.%s", "verb", BaseColumns._ID), "german", "english",
                            "french", "spanish", "dutch", "italian", "portuguese", "turkish", "arabic",
                            "swedish", "danish", "norwegian", "finnish", "hungarian", "greek", "polish", "persian",
                            "slovak", "czech",
                            (useEszett ? "german" : "lower(replace(german, 'ß', 'ss')) as 'german'")};

                    searchProjection = addFavouriteToProjections(searchProjection);

                    builder.setTables("verb LEFT OUTER JOIN favourite ON verb._id = favourite.verbid");

                    // When translations are off, the condition keeps only its two German
                    // placeholders.
                    if(!queryTranslation){
                        // nothing to do here
                    }else{
                        if("en".equals(translationLanguage)){
                            searchSelection += " OR english like ?";
                        }else if("fr".equals(translationLanguage)){
                            searchSelection += " OR french like ?";
                        }else if("de".equals(translationLanguage)){
                            searchSelection += " OR " + simplifiedGermanSearch + " like ?";
                        }else if ("es".equals(translationLanguage)){
                            searchSelection += " OR spanish like ?";
                        }else if("pt".equals(translationLanguage)){
                            searchSelection += " OR portuguese like ?";
                        }else if("it".equals(translationLanguage)){
                            searchSelection += " OR italian like ?";
                        }else if("nl".equals(translationLanguage)){
                            searchSelection += " OR dutch like ?";
                        }else if("tr".equals(translationLanguage)){
                            searchSelection += " OR turkish like ?";
                        }else if("ar".equals(translationLanguage)){
                            searchSelection += " OR arabic like ?";
                        }else if ("da".equals(translationLanguage)) {
                            searchSelection += " OR danish like ?";
                        }else if("sv".equals(translationLanguage)){
                            searchSelection += " OR swedish like ?";
                        }else if("nb".equals(translationLanguage)){
                            searchSelection += " OR norwegian like ?";
                        }else if("fi".equals(translationLanguage)){
                            searchSelection += " OR finnish like ?";
                        }else if("hu".equals(translationLanguage)){
                            searchSelection += " OR hungarian like ?";
                        }else if("el".equals(translationLanguage)){
                            searchSelection += " OR greek like ?";
                        }else if("pl".equals(translationLanguage)){
                            searchSelection += " OR polish like ?";
                        }else if("fa".equals(translationLanguage)){
                            searchSelection += " OR persian like ?";
                        }else if("sk".equals(translationLanguage)){
                            searchSelection += " OR slovak like ?";
                        }else if("cs".equals(translationLanguage)){
                            searchSelection += " OR czech like ?";
                        } else {
                            if (Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("es")) {
                                searchSelection += " OR spanish like ?";
                            } else if (Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("it")) {
                                searchSelection += " OR italian like ?";
                            }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("pt")){
                                searchSelection += " OR portuguese like ?";
                            }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("fr")){
                                searchSelection += " OR french like ?";
                            }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("nl")){
                                searchSelection += " OR dutch like ?";
                            }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("tr")){
                                searchSelection += " OR turkish like ?";
                            }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("ar")){
                                searchSelection += " OR arabic like ?";
                            }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("de")){
                                searchSelection += " OR " + simplifiedGerman + " like ?";
                            }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("da")){
                                searchSelection += " OR danish like ?";
                            }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("sv")){
                                searchSelection += " OR swedish like ?";
                            }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("nb")){
                                searchSelection += " OR norwegian like ?";
                            }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("fi")){
                                searchSelection += " OR finnish like ?";
                            }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("hu")){
                                searchSelection += " OR hungarian like ?";
                            }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("el")){
                                searchSelection += " OR greek like ?";
                            }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("pl")){
                                searchSelection += " OR polish like ?";
                            }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("fa")){
                                searchSelection += " OR persian like ?";
                            }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("sk")){
                                searchSelection += " OR slovak like ?";
                            }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("cs")){
                                searchSelection += " OR czech like ?";
                            }else {
                                searchSelection += " OR english like ?";
                            }

                        }
                    }

                    // Three patterns with a translation column and two without, matching the
                    // placeholders built above.
                    if(queryTranslation) {
                        searchSelectionArgs = new String[]{"%" + searchTerm + "%", "%" + searchTerm + "%", "%" + searchTerm + "%"};
                    }else{
                        searchSelectionArgs = new String[]{"%" + searchTerm + "%", "%" + searchTerm + "%"};
                    }
                }

                builder.setDistinct(true);

                // Rank exact matches and starts-with matches higher so results are sorted
                // by relevance when limited to the top 200.
                String escapedTerm = DatabaseUtils.sqlEscapeString(searchTerm);
                // sqlEscapeString wraps the term in single quotes and doubles any embedded quote,
                // so it can sit inside the SQL text. For the term geh, an exact geh ranks 0, gehen
                // ranks 1 and ausgehen ranks 2. Ties are ordered by length and then spelling, and
                // the ranking uses simplified_german whatever the ß setting.
                String relevanceOrder = "CASE WHEN simplified_german = " + escapedTerm
                        + " THEN 0"
                        + " WHEN simplified_german LIKE " + escapedTerm + " || '%'"
                        + " THEN 1"
                        + " ELSE 2 END, LENGTH(simplified_german), simplified_german";

                Cursor cursor = null;

                try {
                    // Limit search results to 200 rows
                    String limit = "200";

                    // The arguments are the projection, the selection and its patterns, a grouping
                    // on verb._id, no having clause, the ranking order and the 200-row limit. SQL
                    // applies the limit after grouping and ordering, so the best-ranked verbs are
                    // kept.
                    cursor = builder.query(this.database.getReadableDatabase(), searchProjection, searchSelection, searchSelectionArgs, "verb._id", null, relevanceOrder, limit);
                }catch(Exception e){
                    // Logs the caller's original arguments, which this search did not use,
                    // together with the URI, then records the exception and returns null.
                    String projectionString = "", selectionArgsString = "";

                    if(projection != null){
                        StringBuilder stringBuilder = new StringBuilder();

                        for(String proj : projection){
                            stringBuilder.append(proj).append(",");
                        }

                        projectionString = stringBuilder.toString();
                    }

                    if(selectionArgs != null){
                        StringBuilder stringBuilder = new StringBuilder();

                        for(String selArg  : selectionArgs){
                            stringBuilder.append(selArg).append(",");
                        }

                        selectionArgsString = stringBuilder.toString();
                    }

                    FirebaseCrashlytics.getInstance().log("Projection: " + projectionString);
                    FirebaseCrashlytics.getInstance().log("Selection: " + selection);
                    FirebaseCrashlytics.getInstance().log("Selection args: " + selectionArgsString);
                    FirebaseCrashlytics.getInstance().log("Sort order: " + sortOrder);
                    FirebaseCrashlytics.getInstance().log("Uri: " + uri.toString());

                    FirebaseCrashlytics.getInstance().recordException(e);

                    return null;
                }

                // The raw-search URI gets the database cursor with its own columns; only
                // suggestion URIs continue to the reshaping below, which closes this cursor.
                if(sURIMatcher.match(uri) == VERB_SEARCH_VERBS){
                    return cursor;
                }

                /*
                 * Builds the cursor of search suggestions.
                 */
                MatrixCursor matrixCursor = new MatrixCursor(new String[]{
                        BaseColumns._ID,
                        SearchManager.SUGGEST_COLUMN_ICON_1,
                        SearchManager.SUGGEST_COLUMN_ICON_2,
                        SearchManager.SUGGEST_COLUMN_TEXT_1,
                        SearchManager.SUGGEST_COLUMN_TEXT_2,
                        SearchManager.SUGGEST_COLUMN_INTENT_DATA
                });

                // Copies each row of the database cursor into one suggestion row. An empty result
                // leaves the cursor after the last row, so the loop does not run and an empty
                // suggestion cursor is returned.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // getColumnIndexOrThrow fails the call when a column is absent, so both search
                    // projections must keep every translation column and the favourite alias.
                    int favouriteColumnIndex = cursor.getColumnIndexOrThrow("favourite_available");

                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID));

                    String frenchTranslation = cursor.getString(cursor.getColumnIndexOrThrow("french"));
                    String englishTranslation = cursor.getString(cursor.getColumnIndexOrThrow("english"));
                    String germanTranslation = cursor.getString(cursor.getColumnIndexOrThrow("german"));

                    String italianTranslation = cursor.getString(cursor.getColumnIndexOrThrow("italian"));
                    String portugueseTranslation = cursor.getString(cursor.getColumnIndexOrThrow("portuguese"));
                    String spanishTranslation = cursor.getString(cursor.getColumnIndexOrThrow("spanish"));
                    String dutchTranslation = cursor.getString(cursor.getColumnIndexOrThrow("dutch"));
                    String turkishTranslation = cursor.getString(cursor.getColumnIndexOrThrow("turkish"));
                    String arabicTranslation = cursor.getString(cursor.getColumnIndexOrThrow("arabic"));

                    String swedishTranslation = cursor.getString(cursor.getColumnIndexOrThrow("swedish"));
                    String danishTranslation = cursor.getString(cursor.getColumnIndexOrThrow("danish"));
                    String norwegianTranslation = cursor.getString(cursor.getColumnIndexOrThrow("norwegian"));
                    String finnishTranslation = cursor.getString(cursor.getColumnIndexOrThrow("finnish"));
                    String hungarianTranslation = cursor.getString(cursor.getColumnIndexOrThrow("hungarian"));
                    String greekTranslation = cursor.getString(cursor.getColumnIndexOrThrow("greek"));
                    String polishTranslation = cursor.getString(cursor.getColumnIndexOrThrow("polish"));

                    String persianTranslation = cursor.getString(cursor.getColumnIndexOrThrow("persian"));
                    String slovakTranslation = cursor.getString(cursor.getColumnIndexOrThrow("slovak"));
                    String czechTranslation = cursor.getString(cursor.getColumnIndexOrThrow("czech"));

                    // The favourite id is NULL for non-favourites in the left join; only a value
                    // of 1 or more sets the indicator.
                    int favouriteAvailable = cursor.getInt(favouriteColumnIndex);

                    boolean favouriteIndicator = favouriteAvailable >= 1;

                    String translatedString;

                    // Picks the translation shown as second text, using the same code list and
                    // locale fallback as the condition built above; German shows the german column
                    // itself.
                    if("en".equals(translationLanguage)){
                        translatedString = englishTranslation;
                    } else if ("fr".equals(translationLanguage)) {
                        translatedString = frenchTranslation;
                    }else if("de".equals(translationLanguage)){
                        translatedString = germanTranslation;
                    }else if("es".equals(translationLanguage)){
                        translatedString = spanishTranslation;
                    }else if("pt".equals(translationLanguage)){
                        translatedString = portugueseTranslation;
                    }else if("it".equals(translationLanguage)){
                        translatedString = italianTranslation;
                    }else if("nl".equals(translationLanguage)){
                        translatedString = dutchTranslation;
                    }else if("tr".equals(translationLanguage)){
                        translatedString = turkishTranslation;
                    }else if("ar".equals(translationLanguage)){
                        translatedString = arabicTranslation;
                    }else if("da".equals(translationLanguage)){
                        translatedString = danishTranslation;
                    }else if("sv".equals(translationLanguage)){
                        translatedString = swedishTranslation;
                    }else if("nb".equals(translationLanguage)){
                        translatedString = norwegianTranslation;
                    }else if("fi".equals(translationLanguage)){
                        translatedString = finnishTranslation;
                    }else if("hu".equals(translationLanguage)){
                        translatedString = hungarianTranslation;
                    }else if("el".equals(translationLanguage)){
                        translatedString = greekTranslation;
                    }else if("pl".equals(translationLanguage)){
                        translatedString = polishTranslation;
                    }else if("fa".equals(translationLanguage)){
                        translatedString = persianTranslation;
                    }else if("sk".equals(translationLanguage)){
                        translatedString = slovakTranslation;
                    }else if("cs".equals(translationLanguage)){
                        translatedString = czechTranslation;
                    } else {
                        if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("es")){
                            translatedString = spanishTranslation;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("it")){
                            translatedString = italianTranslation;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("pt")){
                            translatedString = portugueseTranslation;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("fr")){
                            translatedString = frenchTranslation;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("de")){
                            translatedString = germanTranslation;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("nl")){
                            translatedString = dutchTranslation;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("tr")){
                            translatedString = turkishTranslation;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("ar")){
                            translatedString = arabicTranslation;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("da")){
                            translatedString = danishTranslation;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("sv")){
                            translatedString = swedishTranslation;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("nb")){
                            translatedString = norwegianTranslation;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("fi")){
                            translatedString = finnishTranslation;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("hu")){
                            translatedString = hungarianTranslation;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("el")){
                            translatedString = greekTranslation;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("pl")){
                            translatedString = polishTranslation;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("fa")){
                            translatedString = persianTranslation;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("sk")){
                            translatedString = slovakTranslation;
                        }else if(Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault()).startsWith("cs")){
                            translatedString = czechTranslation;
                        }else {
                            translatedString = englishTranslation;
                        }
                    }

                    String dataForUri = String.format("data://lookup?language=%s&localised=%s&id=%s&favourite=%d", germanTranslation
                            , translatedString
                            , Integer.toString(id)
                            , favouriteIndicator ? 1 : 0);

                     // Values follow the MatrixCursor column order: id, a first icon that is
                     // always blank, a second icon that is the favourite icon or blank, German
                     // text, translation and intent data.
                     Object[] rowData = new Object[] {id
                            , R.mipmap.blank
                            , favouriteIndicator ? R.mipmap.ic_favorite_white : R.mipmap.blank
                            , germanTranslation
                            , translatedString
                            , dataForUri
                    };

                    matrixCursor.addRow(rowData);

                    cursor.moveToNext();
                }
                // The database cursor is closed once copied, and the caller receives only the
                // in-memory suggestion cursor.
                cursor.close();

                return matrixCursor;

            case VERBS:

                queryBuilder = new SQLiteQueryBuilder();

                // The favourite flag is appended to the caller's columns, so a null projection
                // selects only that flag.
                projection = addFavouriteToProjections(projection);

                // The left join keeps every verb, and favourite_available is NULL when a verb has
                // no favourite row.
                queryBuilder.setTables("verb LEFT OUTER JOIN favourite ON verb._id = favourite.verbid");

                break;
            case VERB_HISTORY:

                // History rows need a matching verb (inner join) but not a favourite (left join),
                // and the flag is matched on history.verbid.
                projection = addFavouriteToProjections(projection);

                queryBuilder = new SQLiteQueryBuilder();

                queryBuilder.setTables("history INNER JOIN verb ON history.verbid = verb._id LEFT OUTER JOIN favourite ON history.verbid = favourite.verbid");

                break;
            case VERB_FAVOURITES:

                // Every row here is a favourite, so a constant 1 is appended as
                // favourite_available instead of reading favourite._id; a null projection becomes
                // just that constant column.
                projection = Arrays.copyOf(projection == null ? new String[0] : projection, (projection == null ? 0 : projection.length) + 1);

                String selectAllIndicator = "1 as 'favourite_available'";

                projection[projection.length - 1] = selectAllIndicator;

                queryBuilder = new SQLiteQueryBuilder();

                // The join condition is carried inside the table string, because the builder
                // places this text after FROM.
                queryBuilder.setTables("favourite, verb where favourite.verbid = verb._id");

                break;
            case VERB_ID:

                // If any requested column mentions is_regular, transitivity, cases, preposition or
                // is_reflexive, the verb table is joined below so those columns resolve.
                boolean tenseQuery = false;

                queryBuilder = new SQLiteQueryBuilder();

                if(projection != null) {
                    for (String proj : projection) {
                        if (proj != null && (proj.contains("is_regular") || proj.contains("transitivity") || proj.contains("cases") || proj.contains("preposition") || proj.contains("is_reflexive"))) {
                            tenseQuery = true;
                            break;
                        }
                    }
                }

                // Bare pronoun and _id are qualified in place, in the caller's own array, so each
                // resolves to one joined table; for example, [_id, pronoun] becomes
                // [conjugation._id, pronoun.pronoun].
                if(projection != null) {
                    for(int i = 0; i < projection.length; i++){
                        String p = projection[i];

                        if("pronoun".equals(p)){
                            projection[i] = "pronoun.pronoun";
                        }else if(BaseColumns._ID.equals(p)){
                            projection[i] = "conjugation._id";
                        }
                    }
                }

                if(tenseQuery){
                    queryBuilder.setTables("conjugation LEFT OUTER JOIN pronoun ON conjugation.pronounid=pronoun._id LEFT OUTER JOIN verb ON conjugation.verbid=verb._id");
                }else{
                    queryBuilder.setTables("conjugation LEFT OUTER JOIN pronoun ON conjugation.pronounid=pronoun._id");
                }

                // The numeric last segment is the verb id, for example 42 for verbs/42; it is
                // bound as an argument, not concatenated.
                String verbIDFilter = uri.getLastPathSegment();

                // Combine the caller's selection with the verb id filter
                if(selection != null && !selection.isEmpty() && selectionArgs != null && selectionArgs.length > 0) {
                    // Filter supplied - restrict it to this verb
                    selection = "verbid = ? AND (" + selection + ")";

                    // The verb id must be the first argument because its placeholder now comes
                    // first. For example, x = ? with args [2] on verbs/42 becomes verbid = ? AND
                    // (x = ?) with args [42, 2].
                    String[] previousSelectionArgs = selectionArgs;

                    selectionArgs = new String[previousSelectionArgs.length + 1];

                    selectionArgs[0] = verbIDFilter;

                    System.arraycopy(previousSelectionArgs, 0, selectionArgs, 1, previousSelectionArgs.length);

                    Log.d("VerbContentProvider", String.format("Optimized query - Selection: %s, Args count: %d, Args: %s",
                        selection, selectionArgs.length, Arrays.toString(selectionArgs)));
                }else if(selection != null && selection.equals("1=0")){
                    // A selection of exactly 1=0 that reaches here without arguments is kept, so
                    // the query returns no rows for this verb.
                    selectionArgs = new String[] {verbIDFilter};
                    selection = "verbid = ? AND (1=0)";
                    Log.d("VerbContentProvider", "All tenses excluded - Selection: " + selection);
                }else{
                    // Covers a null, empty or argument-less selection: only the verb id filter
                    // remains, and any such selection text is dropped.
                    selectionArgs = new String[] {verbIDFilter};
                    selection = "verbid = ?";
                    Log.d("VerbContentProvider", "No type filter - using base selection: " + selection);
                }
                break;
            case VERB_SECTION_INDEXES:
                queryBuilder = new SQLiteQueryBuilder();

                // Section indexes come straight from their own table, using the caller's columns,
                // selection and order.
                queryBuilder.setTables("verb_section_indexes");
                break;
            default:
                // Unmatched URIs query the verb table with the caller's arguments unchanged.
                queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables("verb");
                break;
        }

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        try {
            // Reopens the database before querying when it is missing or has no readable handle,
            // leaving a Crashlytics breadcrumb for each case. An IOException from reopening lands
            // in the catch below.
            if(database == null) {
                crashlytics.log("Database is null");
                initDatabase();
            }else if(database.getReadableDatabase() == null){
                crashlytics.log("Readable is null");
                initDatabase();
            }
            // No grouping or having clause is used, and the caller's sortOrder is passed through
            // as given.
            Cursor cursor = queryBuilder.query(this.database.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
            // Ties the cursor to the requested URI so that a notifyChange from insert or delete
            // can prompt observers to reload.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        } catch (Exception e) {

            // Same logging as the search path: the caller's arguments are joined with commas, the
            // exception is recorded and null is returned.
            String projectionString = "";
            String selectionArgsString = "";

            if (projection != null) {
                StringBuilder stringBuilder = new StringBuilder();

                for(String p : projection){
                    stringBuilder.append(p).append(",");
                }

                projectionString = stringBuilder.toString();
            }

            if(selectionArgs != null){
                StringBuilder stringBuilder = new StringBuilder();

                for(String s : selectionArgs){
                    stringBuilder.append(s).append(",");
                }

                selectionArgsString = stringBuilder.toString();
            }

            crashlytics.log("Projection: " + projectionString);
            crashlytics.log("Selection: " + selection);
            crashlytics.log("Selection args: " + selectionArgsString);
            crashlytics.log("Sort order: " + sortOrder);
            crashlytics.log("Uri: " + uri.toString());

            FirebaseCrashlytics.getInstance().recordException(e);

            return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int rowsDeleted;

        String table;

        switch(sURIMatcher.match(uri)){
            case VERB_FAVOURITES:

                table = "favourite";

                rowsDeleted = database.getWritableDatabase().delete(table, selection, selectionArgs);

                break;

            case VERB_HISTORY:

                table = "history";

                rowsDeleted = database.getWritableDatabase().delete(table, selection, selectionArgs);

                break;

            default:
                // Unknown URI
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers of the URI are notified after either delete, even when zero rows were removed.
        Context context = getContext();

        context.getContentResolver().notifyChange(uri, null);

        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {

        return 0;
    }

    @Override
    public String getType(Uri uri) {

        switch (sURIMatcher.match(uri)) {
            case VERBS:
                return String.format("vnd.android.cursor.dir/%s.verbs", "com.sampleapps.germanverbs");
            case VERB_ID:
                return String.format("vnd.android.cursor.item/%s.verbs", "com.sampleapps.germanverbs");
            case VERB_SEARCH:
                return String.format("vnd.android.cursor.dir/%s.search", "com.sampleapps.germanverbs");
            case VERB_SEARCH_VERBS:
                return String.format("vnd.android.cursor.dir/%s.verbsearch", "com.sampleapps.germanverbs");
            case VERB_SECTION_INDEXES:
                return String.format("vnd.android.cursor.dir/%s.sectionindexes", "com.sampleapps.germanverbs");
            case VERB_FAVOURITES:
                return String.format("vnd.android.cursor.dir/%s.favourites", "com.sampleapps.germanverbs");
            case VERB_HISTORY:
                return String.format("vnd.android.cursor.dir/%s.history", "com.sampleapps.germanverbs");
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;

        switch(sURIMatcher.match(uri)){
            case VERB_FAVOURITES:

                id = database.getWritableDatabase().insert("favourite", "", values);

                if(id > 0){
                    // The returned and notified URI is the favourites URI with the new row id
                    // appended, for example verbs/favourites/7.
                    Uri newUri = ContentUris.withAppendedId(FAVOURITES_URI, id);

                    getContext().getContentResolver().notifyChange(newUri, null);

                    return newUri;
                }

                return null;
            case VERB_HISTORY:

                id = database.getWritableDatabase().insert("history", "", values);

                if(id > 0){
                    // Same as for favourites, but the new id is appended to the history URI.
                    Uri newUri = ContentUris.withAppendedId(HISTORY_URI, id);

                    getContext().getContentResolver().notifyChange(newUri, null);

                    return newUri;
                }

                return null;
            default:
                // Only favourites and history accept inserts.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
