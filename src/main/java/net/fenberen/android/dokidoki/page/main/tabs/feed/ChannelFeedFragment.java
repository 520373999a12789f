/*
 * Creates a home-channel fragment that shows feed content. It passes the channel info through the
 * argument bundle and uses the feed presenter in place of the base fragment's presenter.
 */
package net.fenberen.android.dokidoki.page.main.tabs.feed;

import android.os.Bundle;

import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelPresenter;
import net.fenberen.android.dokidoki.page.main.home.channel.HomeChannelFragment;

public class ChannelFeedFragment extends HomeChannelFragment {

    public static ChannelFeedFragment newInstance(ChannelInfo info) {
        ChannelFeedFragment fragment = new ChannelFeedFragment();
        // With a null info no bundle is set, so the fragment starts with no arguments at all.
        if (info != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("channel_info", info);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected ChannelPresenter createPresenter(Bundle savedInstanceState) {
        return new ChannelFeedPresenter();
    }

}
