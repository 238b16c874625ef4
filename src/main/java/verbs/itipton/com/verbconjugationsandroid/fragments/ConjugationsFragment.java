package verbs.itipton.com.verbconjugationsandroid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import verbs.itipton.com.verbconjugationsandroid.R;

/**
 * The conjugations of one verb: a tab for each of indicative, subjunctive, conditional and other.
 */
public class ConjugationsFragment extends Fragment {

    /**
     * The ordinal is the "conj_type" argument of a tab.
     */
    public enum ConjugationType {
        CONJUGATIONS_IND, CONJUGATIONS_SUB, CONJUGATIONS_CON, CONJUGATIONS_OTHER, CONJUGATIONS_IMPERATIVE
    }

    private static final ConjugationType[] TABS = {ConjugationType.CONJUGATIONS_IND,
            ConjugationType.CONJUGATIONS_SUB, ConjugationType.CONJUGATIONS_CON, ConjugationType.CONJUGATIONS_OTHER};
    private static final int[] TAB_TITLES = {R.string.indicative, R.string.subjunctive, R.string.conditional, R.string.other};

    private ViewPager pager;
    private FragmentPagerAdapter pagerAdapter;

    public static ConjugationsFragment newInstance(long verbId, String verbGerman) {
        ConjugationsFragment fragment = new ConjugationsFragment();
        Bundle args = new Bundle();
        args.putLong("verb_id", verbId);
        args.putString("verb_localised", verbGerman);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.conjugations_fragment, container, false);
        final Bundle arguments = requireArguments();

        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putInt("conj_type", TABS[position].ordinal());
                args.putLong("verb_id", arguments.getLong("verb_id"));
                args.putString("verb_localised", arguments.getString("verb_localised"));
                args.putString("verb_language", "german");
                ConjugationsGroupFragment fragment = new ConjugationsGroupFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return TABS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        };

        pager = view.findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        TabLayout tabs = view.findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
        return view;
    }

    private ConjugationsGroupFragment currentTab() {
        return (ConjugationsGroupFragment) pagerAdapter.instantiateItem(pager, pager.getCurrentItem());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.conjugations, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share) {
            currentTab().openShareOptions();
        } else if (id == R.id.action_email) {
            currentTab().sendEmail();
        } else if (id == R.id.action_sms) {
            currentTab().sendSms();
        } else if (id == R.id.action_copy) {
            currentTab().copyTextClipboard();
        } else if (id == R.id.action_examples) {
            ExampleSentencesListFragment.newInstance(requireArguments().getLong("verb_id"), TABS[pager.getCurrentItem()])
                    .show(getChildFragmentManager(), "examples");
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
