package verbs.itipton.com.verbconjugationsandroid.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import verbs.itipton.com.verbconjugationsandroid.fragments.display.TenseHeader;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.TenseItem;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.TenseValue;

/**
 * Group headers and tenses with a tick; a tap on a tense flips its tick.
 */
public class TensesArrayAdapter extends ArrayAdapter<TenseItem> {

    public TensesArrayAdapter(Context context, List<TenseItem> items) {
        super(context, 0, items);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof TenseHeader ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position) instanceof TenseValue;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TenseItem item = getItem(position);
        if (item instanceof TenseHeader) {
            TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false));
            view.setTypeface(null, Typeface.BOLD);
            view.setText(((TenseHeader) item).title);
            return view;
        }
        final TenseValue value = (TenseValue) item;
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(getContext())
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        view.setText(value.title);
        view.setChecked(value.isSelected);
        view.setOnClickListener(v -> {
            value.isSelected = !value.isSelected;
            notifyDataSetChanged();
        });
        return view;
    }
}
