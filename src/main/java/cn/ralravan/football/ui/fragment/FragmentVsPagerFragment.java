/*
 * Pages through three VsListFragment lists in a ViewPager under three tab labels, with a disabled
 * SeekBar as a sliding indicator. Each page gets the team size argument, paired with the codes
 * "2", "1" and "3" in page order. Scrolling drives the indicator, and page selection sets the
 * selected tab.
 */
package cn.ralravan.football.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ralravan.football.R;

import java.util.ArrayList;

public class FragmentVsPagerFragment extends Fragment {

    private ArrayList<Fragment> fragmentList;
    private TextView tab1, tab2, tab3;
    private SeekBar skb;
    private ViewPager mViewPager;

    private String mSize;

    /**
     * The size is stored with putSerializable and read back with getString; this works because a
     * String is Serializable.
     */
    public static FragmentVsPagerFragment newInstance(String size) {
        FragmentVsPagerFragment fragment = new FragmentVsPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("team_size", size);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentVsPagerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSize = getArguments().getString("team_size");
        }
        // The three pages are created once here, and the adapter hands out these same instances.
        fragmentList = new ArrayList<>();

        fragmentList.add(VsListFragment.newInstance("2", mSize));
        fragmentList.add(VsListFragment.newInstance("1", mSize));
        fragmentList.add(VsListFragment.newInstance("3", mSize));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vs_pager, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tab1 = (TextView) view.findViewById(R.id.tab1);
        tab2 = (TextView) view.findViewById(R.id.tab2);
        tab3 = (TextView) view.findViewById(R.id.tab3);
        skb = (SeekBar) view.findViewById(R.id.skb);
        // Disabled so the user cannot drag it; only the pager moves it.
        skb.setEnabled(false);

        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Progress is 100 per page plus the fraction scrolled, so halfway between pages 1
                // and 2 gives 150.
                skb.setProgress((int) (100 * position + positionOffset * 100));
            }

            @Override
            public void onPageSelected(int position) {

                // Exactly one tab stays selected; positions other than 0 to 2 change nothing.
                switch (position) {
                    case 0:
                        tab1.setSelected(true);
                        tab2.setSelected(false);
                        tab3.setSelected(false);
                        break;
                    case 1:
                        tab1.setSelected(false);
                        tab2.setSelected(true);
                        tab3.setSelected(false);
                        break;
                    case 2:
                        tab1.setSelected(false);
                        tab2.setSelected(false);
                        tab3.setSelected(true);
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The first tab is marked by hand because onPageSelected is not called for the initial
        // page.
        tab1.setSelected(true);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        mViewPager.setAdapter(new ViewAdapter(getChildFragmentManager()));

    }

    private class ViewAdapter extends FragmentStatePagerAdapter {

        public ViewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles for the three periods; any other position falls back to the default, which is
            // null.
            switch (position) {
                case 0:
                    return "七天内";
                case 1:
                    return "十天内";
                case 2:
                    return "两周内";
                default:
                    return super.getPageTitle(position);
            }
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

}
