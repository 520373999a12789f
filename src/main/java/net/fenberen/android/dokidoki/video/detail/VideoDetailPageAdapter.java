/*
 * Feeds a pager with one detail page fragment per VideoInfo, building each page on demand from the
 * list and remembering the fragment the pager last made primary so callers can reach it through
 * getCurrentFragment. Because getItemPosition always answers POSITION_NONE, swapping the list
 * through setVideoInfoList and then notifying the pager makes it drop and rebuild every page
 * instead of reusing old ones.
 */
package net.fenberen.android.dokidoki.video.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.video.model.VideoInfo;

public class VideoDetailPageAdapter extends FragmentStatePagerAdapter {

    List<VideoInfo> videoInfoList = new ArrayList<>();

    VideoDetailPageFragment currentFragment;


    public VideoDetailPageAdapter(FragmentManager fm, List<VideoInfo> videoInfoList) {
        super(fm);
        // A null or empty list leaves the field on its own empty ArrayList, so getCount reports 0
        // instead of failing.
        if(videoInfoList != null && videoInfoList.size() != 0){
            this.videoInfoList = videoInfoList;
        }
    }

    @Override
    public Fragment getItem(int position) {
        return (videoInfoList != null && videoInfoList.size() != 0 && position < videoInfoList.size()) ? VideoDetailPageFragment.newInstance(videoInfoList.get(position), position)
                :null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (VideoDetailPageFragment) object;
    }

    @Override
    public int getCount() {
        return (videoInfoList != null && videoInfoList.size() != 0) ? videoInfoList.size() : 0;
    }

    public VideoDetailPageFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Unlike the constructor, this takes null or empty lists as given; getCount and getItem then
     * both report no pages.
     */
    public void setVideoInfoList(List<VideoInfo> videoInfoList) {
        this.videoInfoList = videoInfoList;
    }
}
