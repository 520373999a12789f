/*
 * Supplies the ranking pager with three list fragments, day, week and month at positions 0, 1 and
 * 2, and keeps the sticky header in step with whichever page is primary. On each setPrimaryItem it
 * hands that page's RecyclerView to the header and moves the header's scroll listener onto it.
 * setHeaderLayout must be called first for any of this linking to happen.
 */
package net.fenberen.android.dokidoki.video.rank;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.widget.stickyheaderlayout.StickyHeaderLayout;
import net.fenberen.android.lib_core.util.ResUtils;

public class VideoRankPagerAdapter extends FragmentPagerAdapter {

    RecyclerView currentRecyclerView;
    StickyHeaderLayout headerLayout;

    public VideoRankPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The page index doubles as the rank type stored in the fragment's arguments.
        return VideoRankListFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 2 fall through the switch and get an empty title.
        String name = "";
        switch (position) {
            case 0:
                name = ResUtils.getString(R.string.Ranking_Day);
                break;
            case 1:
                name = ResUtils.getString(R.string.Ranking_Week);
                break;
            case 2:
                name = ResUtils.getString(R.string.Ranking_Month);
                break;
        }
        return name;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because getItem only creates VideoRankListFragment pages; the
        // RecyclerView is null if that page has not bound its views yet.
        currentRecyclerView = ((VideoRankListFragment)object).getRecyclerView();

        if(currentRecyclerView != null && headerLayout != null){
            headerLayout.setCurrentRecyclerView(currentRecyclerView);
            // The listener is removed before it is added, so repeated setPrimaryItem calls for the
            // same page leave only one copy of the listener instead of stacking duplicates.
            currentRecyclerView.removeOnScrollListener(headerLayout.getOnScrollListener());
            currentRecyclerView.addOnScrollListener(headerLayout.getOnScrollListener());
        }
    }

    public void setHeaderLayout(StickyHeaderLayout headerLayout) {
        this.headerLayout = headerLayout;
    }
}
