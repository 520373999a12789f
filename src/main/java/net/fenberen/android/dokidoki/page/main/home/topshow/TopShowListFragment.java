/*
 * Channel show list whose only change is the presenter: both presenter hooks go through
 * createShowPresenter, which always returns a TopShowPresenter. newInstance stores the channel
 * under "channel_info" only when one is given, so a null channel leaves the fragment without an
 * arguments bundle.
 */
package net.fenberen.android.dokidoki.page.main.home.topshow;

import android.os.Bundle;

import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelShowPresenter;
import net.fenberen.android.dokidoki.page.main.home.channel.ShowListFragment;
import net.fenberen.android.dokidoki.page.main.home.channel.ShowListPresenter;
import net.fenberen.android.lib_core.base.BasePresenter;

public class TopShowListFragment extends ShowListFragment {

    @Override
    protected ShowListPresenter newPresenter(Bundle savedInstanceState) {
        return createShowPresenter(savedInstanceState);
    }

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return createShowPresenter(savedInstanceState);
    }

    public static TopShowListFragment newInstance(ChannelInfo channelInfo) {

        TopShowListFragment fragment = new TopShowListFragment();
        if(channelInfo != null) {
            Bundle args = new Bundle();
            // MainRootFragment.showChannel writes this same "channel_info" key when it updates an
            // existing list's arguments.
            args.putParcelable("channel_info", channelInfo);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected ChannelShowPresenter createShowPresenter(Bundle savedInstanceState) {
        return new TopShowPresenter();
    }
}
