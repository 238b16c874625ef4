package verbs.itipton.com.verbconjugationsandroid.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import verbs.itipton.com.verbconjugationsandroid.R;

/**
 * A long press on a form or example sentence copies its text to the clipboard.
 */
public class ConjugationsLongPressListener implements AdapterView.OnItemLongClickListener {

    private final Activity activity;
    private final ConjugationsArrayAdapter adapter;

    public ConjugationsLongPressListener(Activity activity, ConjugationsArrayAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        String text = adapter.getRowText(position);
        if (text == null) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.app_name), text));
        Toast.makeText(activity, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        return true;
    }
}
