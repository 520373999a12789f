package net.fenberen.android.lib_core.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager adapter over a fixed set of fragments, each with its tab title (same order).
 */
public class BaseTabPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private final String[] mTitles;
    private final T[] mFragments;

    /**
     * Titles and fragments pair up by index, and both arrays are kept as given, not copied.
     */
    public BaseTabPagerAdapter(FragmentManager fm, String[] titles, T[] fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        // A null fragment array gives an empty pager, so getItem is not reached.
        return mFragments == null ? 0 : mFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Missing or too few titles give a null title instead of an index error.
        return mTitles != null && position < mTitles.length ? mTitles[position] : null;
    }
}
