/*
 * Runs a viewer's live room screen: it binds the room's views, turns taps into calls on
 * AudienceLivePresenter, and implements the view callbacks through which that presenter draws
 * chat, danmaku, gifts, PK stages, quiz questions, lucky-draw and baseball events, and recording
 * playback. bindViews finds the views, and initClickListeners and initPlayerListeners wire them.
 * onLoadInfoSucceed then rearranges the screen for quiz rooms and registers the quiz card poller
 * and the sound pool. Swiping the content pager to another room first clears the old room's popups
 * and panels, then hands the new index to the presenter. Orientation changes go through
 * switchToLandscape and switchToPortrait, which hide and restore one shared list of views and move
 * the gift layout and close button between the two modes. Guide hints share the bottom area with
 * the not-logged-in gift bar: a guide forces the regular bar visible, and its hide listener asks
 * the presenter to offer the login gift again.
 */
package net.fenberen.android.dokidoki.page.live.audience;

import net.fenberen.android.dokidoki.R;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequest;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.util.AnalyticsTracker;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.bean.CurrentLuckyInfo;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.bean.GwSyncInfo;
import net.fenberen.android.dokidoki.bean.HourRankLuckyInfo;
import net.fenberen.android.dokidoki.bean.NewUserGiftReward;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.user.AudienceUserPopLayout;
import net.fenberen.android.dokidoki.dialog.user.BaseUserPopLayout;
import net.fenberen.android.dokidoki.gift.AudienceGiftDialog;
import net.fenberen.android.dokidoki.gift.GiftLayout;
import net.fenberen.android.dokidoki.gift.GiftManager;
import net.fenberen.android.dokidoki.gift.TurnTableDialog;
import net.fenberen.android.dokidoki.gift.TurnTableHistoryDialog;
import net.fenberen.android.dokidoki.gift.TurnTableQuestionDialog;
import net.fenberen.android.dokidoki.gift.anim.DokiAnimationSurfaceLayout;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.gift.anim2.FrameAnimator;
import net.fenberen.android.dokidoki.gift.model.GiftResourceInfo;
import net.fenberen.android.dokidoki.gift.store.BigGiftAnimationState;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.LuckyCountdown;
import net.fenberen.android.dokidoki.live.chargebonus.ChargeBonusBannerDialog;
import net.fenberen.android.dokidoki.live.chargebonus.ChargeBonusGuideDialog;
import net.fenberen.android.dokidoki.live.chargebonus.ChargeBonusInfo;
import net.fenberen.android.dokidoki.live.danmu.DanmuAdapter;
import net.fenberen.android.dokidoki.live.danmu.DanmuContainerView;
import net.fenberen.android.dokidoki.live.danmu.DanmuItem;
import net.fenberen.android.dokidoki.live.dati.DatiPopupLayout;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.live.dati.QuizShareDialog;
import net.fenberen.android.dokidoki.live.dati.bean.DatiInvitationResponse;
import net.fenberen.android.dokidoki.live.dati.bean.QuestionResponse;
import net.fenberen.android.dokidoki.live.dati.bean.QuizRoomInfo;
import net.fenberen.android.dokidoki.live.dati.bean.RewardUsersInfo;
import net.fenberen.android.dokidoki.live.dati.bean.UserCardsResponse;
import net.fenberen.android.dokidoki.live.dialog.AnchorWelcomeDialog;
import net.fenberen.android.dokidoki.live.dialog.BaseBallWinnerDialog;
import net.fenberen.android.dokidoki.live.dialog.HourLotteryWinnerDialog;
import net.fenberen.android.dokidoki.live.event.BaseBallEndEvent;
import net.fenberen.android.dokidoki.live.event.DanmuSwitchEvent;
import net.fenberen.android.dokidoki.live.message.LiveMessage;
import net.fenberen.android.dokidoki.live.message.MessageLayout;
import net.fenberen.android.dokidoki.messagequeue.LiveMessageQueue;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseBallLuckyDialog;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseBallModel;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseBallNormalDialog;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseballScoreEvent;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseBallView;
import net.fenberen.android.dokidoki.orientation.Orientation;
import net.fenberen.android.dokidoki.orientation.OrientationEvent;
import net.fenberen.android.dokidoki.live.quickcomment.QuickComment;
import net.fenberen.android.dokidoki.live.recording.VideoSharePreviewFragment;
import net.fenberen.android.dokidoki.dialog.live.LiveMoreDialog;
import net.fenberen.android.dokidoki.page.child.message.ChatFragment;
import net.fenberen.android.dokidoki.page.guide.NewGuideHintView;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.live.content.LiveContentFragment;
import net.fenberen.android.dokidoki.page.live.widget.LiveContentPager;
import net.fenberen.android.dokidoki.page.live.widget.MySwipeLayout;
import net.fenberen.android.dokidoki.userprofile.optimize.ProfileFragment;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.util.SharedPrefs;
import net.fenberen.android.dokidoki.util.ViewUtils;
import net.fenberen.android.dokidoki.video.entrance.LiveVideoEvent;
import net.fenberen.android.dokidoki.video.entrance.VideoEntranceEvent;
import net.fenberen.android.dokidoki.widget.BaseBallLayoutView;
import net.fenberen.android.dokidoki.widget.BubbleAnimView;
import net.fenberen.android.dokidoki.widget.ChatHintView;
import net.fenberen.android.dokidoki.widget.ExProEditText;
import net.fenberen.android.dokidoki.widget.FadeEdgeRecyclerView;
import net.fenberen.android.dokidoki.widget.LevelText;
import net.fenberen.android.dokidoki.widget.LiveAudienceBottomUnLoginedLayout;
import net.fenberen.android.dokidoki.widget.NewUserGiftView;
import net.fenberen.android.dokidoki.widget.SendGiftLoginedView;
import net.fenberen.android.dokidoki.widget.TransparentFrameLayout;
import net.fenberen.android.dokidoki.widget.UserCreditLayout;
import net.fenberen.android.dokidoki.widget.enter.EnterEffectManager;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.InputManagerUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProButton;
import net.fenberen.android.lib_core.widget.ProLinearLayout;
import net.fenberen.android.lib_core.widget.ProRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * State the presenter's callbacks act on lives in fields. Popups and dialogs are kept so that back
 * presses, room swipes and orientation switches can find and close them. Flags such as isLoading
 * and landscapeDanmuEnabled carry the current mode from one callback to the next.
 */
public class AudienceLiveActivity extends BaseLiveActivity<AudienceLivePresenter> implements AudienceLiveView {
    private AudioManager audioManager;
    private AnimatorSet quickCommentAnimator;
    private AnchorWelcomeDialog anchorWelcomeDialog;
    /**
     * Set when a welcome hint is requested; the hint's hide animation posts one LiveVideoEvent and
     * then clears it, so a second hide without a new welcome posts nothing.
     */
    private boolean welcomeShown;
    private FrameAnimator frameAnimator;
    /**
     * Seeded from the presenter in onLoadInfoSucceed and overwritten by each BaseballScoreEvent;
     * showBaseballGift passes the latest value to the baseball view before binding a gift.
     */
    private long anchorLuckScore;
    /**
     * Quiz reward users from every showRewardUsers call, appended in arrival order; clearSummary
     * empties it for the next round.
     */
    List<User> rewardUsers = new ArrayList<>();

    /**
     * True while the room plays a recording rather than a live stream: setRecordMode sets it and
     * returns early when the value does not change, and updateLikeIcon picks its icon from it.
     */
    public boolean isLoading = false;
    public boolean isActive = true;

