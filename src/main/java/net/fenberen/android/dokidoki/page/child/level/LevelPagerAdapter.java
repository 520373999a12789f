/*
 * Supplies one BrowserFragment per LevelInfo to the pager, created on demand in getItem from the
 * entry's URL and cookie and wired to the shared scroll listener. Each created fragment is
 * remembered by position, so the host can read a page's scroll offset or reach page 0 later.
 * Lookups for pages not yet created return 0 or null instead of failing.
 */
package net.fenberen.android.dokidoki.page.child.level;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import java.util.List;

import net.fenberen.android.dokidoki.page.child.browser.BrowserFragment;
import net.fenberen.android.lib_core.browser.MMWebView;

/**
 * PagerAdapter
 */
public class LevelPagerAdapter extends FragmentStatePagerAdapter {

    private List<LevelFragment.LevelInfo> infos;
    private MMWebView.WebViewScrollListener listener;

    /**
     * Filled only in getItem; an entry is overwritten when a page is recreated and is never
     * removed.
     */
    private SparseArray<BrowserFragment> fragments;

    public LevelPagerAdapter(FragmentManager fm, List<LevelFragment.LevelInfo> infos, MMWebView.WebViewScrollListener listener) {
        super(fm);
        this.infos = infos;
        this.listener = listener;
        fragments = new SparseArray<>();
    }

    @Override
    public Fragment getItem(int position) {
        BrowserFragment fragment = null;

        // A position outside the list returns null instead of a fragment.
        if ( infos != null && infos.size() != 0 && position < infos.size() ) {
            fragment = BrowserFragment.newInstanceWithCookie(infos.get(position).url, "", false, true, true, false, infos.get(position).cookie);
            fragment.setScrollListener(listener);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return (infos == null) ? 0 : infos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing list or entry yields an empty title.
        return (infos != null && infos.size() != 0 && position < infos.size() && infos.get(position) != null) ? infos.get(position).title : "";
    }

    /**
     * Returns 0 when no fragment is cached for i. The bound check uses the page count, so any
     * existing page index is accepted.
     */
    public int getScrollOffset(int i) {
        return (i >= 0 && fragments != null && i < getCount() && fragments.get(i) != null) ? fragments.get(i).getScrollY() : 0;
    }

    public BrowserFragment getFragment(int i) {
        return (i >= 0 && fragments != null && i < getCount() && fragments.get(i) != null) ? fragments.get(i) : null;
    }

}
