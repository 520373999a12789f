/*
 * Pager adapter that creates one fragment per ChannelInfo, choosing the fragment type by tag name,
 * and titles each page with its display name. Whenever the pager sets the primary page, the
 * adapter searches that fragment's view for a RecyclerView tagged "nested_scroll_rv" and remembers
 * it. Callers reach the visible page's scrolling list through getCurrentRecyclerView.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenberen.android.dokidoki.page.main.home.follow.FollowMainFragment;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestFragment;
import net.fenberen.android.dokidoki.page.main.tabs.feed.ChannelFeedFragment;
import net.fenberen.android.dokidoki.video.channel.ChannelVideoFragment;
import net.fenberen.android.dokidoki.widget.ScrollUtils;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {
    List<ChannelInfo> channelInfos;
    /**
     * Null until a primary page whose view contains the tagged RecyclerView has been set. If a
     * later page has no such view, the last one found is kept.
     */
    RecyclerView currentRecyclerView;

    public ChannelPagerAdapter(FragmentManager fm, List<ChannelInfo> channelInfos) {
        super(fm);
        this.channelInfos = channelInfos;
    }

    public RecyclerView getCurrentRecyclerView() {
        return currentRecyclerView;
    }

    @Override
    public int getCount() {
        // channelInfos is the list passed to the constructor, held by reference, so changes to
        // that list change the page count.
        return channelInfos.size();
    }

    @Override
    public Fragment getItem(int position) {
        ChannelInfo channelInfo = channelInfos.get(position);
        // A null entry skips the switch and goes straight to HomeChannelFragment.
        if (channelInfo == null) {
            return HomeChannelFragment.newInstance(channelInfo);
        }

        Fragment fragment;
        // Known tags map to dedicated fragments, and FollowMainFragment is the only one built
        // without the ChannelInfo. Any other tag gets HomeChannelFragment; for example, "videos"
        // yields ChannelVideoFragment.
        switch (channelInfo.channeTaglName) {
            case "followslist":
                fragment = FollowMainFragment.newInstance();
                break;

            case "latestshows":
                fragment = LatestFragment.newInstance(channelInfo);
                break;

            case "topshows":
                fragment = ChannelFeedFragment.newInstance(channelInfo);
                break;
            case "videos":
                fragment = ChannelVideoFragment.newInstance(channelInfo);
                break;

            default:
                fragment = HomeChannelFragment.newInstance(channelInfo);
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ChannelInfo channelInfo = channelInfos.get(position);
        // A null entry or a null display name gives an empty title.
        String title = "";
        if (channelInfo != null && channelInfo.channelDisplayName != null) {
            title = channelInfo.channelDisplayName;
        }
        return title;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        Fragment fragment = (Fragment) object;
        // A fragment without a view yet leaves currentRecyclerView unchanged.
        if (fragment.getView() == null) {
            return;
        }
        View scrollableView = ScrollUtils.findViewByTag(fragment.getView(), "nested_scroll_rv");
        if (scrollableView instanceof RecyclerView) {
            currentRecyclerView = (RecyclerView) scrollableView;
        }
    }
}
