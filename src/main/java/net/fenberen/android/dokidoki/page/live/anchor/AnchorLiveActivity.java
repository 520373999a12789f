/*
 * Runs the broadcaster's side of a live room. It finds the views of activity_anchor_live, loads
 * LiveContentFragment as the root page and implements AnchorLiveView, so that AnchorLivePresenter
 * can drive the screen through it. Taps reach the presenter along three paths: onViewClick handles
 * the ids of the views that initListeners gives viewClickListener, the start button goes through
 * an RxView stream, and clickListener serves the menu dialogs. State that several calls share sits
 * in fields: pkView for the PK stage, userPopLayout, endShowDialog, the lazily built guide and
 * family-battle views, and the surfaceInflated flag. giftLayout is started in onStart and stopped
 * in onStop, and finish clears the quiz room.
 */
package net.fenberen.android.dokidoki.page.live.anchor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import com.jakewharton.rxbinding3.view.RxView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.bean.LiveBgConf;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.dialog.live.BeautifyDialog;
import net.fenberen.android.dokidoki.dialog.live.StickerDialog;
import net.fenberen.android.dokidoki.dialog.user.AnchorUserPopLayout;
import net.fenberen.android.dokidoki.dialog.user.BaseUserPopLayout;
import net.fenberen.android.dokidoki.gift.GiftLayout;
import net.fenberen.android.dokidoki.gift.anim.DokiAnimationSurfaceLayout;
import net.fenberen.android.dokidoki.live.danmu.DanmuContainerView;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.live.message.MessageLayout;
import net.fenberen.android.dokidoki.live.recording.RecordingSettingsDialog;
import net.fenberen.android.dokidoki.live.recording.VideoSharePreviewFragment;
import net.fenberen.android.dokidoki.live.AnchorMenuDialog;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.SimpleMenuDialog;
import net.fenberen.android.dokidoki.music.widget.SongEffectMenu;
import net.fenberen.android.dokidoki.music.widget.SongPlayLayout;
import net.fenberen.android.dokidoki.page.child.message.ChatFragment;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.live.LiveBgDialog;
import net.fenberen.android.dokidoki.page.live.content.LiveContentFragment;
import net.fenberen.android.dokidoki.page.live.prepare.location.LivePrepareFragment;
import net.fenberen.android.dokidoki.page.live.widget.LiveCountdownView;
import net.fenberen.android.dokidoki.page.live.widget.MySwipeLayout;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.video.entrance.VideoPathEvent;
import net.fenberen.android.dokidoki.widget.AnchorBottomGuideView;
import net.fenberen.android.dokidoki.widget.BubbleAnimView;
import net.fenberen.android.dokidoki.widget.ChatHintView;
import net.fenberen.android.dokidoki.widget.ExProEditText;
import net.fenberen.android.dokidoki.widget.GwGuideBottomView;
import net.fenberen.android.dokidoki.widget.LevelText;
import net.fenberen.android.dokidoki.widget.MusicGuideAnchorView;
import net.fenberen.android.dokidoki.widget.TransparentFrameLayout;
import net.fenberen.android.dokidoki.widget.UserCreditLayout;
import net.fenberen.android.dokidoki.widget.WaveFrameLayout;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.InputManagerUtils;
import net.fenberen.android.lib_core.widget.ProButton;
import net.fenberen.android.lib_core.widget.ProRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Typed on AnchorLivePresenter, so the presenter that createPresenter returns can be called here
 * without a cast.
 */
public class AnchorLiveActivity extends BaseLiveActivity<AnchorLivePresenter> implements AnchorLiveView {
    protected ImageButton startButton;
    protected ImageView overlayImage;
    protected SongPlayLayout songPlayLayout;

    /**
     * Set by resetView after the first inflate. This class never clears it, so later resetView
     * calls return at once.
     */
    protected boolean       surfaceInflated = false;

    /**
     * Handed to both menu dialogs in showOnlineActivityDialog. Most cases call the presenter first
     * and then read LiveManager to set the selected state, so the view shows the state that
     * results rather than a blind toggle.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_live_setting:
                    // Must run before the next line, because setSelected reads textSizeEnabled
                    // only after toggleTextSize has changed it.
                    mPresenter.toggleTextSize();
                    v.setSelected(LiveManager.getInstance().textSizeEnabled);
                    break;
                case R.id.camera:
                    // The selected state is the inverse of isAutoPlay, read after resumeLive
                    // returns.
                    mPresenter.resumeLive();
                    v.setSelected(!LiveManager.getInstance().isAutoPlay());
                    break;
                case R.id.online_activity_gift_button:
                    mPresenter.onGiftAnimationRequest();
                    break;
                case R.id.online_activity_switch_background:
                    // In this class showGiftDialog opens BeautifyDialog and hides the room content
                    // until it is dismissed.
                    showGiftDialog();
                    break;
                // The menu's beauty button. The branch only
                // swaps the beauty icon based on the current selected state and does not change that state.
                case R.id.tv_beauty_camera:
                    if (v.isSelected()) {
                        beautyButton.setImageResource(R.drawable
                                .icon_live_enable_beautify);
                    } else {
                        beautyButton.setImageResource(R.drawable.icon_live_disable_beautify);
                    }
                    break;
                case R.id.tv_live_mirror:
                    // The selected state mirrors isRoomFlag as it stands after pauseLive.
                    mPresenter.pauseLive();
                    v.setSelected(LiveManager.getInstance().isRoomFlag());
                    break;
                case R.id.tv_live_autosayhi:
                    // The flip comes first, so setAutoGreet already sees the new selected state on
                    // the TextView it is given.
                    v.setSelected(!v.isSelected());
                    mPresenter.setAutoGreet(((TextView) v));
                    break;

                default:
                    break;
            }
        }
    };

    private FrameLayout                  contentFrame;
    /**
     * Replaced on each showUserCard call. Back press, closeChatInput and dismissDialogs close it
     * only while it is showing.
     */
    private AnchorUserPopLayout          userPopLayout;
    /**
     * Kept after showEndShowDialog so that dismissDialogs can close it when the live breaks.
     */
    private AlertDialog                  endShowDialog;
    /**
     * Built on first use and reused. The static MusicGuideAnchorView.isShowing flag stops a second
     * show.
     */
    private MusicGuideAnchorView         musicGuideView;
    /**
     * Built on first use by showBottomGuide and reused on later calls.
     */
    private AnchorBottomGuideView bottomGuideView;
    private ImageButton                  cameraButton;
    private ImageButton                  bottomButton;
    private LiveCountdownView            countdownView;
/**
 * Holds the two wave views that setPkWaitingWave and setPkWaveVisible add and remove, each found
 * again by its own id.
 */
private RelativeLayout pkLayout;
    private ImageButton beautyButton;
    private ImageView coverImage;
    private DokiAnimationSurfaceLayout animationSurfaceLayout;
    private ImageButton followButton;
    private ExProEditText chatEditText;
    private ViewStub animationSurfaceStub;
    private ImageView leftListArrow;
    private RelativeLayout roomTitleLayout;
    private TransparentFrameLayout titleDisplayLayout;
    private RelativeLayout connectionLayout;
    private ViewGroup shadeLayout;
    private SimpleDraweeView avatarView;
    private TextView userNameText;
    private TextView userIdText;
    private TextView followText;
    private ProRecyclerView pkGiftListView;
    private ImageButton backgroundButton;
    private ImageButton liveTypeButton;
    private LevelText onlineCountText;
    private RelativeLayout pkBottomLayout;
    private Button sendChatButton;
    private SwitchCompat danmakuSwitch;
    private View liveToolbar;
    private ImageButton chatButton;
    private ImageButton giftButton;
    private ImageView toolbarAvatarImage;
    private DanmuContainerView danmakuView;
    private FrameLayout animationSurfaceContainer;
    private RelativeLayout pkBgLayout;
    private ProButton pkButton;
    private ProRecyclerView musicPlaylistView;
    private View musicPlaylistHeader;
    private View rightMusicLayout;
    private SimpleDraweeView albumView;
    private TextView songNameText;
    private TextView singerNameText;
    private View liveRecordLayout;
    private ImageView recordImage;
    private View liveContentLayout;
    private ChatHintView                 chatHintView;
    private TextView                     endLiveText;
    /** The room's chat, fed by the presenter's chat adapter (createChatAdapter). */
    private net.fenberen.android.dokidoki.widget.FadeEdgeRecyclerView chatListView;
    /** The PK stage, added in pk_bg while a PK runs (showPkStart; gone when the PK is left). */
    private net.fenberen.android.dokidoki.page.live.PkView pkView;

