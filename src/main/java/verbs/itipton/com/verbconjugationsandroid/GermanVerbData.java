package verbs.itipton.com.verbconjugationsandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The verb database. It is built once from the SQL script in the assets and then kept, so
 * favourites and history survive restarts.
 */
public class GermanVerbData extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "germanverbs.db";
    private static final String DATABASE_SCRIPT = "germanverbs.sql";
    private static final int DATABASE_VERSION = 1;

    private final Context context;
    private String script;

    public GermanVerbData(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * On first run, builds the database from the script.
     */
    public void createDataBase() throws IOException {
        if (context.getDatabasePath(DATABASE_NAME).exists()) {
            return;
        }
        try (InputStream in = context.getAssets().open(DATABASE_SCRIPT)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            script = out.toString(StandardCharsets.UTF_8.name());
        }
        getWritableDatabase();
    }

    public void openDataBase() {
        getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One statement per line ending in ';'.
        for (String statement : script.split(";\n")) {
            if (!statement.trim().isEmpty()) {
                db.execSQL(statement);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
