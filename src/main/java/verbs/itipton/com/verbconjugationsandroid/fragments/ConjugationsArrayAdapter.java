package verbs.itipton.com.verbconjugationsandroid.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import verbs.itipton.com.verbconjugationsandroid.R;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.ConjugationHeader;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.ConjugationItem;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.ConjugationValue;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.ConjugationVerbDetails;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.ExampleSentenceValue;

/**
 * Shows the rows of a conjugation list: tense headers, forms, example sentences, verb details and
 * ad slots.
 */
public class ConjugationsArrayAdapter extends ArrayAdapter<ConjugationItem> {

    private static final int ONE_LINE = 0;
    private static final int TWO_LINES = 1;

    public ConjugationsArrayAdapter(Context context, List<ConjugationItem> items) {
        super(context, 0, items);
    }

    public ConjugationsArrayAdapter(Context context, List<ConjugationItem> items, String verbInEnglish, String verbLocalised) {
        this(context, items);
    }

    /**
     * "pronoun verb", or the verb alone when the form has no pronoun.
     */
    public static String formText(ConjugationValue value) {
        return value.pronoun == null || value.pronoun.isEmpty() ? value.verb : value.pronoun + " " + value.verb;
    }

    /**
     * The text of a form or sentence row, or null for the other rows.
     */
    public String getRowText(int position) {
        ConjugationItem item = getItem(position);
        if (item instanceof ConjugationValue) {
            return formText((ConjugationValue) item);
        }
        if (item instanceof ExampleSentenceValue) {
            ExampleSentenceValue sentence = (ExampleSentenceValue) item;
            String translation = sentence.getSampleTranslationText(getContext());
            String text = sentence.getSampleSentenceForApp(getContext());
            return translation == null ? text : text + "\n" + translation;
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof ExampleSentenceValue ? TWO_LINES : ONE_LINE;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ConjugationItem item = getItem(position);
        boolean twoLines = getItemViewType(position) == TWO_LINES;
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(
                twoLines ? android.R.layout.simple_list_item_2 : android.R.layout.simple_list_item_1, parent, false);
        TextView text1 = view.findViewById(android.R.id.text1);
        text1.setTypeface(null, item instanceof ConjugationHeader ? Typeface.BOLD : Typeface.NORMAL);

        if (item instanceof ConjugationHeader) {
            text1.setText(((ConjugationHeader) item).title);
        } else if (item instanceof ConjugationValue) {
            text1.setText(formText((ConjugationValue) item));
        } else if (item instanceof ExampleSentenceValue) {
            ExampleSentenceValue sentence = (ExampleSentenceValue) item;
            text1.setText(sentence.getSampleSentenceForApp(getContext()));
            ((TextView) view.findViewById(android.R.id.text2)).setText(sentence.getSampleTranslationText(getContext()));
        } else if (item instanceof ConjugationVerbDetails) {
            text1.setText(detailsText((ConjugationVerbDetails) item));
        } else {
            text1.setText(R.string.native_ad_placeholder);
        }
        return view;
    }

    private String detailsText(ConjugationVerbDetails details) {
        List<String> lines = new ArrayList<>();
        if (details.hasRegularity) {
            lines.add(getContext().getString(R.string.verb_details_regular, yesNo(details.isRegular)));
        }
        if (details.hasTransitivity) {
            lines.add(getContext().getString(R.string.verb_details_transitivity, details.transitivity));
        }
        if (details.hasCases) {
            lines.add(getContext().getString(R.string.verb_details_cases, details.cases));
        }
        if (details.hasPreposition) {
            lines.add(getContext().getString(R.string.verb_details_preposition, details.preposition));
        }
        if (details.hasReflexive) {
            lines.add(getContext().getString(R.string.verb_details_reflexive, yesNo(details.isReflexive)));
        }
        return String.join("\n", lines);
    }

    private String yesNo(boolean value) {
        return getContext().getString(value ? R.string.yes : R.string.no);
    }
}
