/*
 * Contract between the video detail screen and the code that drives it. It gives access to the
 * host activity and containers, creates the comment adapter, and controls the player through
 * YTPlayerBridge, including play state, mute, fullscreen and progress. It also covers list loading
 * and scrolling, comment and banner visibility, messages, progress indicators, and the forwarding
 * of touch and other events.
 */
package net.fenberen.android.dokidoki.video.detail;

import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.List;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.video.youtube.YTPlayerBridge;
import net.fenberen.android.dokidoki.video.youtube.YouTubePlayerStates;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface VideoDetailView extends AppView {

    VideoDetailActivity getHostActivity();

    BaseActivity getBaseActivity();

    ViewGroup getVideoContainer();

    BaseRecyclerAdapter createCommentAdapter(List<VideoCommentItem> comments);

    void setCurrentIndex(int index);

    boolean isActive();

    void setRefreshEnabled(boolean fullscreen);

    void setFullscreen(boolean enabled);

    void hideControls();

    YTPlayerBridge getPlayerController();

    void loadVideoList();

    void handleTouchEvent(MotionEvent event);

    void setVideoPlaying(boolean playing);

    void setPlayerMuted(boolean muted);

    void scrollToPosition(int position);

    void showMessage(String text);

    void showProgress();

    void hideProgress();

    void showVideoAuthor(User user, long videoId);

    void destroy();

    boolean isCommentShowing();

    ViewGroup getCommentContainer();

    void resetPlayer();

    void hideVideoDetail();

    /**
     * getPlayerState and setPlayerState let callers read and store the player's state as a
     * YouTubePlayerStates.PlayerState value.
     */
    YouTubePlayerStates.PlayerState getPlayerState();

    void setPlayerState(YouTubePlayerStates.PlayerState state);

    void handleEvent(Object event);

    void setCommentsVisible(boolean visible);

    boolean isPlayerReady();

    void setBannerVisible(boolean bannerVisible);

    void resetPlayProgress();
}
