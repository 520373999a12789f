package net.fenberen.android.dokidoki.page.main.root;

import android.view.ViewGroup;
import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;

/**
 * Calls the presenter of MainRootFragment makes on it.
 */
public interface MainRootView extends DokiView {

    void showLogin(String from);

    void enterCurrentLive();

    void enterPrestart();

    void switchFragment(int current, int pre);

    void selectTab(int index);

    void showProgress();

    void hideProgress();

    void showVideoSelect();

    void showLiveGuide();

    ViewGroup getSmallLiveContainer();

    void showSmallLiveWindow();

    void hideSmallLiveWindow();

    boolean isSmallLiveWindowShowing();

    void showLiveCover(User user);

    void hideLiveCover();

    void updateLatestChannel(ChannelInfo channelInfo);

    void setMessageRedPointVisible(boolean visible);

    void setMeRedPointVisible(boolean visible);
}
