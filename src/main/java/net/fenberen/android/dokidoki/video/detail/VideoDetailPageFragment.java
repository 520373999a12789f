/*
 * Shows the page for one video in a swipeable detail screen: it binds the player, the tag rows,
 * the like, comment and share controls and the slide-up comment panel, and hands user actions to
 * VideoDetailPagePresenter. The presenter drives the page back through the VideoDetailView
 * callbacks: handleEvent renders loaded info, setPlayerState swaps the loading, error and player
 * views, and handleError picks an error layout. The controls bar and the comment panel use shared
 * animation flags so that a second open or close cannot start while one is running. One RxJava
 * timer hides the controls again after a delay; cancelAutoHide disposes it.
 */
package net.fenberen.android.dokidoki.video.detail;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.CountFormatter;
import net.fenberen.android.dokidoki.util.ImageLoadUtils;
import net.fenberen.android.dokidoki.util.TouchDelegateHelper;
import net.fenberen.android.dokidoki.video.event.VideoInfoEvent;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.dokidoki.video.model.VideoTag;
import net.fenberen.android.dokidoki.video.videotag.TagView;
import net.fenberen.android.dokidoki.video.videotag.VideoActivityLinkParser;
import net.fenberen.android.dokidoki.video.videotag.VideoTagFragment;
import net.fenberen.android.dokidoki.video.videotag.tagselection.VideoTagSelector;
import net.fenberen.android.dokidoki.video.youtube.YTPlayerBridge;
import net.fenberen.android.dokidoki.video.youtube.YTPlayerView;
import net.fenberen.android.dokidoki.video.youtube.YouTubePlayerStates;
import net.fenberen.android.dokidoki.widget.CircularProgressBar;
import net.fenberen.android.dokidoki.widget.MaxNumEditText;
import net.fenberen.android.dokidoki.widget.OnItemChangeListener;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.InputManagerUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProImageView;
import net.fenberen.android.lib_core.widget.ProSimpleDraweeView;

/**
 * One page of the video detail pager, backed by its own presenter; detailActivity is set only in
 * onActivityCreated, so helpers that read it return false or do nothing before then.
 */
public class VideoDetailPageFragment extends LazyLoadFragment<VideoDetailPagePresenter> implements VideoDetailView {
    private ImageView coverImageView;

    private ProSimpleDraweeView authorAvatarView;
    private View songIconView;
    private SimpleDraweeView songCoverView;
    private ProImageView followBadgeView;
    private ImageView backButton;

    private ImageView likeIconView;
    private TextView likeCountView;
    private ImageView likeButton;
    private TextView commentCountView;
    private ImageView commentButton;

    /**
     * overlayContainer is returned by getVideoContainer; playerContainerView is hidden by IDLE and
     * ERROR states and toggled opposite to controlsView by animateControls.
     */
    private FrameLayout overlayContainer;
    private View controlsView;
    private View playerContainerView;
    /**
     * detailLayout comes from the activity's view tree, not this page's, so it is shared by every
     * page hosted in that activity.
     */
    private VideoDetailLayout detailLayout;
    private VideoDetailPageLayout pageLayout;

    private LinearLayout tagContainer;
    private TextView titleView;
    private HorizontalScrollView tagScrollView;
    private LinearLayout tagTextContainer;

    private TextView commentHintView;
    private MaxNumEditText commentEditText;

    private View commentInputView;
    private ProgressBar progressBar;

    private View commentPanelView;
    private VideoDetailRecyclerView commentRecyclerView;

    private CircularProgressBar loadingView;
    private CircularProgressBar commentLoadingView;
    private RelativeLayout errorView;
    private View errorToastView;
    private TextView retryButton;
    private TextView errorMessageView;
    private YTPlayerBridge youTubePlayer;
    private YTPlayerView playerView;
    private ImageButton playButton;
    private SeekBar progressSeekBar;
    private TextView timeView;
    /**
     * Last state stored by applyPlayState; starting at IDLE means taps do not toggle the controls
     * until a PLAYING or PAUSED state arrives.
     */
    private YouTubePlayerStates.PlayerState playerState = YouTubePlayerStates.PlayerState.IDLE;
    private VideoDetailActivity detailActivity;
    /**
     * Pending timer from scheduleAutoHide; at most one is kept, because scheduleAutoHide disposes
     * the previous one before starting another.
     */
    private Disposable autoHideDisposable;

    /**
     * Built in initViews; onSupportVisible starts it and onSupportInvisible ends it, but only
     * while the song icon is visible.
     */
    private ObjectAnimator songRotateAnimator;
    /**
     * The four panel and controls animations are loaded on first use and reused; their listeners
     * are attached once, when loaded.
     */
    private Animation controlsShowAnimation;
    private Animation controlsHideAnimation;
    private Animation commentShowAnimation;
    private Animation commentHideAnimation;
    /**
     * controlsAnimating is set when a controls animation starts and cleared when either controls
     * animation ends; toggleControlsOnTap ignores taps while it is true.
     */
    private boolean controlsAnimating = false;
    /**
     * setFullscreen does nothing while this is true; it is cleared by a 150 ms timer in
     * setFullscreen and also by either controls animation's end callback.
     */
    private boolean commentAnimating = false;
    /**
     * Computed once, on the first touch while the panel is visible, and cached for the fragment's
     * lifetime.
     */
    private Rect commentPanelRect; // video_comment_panel rect, when click other view, comment panel should be hide.