    /**
     * Posted by showGwMessage with a 10-second delay. It slides the chat hint out and hides it
     * only when the animation ends, so the view stays visible while it slides.
     */
    private Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            Animation animation = AnimationUtils.loadAnimation(AnchorLiveActivity.this, R.anim.slide_out_left);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The null check only guards the listener; the hint stays assigned once
                    // showGwMessage has found it.
                    if (chatHintView != null) {
                        chatHintView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // chatHintView is set here, because the runnable is only ever posted on that same
            // view.
            chatHintView.startAnimation(animation);
        }
    };

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // The base class binds first, then findAllViews fills the fields that initViews and
        // initListeners use without null checks.
        super.bindViews(savedInstanceState);
        findAllViews();
        // the room's root page: the prepare page and the other pages of the room start from it
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores its pages itself, so loading the root
            // again would stack a second LiveContentFragment.
            loadRootFragment(android.R.id.content, LiveContentFragment.newInstance());
        }
    }

    @Override
    protected AnchorLivePresenter createPresenter(Bundle savedInstanceState) {
        return new AnchorLivePresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.activity_anchor_live;
    }

    /**
     * Every view that later code uses without a null check must be assigned here. Some targets are
     * inherited fields, such as userCreditLayout, bubbleView, giftLayout, swipeLayout and
     * messageLayout.
     */
    private void findAllViews() {
        roomTitleLayout = (RelativeLayout) findViewById(R.id.room_title_layout);
        titleDisplayLayout = (TransparentFrameLayout) findViewById(R.id.title_display_layout);
        connectionLayout = (RelativeLayout) findViewById(R.id.online_connection_layout);
        pkLayout = (RelativeLayout) findViewById(R.id.online_pk_layout);
        shadeLayout = (ViewGroup) findViewById(R.id.shade_bg);
        avatarView = (SimpleDraweeView) findViewById(R.id.icon);
        userNameText = (TextView) findViewById(R.id.user_name_txt);
        userIdText = (TextView) findViewById(R.id.user_id_txt);
        followText = (TextView) findViewById(R.id.follow_text);
        // This field is inherited. updateCoins writes the coin count into it.
        userCreditLayout = (UserCreditLayout) findViewById(R.id.user_credit_layout);
        followButton = (ImageButton) findViewById(R.id.follow_button);
        pkGiftListView = (ProRecyclerView) findViewById(R.id.pk_gift_list_recycler_view);
        backgroundButton = (ImageButton) findViewById(R.id.background_button);
        liveTypeButton = (ImageButton) findViewById(R.id.live_type_button);
        onlineCountText = (LevelText) findViewById(R.id.online_count_txt);
        pkBottomLayout = (RelativeLayout) findViewById(R.id.live_pk_bottom_layout);
        chatEditText = (ExProEditText) findViewById(R.id.chat_edit_text);
        sendChatButton = (Button) findViewById(R.id.send_chat_button);
        danmakuSwitch = (SwitchCompat) findViewById(R.id.switch_danmaku);
        liveToolbar = findViewById(R.id.live_toolbar);
        chatButton = (ImageButton) findViewById(R.id.chat_button);
        giftButton = (ImageButton) findViewById(R.id.gift_button);
        startButton = (ImageButton) findViewById(R.id.start_button);
        beautyButton = (ImageButton) findViewById(R.id.beauty_bt);
        cameraButton = (ImageButton) findViewById(R.id.camera);
        toolbarAvatarImage = (ImageView) findViewById(R.id.toolbar_avatar_layout_top);
        overlayImage = (ImageView) findViewById(R.id.overlay_image);
        // This field is inherited. setPkWaveVisible finds its index in pkLayout to place the wave.
        bubbleView = (BubbleAnimView) findViewById(R.id.bubble_view);
        danmakuView = (DanmuContainerView) findViewById(R.id.danmaku_view);
        // The adapter is attached once here. handleSocketMessage and showDanmu only add items to
        // this view.
        danmakuView.setAdapter(new net.fenberen.android.dokidoki.live.danmu.DanmuAdapter(this));
        // This field is inherited. onStart and onStop run it, and showGiftPanel and hideGiftPanel
        // toggle it.
        giftLayout = (GiftLayout) findViewById(R.id.gift_layout);
        animationSurfaceContainer = (FrameLayout) findViewById(R.id.animation_surface_container);
        animationSurfaceStub = (ViewStub) findViewById(R.id.animation_surface_view_stub);
        swipeLayout = (MySwipeLayout) findViewById(R.id.swipe_layout);
        // the room's content over the camera, hidden while the beautify dialog is open
        liveContentLayout = swipeLayout;
        pkBgLayout = (RelativeLayout) findViewById(R.id.pk_bg);
        pkButton = (ProButton) findViewById(R.id.pk_button);
        contentFrame = findViewById(R.id.content_frame);
        // The frame is visible from the start. setContentFrameVisible and initView change it
        // later.
        contentFrame.setVisibility(View.VISIBLE);
        songPlayLayout = (SongPlayLayout) findViewById(R.id.song_play_layout);
        musicPlaylistView = (ProRecyclerView) findViewById(R.id.live_music_playlist_recycler_view);
        musicPlaylistHeader = findViewById(R.id.live_music_playlist_header);
        leftListArrow = (ImageView) findViewById(R.id.left_list_arrow);
        rightMusicLayout = findViewById(R.id.right_music_layout);
        albumView = (SimpleDraweeView) findViewById(R.id.live_album);
        songNameText = (TextView) findViewById(R.id.song_name_txt);
        singerNameText = (TextView) findViewById(R.id.singer_name_txt);
        bottomButton = (ImageButton) findViewById(R.id.bottom_button);
        countdownView = (LiveCountdownView) findViewById(R.id.countdown_num);
        coverImage = (ImageView) findViewById(R.id.cover_img);
        messageLayout = (MessageLayout) findViewById(R.id.message_layout);
        // Gets its adapter only when the presenter calls createChatAdapter. Until then refreshChat
        // does nothing.
        chatListView = findViewById(R.id.chat_list_view);
        endLiveText = (TextView) findViewById(R.id.end_live_text);
        liveRecordLayout = findViewById(R.id.liverecord_layout);
        recordImage = (ImageView) findViewById(R.id.record_img);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The base class sets up first. initBottomButtons then sets the anchor's own button
        // visibility.
        super.initViews(savedInstanceState);
        initBottomButtons();
    }

    @Override
    public void resetView() {
        // The ViewStub can be inflated only once, and a second inflate throws. This flag guards
        // against that and is set once the stub has been inflated.
        if (surfaceInflated) return;
        // A ViewStub inflates only once and removes itself from the hierarchy afterwards, so the
        // flag set on the next line is what makes later calls harmless.
        animationSurfaceStub.inflate();
        surfaceInflated = true;
        // The inflated layout is found by its own id. If that id is missing the presenter is not
        // registered as the big-gift listener.
        animationSurfaceLayout = (DokiAnimationSurfaceLayout) findViewById(R.id.animation_surface_layout);
        if (animationSurfaceLayout != null) {
            animationSurfaceLayout.setBigGiftListener(mPresenter);
        }
    }

    @Override
    protected void initListeners() {
        // Base listeners come first. The anchor's buttons all share the inherited
        // viewClickListener.
        super.initListeners();

        beautyButton.setOnClickListener(viewClickListener);
        cameraButton.setOnClickListener(viewClickListener);
        leftListArrow.setOnClickListener(viewClickListener);
        bottomButton.setOnClickListener(viewClickListener);
        endLiveText.setOnClickListener(viewClickListener);
        chatButton.setOnClickListener(viewClickListener);
        sendChatButton.setOnClickListener(viewClickListener);
        // ignore repeated taps on the start button within one second
        RxView.clicks(startButton).throttleFirst(1000L, TimeUnit
                .MILLISECONDS).subscribe(ignored -> {
            // A true result from loginIfNeeded stops the tap here, so neither the overlay nor the
            // session changes.
            if (AccountManager.getInstance().loginIfNeeded("live_bottom")) {
                return;
            }
            // The overlay is hidden before the session starts. onLiveReady hides it again later.
            setOverlayVisible(false);
            mPresenter.startLiveSession();
        });
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.beauty_bt:
                // Here the beauty button's id goes to updateLiveType.
                mPresenter.updateLiveType();
                break;
            case R.id.bottom_button:
                mPresenter.showGameDialog();
                break;
            case R.id.camera:
                // Here the camera button's id opens StickerDialog through showShareDialog2. The
                // menu dialogs' view with the same id goes to clickListener instead.
                showShareDialog2();
                break;
            case R.id.end_live_text:
                mPresenter.onPkButtonClick();
                break;
            case R.id.chat_button: // the chat input takes the toolbar's place (hideChatLayout brings it back)
                liveToolbar.setVisibility(View.GONE);
                chatEditText.requestFocus();
                InputManagerUtils.showSoftInput(this, chatEditText);
                break;
            case R.id.send_chat_button: // with the danmaku switch on the comment goes as a danmaku
                // The input is not cleared here; clearing is left to the presenter through
                // clearInput.
                mPresenter.sendComment(chatEditText.getText(), danmakuSwitch.isChecked(), true);
                break;
            default:
                break;
        }
    }

    private void initBottomButtons() {
        // Sets the state before the live starts: the start button shows, so isStreamShowing
        // reports false until setLiveMode(true).
        startButton.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.GONE);
        beautyButton.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the camera button's space, so the other bottom buttons
        // keep their places and the position showBottomGuide measures.
        cameraButton.setVisibility(CommonUtils.isBeautifyMiniSupported() ? View.VISIBLE : View.INVISIBLE);
    }

    public void showShareDialog2() {
        // Returns quietly when no presenter exists, since its session is passed to the dialog.
        if (mPresenter == null) {
            return;
        }
        StickerDialog.show(this, mPresenter.getSession());
    }

    @Override
    public void hideCameraButton() {
        // The button is made INVISIBLE, not GONE, and keeps its slot in the bottom row.
        cameraButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setContentFrameVisible(boolean show) {
        contentFrame.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public FrameLayout getContentFrame() {
        return contentFrame;
    }

    @Override
    public void setPkWaitingWave(boolean show) {
        if (show) {
            // Adds the waiting wave at most once, keyed on the online_waiting_match_layout id that
            // the new WaveFrameLayout is given.
            if (pkLayout.findViewById(R.id.online_waiting_match_layout) == null) {
                WaveFrameLayout waveFrameLayout = new WaveFrameLayout(this);
                waveFrameLayout.setId(R.id.online_waiting_match_layout);
                // The wave goes in last among pkLayout's children, so it draws above the others.
                pkLayout.addView(waveFrameLayout, pkLayout.getChildCount(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                waveFrameLayout.startWave();
                // A tap on the wave logs the event and opens the PK dialog. The wave then stops
                // and removes itself, so a later setPkWaitingWave(true) builds a fresh one.
                waveFrameLayout.getWaveView().setOnClickListener(v -> {
                    Logger.onEvent("pk", "click_waiting_button");
                    mPresenter.showPkDialog(true);
                    waveFrameLayout.stopWave();
                    pkLayout.removeView(waveFrameLayout);
                });
            }
        } else {
            // Removing is keyed on the same id, so a call with false and no wave present does
            // nothing.
            if (pkLayout.findViewById(R.id.online_waiting_match_layout) != null) {
                pkLayout.removeView(pkLayout.findViewById(R.id.online_waiting_match_layout));
            }
        }
    }
    @Override
    public void startCountdown2() {
        // The countdown view is looked up without a cast check in findAllViews. The guard keeps
        // the start from running when the layout has no countdown_num.
        if (countdownView == null) {
            return;
        }
        // startCountdown calls this method. Both names lead to countdownView.start().
        countdownView.start();
    }

    @Override
    public void stopCountdown2() {
        if (countdownView == null) {
            return;
        }
        // stopCountdown calls this method. Both names lead to countdownView.stop().
        countdownView.stop();
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        // After the base class handles the sound state, endLiveText is shown. setShareEnabled
        // hides it, so whichever of the two runs last decides.
        super.setSoundEnabled(enabled);
        endLiveText.setVisibility(View.VISIBLE);
    }
    @Override
    public void updateImage(ImageInfo info) {
        // While a PK stage exists the image goes to pkView. Otherwise it loads into coverImage,
        // and an invalid image falls back to the default background or to null on the stage.
        if (ImageInfo.isValid(info)) {
            if(pkView!=null){
                pkView.setBackgroundImage(info);
            }else {
                // Only the first URL in info.urls is loaded.
                AppRequestBuilder<Drawable> request = GlideHelper.with(this).load(info.urls.get(0));
                request.placeholder(null);
                request.fallback((Drawable) null);
                AppRequestBuilder<Drawable> fadeRequest = request.transition(DrawableTransitionOptions.withCrossFade());
                // The image is decoded at screen size and center-cropped. For example, on a
                // 1080×1920 screen a wide picture is scaled to 1920 high and trimmed at the sides.
                fadeRequest.override(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
                fadeRequest.centerCrop();
                fadeRequest.into(coverImage);
            }
        } else {
            if(pkView!=null){
                pkView.setBackgroundImage(null);
            }else {
                coverImage.setImageResource(R.drawable.default_live_bg);
            }
        }
        // coverImage is made visible on every path, including the ones where pkView received the
        // image.
        if (coverImage.getVisibility() != View.VISIBLE) {
            coverImage.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void showUserCard(User user, Show show) {
        // Each call builds a new card and replaces the field, so back press and dismissDialogs
        // only reach the latest card.
        userPopLayout = new AnchorUserPopLayout(this, user, show);
        userPopLayout.setOnClickMessageListener(new BaseUserPopLayout.OnClickMessageListener() {
            @Override
            public void onMessageClick(View v, User user) {
                // Opening the chat closes the card. The @ action leaves the card open and only
                // records the user with the presenter.
                startFromRoot(ChatFragment.newInstance(user));
                userPopLayout.dismiss();
            }
        });
        userPopLayout.setOnClickAtLisenter(new BaseUserPopLayout.OnClickAtListener() {
            @Override
            public void onClickAt(User user) {
                mPresenter.setAtUser(user);
            }
        });

        // The card attaches to root_layout, the same container that getRootLayout returns.
        userPopLayout.show2((ViewGroup) findViewById(R.id.root_layout));
    }

    @Override
    public void onBackPressedSupport() {
        // Each layer uses up the press in this order: the song effect menu, then the user card,
        // and only then the presenter.
        if (SongEffectMenu.isMenuAdded()) {
            SongEffectMenu.dismissInstance();
            return;
        }
        if (userPopLayout != null && userPopLayout.isShowing()) {
            userPopLayout.dismiss();
            return;
        }
        mPresenter.onBackPressed();
    }

    @Override
    public void showEndShowDialog() {
        Logger.onEvent("broadcaster_page", "click_end_show");
        // The dialog cannot be cancelled, so only its two buttons close it. AlertDialog closes
        // itself after either button.
        endShowDialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string
                .Live_Broadcaster_End_Broadcast_Title).setNegativeButton(net.fenberen.android.lib_core.R.string
                .Common_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(net.fenberen.android.lib_core.R.string.Common_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.onEvent("broadcaster_page", "confirm_end_show");
                // The loading dialog is shown before endLive, which covers the time until the
                // presenter reacts.
                LoadingDialogHelper.show(AnchorLiveActivity.this);
                mPresenter.endLive();
            }
        }).create();
        // show() on an activity whose window is gone can throw. The exception is caught and
        // printed so the call does not crash the screen.
        try {
            endShowDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showTimeLimitDialog() {
        // Neither button leaves the chat input or the user card open. The positive button first
        // opens the gift panel with the refer_sendgift tag.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.Live_Time_Limit_Tips)
                .setNegativeButton(net.fenberen.android.lib_core.R.string.Common_Cancel, (dialog, which) -> {
                    closeChatInput();
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.Live_Sent_Gift, (dialog, which) -> {
                    showGiftPanel("refer_sendgift");
                    closeChatInput();
                    dialog.dismiss();
                }).show();

    }

    private void closeChatInput() {
        // Hides the keyboard using the input's window token, closes any open user card, then
        // clears focus and brings the toolbar back.
        InputManagerUtils.hideSoftInput(chatEditText.getWindowToken());
        dismissPopLayout(userPopLayout);
        hideChatLayout();
    }

    @Override
    public void showRecordingPop() {
        // A new dialog is shown on each call and no reference to it is kept.
        new RecordingSettingsDialog(this).show();
    }

    @Override
    public void dismissRecordingPop() {
        // Acts on the inherited recordingPopLayout, not on the dialog that showRecordingPop opens.
        if (recordingPopLayout != null) {
            recordingPopLayout.setCameraButtonVisible(true);
        }
    }

    @Override
    public void showOnlineActivityDialog(int type) {
        // Does nothing once the page is no longer valid, so no dialog is attached to a closing
        // activity.
        if (!isPageValid()) {
            return;
        }
        // Type 1 picks the simple menu and every other value picks the anchor menu. Both send
        // their taps to clickListener.
        if (type == 1) {
            new SimpleMenuDialog(this, clickListener).show();
        } else {
            new AnchorMenuDialog(this, clickListener).show();
        }
    }

    @Override
    public void showBottomGuide() {
        // The static flag keeps a second guide from opening while one is on screen.
        if (AnchorBottomGuideView.isShowing) return;

        if (bottomGuideView == null) {
            bottomGuideView = new AnchorBottomGuideView(this);
        }
        // One location buffer is reused for all three reads. Only its x value is kept each time.
        int[] location = new int[2];
        int[] anchor = new int[3];
        cameraButton.getLocationInWindow(location);
        // Each anchor entry is the horizontal center of a button in window coordinates. For
        // example, a camera button at x=40 that is 80 wide gives 80.
        anchor[0] = location[0] + cameraButton.getWidth() / 2;
        bottomButton.getLocationInWindow(location);
        anchor[1] = location[0] + bottomButton.getWidth() / 2;
        beautyButton.getLocationInWindow(location);
        anchor[2] = location[0] + beautyButton.getWidth() / 2;

        // The centers are passed in the order camera, bottom, beauty.
        bottomGuideView.show((ViewGroup) findViewById(R.id.root_layout), anchor);
    }

    /**
     * Runs on the main thread because it changes views. The hint is looked up again on each event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showGwMessage(VideoPathEvent event) {
        chatHintView = (ChatHintView) findViewById(R.id.chat_hint_layout);
        // The hint is skipped while danmaku are on.
        if (chatHintView != null && !LiveManager.getInstance().isDanmakuOn()) {
            chatHintView.setType(0);
            chatHintView.setVisibility(View.VISIBLE);
            chatHintView.setHintText(event.path);
            chatHintView.setHintImage(View.GONE, null);
            chatHintView.setHintButtonText("");
            // Clearing the animation stops a slide-out that is running, so the hint shows fully
            // again.
            chatHintView.clearAnimation();
            // The old hide is cancelled before a new one is posted, so every event restarts the 10
            // seconds. Events at 0 s and 6 s hide the hint at 16 s.
            chatHintView.removeCallbacks(hideHintRunnable);
            chatHintView.postDelayed(hideHintRunnable, 10 * 1000);
        }
    }

    @Override
    public void showGwGuide(String id) {
        // A new guide view is built for each id; none is cached.
        GwGuideBottomView guideBottomView = new GwGuideBottomView(this);
        guideBottomView.setGuideId(id);
        guideBottomView.show();
    }

    @Override
    public void showMusicGuide() {
        // Uses the same static-flag guard as showBottomGuide.
        if (MusicGuideAnchorView.isShowing) return;
        if (musicGuideView == null) {
            musicGuideView = new MusicGuideAnchorView(this);
        }
        musicGuideView.show((ViewGroup) findViewById(R.id.root_layout));
    }

    @Override
    public void showGiftDialog() {
        // With no presenter there is no session for the dialog's beauty listener, so nothing
        // opens.
        if(mPresenter==null) return;
        // INVISIBLE keeps the layout in place while the camera preview shows through. The dismiss
        // listener below is the only place that brings it back.
        liveContentLayout.setVisibility(View.INVISIBLE);
        BeautifyDialog beautifyDialog = new BeautifyDialog(this.getActivity());
        beautifyDialog.setBeautyListener(mPresenter.getSession());
        beautifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                liveContentLayout.setVisibility(View.VISIBLE);
            }
        });
        beautifyDialog.show();
    }

    @Override
    public SongPlayLayout getSongPlayLayout() {
        return songPlayLayout;
    }

    @Override
    public void setOverlayVisible(boolean visible) {
        // INVISIBLE rather than GONE, so the views laid out around the overlay do not move.
        overlayImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showLiveBgDialog(LiveBgConf liveBgConf, LiveBgDialog.OnBgSelectListener onBgSelectListener) {
        // The listener the caller passes receives the chosen background; this method only shows
        // the dialog.
        new LiveBgDialog(this, liveBgConf, onBgSelectListener).show();
    }

    @Override
    public void setPkWaveVisible(boolean show) {
        if(show){
            // Like the waiting wave, this one is added only once, keyed on its own id,
            // online_pk_all_layout.
            if (pkLayout.findViewById(R.id.online_pk_all_layout)== null) {
                WaveFrameLayout waveFrameLayout = new WaveFrameLayout(this);
                waveFrameLayout.setId(R.id.online_pk_all_layout);
                // The insert index is two past bubbleView. When bubbleView is not a child it is 0
                // + 2 = 2; bubbleView at index 3 gives 5.
                int indexOfChild = pkLayout.indexOfChild(bubbleView);
                if (indexOfChild < 0) {
                    indexOfChild = 0;
                }
                // The wave starts INVISIBLE and is shown by a posted runnable, after the views
                // that are pending have been laid out.
                waveFrameLayout.setVisibility(View.INVISIBLE);
                pkLayout.addView(waveFrameLayout, indexOfChild+2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                waveFrameLayout.startWave();
                // bringToFront moves the wave to the end of pkLayout's children, so it draws above
                // the rest whatever index it was added at.
                waveFrameLayout.bringToFront();
                waveFrameLayout.post(()->waveFrameLayout.setVisibility(View.VISIBLE));
            }
        }else{
            if (pkLayout.findViewById(R.id.online_pk_all_layout)!= null) {
                pkLayout.removeView(pkLayout.findViewById(R.id.online_pk_all_layout));
            }
        }
    }

    @Override
    public boolean isPkWaveShowing() {
        // Reports only the waiting wave that setPkWaitingWave adds, not the one setPkWaveVisible
        // adds.
        return pkLayout.findViewById(R.id.online_waiting_match_layout) != null;
    }

    @Override
    public void showPreNotice(PreNoticeItem item) {
        FragmentManager manager = getSupportFragmentManager();
        // With flags 0, popBackStack keeps the LiveContentFragment entry and pops only the pages
        // above it. The pop is skipped while the page is inactive.
        if(manager != null && isPageActive()) {
            manager.popBackStack(LiveContentFragment
                    .class.getName(), 0);
        }
        // A null item opens an empty prepare page. Otherwise the page is opened with the
        // pre-notice.
        if(item == null){
            startFromRoot(LivePrepareFragment.newInstance());
        }else{
            startFromRoot(LivePrepareFragment.newInstanceWithPreNotice(item));
        }
    }

    @Override
    public void showRoomInvite(String inviteText, Show show) {
        // The preview page starts from the root, like the chat and prepare pages.
        VideoSharePreviewFragment fragment = VideoSharePreviewFragment.newInstance(inviteText, show);
        startFromRoot(fragment);
    }

    @Override
    public void showViewerGuide() {
    }

    @Override
    public void hideViewerGuide() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // drop the pending hide callback so it does not outlive the activity
        if(null != chatHintView) {
            chatHintView.removeCallbacks(hideHintRunnable);
        }
    }

    @Override
    protected void onStart() {
        // super runs first, then giftLayout.start.
        super.onStart();
        // the gifts the room receives show in its gift rows while it is on screen, as in a
        // viewer's room
        giftLayout.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the gift rows started in onStart, keeping the two paired.
        giftLayout.stop();
    }

    @Override
    public BaseLiveActivity getActivity() {
        return this;
    }
    @Override
    public void setShareEnabled(boolean enabled) {
        // The base class runs first, then endLiveText is hidden; this is the reverse of
        // setSoundEnabled.
        super.setShareEnabled(enabled);
        endLiveText.setVisibility(View.GONE);
    }
    @Override
    public void finish() {
        super.finish();
        // The cast picks the Show overload of updateQuizRoom for the null argument. It runs after
        // super.finish().
        QuizManager.getInstance().updateQuizRoom((Show) null);
    }


    // ---------------------------------------------------------------- AnchorLiveView, live state

    @Override
    public void initView() {
        // Only shows the content frame, the same change bindViews already made.
        contentFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLiveMode(boolean live) {
        // The start button and the toolbar always show opposite states, and isStreamShowing reads
        // the start button.
        startButton.setVisibility(live ? View.GONE : View.VISIBLE);
        liveToolbar.setVisibility(live ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLiveState(int state) {
        // Any nonzero state counts as live: 0 shows the start button, and 1 or 2 show the toolbar.
        setLiveMode(state != 0);
    }

    @Override
    public boolean isStreamShowing() {
        // Derived from the start button alone, so it follows setLiveMode and anything else that
        // hides startButton.
        return startButton.getVisibility() != View.VISIBLE;
    }

    @Override
    public void showStreamView() {
        setLiveMode(true);
    }

    @Override
    public void onLiveReady() {
        setOverlayVisible(false);
    }

    @Override
    public void onStartLive() {
        // an audience song request came in: the request list shows
        rightMusicLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLiveBreak() {
        dismissDialogs();
    }

    @Override
    public void setVoiceLevel(float level) {
        // Level is capped at 1, so the largest scale is 1.15. Level 0.5 gives 1.075 and 0 gives
        // 1.0. Negative values are not floored, so -1 gives 0.85.
        float scale = 1f + Math.min(level, 1f) * 0.15f;
        avatarView.setScaleX(scale);
        avatarView.setScaleY(scale);
    }

    @Override
    public void showCover(ImageInfo cover) {
        // The album cover goes into albumView through the shared image loader.
        CommonUtils.loadImage(cover, albumView);
    }

    @Override
    public void resetSongProgress() {
        // A duration of 0 resets the song layout's progress.
        songPlayLayout.setDuration(0);
    }

    @Override
    public ViewGroup getEffectContainer() {
        // Effects attach to root_layout, the container that the family battle view and the guides
        // also use.
        return getRootLayout();
    }

    @Override
    public void showRecordingState() {
        liveRecordLayout.setVisibility(View.VISIBLE);
        // recordImage is selected to show the recording state; no code in this class deselects it.
        recordImage.setSelected(true);
    }

    /** The PK is left (the entry comes back): its stage goes. */
    @Override
    public void setPkEntryVisible(boolean visible) {
        // Either value of visible removes an existing stage, and pkView is set back to null.
        pkButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (pkView != null) {
            pkBgLayout.removeView(pkView);
            pkView = null;
        }
    }

    @Override
    public void setCountdownVisible(boolean visible) {
        // GONE, so the countdown takes no space while hidden.
        countdownView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // ---------------------------------------------------------------- LiveRoomView, from the anchor's own views

    @Override
    public void addUser(User user) {
        // the online list lives in the user adapter the presenter fills; the anchor screen shows the count
    }

    @Override
    public void removeUser(User user) {
        // would take the user out of the room's lists; its only caller, updateCurrentUserView, is called by nothing
    }

    /** The anchor's skin: its top and bottom live backgrounds behind the room's top bar and bottom bar. */
    @Override
    public void applySkin(net.fenberen.android.dokidoki.bean.SkinConfig skinConfig) {
        // A null skin leaves the current top and bottom backgrounds as they are.
        if (skinConfig == null) return;
        applySkinBackground(roomTitleLayout, skinConfig.liveBgTop);
        applySkinBackground(liveToolbar, skinConfig.liveBgBottom);
    }

    @Override
    public net.fenberen.android.lib_core.base.BaseRecyclerAdapter createChatAdapter(java.util.List<net.fenberen.android.dokidoki.item.ChatItem> list) {
        // Each call attaches a new adapter and a new LinearLayoutManager to the chat list. The
        // adapter is returned so the presenter can keep it.
        net.fenberen.android.lib_core.base.BaseRecyclerAdapter adapter = new net.fenberen.android.lib_core.base.BaseRecyclerAdapter<>(list);
        chatListView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
        chatListView.setAdapter(adapter);
        return adapter;
    }

    @Override
    public net.fenberen.android.lib_core.base.BaseRecyclerAdapter createUserAdapter(java.util.List<net.fenberen.android.dokidoki.item.LiveUserItem> list) {
        // The user adapter is built over the given list but is not attached to any view here.
        return new net.fenberen.android.lib_core.base.BaseRecyclerAdapter<>(list);
    }

    @Override
    public void dismissDialogs() {
        // Closes only what is showing. Calling it with nothing open does nothing.
        dismissPopLayout(userPopLayout);
        if (endShowDialog != null && endShowDialog.isShowing()) {
            endShowDialog.dismiss();
        }
    }

    @Override
    public FrameLayout getContainer() {
        // Returns the same frame as getContentFrame.
        return contentFrame;
    }

    @Override
    public TransparentFrameLayout getDanmuView() {
        // Returns titleDisplayLayout, not danmakuView, which handleSocketMessage and showDanmu
        // fill.
        return titleDisplayLayout;
    }

    /** Added over the room on first use; the presenter shows it while a family battle runs. */
    private net.fenberen.android.dokidoki.widget.FamilyBattleView familyBattleView;

    @Override
    public net.fenberen.android.dokidoki.widget.FamilyBattleView getFamilyBattleView() {
        // Built once and added GONE to root_layout. hideFamilyBattle only hides it, so the same
        // view is reused.
        if (familyBattleView == null) {
            familyBattleView = new net.fenberen.android.dokidoki.widget.FamilyBattleView(this);
            familyBattleView.setVisibility(View.GONE);
            getRootLayout().addView(familyBattleView);
        }
        return familyBattleView;
    }

    @Override
    public RelativeLayout getRootLayout() {
        // Looks the root up on every call instead of caching it.
        return (RelativeLayout) findViewById(R.id.root_layout);
    }

    /** The top of the PK windows (AnchorStreamManager.startPk, onPkStateChanged): under the title bar, where the PK stage shows. */
    @Override
    public int getViewState() {
        // Before the first layout pass getBottom is 0, so windows placed from it would start at
        // the top.
        return roomTitleLayout.getBottom();
    }

    /** A danmaku runs across the room's danmaku band: the sender's avatar and the comment. */
    @Override
    public void handleSocketMessage(net.fenberen.android.dokidoki.api.websocket.SocketMessageData socketMessageData) {
        // A sender that fromUser cannot build drops the message with nothing shown.
        net.fenberen.android.dokidoki.live.danmu.DanmuItem sender = net.fenberen.android.dokidoki.live.danmu.DanmuItem.fromUser(socketMessageData.user);
        if (sender != null) {
            // A message is sent as a one-item list, the same path that showDanmu uses for a batch.
            danmakuView.addDanmu(java.util.Collections.singletonList(new net.fenberen.android.dokidoki.live.danmu.DanmuItem(sender.user, socketMessageData.msg)));
        }
    }

    @Override
    public void hideBottomBar() {
        liveToolbar.setVisibility(View.GONE);
    }

    @Override
    public void showBottomBar() {
        liveToolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setBottomAlpha(float alpha) {
        // The alpha changes only the toolbar's drawing; it stays clickable and keeps its layout.
        liveToolbar.setAlpha(alpha);
    }

    @Override
    public void hideFamilyBattle() {
        if (familyBattleView != null) {
            familyBattleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideGiftPanel() {
        // The panel is only hidden here; its rows keep running until onStop.
        giftLayout.setVisibility(View.GONE);
    }

    /** The anchor has no gift shop: the panel is the received-gift layout. */
    private void showGiftPanel(String refer) {
        // The refer string is logged as the event name before the panel shows.
        Logger.onEvent("broadcaster_page", refer);
        giftLayout.setVisibility(View.VISIBLE);
    }

    /** The voice animation (setVoiceLevel) rests. */
    @Override
    public void hideMicAnimation() {
        // Level 0 gives a scale of exactly 1, which returns the avatar to its normal size.
        setVoiceLevel(0f);
    }

    @Override
    public void showMicAnimation() {
    }

    @Override
    public void hidePanel() {
        // Closes the keyboard, the user card and the chat bar through closeChatInput.
        closeChatInput();
    }

    @Override
    public void hideRankPanel() {
    }

    @Override
    public void hideWelcome() {
    }

    @Override
    public void showWelcome() {
    }

    @Override
    public boolean isPkRunning() {
        // Reads the shared LiveManager state on each call: true only while roomStateIds contains
        // 1.
        return LiveManager.getInstance().roomStateIds.contains(1);
    }

    @Override
    public void refreshChat() {
        // Does nothing until createChatAdapter has attached an adapter.
        if (chatListView.getAdapter() != null) {
            chatListView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void setCameraEnabled(boolean enabled) {
        // Only the enabled state changes; visibility is set by initBottomButtons and
        // hideCameraButton.
        cameraButton.setEnabled(enabled);
    }

    @Override
    public void setChatEnabled(boolean enabled) {
        chatButton.setEnabled(enabled);
    }

    @Override
    public void setDanmuEnabled(boolean enabled) {
        // Sets the switch that send_chat_button reads to decide how a comment is sent.
        danmakuSwitch.setChecked(enabled);
    }

    @Override
    public void setFollowed(boolean followed) {
        // the anchor does not follow its own room
    }

    @Override
    public void setGiftEnabled(boolean enabled) {
        giftButton.setEnabled(enabled);
    }

    @Override
    public void setLoading(boolean followed) {
        // the room's anchor is this user, who does not follow the own room: its follow button stays gone
    }

    @Override
    public void setMuted(boolean muted) {
        // the unread-message dot is the audience's (ivRedDot on its more button); the anchor's toolbar holds none
    }

    @Override
    public void setRankEnabled(boolean enabled) {
        // the audience rank (rvAudience) is the audience's; the anchor's screen shows only the viewer count
    }

    @Override
    public void showBaseBallGame(net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseBallModel baseBallModel) {
    }

    /** The room's danmaku so far run across the danmaku band. */
    @Override
    public void showDanmu(java.util.List<Show.DanmuBean> list) {
        java.util.List<net.fenberen.android.dokidoki.live.danmu.DanmuItem> items = new java.util.ArrayList<>();
        // Entries whose sender cannot be built are skipped. The rest go to the view in one
        // addDanmu call, which gets an empty list when none remain.
        for (Show.DanmuBean bean : list) {
            net.fenberen.android.dokidoki.live.danmu.DanmuItem sender = net.fenberen.android.dokidoki.live.danmu.DanmuItem.fromUser(bean.user);
            if (sender != null) {
                items.add(new net.fenberen.android.dokidoki.live.danmu.DanmuItem(sender.user, bean.message));
            }
        }
        danmakuView.addDanmu(items);
    }

    @Override
    public void showToast(String text) {
        net.fenberen.android.dokidoki.widget.ToastHelper.show(text);
    }

    @Override
    public void syncGiftWrapper(boolean sync, net.fenberen.android.dokidoki.bean.GwSyncInfo gwSyncInfo) {
        // the gift-time guide asks viewers to send a gift (AudienceLiveActivity.showGwGiftGuide); the anchor's comes by showGwGuide
    }

    @Override
    public void showGuestRank(java.util.List<net.fenberen.android.dokidoki.page.live.offical.GuestRankData> list) {
        // would list an official room's guests by starlight; its only caller, loadOfficialGuests, is called by nothing
    }

    /** The music guide of a karaoke room: the anchor's own (showMusicGuide). */
    @Override
    public void showGuestPanel() {
        showMusicGuide();
    }

    @Override
    public void showImage(ImageInfo imageInfo) {
        // Loads the image through updateImage, so a running PK stage receives it instead of the
        // cover.
        updateImage(imageInfo);
    }

    @Override
    public void showImageAt(ImageInfo imageInfo, int position) {
        // The position is not used; the image goes through updateImage like showImage.
        updateImage(imageInfo);
    }

    /** A new PK stage under the room's title bar: this anchor against the opponent, with both scores. */
    @Override
    public void showPkStart(net.fenberen.android.dokidoki.live.pk.PKLiveInfo pKLiveInfo) {
        // Any earlier stage is removed first, so at most one PkView sits in pk_bg.
        if (pkView != null) {
            pkBgLayout.removeView(pkView);
        }
        pkView = new net.fenberen.android.dokidoki.page.live.PkView(this);
        // The stage is 96 dp high and starts at the title bar's bottom. With the title ending at
        // 180 px, it spans from 180 px to 180 px plus 96 dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(96f));
        params.topMargin = roomTitleLayout.getBottom();
        pkBgLayout.addView(pkView, params);
        pkBgLayout.setVisibility(View.VISIBLE);
        // Called after pkView is assigned, so the null check in updatePkInfo passes and the new
        // stage is filled at once.
        updatePkInfo(pKLiveInfo);
    }

    /** The PK is over: the stage shows who won until the PK is left. */
    @Override
    public void showPkEnd(net.fenberen.android.dokidoki.live.pk.PKEndInfo pKEndInfo) {
        if (pkView != null) {
            // With no stage present the result is dropped.
            pkView.showResult(pKEndInfo);
        }
    }

    @Override
    public void updatePkInfo(net.fenberen.android.dokidoki.live.pk.PKLiveInfo pKLiveInfo) {
        if (pkView != null) {
            // The signed-in user is passed as this anchor's side of the stage.
            pkView.setPkInfo(AccountManager.getInstance().getCurrentUser(), pKLiveInfo);
        }
    }

    @Override
    public void startCountdown() {
        startCountdown2();
    }

    @Override
    public void stopCountdown() {
        stopCountdown2();
    }

    @Override
    public void updateCoins(int coins) {
        // The count is written as text, for example 1500 as "1500".
        userCreditLayout.setCoin(String.valueOf(coins));
    }

    @Override
    public void updateFans(int fans) {
    }

    @Override
    public void updateOnlineCount(int count) {
        onlineCountText.setText(String.valueOf(count));
    }

    /** A chat row was added: the chat follows the newest, unless scrolled back (it counts the new ones). */
    @Override
    public void updateRank(int rank) {
        // With auto-scroll on the list scrolls to the given position. Otherwise the unread counter
        // goes up by one, from 2 to 3 for example.
        if (chatListView.getAutoScroll()) {
            chatListView.smoothScrollDelayed(rank);
        } else {
            chatListView.setNewChatNum(chatListView.getNewChatNum() + 1);
        }
    }

    /** Callers pass the room's viewer count. */
    @Override
    public void updateTime(int time) {
        // The value goes through updateOnlineCount, so it shows in the online count text.
        updateOnlineCount(time);
    }

    @Override
    public void showAudienceGuide() {
        // shown to viewers only (BaseLivePresenter.showAudienceGuideIfNeeded checks isAudience)
    }

    @Override
    public void setDisplayId(String displayId) {
        userIdText.setText(displayId);
    }

    @Override
    public void setAnchorName(String name) {
        userNameText.setText(name);
    }

    @Override
    public void setAvatar(ImageInfo avatar, int anchorLevel) {
        CommonUtils.loadImage(avatar, avatarView);
        // The anchor level is set on the online-count LevelText, not on the avatar.
        onlineCountText.setLevel(anchorLevel);
    }

    @Override
    public void setAvatarBorder(int border) {
        // Applies the border to the avatar through the inherited applyAvatarBorder.
        applyAvatarBorder(avatarView, border);
    }

    @Override
    public void clearInput() {
        // Empties the chat input after the presenter has sent the comment.
        chatEditText.setText("");
    }

    private void dismissPopLayout(AnchorUserPopLayout popLayout) {
        // Handles null and an already closed card, so callers need no checks of their own.
        if (popLayout != null && popLayout.isShowing()) {
            popLayout.dismiss();
        }
    }

    /** Closes the chat input bar and brings the bottom toolbar back. */
    private void hideChatLayout() {
        // Only clears focus and shows the toolbar; closeChatInput hides the keyboard before
        // calling this.
        chatEditText.clearFocus();
        liveToolbar.setVisibility(View.VISIBLE);
    }
}
