/*
 * Supplies the two tabs of the tag screen, each a VideoTagListFragment for the same tag: position
 * 0 is titled hot and position 1 new. When a sticky header has been set, the page that becomes
 * primary gets its RecyclerView handed to the header and its scroll listener attached.
 */
package net.fenberen.android.dokidoki.video.videotag;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.video.model.TagVideoInfoResponse;
import net.fenberen.android.dokidoki.video.model.VideoTag;
import net.fenberen.android.dokidoki.widget.stickyheaderlayout.StickyHeaderLayout;
import net.fenberen.android.lib_core.util.ResUtils;

public class VideoTagPagerAdapter extends FragmentPagerAdapter {
    VideoTag tag;
    RecyclerView recyclerView;
    StickyHeaderLayout stickyHeader;

    public VideoTagPagerAdapter(FragmentManager fm, VideoTag tag, TagVideoInfoResponse response) {
        super(fm);
        this.tag = tag;
    }

    public void setStickyHeader(StickyHeaderLayout stickyHeaderLayout) {
        this.stickyHeader = stickyHeaderLayout;
    }

    @Override
    public Fragment getItem(int position) {
        // The position doubles as the rank type, so tab 0 loads by "hot" and tab 1 by "new".
        return VideoTagListFragment.newInstance(tag, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return ResUtils.getString(R.string.hottop);
            case 1:
                return ResUtils.getString(R.string.new_title);
            default:
                return "";
        }
    }

    @Override
    public int getCount() {
        // Fixed at two tabs. Any position beyond them would get an empty title.
        return 2;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because getItem only ever creates VideoTagListFragment pages.
        recyclerView = ((VideoTagListFragment) object).getRecyclerView();

        if (recyclerView != null) {
            if (stickyHeader != null) {
                stickyHeader.setCurrentRecyclerView(recyclerView);
                // setPrimaryItem runs repeatedly for the same page. Removing before adding keeps
                // the header's listener attached only once.
                recyclerView.removeOnScrollListener(stickyHeader.getOnScrollListener());
                recyclerView.addOnScrollListener(stickyHeader.getOnScrollListener());
            }
        }
    }


}