    /**
     * One listener is shared by all clickable views in bindListeners; it dispatches on the view
     * id, not on the field that holds the view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.commentsIv:
                case R.id.commentInput:
                    // When pauseForOtherMedia returns true, the click is dropped entirely for this
                    // and the other guarded branches.
                    if (mPresenter.pauseForOtherMedia()) {
                        return;
                    }
                    // The hide path of animateControls with hideFullScreen set opens the comment
                    // panel via setFullscreen(true) about 100 ms later.
                    animateControls(false, true);
                    break;
                case R.id.followButton:
                    mPresenter.followAuthor();
                    break;
                case R.id.likeIconButton:
                    mPresenter.toggleLike();
                    break;
                case R.id.retryButton:
                    retryLoad();
                    break;
                case R.id.shareIv:
                    if (mPresenter.pauseForOtherMedia()) {
                        return;
                    }
                    mPresenter.shareVideo();
                    break;
                case R.id.authorAvatar:
                    if (mPresenter.pauseForOtherMedia()) {
                        return;
                    }
                    // With left scroll enabled the avatar opens the side panel in detailLayout;
                    // otherwise it finishes the activity.
                    if (isLeftScrollEnabled()) {
                        detailLayout.openPanel();
                        break;
                    }
                    closeActivity();
                    break;
                case R.id.backIv:
                    // The back arrow only closes the comment panel; it does not leave the screen.
                    setFullscreen(false);
                    break;
                case R.id.playImage:
                    mPresenter.togglePlayPause();
                    break;
                case R.id.songLayout: {
                    // When loginIfNeeded returns true, playback is paused and no tag page opens.
                    if (AccountManager.getInstance().loginIfNeeded("video")) {
                        mPresenter.pausePlayback();
                        return;
                    }
                    // The tag is set by renderTags for type-2 tags; with no such tag the song icon
                    // click does nothing.
                    if (!(view.getTag() instanceof VideoTag))
                        return;
                    VideoTag videoTag = (VideoTag) view.getTag();
                    // Event and song tags pass 100 as the source value and all others pass 101;
                    // the same rule is repeated in renderTags' click handler.
                    int from = videoTag.isEvent() || videoTag.isSong() ? 100 : 101;
                    VideoTagFragment fragment = VideoTagFragment.newInstance(videoTag, from);
                    startFromRoot(fragment);
                    mPresenter.pausePlayback();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Packs the video and its pager position into the arguments bundle under "video_info" and
     * "video_position".
     */
    public static VideoDetailPageFragment newInstance(VideoInfo videoInfo, int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("video_info", videoInfo);
        bundle.putInt("video_position", position);
        VideoDetailPageFragment fragment = new VideoDetailPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void hideVideoDetail() {
        // Only hides the keyboard for the comment field; no views change visibility here.
        InputManagerUtils.hideSoftInput(_mActivity, commentEditText);
    }

    @Override
    public BaseActivity getBaseActivity() {
        // Returns null when the host is not a BaseActivity, so callers must handle null.
        if (getActivity() instanceof BaseActivity) {
            return (BaseActivity) getActivity();
        } else {
            return null;
        }
    }

    @Override
    public void showMessage(final String message) {
        // A detached fragment has no activity to post to, so the message is dropped.
        if (getActivity() == null) {
            return;
        }

        // The message goes into the time label; off the main thread it is posted through
        // runOnUiThread, because views may only be touched on the UI thread.
        if (CommonUtils.isMainThread()) {
            timeView.setText(message);
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timeView.setText(message);
                }
            });
        }
    }

    @Override
    public void setVideoPlaying(boolean show) {
        // Null until bindViews has run, so early calls are ignored.
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public VideoInfo getVideoInfo() {
        return mPresenter.getVideoInfo();
    }

    @Override
    public void showVideoAuthor(User user, long replyCid) {
        // Invalid users are ignored; for the signed-in user the input only takes focus, with no
        // mention inserted.
        if (!User.isValid(user)) {
            return;
        }

        if (CommonUtils.isLoginUser(user)) {
            commentEditText.requestFocus();
            commentEditText.requestFocusFromTouch();
            return;
        }

        // For any other user, the parser writes a reply mention for that user and replyCid into
        // the comment field; the send handler later strips that prefix.
        VideoActivityLinkParser parser = new VideoActivityLinkParser(user.getScreenName(), commentEditText);
        parser.showReplyMention(user, replyCid);
    }

    /**
     * Keeps the draggable seek bar and the thin progress bar on the same value.
     */
    private void setSeekProgress(int progress) {
        progressSeekBar.setProgress(progress);
        progressBar.setProgress(progress);
    }

    @Override
    public void setCurrentIndex(final int index) {
        // Same threading rule as showMessage: dropped when detached, posted to the UI thread when
        // off it.
        if (getActivity() == null) {
            return;
        }
        if(CommonUtils.isMainThread()) {
            setSeekProgress(index);
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setSeekProgress(index);
                }
            });
        }
    }

    @Override
    public void setPlayerState(final YouTubePlayerStates.PlayerState playerState) {
        // Pages that are not visible ignore state changes, so stored playerState can lag for
        // off-screen pages; updates off the main thread go through the main handler.
        if (!mPresenter.isPageVisible()) {
            return;
        }

        if (CommonUtils.isMainThread()) {
            applyPlayState(playerState);
        } else {
            Framework.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    applyPlayState(playerState);
                }
            });
        }
    }

    public void hideErrorView() {
        errorView.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the presenter's pending-play flag, swaps the error view for the spinner, then asks the
     * presenter to reload the detail.
     */
    public void retryLoad() {
        mPresenter.setPendingPlay(true);
        errorView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        mPresenter.reloadDetail();
    }

    /**
     * After delayMs, calls toggleControls(true), which makes controlsView visible and the player
     * container invisible; it returns early when controlsView is already visible. For example,
     * hideProgress schedules 3000 ms and releasing the seek bar also schedules 3000 ms.
     */
    public void scheduleAutoHide(int delayMs) {
        if (controlsView.getVisibility() == View.VISIBLE) {
            return;
        }
        cancelAutoHide();
        // The timer result is delivered on the main thread because toggleControls changes views
        // and starts animations.
        autoHideDisposable = Observable.timer(delayMs, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        toggleControls(true);
                    }
                });
    }

    public boolean isLeftScrollEnabled() {
        // False until onActivityCreated has stored the host activity.
        if (detailActivity == null) return false;
        return detailActivity.isLeftScrollEnabled();
    }

    public VideoDetailPagePresenter getVideoPresenter() {
        return mPresenter;
    }


    @Override
    public void loadVideoList() {
        // Called when a comment list load ends: hides the panel spinner that setFullscreen(true)
        // showed and refreshes the counts.
        commentLoadingView.setVisibility(View.INVISIBLE);
        updateCommentCounts();
    }

    public void refreshPresenterData() {
        if (mPresenter != null) {
            mPresenter.reloadDetail();
        }
    }

    @Override
    protected int createContentView(Bundle bundle) {
        return R.layout.video_detail_layout;
    }

    public void resetErrorState() {
        hideErrorView();
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Without an activity, none of the fields are bound, and later calls that use them would
        // fail.
        if (getActivity() == null) {
            return;
        }
        coverImageView = (ImageView) findViewById(R.id.cover);
        pageLayout = (VideoDetailPageLayout) findViewById(R.id.video_detail_page_layout);
        authorAvatarView = (ProSimpleDraweeView) findViewById(R.id.authorAvatar);
        followBadgeView = (ProImageView) findViewById(R.id.followButton);
        likeIconView = (ImageView) findViewById(R.id.likeIconButton);
        likeCountView = (TextView) findViewById(R.id.likeCountTv);
        // likeButton holds commentsIv and commentButton holds shareIv; clickListener goes by id,
        // so these run the comment-panel and share branches respectively.
        likeButton = (ImageView) findViewById(R.id.commentsIv);
        commentCountView = (TextView) findViewById(R.id.commentCountTv);
        commentButton = (ImageView) findViewById(R.id.shareIv);
        songIconView = findViewById(R.id.songLayout);
        songCoverView = (SimpleDraweeView) findViewById(R.id.songIv);
        playerContainerView = findViewById(R.id.videoContainer);
        overlayContainer = (FrameLayout) findViewById(R.id.overlayContainer);
        tagContainer = (LinearLayout) findViewById(R.id.tagContainer);
        titleView = (TextView) findViewById(R.id.title);
        tagScrollView = (HorizontalScrollView) findViewById(R.id.tagTextScrollView);
        tagTextContainer = (LinearLayout) findViewById(R.id.tagTextContainer);
        commentInputView = findViewById(R.id.commentInput);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        commentPanelView = findViewById(R.id.fullScreenLayout);
        commentHintView = (TextView) findViewById(R.id.commentHint);
        backButton = (ImageView) findViewById(R.id.backIv);
        commentRecyclerView = (VideoDetailRecyclerView) findViewById(R.id.commentsRecyclerView);
        commentLoadingView = (CircularProgressBar) findViewById(R.id.commentProgressBar);
        commentEditText = (MaxNumEditText) findViewById(R.id.commentEt);
        progressSeekBar = (SeekBar) findViewById(R.id.seekBar);
        playButton = (ImageButton) findViewById(R.id.playImage);
        timeView = (TextView) findViewById(R.id.timeTv);
        controlsView = findViewById(R.id.controlsLayout);
        loadingView = (CircularProgressBar) findViewById(R.id.loading);
        errorView = (RelativeLayout) findViewById(R.id.errorView);
        retryButton = (TextView) findViewById(R.id.retryButton);
        errorMessageView = (TextView) findViewById(R.id.errorMessage);
        // Looked up through the activity rather than this fragment's view.
        detailLayout = (VideoDetailLayout) getActivity().findViewById(R.id.detail_layout);
        errorToastView = findViewById(R.id.desView);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        retryButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        commentInputView.setOnClickListener(clickListener);
        likeButton.setOnClickListener(clickListener);
        likeIconView.setOnClickListener(clickListener);
        authorAvatarView.setOnClickListener(clickListener);
        followBadgeView.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);
        songIconView.setOnClickListener(clickListener);
        commentEditText.setOnClickListener(clickListener);
        // Handles only the IME send action, but returns true for every action, so the editor never
        // falls back to its default handling.
        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Strips the reply-mention prefix before sending: with text "@abc hi" and a
                    // span length of 5, substring(5) gives "hi". With no span the whole text is
                    // kept, and a negative length is clamped to 0.
                    VideoActivityLinkParser parser = new VideoActivityLinkParser(commentEditText);
                    VideoActivityLinkParser.CommentAtUserSpan span = parser.getCommentAtUserSpan();
                    String content = commentEditText.getText().toString();
                    String realContent;
                    int start = span == null ? 0 : span.length;
                    if (start < 0) {
                        start = 0;
                    }
                    realContent = content.substring(start);
                    // The field is cleared and the keyboard hidden before publishing, so the input
                    // resets even when the text is blank.
                    commentEditText.setText("");
                    commentEditText.clearFocus();
                    commentEditText.clearComposingText();
                    InputManagerUtils.hideSoftInput(commentEditText.getContext(), commentEditText);
                    // Whitespace-only text is not sent; a mention span supplies the reply user id
                    // and comment id, otherwise null and 0 are passed.
                    if (!TextUtils.isEmpty(realContent.trim())) {
                        if (span != null) {
                            mPresenter.publishComment(realContent, span.replyUid, span.replyCid);
                        } else {
                            mPresenter.publishComment(realContent, null, 0L);
                        }
                    }
                }
                return true;
            }
        });
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If a delete cuts into the mention prefix (text shorter than span.length, e.g. 4
                // characters left of a 5-character prefix), the whole field is cleared so no
                // partial mention remains.
                VideoActivityLinkParser parser = new VideoActivityLinkParser(commentEditText);
                VideoActivityLinkParser.CommentAtUserSpan span = parser.getCommentAtUserSpan();
                if (span != null) {
                    if (s.length() < span.length) {
                        commentEditText.setText(null);
                    }
                }
            }
        });
        // keep the cursor out of the "@user" reply prefix
        commentEditText.setSelectionWatcher(new OnItemChangeListener() {
            @Override
            public void onItemChanged(int start, int end) {
                // Negative selection starts are ignored; a caret placed inside the prefix is moved
                // to just after it, with negative lengths clamped to 0.
                if (start >= 0) {
                    VideoActivityLinkParser parser = new VideoActivityLinkParser(commentEditText);
                    VideoActivityLinkParser.CommentAtUserSpan span = parser.getCommentAtUserSpan();
                    if (span != null) {
                        if (start < span.length) {
                            commentEditText.setSelection(span.length < 0 ? 0 : span.length);
                        }
                    }
                }
            }
        });

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mPresenter != null) {
                    // Passes progress as a fraction of the bar's maximum, e.g. 250 of 1000 gives
                    // 0.25, along with whether the change came from the user.
                    mPresenter.updateSeekText(progress * 1.0 / progressSeekBar.getMax(), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging stops the auto-hide timer so the controls stay put; onStopTrackingTouch
                // seeks and then schedules it again for 3000 ms.
                cancelAutoHide();
                if (mPresenter != null) {
                    mPresenter.markSeeking();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPresenter != null) {
                    mPresenter.seekToProgress();
                }
                scheduleAutoHide(3000);
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The player container stays hidden until a state or animation shows it.
        playerContainerView.setVisibility(View.GONE);

        // Enlarges the back arrow's touch area by 20 through a delegate on its grandparent view.
        TouchDelegateHelper.obtainForViews(backButton, TouchDelegateHelper.getGrandparentView(backButton)).expandTouchArea(20f);

        updatePlayerVisibility(mPresenter.isYoutubePlayer());
        updateFollowVisibility();
        // One full turn every 10000 ms, repeating forever at a constant speed because of the
        // linear interpolator.
        songRotateAnimator = ObjectAnimator.ofFloat(songIconView, "rotation", 0.0f, 360.0f);
        songRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        songRotateAnimator.setInterpolator(new LinearInterpolator());
        songRotateAnimator.setDuration(10000);
    }

    @Override
    public boolean isActive() {
        // Used by handleEvent and handleError to drop updates once the host is gone or finishing.
        return getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Shows either the YouTube view or the presenter's own player view, never both; each side is
     * skipped when its view is null.
     */
    public void updatePlayerVisibility(boolean isYTPlayer) {
        if (playerView != null) {
            playerView.setVisibility(isYTPlayer ? View.VISIBLE : View.GONE);
        }

        if (mPresenter != null && mPresenter.getPlayerView() != null) {
            mPresenter.getPlayerView().setVisibility(isYTPlayer ? View.GONE : View.VISIBLE);
        }
    }

    public void onVisibleChange(final boolean isVisibleToUser) {
        System.out.println("robin, VideoDetailPageFragment.doOnFragmentVisibleChange, 1, (mPresenter == null) = " + (mPresenter == null));
        // Still null after the deferred retry from onLazyLoad, so the change is dropped.
        if (mPresenter == null) {
            return;
        }
        System.out.println("robin, VideoDetailPageFragment.doOnFragmentVisibleChange, 2");

        mPresenter.onFragmentVisibleChange(isVisibleToUser);

        // On show, clears the error view and enables left scroll only when a playing video exists,
        // posting that video as a VideoInfoEvent; on hide, the auto-hide timer is cancelled.
        if (isVisibleToUser) {
            resetErrorState();
            if (mPresenter.getPlayingVideoInfo() != null) {
                detailLayout.setIsLeftScrollEnable(isLeftScrollEnabled());
                EventManager.postDefaultEvent(new VideoInfoEvent(mPresenter.getPlayingVideoInfo()));
            } else {
                detailLayout.setIsLeftScrollEnable(false);
            }
        } else {
            cancelAutoHide();
        }
    }

    @Override
    protected void onLazyLoad(final boolean isVisible) {
        System.out.println("robin, VideoDetailPageFragment.onFragmentVisibleChange, 1");
        super.onLazyLoad(isVisible);
        // If the presenter is not created yet, the visibility change is retried on the next
        // main-loop turn; onVisibleChange drops it if the presenter is still null.
        if (mPresenter == null) {
            Framework.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    onVisibleChange(isVisible);
                }
            });
        } else {
            onVisibleChange(isVisible);
        }
    }

    public void closeActivity() {
        // Does nothing unless both the host activity and the presenter exist; resources are
        // released after finish is requested.
        if (detailActivity != null && mPresenter != null) {
            detailActivity.finish();
            mPresenter.releaseResources();
        }
    }

    public void updateCommentCounts() {
        if (mPresenter == null || mPresenter.getVideoInfo() == null) {
            return;
        }
        VideoInfo videoInfo = mPresenter.getVideoInfo();
        commentCountView.setText(CountFormatter.formatCount(videoInfo.commentCount));
        String defaultHint = ResUtils.getString(R.string.hint_post_comment);
        // A positive count fills the count into the hint string with String.format, e.g. 12
        // comments formats the post-comment hint with 12; zero or less uses the first-comment
        // hint.
        commentHintView.setText(mPresenter.getVideoInfo().commentCount > 0 ? String.format(defaultHint, mPresenter.getVideoInfo().commentCount) : ResUtils.getString(R.string.hint_first_comment));
    }

    /**
     * The flag is passed to animateControls as hideControls; true makes controlsView visible.
     */
    public void toggleControls(boolean isHide) {
        animateControls(isHide, false);
    }

    public void toggleControlsOnTap() {
        // Taps are ignored while a controls animation runs.
        if (controlsAnimating) return;
        cancelAutoHide();
        // A tap flips controlsView: when it is not visible, shouldHide is true and it is shown;
        // when it is visible it is hidden, and a 3200 ms timer then shows it again through
        // scheduleAutoHide.
        boolean shouldHide = controlsView.getVisibility() != View.VISIBLE;
        toggleControls(shouldHide);
        if (!shouldHide) {
            scheduleAutoHide(3200);
        }
    }

    @Override
    protected VideoDetailPagePresenter createPresenter(Bundle extras) {
        return new VideoDetailPagePresenter();
    }

    @Override
    public YTPlayerBridge getPlayerController() {
        // The bridge is created on first call around playerView and reused afterwards.
        if (youTubePlayer == null) {
            youTubePlayer = new YTPlayerBridge(playerView);
        }
        return youTubePlayer;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void hideProgress() {
        // After loading ends, the auto-hide timer is scheduled for 3000 ms and any error view is
        // hidden.
        final int scheduleMs = 3000;
        scheduleAutoHide(scheduleMs);
        hideErrorView();
    }

    @Override
    public void showProgress() {
        updateCommentCounts();
    }

    @Override
    public void scrollToPosition(int progress) {
        // Sets only the secondary progress of the seek bar; the primary value is set by
        // setCurrentIndex.
        if (progressSeekBar == null) return;
        progressSeekBar.setSecondaryProgress(progress);
    }

    @Override
    public void resetPlayer() {
        updateCommentCounts();
    }

    @Override
    public void resetPlayProgress() {
        // Always posted through the main handler, even from the main thread, so it runs after the
        // current message; it resets the bar, the time text and the play icon.
        Framework.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                progressSeekBar.setProgress(0);
                timeView.setText(net.fenberen.android.lib_core.R.string.player_time_zero);
                playButton.setImageResource(R.drawable.video_play);
            }
        });
    }

    @Override
    public void setRefreshEnabled(boolean enable) {
        // Inverted mapping: enabling hides the follow badge and disabling shows it.
        followBadgeView.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
    }

    /***************************  video and comment animation methods *******************************************/
    @Override
    public boolean isPlayerReady() {
        // Reports whether detailLayout has scrolled past its threshold; onBackPressedSupport uses
        // the same check to close the side panel.
        return detailLayout.isScrolledPastThreshold();
    }

    @Override
    public YouTubePlayerStates.PlayerState getPlayerState() {
        return playerState;
    }

    @Override
    public void setCommentsVisible(boolean visible) {
        // Does nothing until video info is loaded.
        VideoInfo videoInfo = mPresenter.getVideoInfo();
        if (videoInfo == null) {
            return;
        }
        likeIconView.setImageResource(visible ? R.drawable.video_like_icon_deep_v3 : R.drawable.video_like_icon_v3);
        // Changes the cached count by one each call, e.g. 99 with true becomes 100, so repeated
        // calls with the same value keep counting.
        videoInfo.likeCount += (visible ? 1 : -1);
        likeCountView.setText(CountFormatter.formatCount(videoInfo.likeCount));
    }

    /**
     * hideControls true shows controlsView with the show animation; false makes it invisible with
     * the hide animation. Unless hideFullScreen is set, playerContainerView takes the opposite
     * visibility. Both end callbacks clear controlsAnimating and commentAnimating.
     */
    public void animateControls(boolean hideControls, boolean hideFullScreen) {
        controlsView.setVisibility(hideControls ? View.VISIBLE : View.INVISIBLE);
        if (!hideFullScreen) {
            playerContainerView.setVisibility(hideControls ? View.INVISIBLE : View.VISIBLE);
        }
        // Cancels any running controls animation so the new one starts from its own first frame.
        controlsView.clearAnimation();

        Animation animation;
        if (hideControls) {
            if (controlsShowAnimation == null) {
                controlsShowAnimation = AnimationUtils.loadAnimation(Framework.getApp(), R.anim.video_controls_show);
                controlsShowAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        controlsAnimating = false;
                        commentAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            animation = controlsShowAnimation;
        } else {
            if (controlsHideAnimation == null) {
                controlsHideAnimation = AnimationUtils.loadAnimation(Framework.getApp(), R.anim.video_controls_hide);
                controlsHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        controlsAnimating = false;
                        commentAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            animation = controlsHideAnimation;
            // Only the hide path uses hideFullScreen: after 100 ms on the main thread it opens the
            // comment panel.
            if (hideFullScreen) {
                Observable.timer(100L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                setFullscreen(true);
                            }
                        });
            }
        }
        controlsAnimating = true;
        controlsView.startAnimation(animation);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // Drops calls while a panel animation is flagged as running, so a quick second tap cannot
        // reverse the panel mid-animation.
        if (commentAnimating) {
            return;
        }
        commentPanelView.setVisibility(fullscreen ? View.VISIBLE : View.GONE);
        commentPanelView.clearAnimation();

        Animation animation;
        // Opening shows the comment spinner, stops parents from stealing the list's touches, and
        // loads the abuse choices for "comment".
        if (fullscreen) {
            if (commentShowAnimation == null) {
                commentShowAnimation = AnimationUtils.loadAnimation(Framework.getApp(), R.anim.video_comment_panel_show);
            }
            animation = commentShowAnimation;
            commentLoadingView.setVisibility(View.VISIBLE);
            commentRecyclerView.setDisallowParentInterceptEvent(true);
            VideoDetailManager.getInstance().loadAbuseChoices("comment");
        } else {
            // Closing hides the keyboard, gives touch interception back to the parents and
            // restores left scroll; the hide animation's end brings the controls back through
            // animateControls(true, false).
            InputManagerUtils.hideSoftInput(getActivity(), commentInputView);
            commentRecyclerView.setDisallowParentInterceptEvent(false);
            detailLayout.setIsLeftScrollEnable(isLeftScrollEnabled());
            if (commentHideAnimation == null) {
                commentHideAnimation = AnimationUtils.loadAnimation(Framework.getApp(), R.anim.video_comment_panel_hide);
                commentHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        VideoDetailPageFragment.this.animateControls(true, false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            animation = commentHideAnimation;
        }
        commentAnimating = true;
        commentPanelView.startAnimation(animation);
        // The presenter is told the new panel state after the animation starts.
        mPresenter.refreshComments(fullscreen);
        // The flag is cleared after 150 ms no matter how long the animation runs; with no
        // observeOn, the callback runs on RxJava's computation scheduler, the default for timer.
        Observable.timer(150L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        commentAnimating = false;
                    }
                });
    }

    @Override
    public void hideControls() {
        // Passing null takes handleError's default branch, which shows the network error view;
        // playback is then stopped if it is running.
        handleError(null);
        if (mPresenter.isPlayerPlaying()) {
            mPresenter.stopPlayback();
        }
    }

    @Override
    public boolean isCommentShowing() {
        return commentPanelView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void handleTouchEvent(MotionEvent event) {
        // While the panel is open, a touch outside its rect, offset by the panel's top to match
        // parent coordinates, closes it; a null event never closes it.
        if (commentPanelView.getVisibility() == View.VISIBLE) {
            if (commentPanelRect == null) {
                commentPanelRect = new Rect();
                commentPanelView.getLocalVisibleRect(commentPanelRect);
                commentPanelRect.offset(0, commentPanelView.getTop());
            }

            if (event != null && !commentPanelRect.contains((int) event.getX(), (int) event.getY())) {
                setFullscreen(false);
            }
        } else {
            // With the panel closed, taps toggle the controls only while the video is playing or
            // paused.
            if (playerState == YouTubePlayerStates.PlayerState.PLAYING || playerState == YouTubePlayerStates.PlayerState.PAUSED) {
                toggleControlsOnTap();
            }
        }
    }

    @Override
    public void setBannerVisible(boolean show) {
        coverImageView.setVisibility(show ? View.VISIBLE : View.GONE);
        // The cover height always follows the presenter's player height, even when hiding.
        coverImageView.getLayoutParams().height = (int) mPresenter.getPlayerHeight();

        // The image loads only when shown and an image exists, resized to screen width by player
        // height and center-cropped.
        if (show && mPresenter.getVideoInfo() != null && mPresenter.getVideoInfo().videoImage != null) {
            AppRequestBuilder request = ImageLoadUtils.loadImage(mPresenter.getVideoInfo().videoImage, coverImageView);
            request.override(DisplayUtils.getScreenWidth(), (int) mPresenter.getPlayerHeight());
            request.centerCrop();
            request.into(coverImageView);
        }
    }

    @Override
    public void setPlayerMuted(boolean mute) {
        // True shows the play icon and false the pause icon; applyPlayState passes true for
        // PAUSED.
        playButton.setImageResource(mute ? R.drawable.video_play : R.drawable.video_pause);
    }

    @Override
    public VideoDetailActivity getHostActivity() {
        return detailActivity;
    }

    @Override
    public ViewGroup getCommentContainer() {
        return CommonUtils.getContentView(getActivity());
    }

    @Override
    public ViewGroup getVideoContainer() {
        return overlayContainer;
    }

    @Override
    public BaseRecyclerAdapter createCommentAdapter(List<VideoCommentItem> commentItems) {
        // Item clicks go to checkCommentItem and always report handled; reaching the end asks the
        // presenter for more comments with false.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(commentItems, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                mPresenter.checkCommentItem(position);
                return true;
            }

            @Override
            public void onLoadMore() {
                mPresenter.loadComments(false);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false);
        commentRecyclerView.setLayoutManager(layoutManager);
        commentRecyclerView.setAdapter(adapter);
        // Change animations are turned off so updated rows are rebound without a cross-fade.
        adapter.setSupportsChangeAnimations(false);
        return adapter;
    }

    private void cancelAutoHide() {
        // Disposing an already-disposed or null timer is skipped.
        if (autoHideDisposable != null && !autoHideDisposable.isDisposed()) {
            autoHideDisposable.dispose();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back closes, in order: the comment panel, the side panel past its threshold, then the
        // activity when hosted by a BaseActivity; otherwise the default handling runs.
        if (commentPanelView.getVisibility() == View.VISIBLE) {
            setFullscreen(false);
            return true;
        } else if (detailLayout.isScrolledPastThreshold()) {
            detailLayout.closePanel();
            return true;
        } else if (getActivity() instanceof BaseActivity) {
            closeActivity();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Updates the loading, error and player container views for the new player state.
     */
    private void applyPlayState(YouTubePlayerStates.PlayerState playerState) {
        // Stored first, so handleTouchEvent and getPlayerState see the new state. IDLE shows the
        // spinner only for the YouTube player, PREPARING only for the other player, and ERROR
        // shows the error view and hides the player container.
        this.playerState = playerState;
        switch (playerState) {
            case IDLE:
                if (mPresenter.isYoutubePlayer()) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                playerContainerView.setVisibility(View.GONE);
                break;
            case PREPARING:
                loadingView.setVisibility(mPresenter.isYoutubePlayer() ? View.GONE : View.VISIBLE);
                break;
            case PLAYING:
            case PAUSED:
                loadingView.setVisibility(View.GONE);
                setPlayerMuted(playerState == YouTubePlayerStates.PlayerState.PAUSED);
                break;
            case ERROR:
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                playerContainerView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With ADJUST_RESIZE the window shrinks when the keyboard opens, keeping the comment input
        // above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a VideoDetailActivity; any other host makes this cast throw
        // ClassCastException.
        detailActivity = (VideoDetailActivity) getActivity();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The spinning cover runs only while this page is visible and has a song; end() stops it
        // at its final angle.
        if (songIconView.getVisibility() == View.VISIBLE) {
            songRotateAnimator.start();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (songIconView.getVisibility() == View.VISIBLE) {
            songRotateAnimator.end();
        }
    }

    @Override
    public void onDestroy() {
        System.out.println("robin, VideoDetailPageFragment.onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        System.out.println("robin, VideoDetailPageFragment.onDetach");
        super.onDetach();
    }

    @Override
    public void handleEvent(Object event) {
        // Inactive or off-screen pages reset the presenter's play stats and ignore the event.
        if (!isActive()) {
            mPresenter.resetPlayStats();
            return;
        }

        if (!mPresenter.isPageVisible()) {
            mPresenter.resetPlayStats();
            return;
        }

        // A null event sets play state 3 and passes null to handleError, which shows the network
        // error view.
        if (event == null) {
            mPresenter.setPlayState(3);
            handleError(((StatusError) event));
            return;
        }

        // A StatusError sets play state 1 and goes to handleError, which picks the layout from its
        // code.
        if (event instanceof StatusError) {
            mPresenter.setPlayState(1);
            handleError((StatusError) event);
            return;
        }

        if (event instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) event;
            if (!TextUtils.isEmpty(videoInfo.name)) {
                titleView.setText(videoInfo.name);
            }
            // A song shows the spinning cover at 37 dp, or a default cover when its image info is
            // invalid; without a song the icon is hidden but keeps its space.
            if (videoInfo.song != null) {
                songIconView.setVisibility(View.VISIBLE);
                ImageInfo imageInfo = videoInfo.song.coverImageInfo;
                if (!ImageInfo.isValid(imageInfo)) {
                    ImageManager.loadImageToView(R.drawable.song_cover_default, songCoverView);
                } else {
                    ImageManager.loadImageToView(imageInfo, songCoverView, DisplayUtils.dpToPx(37), DisplayUtils.dpToPx(37));
                }
                songRotateAnimator.start();
            } else {
                songIconView.setVisibility(View.INVISIBLE);
            }
            renderTags(tagContainer, videoInfo.videoTagList);
            // The follow badge shows only when the author is not followed; updateFollowVisibility
            // then hides it for the user's own videos.
            if (videoInfo.authorUser != null) {
                ImageManager.loadImageToView(videoInfo.authorUser.avatarUrl, authorAvatarView, DisplayUtils.dpToPx(60), DisplayUtils.dpToPx(60));
                followBadgeView.setVisibility(videoInfo.authorUser.isFollowing() ? View.INVISIBLE : View.VISIBLE);
                updateFollowVisibility();
            }
            // isLiked equal to 1 selects the filled like icon; any other value shows the outline.
            likeIconView.setImageResource(videoInfo.isLiked == 1 ? R.drawable.video_like_icon_deep_v3 : R.drawable.video_like_icon_v3);
            likeCountView.setText(CountFormatter.formatCount(videoInfo.likeCount));
            commentCountView.setText(CountFormatter.formatCount(videoInfo.commentCount));
            // The video id is pushed to both layouts and, when the pager exists, to the host
            // activity's pager along with the info itself.
            detailLayout.setVideoId(videoInfo.videoId);
            pageLayout.setVideoId(videoInfo.videoId);
            if (detailActivity != null && detailActivity.getViewPager() != null) {
                detailActivity.getViewPager().setCurrentVideoId(videoInfo.videoId);
                detailActivity.setVideoInfo(videoInfo);
            }
        } else {
            // Any other event type sets play state 3 and shows the error view through
            // hideControls.
            mPresenter.setPlayState(3);
            hideControls();
        }
    }

    private void updateFollowVisibility() {
        // Only ever hides the badge, for the author's own video; showing it is left to
        // handleEvent.
        if (mPresenter.getVideoInfo() != null && CommonUtils.isLoginUser(mPresenter.getVideoInfo().authorUser)) {
            followBadgeView.setVisibility(View.INVISIBLE);
        }
    }

    public void handleError(StatusError error) {
        // Cancels the presenter's freeze monitor and records play stats before checking isActive,
        // so both happen even for a finishing host.
        mPresenter.freezeMonitor.cancel();
        if (mPresenter != null) {
            mPresenter.recordPlayStats(detailActivity);
        }
        if (!isActive()) {
            return;
        }

        int errorCode = 0;
        String errorString = null;
        // The code is read only when a message is present, so errors without text fall through to
        // the default branch.
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            errorCode = error.getCode();
            errorString = error.getMessage();
        }

        switch (errorCode) {
            // Code 701 shows the spinner and a toast with the error text, then after 2500 ms hides
            // the toast view and closes the activity.
            case 701:
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                errorToastView.setVisibility(View.VISIBLE);
                ToastUtils2.ToastHelper.show(errorString);
                Framework.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorToastView.setVisibility(View.GONE);
                        closeActivity();
                    }
                }, 2500);
                break;
            default:
                // Every other code shows the generic network error text, not the error's own
                // message.
                errorMessageView.setText(ResUtils.getString(R.string.net_error));
                errorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void renderTags(LinearLayout tagContainer, List<VideoTag> videoTagList) {
        // A null or empty list returns before clearing, so tags from an earlier video stay on
        // screen.
        if (tagContainer == null || videoTagList == null || videoTagList.size() == 0) {
            return;
        }

        tagContainer.removeAllViews();
        tagTextContainer.removeAllViews();
        // The text-tag row starts hidden and is shown only when a tag other than type 1 is added.
        tagScrollView.setVisibility(View.GONE);

        for (VideoTag videoTag : videoTagList) {
            // Invalid tags are skipped without affecting the others.
            if (!VideoTag.isValid(videoTag)) {
                continue;
            }

            View view;
            // Type 1 tags become chips in tagContainer with a 6 dp right margin; event chips get a
            // random background color.
            if (videoTag.tagType == 1) {
                view = new TagView(getActivity());
                TagView label = ((TagView) view);
                if (videoTag.isEvent()) {
                    label.setBgColor(VideoTagSelector.getInstance().randomColor());
                }
                label.setText(videoTag.tagName);
                view.setTag(videoTag);
                tagContainer.addView(view);
                // addView has already given the child default LinearLayout params, which is why
                // the cast works and why this must come after addView.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(0, 0, DensityUtils.dpToPx(Framework.getApp(), 6), 0);
                view.setLayoutParams(params);
            } else {
                // Other tags become 13 sp text rows in the scrolling container with a leading icon
                // and a 10 dp margin.
                view = new TextView(getActivity());
                TextView label = ((TextView) view);
                view.setTag(videoTag);
                tagScrollView.setVisibility(View.VISIBLE);
                tagTextContainer.addView(view);
                label.setText(videoTag.tagName);
                label.setTextColor(ResUtils.getColor(R.color.text_color_2));
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                Drawable iconDrawable; // add icon
                if (videoTag.tagType == 2) {
                    // A type 2 tag is also stored on the song icon so tapping the icon opens it;
                    // with several, the last one wins.
                    songIconView.setTag(videoTag);
                    iconDrawable = getResources().getDrawable(R.drawable.video_tag_category);
                } else {
                    iconDrawable = getResources().getDrawable(R.drawable.video_tag_location);
                }
                // setCompoundDrawables uses the drawable's bounds as they are, so they are set to
                // its minimum size first or the icon would not show.
                iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
                label.setCompoundDrawables(iconDrawable, null, null, null);
                label.setCompoundDrawablePadding(DisplayUtils.dpToPx(6));

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(0, 0, DensityUtils.dpToPx(Framework.getApp(), 10), 0);
                view.setLayoutParams(params);
            }
            // Same flow as the song icon branch: login check, then open the tag page from the root
            // and pause playback.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AccountManager.getInstance().loginIfNeeded("video")) {
                        mPresenter.pausePlayback();
                        return;
                    }
                    if (!(view.getTag() instanceof VideoTag)) {
                        return;
                    }
                    VideoTag videoTag = (VideoTag) view.getTag();
                    int from = videoTag.isEvent() || videoTag.isSong() ? 100 : 101;
                    VideoTagFragment fragment = VideoTagFragment.newInstance(videoTag, from);
                    startFromRoot(fragment);
                    mPresenter.pausePlayback();
                }
            });
        }
    }

}
