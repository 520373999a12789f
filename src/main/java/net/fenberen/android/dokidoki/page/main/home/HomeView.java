package net.fenberen.android.dokidoki.page.main.home;

import java.util.List;
import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelTipSet;
import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * Calls the presenter of HomeFragment makes on it.
 */
public interface HomeView extends DokiView, LoadStateView {

    void showHint(String content, ImageInfo image);

    /**
     * channelTag is the String key the tip set had in the refresh event's map.
     */
    void showChannelTip(String channelTag, ChannelTipSet tipSet);

    void refreshTabs();

    void openRank();

    void login(String entrance);

    /**
     * Gets the merged server channels, or only follow and hot when offline.
     */
    void setChannels(List<ChannelInfo> channelInfoList);

    void openSearch();

    void openRecommend();

    void openUpload();

    void onPageShown();
}
