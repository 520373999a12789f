/*
 * Supplies one WebFragment per TabInfo to the level pager, passing it the tab's URL and cookie and
 * the shared scroll listener. Created fragments are recorded by position, so LevelFragment can
 * reach a page's fragment or its scroll offset directly.
 */
package net.fenberen.android.dokidoki.level;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.web.WebFragment;
import net.fenberen.android.lib_core.browser.MMWebView;

public class LevelPagerAdapter extends FragmentStatePagerAdapter {

    private List<LevelFragment.TabInfo> tabs;
    private MMWebView.WebViewScrollListener scrollListener;
    /**
     * Filled only in getItem, where each new fragment overwrites any earlier entry for the same
     * position.
     */
    private SparseArray<WebFragment> fragments;

    public LevelPagerAdapter(FragmentManager fm, List<LevelFragment.TabInfo> tabs,
                             MMWebView.WebViewScrollListener scrollListener) {
        super(fm);
        this.tabs = tabs;
        this.scrollListener = scrollListener;
        fragments = new SparseArray<>();
    }

    public WebFragment getFragment(int position) {
        // Returns null for a negative position or one whose fragment has not been created.
        if (position < 0 || fragments == null) return null;
        return fragments.get(position) != null ? fragments.get(position) : null;
    }

    public int getFragmentOffset(int position) {
        if (position < 0 || fragments == null) return 0;
        // Returns 0 when the page has no fragment yet, the same value as an unscrolled page.
        return fragments.get(position) != null ? fragments.get(position).getScrollY() : 0;
    }

    @Override
    public int getCount() {
        if (tabs == null) {
            return 0;
        }
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside the tab list yield no fragment.
        if (tabs == null || tabs.size() == 0 || position >= tabs.size()) {
            return null;
        }
        // Each call builds a new fragment and records it before returning it.
        WebFragment fragment = WebFragment.newInstance(tabs.get(position).url,
                "",
                false, true, true, false, tabs.get(position).cookie);
        fragment.setScrollListener(scrollListener);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside the list and null entries get an empty title.
        if (tabs == null || tabs.size() == 0 || position >= tabs.size()) {
            return "";
        }
        if (tabs.get(position) == null) {
            return "";
        } else {
            return tabs.get(position).title;
        }
    }
}
