/*
 * Supplies one VideoDetailPageFragment per VideoInfo to a pager and remembers the page the pager
 * last made primary.
 */
package net.fenberen.android.dokidoki.video.detail;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.video.model.VideoInfo;

/**
 * Pager adapter
 */
public class VideoDetailPagerAdapter extends FragmentStatePagerAdapter {

    List<VideoInfo> videos;

    public VideoDetailPagerAdapter(FragmentManager fm, List<VideoInfo> videos) {
        super(fm);
        this.videos = new ArrayList<>();
        // A null or empty argument leaves a fresh empty list; otherwise the caller's list object
        // itself is kept, so later changes to it show up here.
        if (videos != null && videos.size() != 0) {
            this.videos = videos;
        }
    }

    VideoDetailPageFragment currentFragment;

    public VideoDetailPageFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public int getCount() {

        if (videos != null && videos.size() != 0) {
            return videos.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int i) {
        if (videos != null
                && videos.size() != 0
                && i < videos.size()) {
            return VideoDetailPageFragment.newInstance(videos.get(i), i);
        }
        return null;
    }

    public void setVideos(List<VideoInfo> videos) {
        this.videos = videos;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Records the primary page each time the pager reports it; getCurrentFragment returns this
        // value.
        currentFragment = (VideoDetailPageFragment) object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as gone, so notifyDataSetChanged rebuilds all
        // pages through getItem, as needed after setVideos swaps the list.
        return POSITION_NONE;
    }
}
