/*
 * Supplies the three ranking tabs, each a RankListFragment whose rank type is its page position,
 * along with their titles. When the pager changes its primary page, it points the shared
 * StickyHeaderLayout at that page's RecyclerView and its scroll events. The header must be set
 * through setStickyHeader before the header can be wired up.
 */
package net.fenberen.android.dokidoki.video.ranking;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.widget.stickyheaderlayout.StickyHeaderLayout;
import net.fenberen.android.lib_core.util.ResUtils;

public class RankPagerAdapter extends FragmentPagerAdapter {
    RecyclerView currentRecyclerView;
    StickyHeaderLayout stickyHeader;


    public RankPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    public void setStickyHeader(StickyHeaderLayout stickyHeader) {
        this.stickyHeader = stickyHeader;
    }

    @Override
    public Fragment getItem(int i) {
        // The page position is passed on as the rank type, so tabs 0 to 2 request rank types 0 to
        // 2.
        return RankListFragment.newInstanceWithRankType(i);
    }

    @Override
    public int getCount() {
        // Must match the title cases below: positions 0 to 2 have titles, and anything else gets
        // an empty string.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return ResUtils.getString(R.string.Global_Hot);
            case 1:
                return ResUtils.getString(R.string.Global_NewShow);
            case 2:
                return ResUtils.getString(R.string.Global_Legendary);
            default:
                return "";
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The list may still be null if the fragment's views are not bound yet. Then the header is
        // left as it was until a later call.
        currentRecyclerView = ((RankListFragment) object).getRecyclerView();
        if (currentRecyclerView != null && stickyHeader != null) {
            stickyHeader.setCurrentRecyclerView(currentRecyclerView);
            // 先移除再添加监听，避免重复添加
            currentRecyclerView.removeOnScrollListener(stickyHeader.getOnScrollListener());
            currentRecyclerView.addOnScrollListener(stickyHeader.getOnScrollListener());
        }
    }


}
