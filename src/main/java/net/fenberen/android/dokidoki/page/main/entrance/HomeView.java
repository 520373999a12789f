package net.fenberen.android.dokidoki.page.main.entrance;

import android.view.ViewGroup;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfo;

/**
 * View side of HomePresenter: the bottom-tab host of the main screen (MainTabFragment, and its
 * twin MainRootFragment).
 */
public interface HomeView extends AppView {

    /** Shows the fragment of tab {@code from} and hides the one of tab {@code to}. */
    void updateTab(int from, int to);

    /** Highlights the bottom icon of a tab. */
    void setTab(int index);

    /** Replaces the channel shown by the latest tab. */
    void showChannel(ChannelInfo info);

    /**
     * A flag, not a count: false hides the unread badge.
     */
    void setUnreadBadge(boolean show);

    /**
     * A flag, not a count: false hides the backpack badge.
     */
    void setBackpackBadge(boolean isShow);

    void showLoginGuide(String source);

    /** Opens the popup that chooses between recording a video and going live. */
    void openPhotoRecord();

    /** Progress while a live start (prestart) is requested. */
    void showLiveLoading();

    /** Hides the live start progress. */
    void refreshAfterPreStart();

    /** Opens the anchor room of the prestart show. */
    void showAnchorSetup();

    void showLiveGuide();

    // small live window
    ViewGroup getSmallWindowContainer();

    boolean isPageActive2();

    void showSmallWindowPlayer();

    /**
     * Part of the small live window group declared above, with getSmallWindowContainer.
     */
    void showSmallWindowUser(User user);

    void onVideoRendered();

    /** Hides the small live window. */
    void hideProgress();

    /** Opens the room of the show playing in the small window. */
    void showNewbeeDialog();
}
