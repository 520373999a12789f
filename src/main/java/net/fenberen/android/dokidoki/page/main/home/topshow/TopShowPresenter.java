package net.fenberen.android.dokidoki.page.main.home.topshow;

import net.fenberen.android.dokidoki.page.main.home.channel.ChannelShowPresenter;

/**
 * Presenter of the top-shows channel list: the channel presenter, loading the channel passed to
 * TopShowListFragment.
 */
public class TopShowPresenter extends ChannelShowPresenter {
}