    private BaseBallLuckyDialog baseBallLuckyDialog;
    private BaseBallNormalDialog baseBallNormalDialog;
    private BaseBallView baseBallView;
    private ImageView ivLike;
    public ImageView ivTurnTable;
    public ImageView ivTurnTableHint;
    public TurnTableDialog turnTableDialog;
    private TurnTableHistoryDialog turnTableHistoryDialog;
    private TurnTableQuestionDialog turnTableQuestionDialog;
    private TextView tvLuckyMultiple;
    private ImageView ivHourRank;
    private TextView tvHourRank;
    private LiveAudienceBottomUnLoginedLayout bottomUnloginedLayout;
    private ViewGroup bottomContainer;
    private SendGiftLoginedView sendGiftLoginedView;
    private LiveContentPager contentPager;
    private RelativeLayout playbackLayout;
    private SeekBar seekBar;
    private ImageButton ibPlay;
    private TextView tvTime;
    private FrameLayout flGiftContainer;
    private ImageView ivQuiz;
    private BaseUserPopLayout userPopLayout;
    public AudienceGiftDialog giftDialog;
    /** Whether the share item of the more menu shows its red dot; the menu clears it on share. */
    public boolean showShareRedDot;
    private TextView tvOnlineCount;
    private ChatHintView chatHintView;
    private View quickCommentView;
    private TextView tvQuickComment;
    private TextView tvQuickCommentAction;
    private ViewStub quizStub;
    private TextView tvGiftBadge;
    private boolean initialized;
    private int privacyOpened;
    /**
     * Bound to the main looper and used for nothing but the notice's auto-hide, so showNotice,
     * hideNotice and resetViews can cancel that single pending runnable.
     */
    private final android.os.Handler uiHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * Runs five seconds after the latest showNotice; INVISIBLE keeps the notice's space in the
     * layout rather than collapsing it.
     */
    private final Runnable hideNoticeRunnable = () -> {
        if (this.noticeView != null) {
            this.noticeView.setVisibility(View.INVISIBLE);
        }
    };
    private net.fenberen.android.dokidoki.widget.BasePopupLayout extraPopupLayout;
private RelativeLayout contentLayout;
    private ImageButton btnGift;
    private ImageButton btnFollow;
    private RelativeLayout liveLayout;
    private NewUserGiftView newUserGiftView;
    private ImageView ivBackground;
    private ImageButton btnLandscapeDanmu;
    private DanmuContainerView danmuView;
    private RelativeLayout rootLayout;
    private TransparentFrameLayout popupContainer;
    private ImageButton btnInput;
    private ImageButton btnMore;
    private ImageView ivRedDot;
    private ImageButton btnGame;
    private ImageButton btnLandscape;
    private DokiAnimationSurfaceLayout bigGiftLayout;
    private ProRecyclerView rvAudience;
    private FrameLayout giftAnimContainer;
    private RelativeLayout coinLayout;
    private ImageButton btnPortrait;
    private ProLinearLayout landscapeMenu;
    private ViewGroup topContainer;
    private ImageButton btnTopMenu;
    private ImageButton btnClose;
    private RelativeLayout inputLayout;
    private View bottomBar;
    private View noticeView;
    private ImageButton btnAnchorAction;
    private LevelText levelText;
    private ExProEditText etInput;
    private SwitchCompat danmuSwitch;
    private ViewStub bigGiftStub;
    private ImageView ivActivityEntry;
    private View activityEntryView;
    private View topEntryView;
    private View bottomEntryView;
    private ViewGroup infoContainer;
    private SimpleDraweeView ivAnchorAvatar;
    private TextView tvAnchorName;
    private TextView tvRoomId;
    private TextView tvCredit;
    private Button btnSend;
    private ProButton btnCoin;
    private SimpleDraweeView ivActivityIcon;
    private ProRecyclerView rvActivity;
    private View activityLayout;
    private View floatEntryView;
    private ImageView ivFloatEntry;
    private SimpleDraweeView ivNoticeIcon;
    private TextView tvNoticeTitle;
    private TextView tvNoticeContent;
    private View newChatHintView;
    /** The room's chat list; auto-scroll and the new-chat count are reset per room. */
    private FadeEdgeRecyclerView chatListView;
    /** The room's PK stage; while it is shown it holds the room background instead of ivBackground. */
    private net.fenberen.android.dokidoki.page.live.PkView pkView;
    private NewGuideHintView swipeGuideView;
    private NewGuideHintView guideHintView;
    private BaseBallLayoutView baseBallLayoutView;
    /** Landscape danmu switch state; DanmuSwitchEvent tells listeners it changed. */
    private boolean landscapeDanmuEnabled;
    /** Holds the players' video view, under the room's content. */
    private ViewGroup playerContainer;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Marks that setup has run before live events start arriving.
        initialized = true;
        // From here on the @Subscribe methods below (baseball score, baseball end, video entrance)
        // receive events on the main thread.
        EventManager.registerLiveEvent(this);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);

        // Order matters: findSecondaryViews calls contentPager.setLiveView, and contentPager and
        // liveLayout are looked up in findPrimaryViews.
        findPrimaryViews();
        findSecondaryViews();
        // the room's root page, as in the anchor's room: the pages opened in the room (web pages,
        // profiles) start from it
        if (savedInstanceState == null) {
            loadRootFragment(android.R.id.content, LiveContentFragment.newInstance());
        }

        // Quiz rooms put the credit layout into its quiz phase as soon as the views exist;
        // applyQuizRoomLayout repeats this once the room info has loaded.
        if (QuizManager.getInstance().isInQuizRoom()) {
            userCreditLayout.setPhaseFive();
        }
    }

    private void findPrimaryViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_view);
        popupContainer = (TransparentFrameLayout) findViewById(2131297988);

        liveLayout = (RelativeLayout) findViewById(2131297704);
        contentLayout = (RelativeLayout) findViewById(2131297708);
        contentPager = (LiveContentPager) findViewById(2131299196);
        quizStub = (ViewStub) findViewById(2131298131);
        topContainer = (ViewGroup) findViewById(2131297728);
        infoContainer = (ViewGroup) findViewById(2131297667);

        ivAnchorAvatar = (SimpleDraweeView) findViewById(2131297298);
        tvAnchorName = (TextView) findViewById(2131299055);
        tvRoomId = (TextView) findViewById(2131299024);
        btnAnchorAction = (ImageButton) findViewById(2131296562);

        userCreditLayout = (UserCreditLayout) findViewById(2131299082);
        tvCredit = (TextView) findViewById(2131299034);

        rvAudience = (ProRecyclerView) findViewById(2131298293);
        btnTopMenu = (ImageButton) findViewById(2131296547);
        btnClose = (ImageButton) findViewById(2131296531);
        levelText = (LevelText) findViewById(2131297255);

        inputLayout = (RelativeLayout) findViewById(2131297674);
        etInput = (ExProEditText) findViewById(2131296968);
        btnSend = (Button) findViewById(2131296525);
        danmuSwitch = (SwitchCompat) findViewById(2131298444);
        bottomBar = findViewById(2131297675);

        btnInput = (ImageButton) findViewById(2131296524);
        btnGift = (ImageButton) findViewById(2131296565);
        btnMore = (ImageButton) findViewById(2131296570);
        btnFollow = (ImageButton) findViewById(2131296575);
        ivRedDot = (ImageView) findViewById(2131297225);
        ivTurnTableHint = (ImageView) findViewById(2131297226);
        btnGame = (ImageButton) findViewById(2131296587);

        bubbleView = (BubbleAnimView) findViewById(2131299235);
        danmuView = (DanmuContainerView) findViewById(2131299226);
        // danmuView gets its adapter as soon as it is found, because showDanmu and
        // handleSocketMessage push items into it without checking.
        danmuView.setAdapter(new DanmuAdapter(this));
        giftLayout = (GiftLayout) findViewById(2131297693);

        giftAnimContainer = (FrameLayout) findViewById(2131297692);
        bigGiftStub = (ViewStub) findViewById(2131298432);

        swipeLayout = (MySwipeLayout) findViewById(2131297725);
        coinLayout = (RelativeLayout) findViewById(2131298179);
        btnCoin = (ProButton) findViewById(2131298094);

        flGiftContainer = (FrameLayout) findViewById(2131297699);

        ivActivityIcon = (SimpleDraweeView) findViewById(2131296588);
        rvActivity = (ProRecyclerView) findViewById(2131297170);
        activityLayout = findViewById(2131296352);
        ivActivityEntry = (ImageView) findViewById(2131297168);
        messageLayout = (MessageLayout) findViewById(2131297696);
        chatListView = (FadeEdgeRecyclerView) findViewById(R.id.chat_list_view);
        newChatHintView = findViewById(R.id.new_chat_hint_view);
        // playerContainer is handed to the presenter through getPlayerContainerId, and
        // resetPlayerView empties it between rooms.
        playerContainer = (ViewGroup) findViewById(R.id.player_container);
        ivBackground = (ImageView) findViewById(2131298086);

        floatEntryView = findViewById(2131298413);
        ivFloatEntry = (ImageView) findViewById(2131298412);

    }

    private void findSecondaryViews() {
        playbackLayout = (RelativeLayout) findViewById(2131297676);
        seekBar = (SeekBar) findViewById(2131298340);
        ibPlay = (ImageButton) findViewById(2131296601);
        tvTime = (TextView) findViewById(2131299028);
        btnPortrait = (ImageButton) findViewById(2131296540);
        btnLandscape = (ImageButton) findViewById(2131296541);
        btnLandscapeDanmu = (ImageButton) findViewById(2131296535);
        landscapeMenu = (ProLinearLayout) findViewById(2131296573);
        // The pager is told which layout is the live room page; it is made visible here whatever
        // state the layout file gives it.
        contentPager.setLiveView(liveLayout);
        contentPager.setVisibility(View.VISIBLE);
        tvOnlineCount = (TextView) findViewById(2131296854);
        chatHintView = (ChatHintView) findViewById(2131296675);
        ivQuiz = (ImageView) findViewById(2131296536);

        tvGiftBadge = (TextView) findViewById(2131298817);
        newUserGiftView = (NewUserGiftView) findViewById(2131297707);
        //快捷评论
        quickCommentView = findViewById(2131296671);
        tvQuickComment = (TextView) findViewById(2131296672);
        tvQuickCommentAction = (TextView) findViewById(2131296670);

        noticeView = findViewById(2131297865);
        ivNoticeIcon = (SimpleDraweeView) findViewById(2131296361);
        tvNoticeTitle = (TextView) findViewById(2131298866);
        tvNoticeContent = (TextView) findViewById(2131298890);

        ivTurnTable = (ImageView) findViewById(2131296579);
        tvLuckyMultiple = (TextView) findViewById(2131298643);
        ivLike = (ImageView) findViewById(2131296586);
        ivHourRank = (ImageView) findViewById(2131297436);
        tvHourRank = (TextView) findViewById(2131298630);

        // unlogined layout
        bottomUnloginedLayout = (LiveAudienceBottomUnLoginedLayout) findViewById(2131298202);
        bottomContainer = (ViewGroup) findViewById(2131298201);
    }

    @Override
    protected void handleClick(View v) {
        // Each case id is the id by which one of the views below was found and given
        // clickListener: 2131296536 is ivQuiz, 2131296540 btnPortrait, 2131296541 btnLandscape,
        // 2131296570 btnMore, 2131296573 landscapeMenu, 2131296601 ibPlay, 2131298179 coinLayout,
        // 2131299235 bubbleView, 2131296524 btnInput and 2131296525 btnSend.
        switch (v.getId()) {
            case 2131296535: // landscape danmu switch
                // The input bar is closed before the switch flips, so the keyboard does not stay
                // over the landscape video.
                hideInput();
                if (landscapeDanmuEnabled) {
                    btnLandscapeDanmu.setImageResource(R.drawable.live_danmu);
                    landscapeDanmuEnabled = false;
                } else {
                    btnLandscapeDanmu.setImageResource(R.drawable.live_closedanmu);
                    landscapeDanmuEnabled = true;
                }
                EventManager.postLiveEvent(new DanmuSwitchEvent());
                break;
            case 2131296536: {
                showQuizShareDialog();
                break;
            }
            case 2131296540: // portrait
                // Both orientation buttons only request the rotation and reset the gift counters;
                // the layout changes happen later in onConfigurationChanged.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                GiftManager.resetCounters();
                break;
            case 2131296541: // landscape
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                GiftManager.resetCounters();
                break;
            case 2131296570: // more (portrait)
            case 2131296573: // bottom menu
                hideInput();
                // When loginIfNeeded returns true the click ends here and no bottom dialog opens;
                // the input bar is already hidden in either case.
                if (AccountManager.getInstance().loginIfNeeded("live_bottom")) {
                    return;
                }
                // The dialog is told whether room swiping is on, which the presenter also uses in
                // onResume and updateScrollState.
                mPresenter.showBottomDialog(mPresenter.isScrollable());
                break;
            case 2131296601:
                // ibPlay's own listener, set in initPlayerListeners, replaces clickListener, so
                // taps on it reach togglePlayPause through that listener instead of this case.
                mPresenter.togglePlayPause();
                break;
            case 2131298179: {
                mPresenter.showRankDialog();
                break;
            }
            case 2131299235:
                mPresenter.onLikeClick();
                break;
            case 2131296524: // the chat button opens the input bar over the bottom bar
                // The input bar appears above the bottom bar and takes focus before the keyboard
                // is requested, so the keyboard opens on etInput.
                inputLayout.setVisibility(View.VISIBLE);
                etInput.requestFocus();
                InputManagerUtils.showSoftInput(this, etInput);
                break;
            case 2131296525: // send the typed comment; with the danmu switch on it goes as a paid danmu
                // The last argument is always true from this button; the text is passed as the
                // Editable, not copied to a String here.
                mPresenter.sendComment(etInput.getText(), danmuSwitch.isChecked(), true);
                break;
            default:
                break;
        }
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initClickListeners() {
        // The base class wires its own listeners first; the extra views below share the same
        // clickListener, which lands in handleClick.
        super.initClickListeners();
        bubbleView.setOnClickListener(clickListener);
        coinLayout.setOnClickListener(clickListener);
        ivQuiz.setOnClickListener(clickListener);
        btnInput.setOnClickListener(clickListener);
        btnSend.setOnClickListener(clickListener);

        // While any popup is open, a touch on the chat list asks its parents not to intercept, so
        // a drag that starts on the chat cannot swipe the pager to another room.
        chatListView.setOnDispatchTouchListener(ev -> {
            if (mPresenter != null && getOpenPopupCount() > 0) {
                contentPager.requestDisallowInterceptTouchEvent(true);
            }
        });

        // throttleFirst passes the first tap and drops any other tap in the next 500 ms: taps at
        // 0, 300 and 600 ms give two calls, at 0 and 600 ms. The returned Disposables are not
        // kept, which is what the CheckResult suppression covers.
        RxView.clicks(btnFollow).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(o1 -> mPresenter.onGuideClick());
        RxView.clicks(btnAnchorAction).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(o1 -> mPresenter.toggleFollow("live_top_follow_button"));

        RxView.clicks(ivLike).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(o1 -> {
            // Both branches make the same presenter call, so the playback flag does not change
            // what a like tap does.
            if (isLoading) {
                mPresenter.onLikeClick();
            } else {
                mPresenter.onLikeClick();
            }
        });

        // Gift taps are throttled to one per second. The new-user badge is cleared before the
        // login check in onGiftButtonClick, so it also clears when the tap only opens the login
        // page.
        RxView.clicks(btnGift).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(o1 -> {
            if (tvGiftBadge != null) {
                tvGiftBadge.setText("0");
                tvGiftBadge.setVisibility(View.GONE);
            }
            onGiftButtonClick();
        });

        RxView.clicks(ivTurnTable).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(o1 -> {
            // The red hint dot is cleared on any turntable tap, even when openTurnTableDialog then
            // stops for login.
            ivTurnTableHint.setVisibility(View.GONE);
            Logger.onEvent("turntable", "click_turntable_button");
            // The button passes an empty source; the gift panel's turntable link passes
            // "refer_giftboard" instead.
            openTurnTableDialog("");
        });
    }

    @Override
    protected void initPlayerListeners() {
        super.initPlayerListeners();
        ibPlay.setOnClickListener(clickListener);

        // Fires when a swipe settles on a room. The old room's quick comment, user card, gift and
        // quiz popups, gift layout and message display are cleared before the presenter is told
        // the new index, so nothing from the previous room is left over its content.
        contentPager.setOnPageScrollIdleListener(index -> {
            if (Framework.isDebug()) {
                timber.log.Timber.d("onPageScrollIdle : %s", Integer.valueOf(index));
            }
            resetRoomViews();
            giftLayout.reset();
            if (messageLayout != null) {
                messageLayout.stopDisplay();
            }
            if (mPresenter != null) {
                mPresenter.onContentPageScrollIdle(index);
            }
        });
        // Replaces the clickListener set at the top of this method; a view holds one click
        // listener.
        ibPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudienceLiveActivity.this.mPresenter.togglePlayPause();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mPresenter != null) {
                    // The progress is turned into a fraction of the bar's length: 30 of a max of
                    // 100 gives 0.3. Double division means a max of 0 gives NaN or Infinity rather
                    // than an exception.
                    mPresenter.onSeekProgressChanged((double)progress / (double)(AudienceLiveActivity.this.seekBar.getMax()), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mPresenter != null) {
                    // Start and stop of a drag bracket the progress callbacks with fromUser true
                    // between them, so the presenter can seek once at the end.
                    mPresenter.onSeekStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPresenter != null) {
                    mPresenter.onSeekStop();
                }
            }
        });
        btnLandscape.setOnClickListener(clickListener);
        btnPortrait.setOnClickListener(clickListener);
        btnLandscapeDanmu.setOnClickListener(clickListener);
        landscapeMenu.setOnClickListener(clickListener);
        btnMore.setOnClickListener(clickListener);
        ivActivityEntry.setOnClickListener(clickListener);
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return 2131492896;
    }

    @Override
    protected void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        // In a live quiz room the game and turntable entries stay hidden after every rotation, on
        // top of applyQuizRoomLayout hiding them once.
        if (LiveManager.getInstance().isLiving() && QuizManager.getInstance().isInQuizRoom()) {
            btnGame.setVisibility(View.GONE);
            ivTurnTable.setVisibility(View.GONE);
        }

        if (isLandscape) {
            // The landscape guide shows once ever: the flag is cleared only after the guide is
            // actually shown.
            if (Preference.getBoolean("first_join_landscape_room", true)) {
                if (landscapeGuideView != null && landscapeGuideView.getShowing()) {
                    return;
                }
                SharedPrefs sharedPrefs = SharedPrefs.getInstance(SharedPrefs.liveKey);
                // While the swipe guide flag is still true (the swipe guide has not run yet), the
                // landscape guide waits for a later rotation. This return and the two beside it
                // also skip updateLandscapeViews at the end.
                if (sharedPrefs.getBoolean(SharedPrefs.firstInLiveRoomShowSwipeGuideKey, true)) {
                    return;
                }
                if (swipeGuideView != null && swipeGuideView.getShowing()) {
                    return;
                }
                // The guide is kept in landscapeGuideView so showQuickLoginGift can see that it is
                // showing and hold the login gift bar back.
                landscapeGuideView = new NewGuideHintView(this);
                landscapeGuideView.setRootContent(liveLayout);
                landscapeGuideView.setHintText(ResUtils.getString(2131822162));
                landscapeGuideView.showAt(btnLandscape, NewGuideHintView.Placement.TOP);
                landscapeGuideView.show();
                Preference.putBoolean("first_join_landscape_room", false);
                //show bottom when guide
                if (bottomContainer.getVisibility() != View.VISIBLE) {
                    bottomContainer.setVisibility(View.VISIBLE);
                    bottomUnloginedLayout.setVisibility(View.GONE);
                }
                // When the guide goes away the presenter is asked again for the quick login gift,
                // which this guide had pushed aside.
                landscapeGuideView.setHideListener(() -> {
                    if (mPresenter != null) {
                        mPresenter.showQuickLoginGift(false);
                    }
                    return null;
                });
            }
            // Brings the danmu button's icon in line with landscapeDanmuEnabled whenever the
            // landscape guide path is not left early.
            updateLandscapeViews();
        }
    }

    @Override
    public void switchToLandscape() {
        super.switchToLandscape();
        // The rotate button turns into the portrait button, and the danmu switch and menu appear
        // only in landscape.
        btnLandscape.setVisibility(View.INVISIBLE);
        btnPortrait.setVisibility(View.VISIBLE);
        btnLandscapeDanmu.setVisibility(View.VISIBLE);
        landscapeMenu.setVisibility(View.VISIBLE);

        hideInput();
        // The gift layout sits above the view with id 2131297675, the one found as bottomBar, with
        // a 20 dp gap; onSoftInputChanged raises that gap to 110 dp while its flag is true.
        if (giftLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)giftLayout.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, 2131297675);
            params.bottomMargin = DisplayUtils.dpToPx(20.0F);
        }

        // An open gift panel is closed on every switch, in both directions, rather than being
        // moved to the new layout.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }

        // This list must stay the same as the one passed to CommonUtils.restoreVisibility in
        // switchToPortrait. bigGiftLayout stays null until initGiftSurface, and baseBallLayoutView
        // and sendGiftLoginedView until they are first added, so some entries can be null here.
        CommonUtils.hideViews(topContainer,
                activityEntryView,
                chatListView,
                bubbleView,
                coinLayout, topEntryView, giftAnimContainer, bigGiftLayout, btnInput, btnMore, ivRedDot, ivTurnTableHint, btnFollow, bottomEntryView, newUserGiftView, tvLuckyMultiple, ivTurnTable, ivLike, baseBallLayoutView,
                ivHourRank, tvHourRank,
                sendGiftLoginedView);
        if (chatHintView != null) {
            // The welcome hint's pending fade is cleared, so it does not restart its animation
            // while hidden in landscape.
            chatHintView.clearAnimation();
            chatHintView.setVisibility(View.GONE);
        }

        contentLayout.requestLayout();
        ((RelativeLayout.LayoutParams)btnGift.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // In landscape the close button rotates back to portrait instead of leaving the room;
        // switchToPortrait puts closeLive back on it.
        btnClose.setOnClickListener(v -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));

        EventManager.postLiveEvent(new OrientationEvent(Orientation.LANDSCAPE));
        // Room swiping is forced off 200 ms after the switch, while switchToPortrait turns it back
        // on at once.
        Framework.getMainHandler().postDelayed(()->{
            contentPager.setMandatoryEnableScroll(false);
        }, 200L);

        if (liveLayout != null) {
            // A view with id 2131297777, when one has been added to liveLayout, is taken out on
            // entering landscape and not put back by switchToPortrait.
            View topView = liveLayout.findViewById(2131297777);
            if (topView != null) {
                liveLayout.removeView(topView);
            }
        }
    }

    @Override
    public void switchToPortrait() {
        super.switchToPortrait();
        hideInput();

        // Portrait has no danmu switch, so the landscape flag is reset and listeners are told
        // through DanmuSwitchEvent, as when the switch is tapped.
        btnLandscapeDanmu.setImageResource(R.drawable.live_danmu);
        landscapeDanmuEnabled = false;
        EventManager.postLiveEvent(new DanmuSwitchEvent());

        btnGift.setVisibility(View.VISIBLE);
        btnLandscape.setVisibility(View.VISIBLE);
        btnPortrait.setVisibility(View.INVISIBLE);
        btnLandscapeDanmu.setVisibility(View.GONE);
        landscapeMenu.setVisibility(View.GONE);

        // In portrait the gift layout sits above the view with id 2131298264 with no gap.
        if (giftLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)giftLayout.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, 2131298264);
            params.bottomMargin = 0;
        }

        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }

        // Restores the views hidden in switchToLandscape; the list mirrors that one entry for
        // entry.
        CommonUtils.restoreVisibility(topContainer,
                activityEntryView,
                chatListView,
                bubbleView,
                coinLayout, topEntryView, giftAnimContainer, bigGiftLayout, btnInput, btnMore, ivRedDot, ivTurnTableHint, btnFollow, bottomEntryView, newUserGiftView, tvLuckyMultiple, ivTurnTable, ivLike, baseBallLayoutView, ivHourRank, tvHourRank,
                sendGiftLoginedView);

        contentLayout.requestLayout();
        giftAnimContainer.requestLayout();
        ((RelativeLayout.LayoutParams)btnGift.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudienceLiveActivity.this.mPresenter.closeLive();
            }
        });
        // Re-enables swiping right away, while the landscape switch disables it after a 200 ms
        // delay.
        contentPager.setMandatoryEnableScroll(true);
        EventManager.postLiveEvent(new OrientationEvent(Orientation.PORTRAIT));
    }

    @Override
    public void onSoftInputChanged(boolean isLandscape) {
        super.onSoftInputChanged(isLandscape);
        // Only a landscape stream shown in landscape mode moves the gift layout. The margin is 110
        // dp when the flag passed in is true and 20 dp otherwise, the same 20 dp that
        // switchToLandscape sets.
        if (LiveManager.getInstance().isLandscapeStream() && LiveManager.getInstance().isLandscapeMode()) {
            if (isLandscape) {
                if (giftLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)giftLayout.getLayoutParams();
                    params.addRule(RelativeLayout.ABOVE, 2131297675);
                    params.bottomMargin = DisplayUtils.dpToPx(110.0F);
                }
            } else {
                if (giftLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)giftLayout.getLayoutParams();
                    params.addRule(RelativeLayout.ABOVE, 2131297675);
                    params.bottomMargin = DisplayUtils.dpToPx(20.0F);
                }
            }
        }
    }

    /**
     * The current quiz question or answer popup. showQuestion and showAnswerResult dismiss it and
     * create a new one each time; back presses and room swipes check it first.
     */
    DatiPopupLayout datiPopupLayout;
    /**
     * Guards bigGiftStub, which can be inflated only once; a second ViewStub.inflate throws
     * IllegalStateException.
     */
    protected boolean giftInflated = false;

    @Override
    public void initGiftSurface() {
        if (giftInflated) return;
        bigGiftStub.inflate();
        giftInflated = true;

        // The surface layout exists only after the stub is inflated; it is looked up by its own
        // id, not through the stub.
        bigGiftLayout = (DokiAnimationSurfaceLayout) findViewById(2131297694);
        if (bigGiftLayout != null) {
            // The presenter listens to the big gift surface; its completion reaches
            // onGiftAnimationFinished, which clears BigGiftAnimationState.
            bigGiftLayout.setBigGiftListener(mPresenter);
        }
    }

    @Override
    public void showHourLotteryWinnerDialog() {
        // Only one winner dialog at a time; a second call while it shows does nothing.
        if ((hourLotteryWinnerDialog != null) && (hourLotteryWinnerDialog.isShowing())) {
            return;
        }
        // The winner dialog is shown in portrait, so landscape mode is switched back first.
        if (LiveManager.getInstance().isLandscapeMode()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        hourLotteryWinnerDialog = new HourLotteryWinnerDialog(this);
        hourLotteryWinnerDialog.show(popupContainer);
    }

    @Override
    public void hideCloseButton() {
        FragmentManager fs = getSupportFragmentManager();
        if (fs != null) {
            // Pops the back stack down to the entry named after LiveContentFragment; flag 0 leaves
            // that entry itself in place.
            fs.popBackStack(LiveContentFragment.class.getName(), 0);
        }
    }

    private SoundPool soundPool;
    private Map<Integer, Integer> soundIds;
    /**
     * Called from onLoadInfoSucceed for live quiz rooms only; in other rooms soundPool and
     * audioManager stay null and the three play methods do nothing.
     */
    void initSoundPool() {
        soundIds = new HashMap<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();
            // One stream at a time: starting a sound while another plays stops the older one, so
            // sound two started right after sound zero in showQuestion cuts sound zero off.
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(attributes)
                    .build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }

        // Keys 0, 1 and 2 are the ones playSoundZero, playSoundOne and playSoundTwo look up.
        soundIds.put(0, soundPool.load(this, 2131755011, 1));
        soundIds.put(1, soundPool.load(this, 2131755009, 1));
        soundIds.put(2, soundPool.load(this, 2131755010, 1));

        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // The vibrator is fetched together with the audio manager, so vibration too is available
        // only after initSoundPool.
        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
    }

    void playSoundZero() {
        if (audioManager != null && soundPool != null) {
            // With the music stream muted (volume 0) the sound becomes a 500 ms vibration instead.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                soundPool.play(soundIds.get(0), 1, 1, 1, 0, 1f);
            } else {
                vibrate(500);
            }
        }
    }

    void playSoundOne() {
        if (audioManager != null && soundPool != null) {
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                soundPool.play(soundIds.get(1), 1, 1, 1, 0, 1f);
            } else {
                vibrate(500);
            }
        }
    }

    void playSoundTwo() {
        if (audioManager != null && soundPool != null) {
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                // A loop count of -1 repeats the sound without end; the posted runnable stops this
                // stream after 10 seconds.
                final int streamId = soundPool.play(soundIds.get(2), 1, 1, 1, -1, 1f);
                Framework.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The null check covers onDestroy having released and cleared soundPool
                        // before the 10 seconds are up.
                        if (soundPool != null) {
                            soundPool.stop(streamId);
                        }
                    }
                },  10000L);
            } else {
                vibrate(500);
            }
        }
    }

    private Vibrator vibrator;
    void vibrate(int time) {
        if (vibrator == null) {
            return;
        }
        if (!vibrator.hasVibrator()) { //判断手机硬件是否有震动马达
            return;
        }
        // API 26 and up gets a one-shot effect at the default amplitude; older versions use the
        // plain millisecond call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(time);
        }
    }

    /**
     * 礼物弹窗
     */
    @Override
    public void showGiftDialog(int countDown, String message) {
        // 重复弹窗就不执行下面逻辑
        if (giftDialog != null && giftDialog.isShowing()) return;

        // A new dialog is built on every open. lastGiftTime records the moment for
        // showGwGiftGuide, which waits ten minutes after it.
        giftDialog = new AudienceGiftDialog(AudienceLiveActivity.this, countDown, message);
        lastGiftTime = System.currentTimeMillis();
        // Only when privacyOpened is 1 does the panel target the presenter's bottom guests.
        if (privacyOpened == 1) {
            giftDialog.setGiftTarget(mPresenter.getBottomGuests());
        }
        giftDialog.show();
        // The panel's turntable guide callback shows the red dot and hint over the turntable
        // button in portrait.
        giftDialog.setOnTurnTableGuideListener(view -> {
            showTurnTableGuide();
            return null;
        });
        giftDialog.setOnTurnTableClickListener(view -> {
            // From landscape the screen first rotates 300 ms later and the turntable opens 300 ms
            // after that, 600 ms in all, so it opens in the portrait layout.
            if (LiveManager.getInstance().isLandscapeMode()) {
                Framework.getMainHandler().postDelayed(()->{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    Framework.getMainHandler().postDelayed(() -> {
                        openTurnTableDialog("refer_giftboard");
                    },300L);
                }, 300L);
            } else {
                openTurnTableDialog("refer_giftboard");
            }
            return null;
        });
    }

    @Override
    public void onLoadInfoSucceed() {
        // The lucky score starts from the presenter's value, or 0 when there is no presenter, and
        // BaseballScoreEvent overwrites it later.
        anchorLuckScore = mPresenter != null ? mPresenter.getBaseballLuckyNumber() : 0L;
        // Quiz rooms cannot be swiped away; other rooms follow the presenter, the same rule
        // updateScrollState applies.
        if(QuizManager.getInstance().isInQuizRoom()) {
            contentPager.setScrollEnable(false);
        } else {
            contentPager.setScrollEnable(mPresenter.isScrollable());
        }
        // The numbered logQuiz calls (1, then 2) record how far this method got for the quiz event
        // log.
        EventTracker2.logQuiz((QuestionResponse) null, "AudienceLiveActivity", "onLoadInfoSucceed",1);
        if (LiveManager.getInstance().isLiving()
                && QuizManager.getInstance().isInQuizRoom()) {
            EventTracker2.logQuiz((QuestionResponse) null, "AudienceLiveActivity", "onLoadInfoSucceed",2);
            // For a live quiz room: fetch the invitation, rearrange the layout, replace the room's
            // danmu band with the quiz reward band, poll the user's cards, and load the question
            // sounds.
            onQuizLogin();
            applyQuizRoomLayout();
            danmuView.setVisibility(View.GONE);
            initDanmuContainer();
            // userCardListener fills the resurrection card count each time the loop request
            // returns UserCardsResponse.
            LoopRequestManager.getInstance().addListener(userCardListener);
            userCreditLayout.setAlphaPressed(false);
            initSoundPool();
        }

        if (LiveManager.getInstance().isLiving()) {
            // Ordinary live rooms, neither quiz nor recording, play an entrance effect over the
            // gift animation area, built from a local message of type "-1001".
            if (!QuizManager.getInstance().isInQuizRoom() && !LiveManager.getInstance().isRecordShow()) {
                if(mPresenter != null) {
                    SocketMessageData data = new SocketMessageData();
                    data.type = "-1001";
                    EnterEffectManager.getInstance().setContainer(getEnterEffectContainer()).show(data);
                }
            }
        }
    }

    @Override
    public void resetViews() {
        // Clears the like animation, the new-user gift view, the old room's popups and the danmu
        // band, and marks no big gift playing before the next room loads.
        stopLikeAnimation();
        hideQuickCommentPanel();
        resetRoomViews();
        BigGiftAnimationState.getInstance().setPlaying(false);
        if (danmuView != null) {
            danmuView.release();
        }
        if (chatHintView != null) {
            chatHintView.setVisibility(View.GONE);
            chatHintView.clearAnimation();
            // Any pending hide is removed too, so a welcome timer from the last room cannot fade
            // the next room's hint.
            chatHintView.removeCallbacks(hideChatHintRunnable);
        }

        if (noticeView != null) {
            uiHandler.removeCallbacks(hideNoticeRunnable);
            noticeView.setVisibility(View.INVISIBLE);
        }
        // The chat list goes back to following the newest message with no new-chat count, the
        // state updateRank starts from.
        chatListView.setAutoScroll(true);
        newChatHintView.setVisibility(View.GONE);
        chatListView.setNewChatNum(0);
    }

    @Override
    public void showFollowSuccessTip() {
        NewGuideHintView guideHintView = new NewGuideHintView(this);
        guideHintView.setHintText(ResUtils.getString(2131821264));
        guideHintView.showAt(btnFollow, NewGuideHintView.Placement.TOP);
        guideHintView.show();
    }

    @Override
    public void showAudienceGuide() {
        if (QuizManager.getInstance().isInQuizRoom()) return;
        NewGuideHintView guideHintView = new NewGuideHintView(this);
        guideHintView.setHintText(ResUtils.getString(2131821250));
        guideHintView.showAt(btnAnchorAction, NewGuideHintView.Placement.BOTTOM);
        guideHintView.show();
    }

    @Override
    public void showBaseballGift(Gift gift) {
        // The baseball view is created once and reused.
        if (baseBallView == null) {
            baseBallView = new BaseBallView(this);
        }
        // A gift that arrives while the view is still showing the last one is dropped, not queued.
        if (!baseBallView.isShowing()) {
            baseBallView.setAnchorLuckScore(anchorLuckScore);
            baseBallView.bindGift(rootLayout, gift);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAnchorMessage(BaseballScoreEvent event){
        if (event != null) {
            anchorLuckScore = event.score;
        }
    }

    /** The show's baseball event ended (OPT BASEBALL_END): its winners, the anchor and the MVP. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBaseballWinners(BaseBallEndEvent event) {
        // Invalid end events are ignored; each valid one opens a new winner dialog.
        if (!event.isValid()) {
            return;
        }
        BaseBallWinnerDialog dialog = new BaseBallWinnerDialog(this);
        dialog.show();
        dialog.showResult(event.getEndModel());
    }

    @Override
    public void updateImageTop() {
        btnFollow.setImageResource(R.drawable.live_btn_like);
    }

    @Override
    public void updateBannerImage(ImageInfo info) {
        // The image passed in is not used; the call shows the top-menu hint, once per hint tag,
        // outside quiz rooms.
        if (QuizManager.getInstance().isInQuizRoom()) return;
        NewGuideHintView guideHintView = new NewGuideHintView(this);
        if (guideHintView.hasHintTag(ResUtils.getString(2131820969))) return;
        guideHintView.setHintText(ResUtils.getString(2131820969));
        guideHintView.showAt(btnTopMenu, NewGuideHintView.Placement.BOTTOM);
        guideHintView.show();
    }

    @Override
    public void showRoomInvite(String liveId, Show room) {
        startFromRoot(VideoSharePreviewFragment.newInstance(liveId, room));
    }

    @Override
    public void showQuizShareDialog() {
        new QuizShareDialog(this, QuizManager.getInstance().getInvitationCode()).show();
    }

    @Override
    public void showMessage(LiveMessage message) {
        // One welcome dialog is reused; a message that arrives while it shows is dropped.
        if (anchorWelcomeDialog == null) {
            anchorWelcomeDialog = new AnchorWelcomeDialog(this.getActivity());
        }
        if (anchorWelcomeDialog.isShowing()) {
            return;
        }
        anchorWelcomeDialog.bindWelcomeMessage(rootLayout, message);
    }

    @Override
    public void showVideoBackground() {
        // Hides the cover image so the video beneath shows; showCover reverses this.
        if (ivBackground != null) {
            ivBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshAudienceState() {
        super.refreshAudienceState();
        // Re-runs the orientation logic with the stream's orientation, so a landscape stream gets
        // the landscape guide and danmu icon check.
        onOrientationChanged(LiveManager.getInstance().isLandscapeStream());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showWelcomeMessage(VideoEntranceEvent event) {
        // Set before the early returns, so a welcome that is skipped in landscape still leaves the
        // flag for the next hide animation to post LiveVideoEvent.
        welcomeShown = true;
        if (chatHintView == null) return;

        if(LiveManager.getInstance().isLandscapeMode()) return;

        String message;
        // The hint text falls back to a stock string when there is no current show or its welcome
        // message is empty; the hint type falls back to 0.
        if (LiveManager.getInstance().getCurrentShow() == null) {
            message = "";
        } else {
            message = LiveManager.getInstance().getCurrentShow().welcome_msg;
        }
        int hintType = LiveManager.getInstance().getCurrentShow() == null ? 0 : LiveManager.getInstance().getCurrentShow().welcome_type;

        chatHintView.setType(hintType);
        chatHintView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(message)) {
            chatHintView.setHintText(ResUtils.getString(2131821235));
        } else {
            chatHintView.setHintText(message);
        }

        // The anchor's avatar goes in image slot 0; the hint has no button text.
        chatHintView.setHintImage(0, LiveManager.getInstance().getCurrentShow().user.avatarUrl);
        chatHintView.setHintButtonText("");
        chatHintView.clearAnimation();
        chatHintView.removeCallbacks(hideChatHintRunnable);
        // Removing the old callback before posting restarts the 10 second timer, so repeated hints
        // each stay up the full time.
        chatHintView.postDelayed(hideChatHintRunnable, 10000L);
    }

    /**
     * 自动隐藏欢迎语
     */
    private Runnable hideChatHintRunnable = new Runnable() {
        @Override
        public void run() {
            // Recorded shows hide the hint at once; the fade below still runs on them.
            if (LiveManager.getInstance().isRecordShow()) {
                chatHintView.setVisibility(View.GONE);
            }

            Animation anim = AnimationUtils.loadAnimation(AudienceLiveActivity.this, R.anim.anim_7f01000f);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (chatHintView != null) {
                        chatHintView.setVisibility(View.GONE);

                        // LiveVideoEvent is posted only when this hint came from a welcome, and
                        // only once per welcome.
                        if (welcomeShown) {
                            EventManager.postLiveEvent(new LiveVideoEvent());
                            welcomeShown = false;
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            chatHintView.startAnimation(anim);
        }
    };

    @Override
    public void onShown() {
        // Mirror of onHidden: pager effects, gift layout, like animation, message display and the
        // live message queue are started here and paused there. onLiveStarted also runs this.
        contentPager.resumeEffects();
        giftLayout.start();
        startLikeAnimation();
        if (messageLayout != null) {
            messageLayout.startDisplayThread();
        }
        LiveMessageQueue.getInstance().resume();
    }

    @Override
    public void onHidden() {
        contentPager.pauseEffects();
        giftLayout.stop();
        stopLikeAnimation();
        if (messageLayout != null) {
            messageLayout.stopDisplay();
        }
        LiveMessageQueue.getInstance().pause();
    }

    @Override
    public void showSwipeHint() {
        contentPager.showSwipeHint();
    }

    @Override
    public void hideSwipeHint() {
        contentPager.hideSwipeHint();
    }

    @Override
    public void showChatHint() {
        // No chat hint in recorded shows or landscape mode.
        if (chatHintView == null || LiveManager.getInstance().isRecordShow()
                || LiveManager.getInstance().isLandscapeMode()) {
            return;
        }

        chatHintView.setType(0);
        chatHintView.setVisibility(View.VISIBLE);
        chatHintView.setHintText(ResUtils.getString(2131821236));
        chatHintView.setHintImage(0, LiveManager.getInstance().getCurrentShow().user.avatarUrl);
        chatHintView.setHintButtonText("");
        chatHintView.clearAnimation();
        chatHintView.removeCallbacks(hideChatHintRunnable);
        chatHintView.postDelayed(hideChatHintRunnable, 10000L);
    }

    @Override
    public void resetSwipeLayout() {
        // Scrolls the swipe layout back to its origin, undoing any partial swipe.
        swipeLayout.scrollTo(0, 0);
    }

    DanmuContainerView danmuContainer;
    private void initDanmuContainer() {
        // Created once. The local variable shadows the field, and the field is set only after the
        // view is fully set up and added.
        if (danmuContainer != null) return;
        DanmuContainerView danmuContainer = new DanmuContainerView(this);
        danmuContainer.setAdapter(new DanmuAdapter(this));
        // Speed 5, three lines and endless repeat keep the quiz reward names cycling; danmu type
        // 101 and the presenter's load-more listener come from the presenter's setup.
        danmuContainer.setSpeed(5);
        danmuContainer.setLineCount(3);
        danmuContainer.setRepeatInfinite(true);
        danmuContainer.setDanmuType(101);
        if (mPresenter != null) {
            danmuContainer.setDanmuListener(mPresenter.danmuLoadMoreListener);
        }
        // A band 150 dp tall, full width, centered vertically in the content layout.
        int height = DisplayUtils.dpToPx(150.0F);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        contentLayout.addView(danmuContainer, params);
        this.danmuContainer = danmuContainer;
    }


    @Override
    public void setGiftCount(int giftCount) {
        // The gift hint appears only outside quiz rooms, in portrait, outside recorded shows, and
        // for logged-in viewers.
        if(QuizManager.getInstance().isInQuizRoom()) return;

        if (LiveManager.getInstance().isLandscapeMode() || LiveManager.getInstance().isRecordShow()) {
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        NewGuideHintView guideHintView = new NewGuideHintView(this);
        guideHintView.setRootContent(liveLayout);
        // giftCount is used as a string resource id: the same id gives the tag check, the tag and
        // the hint text, so each hint shows once per tag.
        if(guideHintView.hasHintTag(ResUtils.getString(giftCount))) {
            return;
        }
        guideHintView.setTag(Integer.valueOf(giftCount));
        guideHintView.setHintText(ResUtils.getString(giftCount));
        guideHintView.showAt(btnGift, NewGuideHintView.Placement.TOP);
        guideHintView.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start resets the play button to live_record_stop, the same icon setRecordMode sets
        // on entering playback.
        ibPlay.setImageResource(R.drawable.live_record_stop);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onGiftButtonClick() {
        // The click is counted before the login check, so taps that only open the login page are
        // counted too.
        AnalyticsTracker.track("audience_gift_click");
        if (AccountManager.getInstance().loginIfNeeded("live_gift")) {
            return;
        }
        mPresenter.onGiftClick();
    }

    @Override
    public void showFollowGuideIcon() {
        btnFollow.setImageResource(R.drawable.icon_login_bonus_btn_login);
        Logger.onEvent("audience_page", "guide_follow_impression");
    }

    @Override
    public void showUserCard(User user, Show show) {
        // The card is built with the tapped user, the show and the show's anchor; a new card
        // replaces the field each call.
        userPopLayout = new AudienceUserPopLayout(this, user, show, show.user);
        userPopLayout.setOnClickMessageListener((view1, user1) -> {
            // Opening a chat closes the card after the chat page is started from the root.
            startFromRoot(ChatFragment.newInstance(user1));
            userPopLayout.dismiss();
        });
        userPopLayout.setOnClickAtLisenter(user1 -> {
                    // Tapping @ on the card hands the user to the presenter, which fills the input
                    // through addUser.
                    mPresenter.setAtUser(user1);
                }
        );
        userPopLayout.show2((ViewGroup)findViewById(2131297685));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only when swiping is off does the pager get the resume call.
        if (!mPresenter.isScrollable()) {
            contentPager.onActivityResume();
        }
    }

    private void cancelQuickComment() {
        if (Framework.isDebug()) {
            timber.log.Timber.d("hide quick comment", new Object[0]);
        }
        // Cancelling the set runs the cancel listener of whichever part is playing, and that
        // resets the view.
        if (quickCommentAnimator != null) {
            quickCommentAnimator.cancel();
        }
        // Clearing the pending comment lets any new comment through the priority check in
        // showQuickComment.
        pendingQuickComment = null;
    }

    private void resetQuickCommentView() {
        //重置位置
        quickCommentView.setVisibility(View.GONE);
        // The panel goes back to 6 dp right of the chat list's left edge: a chat list at x 30 on a
        // density-2 screen gives 30 + 12 = 42.
        float x =  chatListView.getX() + DisplayUtils.dpToPx(6.0F);
        quickCommentView.setX(x);
        // Detaches the action so a hidden panel cannot send the old comment.
        tvQuickCommentAction.setOnClickListener(null);
    }

    private void startLikeAnimation() {
        if (frameAnimator == null) {
            frameAnimator = new FrameAnimator();
        }
        // The frame animation plays on the gift button; stopLikeAnimation and resetViews stop it.
        frameAnimator.startFrames(2131231636, btnGift, null, null, false);
    }

    private void stopLikeAnimation() {
        if (frameAnimator != null) {
            frameAnimator.stop();
        }
    }

    @Override
    public void finish() {
        // Cleanup runs after super.finish: the progress timer stops, gift views and the quiz
        // popup's resources are freed, and the danmu band is released.
        super.finish();

        mPresenter.stopProgressTimer();
        flGiftContainer.removeAllViews();

        if (datiPopupLayout != null) {
            datiPopupLayout.releaseResources();
        }

        if (danmuView != null) {
            danmuView.release();
        }
        // Passing null to updateQuizRoom clears the quiz room held by QuizManager when the screen
        // finishes.
        QuizManager.getInstance().updateQuizRoom((Show)null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Any orientation other than landscape, including undefined, takes the portrait path.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchToLandscape();
        } else {
            switchToPortrait();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pool is released and cleared so the delayed stop in playSoundTwo finds null, and the
        // lucky timer is disposed so it does not restart requests after the screen is gone.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (luckyDisposable != null && !luckyDisposable.isDisposed()) {
            luckyDisposable.dispose();
            luckyDisposable = null;
        }
    }

    /**
     * Registered with LoopRequestManager in onLoadInfoSucceed for live quiz rooms; any result
     * other than UserCardsResponse is ignored.
     */
    LoopRequest.Listener userCardListener = new LoopRequest.Listener() {
        @Override
        public void onResult(Object result) {
            if (!(result instanceof UserCardsResponse)) {
                return;
            }
            // The card view is inflated on the first result, so tvResurrectionCount exists from
            // then on.
            inflateQuizCardView();
            if (tvResurrectionCount != null) {
                UserCardsResponse cardsResponse = (UserCardsResponse)result;
                // Shows the count as "x 3" for 3 cards and keeps it in QuizManager.rewardAmount,
                // which onQuizLogin also sets.
                tvResurrectionCount.setText("x " + cardsResponse.mResurrectionCount);
                QuizManager.getInstance().rewardAmount = cardsResponse.mResurrectionCount;
            }
        }
    };

    public void inflateQuizCardView() {
        // The stub is cleared after inflating, so later calls do nothing and the click listener is
        // set only once.
        if (quizStub != null) {
            View view = quizStub.inflate();
            quizStub = null;
            tvResurrectionCount = (TextView)findViewById(2131298133);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the card view opens the quiz rules page built from the app's host.
                    OpenUrlHandler.openUrl(HttpURLCreator.createUrl("/webdoki/special/quiz_rule/"), AudienceLiveActivity.this);
                }
            });
        }
    }

    private void dismissPanels() {
        // Closes the keyboard, user card and gift panel, then leaves the room through the
        // presenter.
        InputManagerUtils.hideSoftInput(etInput.getWindowToken());
        dismissPopup(userPopLayout);
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        quitRoom();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1024 steps the pager back one room unless it is at 0, 1025 steps forward one
        // room, and 1026 finishes the screen; any other code does nothing here.
        if (resultCode == 1024) {
            if (contentPager.getCurrentItem() > 0) {
                contentPager.setCurrentItem(contentPager.getCurrentItem() - 1);
            }
        } else if (resultCode == 1025) {
            if (contentPager.getCurrentItem() < Integer.MAX_VALUE) {
                contentPager.setCurrentItem(contentPager.getCurrentItem() + 1);
            }
        } else if (resultCode == 1026) {
            finish();
        }
    }

    @Override
    protected AudienceLivePresenter createPresenter(Bundle savedInstanceState) {
        return new AudienceLivePresenter();
    }

    @Override
    public void showExitConfirm() {
        // Not cancelable, so the viewer must pick one of the two buttons.
        super.showExitConfirm();
        // The negative button dismisses panels and quits the room. The positive button opens the
        // gift panel instead.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(2131822169)
                .setNegativeButton(net.fenberen.android.lib_core.R.string.Common_Cancel, (dialog, which) -> {
                    dismissPanels();
                    dialog.dismiss();
                })
                .setPositiveButton(2131821437, (dialog, which) -> {
                    hideInput();
                    dismissPopup(userPopLayout);
                    showGiftPanel("refer_sendgift");
                    dialog.dismiss();
                })
                .show();
    }

    @Override
    public BaseLiveActivity getActivity() {
        return this;
    }

    @Override
    public void showFollowGuide() {
        super.showFollowGuide();
        // The follow guide needs the regular bottom bar, so the not-logged-in bar gives way while
        // it shows.
        if (bottomContainer.getVisibility() != View.VISIBLE) {
            bottomContainer.setVisibility(View.VISIBLE);
            bottomUnloginedLayout.setVisibility(View.GONE);
        }

        // Kept in guideHintView so showQuickLoginGift can see that it is showing.
        guideHintView = new NewGuideHintView(this);
        guideHintView.setRootContent(liveLayout);
        guideHintView.setHintText(ResUtils.getString(R.string.live_follow_guide_hint));
        guideHintView.showAt(btnFollow, NewGuideHintView.Placement.TOP);
        guideHintView.show();
        // As with the other guides, hiding it asks the presenter for the quick login gift again.
        guideHintView.setHideListener(() -> {
            if (mPresenter != null) {
                mPresenter.showQuickLoginGift(false);
            }
            return null;
        });
    }

    @Override
    public void updateLikeIcon() {
        // During playback the like slot shows the share icon.
        if (isLoading) {
            ivLike.setImageResource(R.drawable.live_btn_share);
        } else {
            ivLike.setImageResource(2131232712);
        }
    }

    @Override
    public void showRoomDialog() {
        new LiveMoreDialog(this).show();
    }

    @Override
    public void hideUserCard() {
        if (userPopLayout != null && userPopLayout.isShowing()) {
            userPopLayout.dismiss();
        }
    }

    @Override
    public ViewGroup getGiftContainer() {
        return flGiftContainer;
    }

    public TurnTableDialog openTurnTableDialog(String source) {
        // Returns null when the screen is finishing or loginDefault returns true, and returns the
        // open dialog unchanged if one is already showing.
        if (isFinishing()) {
            return null;
        }
        if (AccountManager.getInstance().loginDefault()) {
            return null;
        }
        if (turnTableDialog != null && turnTableDialog.isShowing()) {
            return turnTableDialog;
        }
        // The gift panel is closed first, so the turntable never opens over it.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        turnTableDialog = new TurnTableDialog(this, source);
        turnTableDialog.show2(popupContainer);
        // The dialog is bound to the current show after it is shown in popupContainer.
        turnTableDialog.bindShow(LiveManager.getInstance().getCurrentShow());
        return turnTableDialog;
    }

    public void openTurnTableHistoryDialog(String source) {
        // A new history or question dialog is created on every call and replaces the field, so
        // back presses close only the latest one.
        turnTableHistoryDialog = new TurnTableHistoryDialog(this, source);
        turnTableHistoryDialog.show2((ViewGroup) findViewById(2131297685));
    }

    public void openTurnTableQuestionDialog(String source) {
        turnTableQuestionDialog = new TurnTableQuestionDialog(this, source);
        turnTableQuestionDialog.show2((ViewGroup) findViewById(2131297685));
    }

    @Override
    public void setPlayProgress(int time) {
        // Posted to the UI thread, so the presenter's progress timer can call it from another
        // thread; on the UI thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(time);
            }
        });
    }

    @Override
    public void setProgressTime(String roomName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The text is the playback time string from the presenter; setRecordMode starts it
                // from player_time_zero.
                tvTime.setText(roomName);
            }
        });
    }

    @Override
    public void hideQuickCommentPanel() {
        // Acts on newUserGiftView; the sliding quick comment is stopped separately by
        // cancelQuickComment.
        newUserGiftView.setVisibility(View.GONE);
    }

    @Override
    public void checkInvitation() {
    }

    @Override
    public void onBackPressedSupport() {
        // close popups.
        if (datiPopupLayout != null && datiPopupLayout.isShowing()) {
            // A showing quiz popup swallows the back press without closing; the hour lottery
            // dialog and the baseball view below do the same.
            return;
        }
        // One popup is closed per press, in this order, so several open popups take several
        // presses before the base class handles the back key.
        if ((giftDialog != null) && giftDialog.isShowing()) {
            giftDialog.dismiss();
            return;
        }
        if ((hourLotteryWinnerDialog != null) && (hourLotteryWinnerDialog.isShowing())) {
            return;
        }
        if ((userPopLayout != null) && userPopLayout.isShowing()) {
            userPopLayout.dismiss();
            return;
        }
        if ((baseBallView != null) && baseBallView.isShowing()) {
            return;
        }
        if ((baseBallLuckyDialog != null) && baseBallLuckyDialog.isShowing()) {
            baseBallLuckyDialog.dismiss();
            return;
        }
        if ((baseBallNormalDialog != null) && baseBallNormalDialog.isShowing()) {
            baseBallNormalDialog.dismiss();
            return;
        }
        if ((extraPopupLayout != null) && extraPopupLayout.isShowing()) {
            extraPopupLayout.dismiss();
            return;
        }
        if ((turnTableDialog != null) && turnTableDialog.isShowing()) {
            turnTableDialog.dismiss();
            return;
        }
        if ((turnTableHistoryDialog != null) && turnTableHistoryDialog.isShowing()) {
            turnTableHistoryDialog.dismiss();
            return;
        }
        if ((turnTableQuestionDialog != null) && turnTableQuestionDialog.isShowing()) {
            turnTableQuestionDialog.dismiss();
            return;
        }

        // Reached only when none of the popups above is showing.
        super.onBackPressedSupport();
    }

    @Override
    public void showFollowGuide2() {
        bottomUnloginedLayout.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPauseState(boolean isMuted) {
        // true shows live_record_stop, the icon onStart and setRecordMode use; false shows
        // live_record_play.
        ibPlay.setImageResource(isMuted ? R.drawable.live_record_stop : R.drawable.live_record_play);
    }

    @Override
    public void setRankValue(int rankValue) {
        // The count is formatted into a string resource, and the view is made visible on the first
        // value, after resetRoomInfo hid it.
        this.tvOnlineCount.setText(ResUtils.getString(2131821887, Integer.valueOf(rankValue)));
        if (this.tvOnlineCount.getVisibility() != View.VISIBLE) {
            this.tvOnlineCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onQuizLogin() {
        DokiApi.getDateInvitation(new ApiCallback<DatiInvitationResponse>() {
            @Override
            public void onSuccess(DatiInvitationResponse result) {
                // Answers without a quiz or an invitation are dropped; cards are optional and
                // update the reward amount only when present.
                if (result == null || result.mQuiz == null
                        || result.mInvitation == null) {
                    return;
                }
                QuizManager.getInstance().setInvitationCode(result.mInvitation.mInvitationCode);
                if (result.mCards != null) {
                    QuizManager.getInstance().rewardAmount = result.mCards.mResurrectionCount;
                }
            }

            @Override
            public boolean allowResponse() {
                // Returns false once the screen is finishing.
                return !isFinishing();
            }
        });
    }

    /** 奖励用户名单 */
    @Override
    public void showRewardUsers(RewardUsersInfo info) {
        EventTracker2.logQuiz((QuestionResponse) null, "AudienceLiveActivity", "onGetRewardUsersInfo",1);
        // Nothing happens without info or outside a quiz room, because danmuContainer is created
        // only for live quiz rooms.
        if (info == null) {
            return;
        }

        if (danmuContainer == null) {
            return;
        }
        EventTracker2.logQuiz((QuestionResponse) null, "AudienceLiveActivity", "onGetRewardUsersInfo",2);
        List<User> users = info.mUsers;
        if (users == null
                || users.size() <= 0) {
            return;
        }

        EventTracker2.logQuiz((QuestionResponse) null, "AudienceLiveActivity", "onGetRewardUsersInfo",3);
        // Inserting at the current size appends the users in order.
        rewardUsers.addAll(rewardUsers.size(), info.mUsers);

        List<DanmuItem> danmu = new ArrayList<>();
        for (User user : info.mUsers) {
            // Users for which fromUser returns null are kept in rewardUsers but get no danmaku.
            DanmuItem item = DanmuItem.fromUser(user);
            if (item != null) {
                danmu.add(item);
            }
        }
        danmuContainer.addDanmu(danmu);
    }

    @Override
    public void showAnswerResult(QuestionResponse response) {
        EventTracker2.logQuiz(response, "AudienceLiveActivity", "onGetAnswer",1);
        // A finishing screen shows no popup.
        if (getActivity() == null ||
                getActivity().isFinishing()) return;


        EventTracker2.logQuiz(response, "AudienceLiveActivity", "onGetAnswer",2);
        // The old popup is dismissed before a new one takes its place, so only one question or
        // answer is on screen.
        if (datiPopupLayout != null) {
            datiPopupLayout.dismiss();
        }
        datiPopupLayout = new DatiPopupLayout(getActivity());
        datiPopupLayout.setQuestionOrAnswer(response);
        datiPopupLayout.show2(popupContainer);

        // Only a passed answer plays sound one; a failed one is silent.
        if (response.passed()) {
            EventTracker2.logQuiz(response, "AudienceLiveActivity", "onGetAnswer",3);
            playSoundOne();
        }
    }

    @Override
    public void showQuestion(QuestionResponse response) {
        EventTracker2.logQuiz(response, "AudienceLiveActivity", "onGetQuestion",1);
        if (getActivity() == null ||
                getActivity().isFinishing()) return;

        EventTracker2.logQuiz(response, "AudienceLiveActivity", "onGetQuestion",2);
        if (datiPopupLayout != null) {
            datiPopupLayout.dismiss();
        }
        datiPopupLayout = new DatiPopupLayout(getActivity());
        datiPopupLayout.setQuestionOrAnswer(response);
        datiPopupLayout.show2(popupContainer);
        // Every question plays sound zero. The last also starts sound two, which loops for ten
        // seconds and, with one stream, cuts sound zero off.
        playSoundZero();

        if (response.isLastQuestion()) {
            playSoundTwo();
        }
    }

    @Override
    public void setLoadingProgress(int coin) {
        if (this.seekBar == null) {
            return;
        }
        // The value goes to the secondary progress, the lighter second bar behind the playback
        // thumb.
        this.seekBar.setSecondaryProgress(coin);
    }

    @Override
    public void showQuickComment(QuickComment quickComment, int delayTime) {
        // if the current quickComment has higher priority that the new one, then ignore.
        if ((this.pendingQuickComment != null) && (this.pendingQuickComment.priority > quickComment.priority)) {
            // The comparison is strict, so a new comment of equal priority replaces the pending
            // one: with priority 3 pending, a 2 is dropped and a 3 replaces it.
            return;
        }

        if (this.pendingQuickComment != null) {
            // The running animation is cancelled, and with it the pending comment, before the new
            // one is scheduled.
            cancelQuickComment();
        }

        // During the delay pendingQuickComment is still unset, so a later call does not see this
        // comment in its priority check until it is displayed.
        if (delayTime > 0) {
            Framework.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed display is skipped when the page is no longer valid.
                    if (!isPageValid()) {
                        return;
                    }
                    displayQuickComment(quickComment);
                }
            }, delayTime);
        } else {
            displayQuickComment(quickComment);
        }
    }

    /**
     * The quiz layout hides the top menu, audience list, game, turntable, gift button, danmu
     * switch and level, and shows the quiz share button.
     */
    void applyQuizRoomLayout() {
        btnTopMenu.setVisibility(View.GONE);
        rvAudience.setVisibility(View.GONE);
        btnGame.setVisibility(View.GONE);
        ivTurnTable.setVisibility(View.GONE);
        btnGift.setVisibility(View.GONE);
        danmuSwitch.setVisibility(View.GONE);
        levelText.setVisibility(View.GONE);
        ivQuiz.setVisibility(View.VISIBLE);
        Show show = LiveManager.getInstance().getCurrentShow();
        if (show != null && (show.mQuizRoomInfo != null)) {
            QuizRoomInfo info = show.mQuizRoomInfo;
            // The bonus is divided by 10000 with integer division: 259999 shows as 25.
            userCreditLayout.setCoin(ResUtils.getString(2131821896, Long.valueOf(info.accumulativeBonus / 10000L)));
        }
        userCreditLayout.setPhaseFive();
        userCreditLayout.setClickable(false);
    }

    @Override
    public void updateNewUserGiftCount(int count) {
        if (tvGiftBadge == null) return;
        // The badge adds up counts only while the gift button is visible; counts of 0 or less
        // change nothing.
        if (count > 0 && btnGift.getVisibility()==View.VISIBLE) {
            tvGiftBadge.setVisibility(View.VISIBLE);
            String item = (String) tvGiftBadge.getText();
            int badgeCount = 0;
            // The badge text "3" and a count of 2 give 5; text that is not a number restarts the
            // badge at the count.
            try {
                int num = Integer.parseInt(item);
                badgeCount = count + num;
            } catch (NumberFormatException e) {
                badgeCount = count;
            }
            tvGiftBadge.setText(String.valueOf(badgeCount));
        }
    }

    @Override
    public void showChargeBonusDialog(ChargeBonusInfo result) {
        if (result == null) {
            return;
        }

        // Status 1 opens the banner dialog and 2 the guide dialog; any other status opens nothing.
        // These dialogs are not stored in chargeBonusDialog, so hideChargeBonus does not close
        // them.
        if (result.deposit_status == 1) {
            new ChargeBonusBannerDialog(this).show();
        } else if (result.deposit_status == 2) {
            new ChargeBonusGuideDialog(this).show();
        }
    }

    /**
     * The comment now sliding in, staying or sliding out; null when none is on screen.
     */
    private QuickComment pendingQuickComment = null;
    private void displayQuickComment(QuickComment quickComment) {
        if (quickComment == null) {
            return;
        }

        pendingQuickComment = quickComment;
        tvQuickComment.setText(pendingQuickComment.comment);
        // The slide distance is the panel's current width; before its first layout that width is
        // 0, so the panel appears without moving.
        int width = quickCommentView.getWidth();

        // appear animation
        ObjectAnimator appear = ObjectAnimator.ofFloat(quickCommentView, "translationX", quickCommentView.getTranslationX() - width, quickCommentView.getTranslationX());
        // The panel slides in from one width to the left over one second and is made visible as
        // the slide starts.
        appear.setDuration(1000L);
        appear.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                quickCommentView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
            @Override
            public void onAnimationCancel(Animator animation) {
                resetQuickCommentView();
            }
        });

        // stay animation
        ObjectAnimator stay = ObjectAnimator.ofFloat(quickCommentView, "translationX", quickCommentView.getTranslationX(), quickCommentView.getTranslationX());
        // The stay part keeps the panel still for display_time seconds: a display_time of 5 gives
        // 5000 ms.
        stay.setDuration(pendingQuickComment.display_time * 1000);
        stay.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
            @Override
            public void onAnimationCancel(Animator animation) {
                resetQuickCommentView();
            }
        });

        // disappear animation
        ObjectAnimator disappear = ObjectAnimator.ofFloat(quickCommentView, "translationX", quickCommentView.getTranslationX(), quickCommentView.getTranslationX() - width);
        disappear.setDuration(1000L);
        disappear.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                if (Framework.isDebug()) {
                    timber.log.Timber.d("on quick comment animation end", new Object[0]);
                }
                resetQuickCommentView();
                pendingQuickComment = null;
            }
            @Override
            public void onAnimationRepeat(Animator animation) {}
            @Override
            public void onAnimationCancel(Animator animation) {
                if (Framework.isDebug()) {
                    timber.log.Timber.d("on quick comment animation cancel", new Object[0]);
                }
                resetQuickCommentView();
            }
        });

        quickCommentAnimator = new AnimatorSet();
        // In, stay and out play one after another; the whole set is what cancelQuickComment
        // cancels.
        quickCommentAnimator.playSequentially(appear, stay, disappear);
        quickCommentAnimator.start();
        // Tapping the action sends the pending comment and then cancels the panel.
        tvQuickCommentAction.setOnClickListener(v -> {
            if (Framework.isDebug()) {
                timber.log.Timber.d("on quick comment clicked", new Object[0]);
            }
            mPresenter.sendQuickComment(pendingQuickComment);
            cancelQuickComment();
        });
    }

    @Override
    public void showQuickLoginGift(GiftResourceInfo giftResourceInfo) {
        //未登录展示新手有礼
        if (!AccountManager.getInstance().isLogin()) {
            // While any of the three guides shows, the login gift bar waits; each guide's hide
            // listener asks for it again.
            if ((guideHintView != null && guideHintView.getShowing())
                    || (hourRankGuideView != null && hourRankGuideView.getShowing())
                    || (landscapeGuideView != null && landscapeGuideView.getShowing())) {
                return;
            }

            // The not-logged-in bar takes bottomContainer's place and gets the gift data; its
            // close listener switches the two back.
            bottomUnloginedLayout.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.GONE);
            bottomUnloginedLayout.setData(giftResourceInfo);
            bottomUnloginedLayout.setOnCloseListener(() -> {
                bottomContainer.setVisibility(View.VISIBLE);
                bottomUnloginedLayout.setVisibility(View.GONE);
                return null;
            });
        } else {
            // Nothing is shown while the account is syncing.
            if (AccountManager.getInstance().isSyncing) {
                return;
            }

            // The logged-in gift view is added once to the content layout; later calls only update
            // its data. A null field also gives -1 here, so the first call creates it.
            if (contentLayout.indexOfChild(sendGiftLoginedView) == -1) {
                sendGiftLoginedView = new SendGiftLoginedView(this);
                sendGiftLoginedView.setData(giftResourceInfo);
                contentLayout.addView(sendGiftLoginedView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                sendGiftLoginedView.setData(giftResourceInfo);
            }
        }
    }

    @Override
    public void showNewUserGiftReward(NewUserGiftReward giftReward) {
        // A landscape stream in landscape mode hides the reward view, but the reward data is
        // updated in both cases.
        if (LiveManager.getInstance().isLandscapeStream() && LiveManager.getInstance().isLandscapeMode()) {
            newUserGiftView.setVisibility(View.GONE);
        } else {
            newUserGiftView.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)newUserGiftView.getLayoutParams();
            // The top margin is a fifth of the screen width: a width of 1080 px gives 216 px.
            lp.topMargin = DensityUtils.getWidth(this) / 5;
        }
        newUserGiftView.updateReward(giftReward);
    }

    @Override
    public void showHourRankLuckyInfo(HourRankLuckyInfo hourRankLuckyInfo) {
        // A null info or lucky state 0 hides the hour-rank entry and cancels the countdown without
        // clearing the field.
        if (hourRankLuckyInfo == null || hourRankLuckyInfo.hour_list_lucky_state == 0) {
            ivHourRank.setVisibility(View.GONE);
            tvHourRank.setVisibility(View.GONE);
            if(luckyCountdown != null) {
                luckyCountdown.cancel();
            }
            return;
        }

        // Each call replaces the countdown, so only one runs.
        if (luckyCountdown != null) {
            luckyCountdown.cancel();
            luckyCountdown = null;
        }
        // The countdown holds the views through weak references, so it does not keep them alive
        // after the screen is gone.
        luckyCountdown = new LuckyCountdown(new WeakReference<>(tvHourRank), new WeakReference<>(ivHourRank));
        luckyCountdown.start(hourRankLuckyInfo.hour_list_lucky_count_down);
        // The multiplier label gives way while the hour-rank entry shows; showCurrentLuckyInfo
        // keeps to the same rule.
        tvLuckyMultiple.setVisibility(View.INVISIBLE);

        // The guide flag key carries the current date as year:month:day, so the guide can show
        // once per day.
        boolean isShowLuckyInfoGuide = SharedPrefs.getInstance(SharedPrefs.lotteryKey).getBoolean(SharedPrefs.showHourRankLuckyInfoGuideKey + new SimpleDateFormat("yyyy:MM:dd").format(new Date()), true);
        if (!TextUtils.isEmpty(hourRankLuckyInfo.hour_list_display_msg) && isShowLuckyInfoGuide) {
            if (hourRankGuideView != null && hourRankGuideView.getShowing()) {
                return;
            }

            SharedPrefs sharedPrefs = SharedPrefs.getInstance(SharedPrefs.liveKey);
            // The guide waits until the swipe guide flag is false and the swipe guide is not on
            // screen.
            if (!sharedPrefs.getBoolean(SharedPrefs.firstInLiveRoomShowSwipeGuideKey, true)) {
                if (swipeGuideView == null || !swipeGuideView.getShowing()) {
                    hourRankGuideView = new NewGuideHintView(this);
                    hourRankGuideView.setHintText(hourRankLuckyInfo.hour_list_display_msg);
                    hourRankGuideView.showAt(ivTurnTable, NewGuideHintView.Placement.TOP);
                    hourRankGuideView.show();
                    // The day's flag is cleared only after the guide is shown.
                    SharedPrefs.getInstance(SharedPrefs.lotteryKey).putBoolean(SharedPrefs.showHourRankLuckyInfoGuideKey + new SimpleDateFormat("yyyy:MM:dd").format(new Date()), false);
                    //show bottom when guide
                    if (bottomContainer.getVisibility() != View.VISIBLE) {
                        bottomContainer.setVisibility(View.VISIBLE);
                        bottomUnloginedLayout.setVisibility(View.GONE);
                    }
                    hourRankGuideView.setHideListener(() -> {
                        if (mPresenter != null) {
                            mPresenter.showQuickLoginGift(false);
                        }
                        return null;
                    });
                }
            }
        }
    }

    /**
     * Kept so showQuickLoginGift and later calls can see whether the hour-rank or landscape guide
     * is on screen.
     */
    private NewGuideHintView hourRankGuideView;
    private NewGuideHintView landscapeGuideView;


    @Override
    @SuppressLint("SetTextI18n")
    public void showCurrentLuckyInfo(CurrentLuckyInfo currentLuckyInfo) {
        // The multiplier shows only for a nonzero lucky state with settings and a multiple above
        // 0; otherwise it hides and any pending restart timer is dropped.
        if (currentLuckyInfo.luckyState != 0 && currentLuckyInfo.currentLuckySettings != null && currentLuckyInfo.currentLuckySettings.luckyMultiple > 0) {
            if(ivHourRank.getVisibility() == View.VISIBLE) {
                tvLuckyMultiple.setVisibility(View.INVISIBLE);
            } else {
                tvLuckyMultiple.setVisibility(View.VISIBLE);
                // The multiple is shown with a suffix character: a multiple of 3 becomes "3倍".
                tvLuckyMultiple.setText(currentLuckyInfo.currentLuckySettings.luckyMultiple + "倍");

                //防止连续调用
                if (luckyDisposable != null && !luckyDisposable.isDisposed()) {
                    luckyDisposable.dispose();
                }

                // After luckyPeriod seconds (for example 30) the loop requests restart. No
                // scheduler is given, so onComplete runs on RxJava's computation scheduler;
                // onError does nothing.
                Observable.timer(currentLuckyInfo.luckyPeriod, TimeUnit.SECONDS)
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                luckyDisposable = d;
                            }

                            @Override
                            public void onNext(Long integer) {

                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                                LoopRequestManager.getInstance().restartRequest();
                            }
                        });
            }
        } else {
            tvLuckyMultiple.setVisibility(View.INVISIBLE);
            if (luckyDisposable != null && !luckyDisposable.isDisposed()) {
                luckyDisposable.dispose();
            }
        }

        // An open turntable receives the new lucky numbers, even when the multiplier label is
        // hidden.
        if ((turnTableDialog != null) && turnTableDialog.isShowing()) {
            turnTableDialog.setLuckyNum(currentLuckyInfo);
        }
    }

    @Override
    public void startFromRoot(me.yokeyword.fragmentation.ISupportFragment fragment) {
        // Pages opened over the room start in portrait; showRoomInvite, openUserPage and the chat
        // button on the user card all come through here.
        if (LiveManager.getInstance().isLandscapeMode()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.startFromRoot(fragment);
    }

    @Override
    public void showResurrectCount(int count) {
        // The resurrection hint has no image, and its button text comes from a string resource.
        if (chatHintView != null) {
            chatHintView.setType(0);
            chatHintView.setVisibility(View.VISIBLE);
            chatHintView.setHintText(ResUtils.getString(2131821898, Integer.valueOf(count)));
            chatHintView.setHintImage(View.GONE, null);
            chatHintView.setHintButtonText(ResUtils.getString(2131821876));
            // The button asks for login first; once logged in it opens the quiz share dialog with
            // the invitation code from onQuizLogin.
            chatHintView.setHintButtonClickListener(() -> {
                if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
                    return null;
                }
                new QuizShareDialog(this, QuizManager.getInstance().getInvitationCode()).show();
                return null;
            });
            chatHintView.clearAnimation();
            chatHintView.removeCallbacks(hideChatHintRunnable);
            chatHintView.postDelayed(hideChatHintRunnable, 10000L);
        }
    }

    /** A turntable or newbie-task link was opened: the turntable hint dot is no longer needed. */
    @Override
    public void setDisplayId(String displayId) {
        // The id is written into tvRoomId as given, with no formatting.
        tvRoomId.setText(displayId);
    }

    @Override
    public void setAnchorName(String name) {
        tvAnchorName.setText(name);
    }

    @Override
    public void setAvatar(ImageInfo avatar, int anchorLevel) {
        // The anchor's level goes to levelText together with the avatar.
        CommonUtils.loadImage(avatar, ivAnchorAvatar);
        levelText.setLevel(anchorLevel);
    }

    @Override
    public void clearInput() {
        etInput.setText("");
    }

    public void clearTip(String source) {
        // The source is not used; the red dot over the turntable button hides in every case.
        ivTurnTableHint.setVisibility(View.GONE);
    }

    public void showTurnTableGuide() {
        // No turntable guide in landscape.
        if (LiveManager.getInstance().isLandscapeMode()) {
            return;
        }
        ivTurnTableHint.setVisibility(View.VISIBLE);
        NewGuideHintView guideHintView = new NewGuideHintView(this);
        guideHintView.setRootContent(liveLayout);
        guideHintView.setHintText(ResUtils.getString(2131822386));
        guideHintView.showAt(ivTurnTable, NewGuideHintView.Placement.TOP);
        guideHintView.show();
    }

    @Override
    public void setRecordMode(boolean playback) {
        // Repeating the current mode changes nothing.
        if (isLoading == playback) {
            return;
        }
        isLoading = playback;
        // Playback hides the live controls, shows the playback bar from 0, and starts the
        // presenter's progress timer; leaving playback reverses this and stops the timer.
        if (playback) {
            rvAudience.setVisibility(View.GONE);
            bubbleView.setVisibility(View.GONE);
            chatListView.setVisibility(View.INVISIBLE);
            inputLayout.setVisibility(View.GONE);
            playbackLayout.setVisibility(View.VISIBLE);
            seekBar.setProgress(0);
            tvTime.setText(net.fenberen.android.lib_core.R.string.player_time_zero);
            ibPlay.setImageResource(R.drawable.live_record_stop);
            bottomBar.setVisibility(View.VISIBLE);
            btnInput.setVisibility(View.GONE);
            btnGift.setVisibility(View.GONE);
            btnMore.setVisibility(View.GONE);
            // The red dot stays hidden in both modes; setMuted brings it back.
            ivRedDot.setVisibility(View.GONE);
            btnFollow.setVisibility(View.GONE);
            btnGame.setVisibility(View.GONE);
            ivTurnTable.setVisibility(View.GONE);
            mPresenter.startProgressTimer();
        } else {
            rvAudience.setVisibility(View.VISIBLE);
            bubbleView.setVisibility(View.VISIBLE);
            chatListView.setVisibility(View.VISIBLE);
            // The input bar goes INVISIBLE, as hideInput leaves it, rather than GONE.
            inputLayout.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            btnInput.setVisibility(View.VISIBLE);
            btnGift.setVisibility(View.VISIBLE);
            btnMore.setVisibility(View.VISIBLE);
            ivRedDot.setVisibility(View.GONE);
            btnFollow.setVisibility(View.VISIBLE);
            btnGame.setVisibility(View.VISIBLE);
            ivTurnTable.setVisibility(View.VISIBLE);
            playbackLayout.setVisibility(View.GONE);
            mPresenter.stopProgressTimer();
        }
    }

    @Override
    public void setGiftContainerVisible(boolean visible) {
        // INVISIBLE keeps the gift container's space in the layout.
        ViewUtils.setVisibility(flGiftContainer, visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void openUserPage(User user) {
        // Quiz rooms open profiles with false and other rooms with true; the viewer's own profile
        // uses the my-profile fragment.
        if (QuizManager.getInstance().isInQuizRoom()) {
            startFromRoot(ActivityUtils.isSelf(user) ? ProfileFragment.newMyProfileFragment(false)
                    : ProfileFragment.newOtherProfileFragment(user.uid, false));
        } else {
            startFromRoot(ActivityUtils.isSelf(user) ? ProfileFragment.newMyProfileFragment(true)
                    : ProfileFragment.newOtherProfileFragment(user.uid, true));
        }
    }

    @Override
    public void setFollowState(int state) {
        // States 1 and 2 set the follow button's icon; any other state leaves the icon unchanged.
        if (state == 1) {
            btnFollow.setImageResource(R.drawable.icon_charge_bonus_btn_recharge1);
        } else if (state == 2) {
            btnFollow.setImageResource(R.drawable.icon_charge_bonus_btn_recharge2);
        }
    }

    @Override
    public void setVoiceBackground(ImageInfo info) {
        // With a PK stage on screen the background goes to the stage; otherwise ivBackground loads
        // the first URL.
        if (ImageInfo.isValid(info)) {
            if (pkView != null) {
                pkView.setBackgroundImage(info);
            } else {
                // Glide loads the first URL center-cropped at screen size with a cross-fade and no
                // placeholder or fallback drawable.
                AppRequestBuilder<Drawable> request = GlideHelper.with(this).load(info.urls.get(0));
                request.placeholder(null);
                request.fallback((Drawable) null);
                request.centerCrop();
                AppRequestBuilder<Drawable> fadeRequest = request.transition(DrawableTransitionOptions.withCrossFade());
                fadeRequest.override(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
                fadeRequest.into(ivBackground);
            }
        } else {
            // An invalid image clears the PK background, or puts the default drawable into
            // ivBackground.
            if (pkView != null) {
                pkView.setBackgroundImage(null);
            } else {
                ivBackground.setImageResource(2131232947);
            }
        }
        // ivBackground is made visible in every case, including while a PK stage holds the image.
        if (ivBackground.getVisibility() != View.VISIBLE) {
            ivBackground.setVisibility(View.VISIBLE);
        }
    }

    public void showGwGiftGuide(GwSyncInfo info) {
        // The GW guide needs a non-GW gift, at least 8.5 of gift time left and more than ten
        // minutes since the gift panel was last opened: total 20 with current 10 leaves 10 and
        // passes, while current 12 leaves 8 and fails.
        if (info.is_gw_gift == 0 && info.total_gift_time - info.cur_gift_time >= 8.5
                && System.currentTimeMillis() - lastGiftTime > 600000L) {
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            View anchor = contentLayout.findViewById(2131297176);
            boolean showGuide = SharedPrefs.getInstance(SharedPrefs.liveKey).getBoolean(SharedPrefs.gwGiftGuideKey, true);
            if (content != null && anchor != null && showGuide) {
                // The flag is written before the landscape check, so the one chance that comes in
                // landscape is used up without a hint.
                SharedPrefs.getInstance(SharedPrefs.liveKey).putBoolean(SharedPrefs.gwGiftGuideKey, false);
                if (LiveManager.getInstance().isLandscapeMode()) {
                    return;
                }
                NewGuideHintView guideHintView = new NewGuideHintView(this);
                guideHintView.showAt(anchor, NewGuideHintView.Placement.TOP);
                guideHintView.setDuration(3);
                guideHintView.setHintText(ResUtils.getString(2131821065));
                guideHintView.show();
            }
        } else if (SharedPrefs.getInstance(SharedPrefs.liveKey).getBoolean(SharedPrefs.sendGiftGuideKey, true)) {
            // When the GW conditions fail, the plain send-gift guide gets its one chance, on the
            // same terms.
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            View anchor = contentLayout.findViewById(2131297176);
            if (content != null && anchor != null) {
                SharedPrefs.getInstance(SharedPrefs.liveKey).putBoolean(SharedPrefs.sendGiftGuideKey, false);
                if (LiveManager.getInstance().isLandscapeMode()) {
                    return;
                }
                NewGuideHintView guideHintView = new NewGuideHintView(this);
                guideHintView.showAt(anchor, NewGuideHintView.Placement.TOP);
                guideHintView.setDuration(3);
                guideHintView.setHintText(ResUtils.getString(2131821061));
                guideHintView.show();
            }
        }
    }

    @Override
    public void showBaseballResult(BaseBallModel model) {
        // A null model does nothing; lucky and normal results each reuse their own dialog.
        if (model != null) {
            if (model.isLuck()) {
                if (baseBallLuckyDialog == null) {
                    baseBallLuckyDialog = new BaseBallLuckyDialog(getActivity());
                }
                // A result that arrives while the dialog shows is dropped, and the early return
                // also skips the baseball layout update below.
                if (baseBallLuckyDialog.isShowing()) {
                    return;
                }
                baseBallLuckyDialog.setData(model);
                baseBallLuckyDialog.show(rootLayout);
            } else if (model.isNormal()) {
                if (baseBallNormalDialog == null) {
                    baseBallNormalDialog = new BaseBallNormalDialog(getActivity());
                }
                if (baseBallNormalDialog.isShowing()) {
                    return;
                }
                baseBallNormalDialog.setData(model);
                baseBallNormalDialog.show(rootLayout);
            }
            // Rooms with isBaseball 1 get a baseball layout over the content, added once and then
            // refreshed with each model.
            if (mPresenter != null && mPresenter.show != null
                    && mPresenter.show.isBaseball == 1) {
                if (contentLayout != null) {
                    if (contentLayout.indexOfChild(baseBallLayoutView) == -1) {
                        baseBallLayoutView = new BaseBallLayoutView(this);
                        contentLayout.addView(baseBallLayoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        baseBallLayoutView.setData(model);
                    } else {
                        baseBallLayoutView.setData(model);
                    }
                }
            }
        }
    }


    // ---------------------------------------------------------------- LiveRoomView, from the audience views

    private net.fenberen.android.dokidoki.widget.FamilyBattleView familyBattleView;

    @Override
    public void addUser(User user) {
        // The @ target of a chat message: its name goes into the input.
        if (user != null && etInput != null) {
            // The input's text is replaced by "@name " and the cursor moves to the end: a screen
            // name abc gives "@abc ".
            etInput.setText("@" + user.screenName + " ");
            etInput.setSelection(etInput.getText().length());
        }
    }

    @Override
    public void removeUser(User user) {
        // would take the user out of the room's lists; its only caller, updateCurrentUserView, is called by nothing
    }

    /** The anchor's skin: its top and bottom live backgrounds behind the room's top bar and bottom bar. */
    @Override
    public void applySkin(net.fenberen.android.dokidoki.bean.SkinConfig skinConfig) {
        if (skinConfig == null) return;
        // Missing skins are ignored; the top and bottom images go to topContainer and bottomBar.
        applySkinBackground(topContainer, skinConfig.liveBgTop);
        applySkinBackground(bottomBar, skinConfig.liveBgBottom);
    }

    @Override
    public net.fenberen.android.lib_core.base.BaseRecyclerAdapter createChatAdapter(List<net.fenberen.android.dokidoki.item.ChatItem> list) {
        net.fenberen.android.lib_core.base.BaseRecyclerAdapter adapter = new net.fenberen.android.lib_core.base.BaseRecyclerAdapter<>(list);
        if (chatListView != null) {
            // A layout manager is set only when the list has none, so repeated calls keep the
            // first one.
            if (chatListView.getLayoutManager() == null) {
                chatListView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
            }
            chatListView.setAdapter(adapter);
        }
        return adapter;
    }

    @Override
    public net.fenberen.android.lib_core.base.BaseRecyclerAdapter createUserAdapter(List<net.fenberen.android.dokidoki.item.LiveUserItem> list) {
        // a tap on a viewer opens the viewer's card (AudienceLivePresenter.onAudienceClick)
        net.fenberen.android.lib_core.base.BaseRecyclerAdapter adapter = new net.fenberen.android.lib_core.base.BaseRecyclerAdapter<>(list,
                new net.fenberen.android.lib_core.base.BaseRecyclerAdapter.FlexibleListener() {
                    @Override
                    public boolean onItemClick(int position) {
                        // Returning true reports the click as handled.
                        mPresenter.onAudienceClick(position);
                        return true;
                    }
                });
        if (rvAudience.getLayoutManager() == null) {
            // The audience list scrolls horizontally.
            rvAudience.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false));
        }
        rvAudience.setAdapter(adapter);
        return adapter;
    }

    @Override
    public void dismissDialogs() {
        // Closes the user card and gift panel only; the quiz popup and turntable stay.
        dismissPopup(userPopLayout);
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }

    @Override
    public FrameLayout getContainer() {
        return flGiftContainer;
    }

    @Override
    public TransparentFrameLayout getDanmuView() {
        // Returns popupContainer, the layer the turntable, quiz and lottery popups are shown in.
        return popupContainer;
    }

    /** Created on first use over the content layout; the presenter shows and hides it. */
    @Override
    public net.fenberen.android.dokidoki.widget.FamilyBattleView getFamilyBattleView() {
        // Created on first request and hidden until the presenter shows it; hideFamilyBattle can
        // therefore create it just to hide it.
        if (familyBattleView == null) {
            familyBattleView = new net.fenberen.android.dokidoki.widget.FamilyBattleView(this);
            familyBattleView.setVisibility(View.GONE);
            contentLayout.addView(familyBattleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return familyBattleView;
    }

    @Override
    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    /** The top of the PK windows, as the player takes it (getPkLayoutOffset). */
    @Override
    public int getViewState() {
        // Gives 0 until topContainer has been laid out.
        return getPkLayoutOffset();
    }

    @Override
    public void handleSocketMessage(SocketMessageData socketMessageData) {
        // A danmaku runs across the room's danmaku band: the sender's avatar and the comment.
        DanmuItem sender = DanmuItem.fromUser(socketMessageData.user);
        // Messages whose user gives no danmu item from fromUser are dropped.
        if (sender != null) {
            danmuView.addDanmu(java.util.Collections.singletonList(new DanmuItem(sender.user, socketMessageData.msg)));
        }
    }

    @Override
    public void hideBottomBar() {
        // GONE frees the bar's space, while setBottomAlpha only fades it.
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void showBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setBottomAlpha(float alpha) {
        bottomBar.setAlpha(alpha);
    }

    @Override
    public void hideFamilyBattle() {
        getFamilyBattleView().setVisibility(View.GONE);
    }

    @Override
    public void hideGiftPanel() {
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }

    /** The anchor's voice animation (showVolume) rests. */
    @Override
    public void hideMicAnimation() {
        // A volume of 0 brings the avatar back to its normal scale of 1.
        showVolume(0f);
    }

    @Override
    public void showMicAnimation() {
    }

    @Override
    public void hidePanel() {
        hideInput();
    }

    @Override
    public void hideRankPanel() {
    }

    @Override
    public void hideWelcome() {
        if (chatHintView != null) {
            chatHintView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWelcome() {
        showChatHint();
    }

    @Override
    public boolean isPkRunning() {
        // A PK counts as running when state id 1 is among the room's state ids.
        return LiveManager.getInstance().roomStateIds.contains(1);
    }

    @Override
    public void refreshChat() {
        // The whole chat list is redrawn; nothing happens before an adapter is set.
        if (chatListView != null && chatListView.getAdapter() != null) {
            chatListView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void resetView() {
        resetViews();
    }

    @Override
    public void setCameraEnabled(boolean enabled) {
        // the audience has no camera
    }

    @Override
    public void setChatEnabled(boolean enabled) {
        // Disabling the chat button leaves any open input bar as it is.
        btnInput.setEnabled(enabled);
    }

    @Override
    public void setDanmuEnabled(boolean enabled) {
        danmuSwitch.setChecked(enabled);
    }

    @Override
    public void setFollowed(boolean followed) {
        // The follow button disappears once the anchor is followed.
        btnFollow.setVisibility(followed ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setGiftEnabled(boolean enabled) {
        btnGift.setEnabled(enabled);
    }

    /** The room's anchor's follow state: the follow button by the anchor's name shows while the anchor is not followed. */
    @Override
    public void setLoading(boolean followed) {
        btnAnchorAction.setVisibility(followed ? View.GONE : View.VISIBLE);
    }

    /** Callers pass whether there are unread messages: the red dot on the more button, while it shows. */
    @Override
    public void setMuted(boolean muted) {
        // The dot shows only while btnMore is visible, so in playback or landscape it stays
        // hidden.
        ivRedDot.setVisibility(muted && btnMore.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRankEnabled(boolean enabled) {
        rvAudience.setEnabled(enabled);
    }

    @Override
    public void showBaseBallGame(BaseBallModel baseBallModel) {
        showBaseballResult(baseBallModel);
    }

    /** The room's danmaku so far run across the danmaku band, each with its sender's avatar. */
    @Override
    public void showDanmu(List<Show.DanmuBean> list) {
        List<DanmuItem> items = new ArrayList<>();
        // Danmaku whose user gives no item from fromUser are skipped.
        for (Show.DanmuBean bean : list) {
            DanmuItem sender = DanmuItem.fromUser(bean.user);
            if (sender != null) {
                items.add(new DanmuItem(sender.user, bean.message));
            }
        }
        danmuView.addDanmu(items);
    }

    @Override
    public void showToast(String text) {
        net.fenberen.android.dokidoki.widget.ToastHelper.show(text);
    }

    @Override
    public void syncGiftWrapper(boolean sync, GwSyncInfo gwSyncInfo) {
        // Only a sync with info runs the gift guides.
        if (sync && gwSyncInfo != null) {
            showGwGiftGuide(gwSyncInfo);
        }
    }

    @Override
    public void showGuestRank(List<net.fenberen.android.dokidoki.page.live.offical.GuestRankData> list) {
        // would list an official room's guests by starlight; its only caller, loadOfficialGuests, is called by nothing
    }

    /** The music guide (second entry into a karaoke room with chat off), over the room until tapped. */
    @Override
    public void showGuestPanel() {
        // Each call adds another guide view to the root layout.
        rootLayout.addView(new net.fenberen.android.dokidoki.widget.MusicGuideView(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void showImage(ImageInfo imageInfo) {
        setVoiceBackground(imageInfo);
    }

    @Override
    public void showImageAt(ImageInfo imageInfo, int position) {
        setVoiceBackground(imageInfo);
    }

    @Override
    public void updateImage(ImageInfo imageInfo) {
        setVoiceBackground(imageInfo);
    }

    /** A new PK stage in the room's content under its top bar, with the room's anchor against the opponent. */
    @Override
    public void showPkStart(net.fenberen.android.dokidoki.live.pk.PKLiveInfo pKLiveInfo) {
        // Any old stage is removed first, so only one PK stage is on screen.
        showPkEnd(null);
        pkView = new net.fenberen.android.dokidoki.page.live.PkView(this);
        // The stage is 96 dp tall and sits below the top bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(96f));
        params.addRule(RelativeLayout.BELOW, topContainer.getId());
        contentLayout.addView(pkView, params);
        // The stage gets the anchor and the info only when the presenter has a show; enterPkLayout
        // passes null info.
        updatePkInfo(pKLiveInfo);
    }

    /** With the end's info the stage shows who won; without it (the PK layout is left) the stage goes. */
    @Override
    public void showPkEnd(net.fenberen.android.dokidoki.live.pk.PKEndInfo pKEndInfo) {
        if (pkView == null) {
            return;
        }
        // With end info the stage stays and shows the result; without it the stage is removed and
        // the background goes back to ivBackground.
        if (pKEndInfo != null) {
            pkView.showResult(pKEndInfo);
            return;
        }
        contentLayout.removeView(pkView);
        pkView = null;
    }

    @Override
    public void updatePkInfo(net.fenberen.android.dokidoki.live.pk.PKLiveInfo pKLiveInfo) {
        // Nothing is drawn without a stage, a presenter or a show.
        if (pkView != null && mPresenter != null && mPresenter.show != null) {
            pkView.setPkInfo(mPresenter.show.user, pKLiveInfo);
        }
    }

    @Override
    public void startCountdown() {
        // the 3-2-1 countdown is the anchor's start of a show (AnchorLiveActivity); a viewer has none
    }

    @Override
    public void stopCountdown() {
    }

    @Override
    public void updateCoins(int coins) {
        // The coin count replaces the credit layout's text.
        userCreditLayout.setCoin(String.valueOf(coins));
    }

    @Override
    public void updateFans(int fans) {
    }

    @Override
    public void updateOnlineCount(int count) {
        setRankValue(count);
    }

    /** The chat list holds rank items now: it follows the newest, or, scrolled back, shows the new-chat hint. */
    @Override
    public void updateRank(int rank) {
        // Following the newest, the list scrolls to the rank's position; scrolled back, each call
        // adds one to the new-chat count and shows the hint.
        if (chatListView.getAutoScroll()) {
            chatListView.smoothScrollDelayed(rank);
        } else {
            chatListView.setNewChatNum(chatListView.getNewChatNum() + 1);
            newChatHintView.setVisibility(View.VISIBLE);
        }
    }

    /** Callers pass the room's viewer count. */
    @Override
    public void updateTime(int time) {
        setRankValue(time);
    }

    @Override
    public void setAvatarBorder(int border) {
        // The border is drawn around the anchor's avatar by the base class.
        applyAvatarBorder(ivAnchorAvatar, border);
    }

    // ---------------------------------------------------------------- AudienceLiveView

    @Override
    public void hideQuestionPanel() {
        // Unlike hideQuestionPanel, showQuestionPanel only reopens a popup that already exists; it
        // never creates one.
        if (datiPopupLayout != null && datiPopupLayout.isShowing()) {
            datiPopupLayout.dismiss();
        }
    }

    @Override
    public void showQuestionPanel() {
        if (datiPopupLayout != null && !datiPopupLayout.isShowing()) {
            datiPopupLayout.show2(popupContainer);
        }
    }

    @Override
    public void showGift(Gift gift) {
        showBaseballGift(gift);
    }

    @Override
    public void hideChargeBonus() {
        // The field is cleared even when the dialog was not showing, so a later showChargeBonus
        // starts fresh.
        if (chargeBonusDialog != null && chargeBonusDialog.isShowing()) {
            chargeBonusDialog.dismiss();
        }
        chargeBonusDialog = null;
    }

    @Override
    public void showBannerImage(ImageInfo imageInfo) {
        // Only the notice icon is updated; the text comes from showNotice.
        CommonUtils.loadImage(imageInfo, ivNoticeIcon);
    }

    @Override
    public void hideBanner() {
        hideNotice();
    }

    @Override
    public void showNotice(String notice) {
        // Each notice restarts the five second hide timer.
        tvNoticeContent.setText(notice);
        noticeView.setVisibility(View.VISIBLE);
        uiHandler.removeCallbacks(hideNoticeRunnable);
        uiHandler.postDelayed(hideNoticeRunnable, 5000L);
    }

    @Override
    public void hideNotice() {
        // The pending hide is cancelled with the notice.
        uiHandler.removeCallbacks(hideNoticeRunnable);
        noticeView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showRankEntry() {
        ivHourRank.setVisibility(View.VISIBLE);
        tvHourRank.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRankEntry() {
        ivHourRank.setVisibility(View.GONE);
        tvHourRank.setVisibility(View.GONE);
    }

    @Override
    public void showGiftRewardTip() {
    }

    @Override
    public void hideGiftPanel2() {
        hideGiftPanel();
    }

    @Override
    public void showLuckyTip() {
        // Shown without text; showCurrentLuckyInfo sets the multiple.
        tvLuckyMultiple.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLuckyTip() {
        tvLuckyMultiple.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showCloseButton() {
        btnClose.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRedPacket() {
    }

    @Override
    public void showRoomTip() {
    }

    @Override
    public void setLotteryTimes(int times) {
    }

    @Override
    public void setLoading2(boolean loading) {
        // The loading view is shown or hidden by the base class.
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    // ---------------------------------------------------------------- called by AudienceLivePresenter

    @Override
    public ViewGroup getPlayerContainerId() {
        // The presenter puts the player's video view into this container.
        return playerContainer;
    }

    @Override
    public int getPkLayoutOffset() {
        // The bottom edge of the top bar, 0 before layout.
        return topContainer.getBottom();
    }

    @Override
    public void enterPkLayout(boolean animate) {
        // The stage is created with no info; updatePkInfo fills it later.
        showPkStart(null);
    }

    @Override
    public void exitPkLayout(boolean animate) {
        showPkEnd(null);
    }

    @Override
    public void resetPkViews() {
        showPkEnd(null);
    }

    @Override
    public void resetGiftViews() {
        // Gift animations are cleared and big gifts marked not playing, so the next room's big
        // gift is not held back.
        giftLayout.reset();
        flGiftContainer.removeAllViews();
        BigGiftAnimationState.getInstance().setPlaying(false);
    }

    @Override
    public void resetPlayerView() {
        // The old video view is removed before the next player attaches.
        playerContainer.removeAllViews();
    }

    @Override
    public void resetRoomInfo() {
        // The anchor name and room id are emptied and the viewer count hidden until setRankValue
        // shows it again.
        tvAnchorName.setText("");
        tvRoomId.setText("");
        tvOnlineCount.setVisibility(View.GONE);
    }

    @Override
    public void resetLoading() {
        hideLoading();
    }

    @Override
    public void clearSummary() {
        // Empties the quiz reward list for the next round.
        rewardUsers.clear();
    }

    @Override
    public void showCover() {
        // The cover goes over the video until showVideoBackground or onStreamReady hides it.
        ivBackground.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVideoLayerVisible(boolean visible) {
        // INVISIBLE keeps the player's layout in place while hiding the video.
        playerContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onStreamReady() {
        // When the stream is ready the cover and the loading view go away.
        showVideoBackground();
        hideLoading();
    }

    @Override
    public void onLiveReady() {
        // The big gift surface is inflated once, when the room goes live.
        initGiftSurface();
    }

    @Override
    public void onLiveStarted() {
        onShown();
    }

    @Override
    public void setGiftGuideVisible(boolean visible) {
        // Both calls show or hide the gift container; while the gift panel is open the container
        // is hidden.
        setGiftContainerVisible(visible);
    }

    @Override
    public void onGiftDialogShowStateChanged(boolean showing) {
        setGiftContainerVisible(!showing);
    }

    /** The charge bonus shown by showChargeBonus; hideChargeBonus closes it. */
    private androidx.appcompat.app.AppCompatDialog chargeBonusDialog;

    @Override
    public void showChargeBonus(int status) {
        // Any earlier dialog is closed first, so at most one is open.
        hideChargeBonus();
        if (status == 1) {
            chargeBonusDialog = new ChargeBonusBannerDialog(this);
        } else if (status == 2) {
            chargeBonusDialog = new ChargeBonusGuideDialog(this);
        }
        if (chargeBonusDialog != null) {
            chargeBonusDialog.show();
        }
    }

    @Override
    public void showChargeBonusLoginEntry() {
        showFollowGuide2();
    }

    @Override
    public void showLoginGuide() {
        // Both calls ask for login with their own referrer; the result is not used.
        AccountManager.getInstance().loginIfNeeded("live_follow");
    }

    @Override
    public void requestLogin(String refer) {
        AccountManager.getInstance().loginIfNeeded(refer);
    }

    @Override
    public void showLikeAnimation(int count) {
        // Redraws the bubble view; the count is not used.
        bubbleView.invalidate();
    }

    @Override
    public void showSongCover(ImageInfo cover) {
        setVoiceBackground(cover);
    }

    @Override
    public void hideSongCover() {
        // A null image makes setVoiceBackground show the default background.
        setVoiceBackground(null);
    }

    /** The anchor's voice level (0 to 1): the anchor's avatar swells with it, as on the anchor's screen. */
    @Override
    public void showVolume(float volume) {
        // The scale grows with the volume, capped at 1: 0.5 gives 1.075 and 2 gives 1.15. There is
        // no lower cap, so -1 gives 0.85.
        float scale = 1f + Math.min(volume, 1f) * 0.15f;
        ivAnchorAvatar.setScaleX(scale);
        ivAnchorAvatar.setScaleY(scale);
    }

    @Override
    public void prepareScreenshot() {
        // Closes the input and the user card and gift panel before the screenshot.
        hideInput();
        dismissDialogs();
    }

    @Override
    public void updateOrientationLayout() {
        // The layout follows the mode LiveManager reports, not the device's orientation.
        if (LiveManager.getInstance().isLandscapeMode()) {
            switchToLandscape();
        } else {
            switchToPortrait();
        }
    }

    @Override
    public void updateScrollState() {
        // The same rule as onLoadInfoSucceed: quiz rooms never swipe.
        if (QuizManager.getInstance().isInQuizRoom()) {
            contentPager.setScrollEnable(false);
        } else {
            contentPager.setScrollEnable(mPresenter.isScrollable());
        }
    }

    @Override
    public void onGiftAnimationFinished() {
        // Lets the next big gift play.
        BigGiftAnimationState.getInstance().setPlaying(false);
    }

    /** When the gift panel was last opened; the GW gift guide waits 10 minutes after it. */
    private long lastGiftTime;

    /** Closes the keyboard and the chat input bar. */
    private void hideInput() {
        InputManagerUtils.hideSoftInput(etInput.getWindowToken());
        // INVISIBLE keeps the input bar's space; btnInput makes it visible again.
        inputLayout.setVisibility(View.INVISIBLE);
    }

    /** Clears what belongs to the room being left: the quick comment, the user card, open panels. */
    private void resetRoomViews() {
        // Runs on every room swipe and in resetViews; the turntable and baseball dialogs are not
        // closed here.
        cancelQuickComment();
        hideUserCard();
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        if (datiPopupLayout != null && datiPopupLayout.isShowing()) {
            datiPopupLayout.dismiss();
        }
    }

    /** Landscape-only views follow the current state: the danmu switch icon. */
    private void updateLandscapeViews() {
        // The danmu button shows the close icon while landscape danmu is on.
        btnLandscapeDanmu.setImageResource(landscapeDanmuEnabled ? R.drawable.live_closedanmu : R.drawable.live_danmu);
    }

    /** Entrance effects play over the gift animation area. */
    private ViewGroup getEnterEffectContainer() {
        // Entrance effects share the gift animation area.
        return giftAnimContainer;
    }

    private void dismissPopup(BaseUserPopLayout popup) {
        // Null or hidden popups are skipped.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /** Leaves the room through the presenter, which reports the exit and finishes the screen. */
    private void quitRoom() {
        // Every exit path shown here (the exit dialog's cancel button through dismissPanels, and
        // confirmExitPk) goes through closeLive.
        mPresenter.closeLive();
    }

    /** Opens the gift panel; refer names the place it was opened from. */
    private void showGiftPanel(String refer) {
        // The referrer is logged before the panel opens; showGiftDialog ignores the call while a
        // panel is already showing.
        Logger.onEvent("audience_page", refer);
        showGiftDialog(0, "");
    }

    @Override
    public void showGiftPanel() {
        showGiftPanel("refer_sendgift");
    }

    /** Popups open over the room; while any is open the pager must not take the touches. */
    private int getOpenPopupCount() {
        // Counts the user card, gift panel, quiz popup, turntable and extra popup; the chat list's
        // touch listener only checks for a count above 0.
        int count = 0;
        if (userPopLayout != null && userPopLayout.isShowing()) count++;
        if (giftDialog != null && giftDialog.isShowing()) count++;
        if (datiPopupLayout != null && datiPopupLayout.isShowing()) count++;
        if (turnTableDialog != null && turnTableDialog.isShowing()) count++;
        if (extraPopupLayout != null && extraPopupLayout.isShowing()) count++;
        return count;
    }

    /** The viewer confirmed leaving the PK room (presenter's package button dialog). */
    public void confirmExitPk() {
        // Leaves the room the same way as the exit dialog's cancel button.
        quitRoom();
    }

    /**
     * Replaced on each showHourRankLuckyInfo call; it is cancelled when the lucky state turns off.
     */
    private LuckyCountdown luckyCountdown;
    private HourLotteryWinnerDialog hourLotteryWinnerDialog;
    /**
     * The lucky-period timer from showCurrentLuckyInfo; disposed on each new period, when the
     * multiplier hides, and in onDestroy.
     */
    private Disposable luckyDisposable;
    /**
     * Null until the quiz card stub is inflated; userCardListener checks it before writing.
     */
    private TextView tvResurrectionCount;
}
