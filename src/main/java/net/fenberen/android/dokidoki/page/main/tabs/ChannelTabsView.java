/*
 * Contract the channel tab presenter drives: besides the inherited load-state views, it shows the
 * channel list, per-channel tip sets, avatar tips, logged-out state, the search page and the
 * launch guides.
 */
package net.fenberen.android.dokidoki.page.main.tabs;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelTipSet;
import net.fenberen.android.lib_core.image.ImageInfo;

public interface ChannelTabsView extends LoadStateView {

    void showChannels(List<ChannelInfo> channels);

    void showLoggedOut();

    void openSearchPage();

    void showTipWithAvatar(String tip, ImageInfo imageUrl);

    void showTipSet(String id, ChannelTipSet set);

    void showHotAnchorGuide();

    void showContentView();

    void showFirstLaunchGuide();
}
