/*
 * Builds and drives a popup card that shows one user's profile during a live show: name, city,
 * follow counts, a signature with tappable links, level and family badges, card decorations and up
 * to three video thumbnails. The constructor stores the user and show, and initContent binds the
 * views, draws a first loading pass with placeholder counts and wires the click handlers. When the
 * show transition ends, loadData fetches videos and a fresh user record, and the user callback
 * redraws the card with real values. Between show2 and dismiss the card is registered for live
 * events, so ban toggles and family-relation changes update it in place. Follow, block, report and
 * ban actions go through DokiApi or LiveManager, and most network callbacks drop their response
 * once the popup is no longer showing.
 */
package net.fenberen.android.dokidoki.dialog.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.ReportAbuseChoice;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.dialog.DialogHelper;
import net.fenberen.android.dokidoki.dialog.report.ReportAbuseDialog;
import net.fenberen.android.dokidoki.family.FamilyInfoDialog;
import net.fenberen.android.dokidoki.family.FamilyRefreshEvent;
import net.fenberen.android.dokidoki.family.FamilyRelationChangedEvent;
import net.fenberen.android.dokidoki.family.FamilyRoleUtils;
import net.fenberen.android.dokidoki.family.bean.FamilyInfo;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.detail.FamilyHomeFragment;
import net.fenberen.android.dokidoki.level.LevelFragment;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.event.BooleanSocketEvent;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.page.child.message.GroupChatFragment;
import net.fenberen.android.dokidoki.userprofile.UserProfileListFragment;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.LevelUtils2;
import net.fenberen.android.dokidoki.util.MessageContactLimiter;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.dokidoki.video.detail.VideoDetailActivity;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.dokidoki.video.model.VideoInfoList;
import net.fenberen.android.dokidoki.video.record.VideoRecordActivity;
import net.fenberen.android.dokidoki.widget.BasePopupLayout;
import net.fenberen.android.dokidoki.widget.BottomListMenuView;
import net.fenberen.android.dokidoki.widget.FamilyBadgeView;
import net.fenberen.android.dokidoki.widget.GiftDialog;
import net.fenberen.android.dokidoki.widget.LevelText;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseUserPopLayout extends BasePopupLayout {

    /**
     * Context passed to the constructor. activity is set only when this context is a BaseActivity,
     * so updateRichLevel, updateAnchorLevel and onFamilyAction do nothing under any other context.
     */
    protected Context context;
    protected BaseActivity activity;
    /**
     * The user shown on the card. userCallback replaces it with the fetched record and carries
     * over only the local oppoUser flag.
     */
    protected User user;
    /**
     * The live show whose room id and show id are used by loadUser, the report flows and
     * toggleBan.
     */
    protected Show show;
    protected User otherUser;

    protected TextView tvFollowingCount;//关注
    protected TextView tvFollowerCount;//粉丝
    protected TextView tvSignature;
    protected TextView tvDisplayId;
    protected ImageView ivFamilyIcon;
    protected TextView tvBanned;

    /**
     * Shown only after the user record has loaded and only on the show host's card. setupUserInfo
     * never hides its parent once it has been made visible.
     */
    private TextView tvSeriesScore;

    //装饰属性
    private ImageView ivPillar;
    private ImageView ivAvatarRing;
    private ImageView ivBottomLabel;

    /**
     * On the logged-in user's own card, taps on these open LevelFragment with indices 0, 2 and 1
     * in that order.
     */
    protected LevelText lvFirst,lvSecond,lvThird;

    protected SimpleDraweeView ivAvatar;
    protected TextView tvScreenName;
    protected TextView tvCity;


    protected FrameLayout followLayout;
    protected TextView tvFollow;
    protected FrameLayout messageLayout;

    protected LinearLayout layoutFamilyBg;
    protected LinearLayout layoutRichLevelBg;
    protected LinearLayout layoutAnchorLevelBg;

    protected TextView tvFamilyBadge;
    protected TextView tvRichBadge;
    protected TextView tvAnchorBadge;
    protected TextView tvFamilyLevel;
    protected TextView tvRichLevel;
    protected TextView tvAnchorLevel;

    protected FrameLayout layoutAction;
    protected TextView tvAction;
    protected Space spaceBottom;
    protected LinearLayout layoutFamily;
    protected LinearLayout layoutRichLevel;
    protected LinearLayout layoutAnchorLevel;

    protected ImageView ivProfile;
    protected ImageView ivMenu;
    protected ImageView ivChat;

    protected LinearLayout layoutButtons;
    protected View dividerView;

    protected SimpleDraweeView ivVideo1;
    protected SimpleDraweeView ivVideo2;
    protected SimpleDraweeView ivVideo3;
    protected View viewMoreVideos;
    protected TextView tvRecordVideo;
    protected TextView tvVideoCount;

    /**
     * Set from user.isBanned == 1 after load and toggled by onBanEvent. It controls tvBanned and
     * decides which value toggleBan sends.
     */
    protected boolean isBanned;
    /**
     * Set from the fetched record and by the block and unblock success callbacks. onBlockAction
     * uses it to choose between blocking and unblocking.
     */
    protected boolean isBlocked;

    /**
     * Listeners supplied by the host screen. Each click handler checks for null, so a missing
     * listener turns that action into a no-op.
     */
    protected OnClickMessageListener messageListener;
    protected OnClickAtListener atListener;

    /**
     * Passes only the context to the superclass. user, show and the view fields stay null, so
     * nothing in this class that reads them can run on an instance built this way.
     */
    public BaseUserPopLayout(Context context) {
        super(context);
    }

    public BaseUserPopLayout(Context context, User user, Show show, User otherUser) {
        super(context);

        // The fields must be assigned before initContent, because initContent reads user at once
        // through setupUserInfo and updateActionButton.
        this.context = context;
        if (this.context instanceof BaseActivity) {
            this.activity = ((BaseActivity) this.context);
        }
        this.user = user;
        this.show = show;
        this.otherUser = otherUser;

        // initialized is inherited from the superclass. Setting it here keeps content building to
        // at most one run per instance.
        if (!initialized) {
            setId(R.id.pop_user);
            // 视图初始化
            initContent();

            initialized = true;
        }
    }

    /**
     * Callback for the message button. It receives the tapped view and the card's user once the
     * self-contact and contact-limit checks have passed.
     */
    public static interface OnClickMessageListener {
        public void onMessageClick(View view, User user);
    }

    /**
     * Callback for the @ action button, used when the card shows someone other than the show host.
     */
    public static interface OnClickAtListener {
        public void onClickAt(User user);
    }

    public void setOnClickAtLisenter(OnClickAtListener atListener) {
        this.atListener = atListener;
    }

    public void setOnClickMessageListener(OnClickMessageListener messageListener) {
        this.messageListener = messageListener;
    }


    /**
     * Get context root activity
     */
    public Activity getActivity() {
        // Walks down the ContextWrapper chain through getBaseContext until it reaches an Activity.
        // It returns null when the chain ends at a non-wrapper context first, such as an
        // application context.
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    @Override
    public void initContent() {
        // bindViews has to run first because every later step reads the bound fields.
        // setupUserInfo(true) then draws the placeholder pass, with "--" counts and no level rows.
        bindViews();

        setupUserInfo(true);
        updateActionButton();
        setupMenuButton();

        // The layout gives the family row a GradientDrawable background. It is painted a fixed
        // gray here and recolored later by setupFamilyBadge. Any other background type would fail
        // this cast.
        GradientDrawable familyBgDrawable = ((GradientDrawable) (layoutFamilyBg).getBackground());
        familyBgDrawable.setColor(Color.parseColor("#e0e0e0"));

        // On the logged-in user's own card the button row and divider are removed, and the bottom
        // spacer keeps the card's lower padding.
        if (CommonUtils.isLoginUser(user)) {
            layoutButtons.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            spaceBottom.setVisibility(View.VISIBLE);
        }

        setupClickListeners();
        
        // Get content rect
        contentView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight,
                oldBottom) -> contentRect.set(left, top, right, bottom));

        // Broadcasters get a plain scrolling signature. Everyone else gets LinkMovementMethod so
        // that the ClickableSpans built in setupUserInfo react to taps. setupUserInfo builds those
        // spans only for non-broadcasters, which matches this split.
        if (LiveManager.getInstance().isBroadcaster()) {
            tvSignature.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            tvSignature.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 装饰逻辑
     */
    private void updateAnchorCardDecoration() {
        // With no user or no decoration object, all three decoration views are hidden and nothing
        // is loaded.
        if (user == null || user.anchor_card_decoration == null) {
            ivPillar.setVisibility(View.GONE);
            ivAvatarRing.setVisibility(View.GONE);
            ivBottomLabel.setVisibility(View.GONE);
            return;
        }
        // Each decoration is shown only when ImageInfo.isValid accepts it, and only its first URL
        // is loaded.
        if (ImageInfo.isValid(user.anchor_card_decoration.horizontal_pillar)) {
            ViewGroup.LayoutParams layoutParams = ivPillar.getLayoutParams();
            // The pillar spans the full screen width and keeps a 375:68 ratio. For example, a
            // width of 1080 px gives 1080 / 5.5147 ≈ 195.8, which truncates to a height of 195 px.
            layoutParams.width = DisplayUtils.getScreenWidth();
            layoutParams.height = (int) ((float) layoutParams.width / (375F / 68F));
            ivPillar.setLayoutParams(layoutParams);
            // The bitmap is decoded at 375×68 dp whatever the view's actual size is.
            GlideHelper.with(ivPillar).load(user.anchor_card_decoration.horizontal_pillar.urls.get(0)).override(DisplayUtils.dpToPx(375F), DisplayUtils.dpToPx(68F)).into(ivPillar);
            ivPillar.setVisibility(View.VISIBLE);
        } else {
            ivPillar.setVisibility(View.GONE);
        }

        if (ImageInfo.isValid(user.anchor_card_decoration.avatar_ring)) {
            // Avatar ring decoded at 129×92 dp.
            GlideHelper.with(ivAvatarRing).load(user.anchor_card_decoration.avatar_ring.urls.get(0)).override(DisplayUtils.dpToPx(129F), DisplayUtils.dpToPx(92F)).into(ivAvatarRing);
            ivAvatarRing.setVisibility(View.VISIBLE);
        } else {
            ivAvatarRing.setVisibility(View.GONE);
        }

        if (ImageInfo.isValid(user.anchor_card_decoration.bottom_label)) {
            // Bottom label decoded at 86×16 dp.
            GlideHelper.with(ivBottomLabel).load(user.anchor_card_decoration.bottom_label.urls.get(0)).override(DisplayUtils.dpToPx(86F), DisplayUtils.dpToPx(16F)).into(ivBottomLabel);
            ivBottomLabel.setVisibility(View.VISIBLE);
        } else {
            ivBottomLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentLayoutResId() {
        // Content layout for the card. Every id that bindViews looks up must exist in it, because
        // the setup methods call the bound views without null checks.
        return R.layout.layout_user_info_pop;
    }

    protected void bindViews() {

        // Plain lookups over the inflated content. Later lookups without casts rely on the generic
        // return type of findViewById.
        ivProfile = (ImageView) findViewById(R.id.iv_profile);
        ivMenu = (ImageView) findViewById(R.id.iv_more);

        ivAvatar = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        tvScreenName = (TextView) findViewById(R.id.tv_screen_name);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvFollowingCount = (TextView) findViewById(R.id.tv_following);
        tvFollowerCount = (TextView) findViewById(R.id.tv_follow_count);

        tvSignature = (TextView) findViewById(R.id.tv_signature);

        lvFirst = (LevelText) findViewById(R.id.tv_level);
        lvSecond = findViewById(R.id.tv_level_widget);
        lvThird = (LevelText) findViewById(2131299209);

        ivFamilyIcon = (ImageView) findViewById(R.id.iv_family_icon);
        tvDisplayId = (TextView) findViewById(R.id.tv_id);

        followLayout = findViewById(R.id.follow_layout);
        tvFollow = findViewById(R.id.tv_follow);
        messageLayout = findViewById(R.id.message_layout);

        layoutFamilyBg = findViewById(R.id.layout_family_bg);
        layoutRichLevelBg = findViewById(R.id.layout_rich_level_bg);
        layoutAnchorLevelBg = findViewById(R.id.layout_anchor_level_bg);

        tvFamilyBadge = findViewById(R.id.tv_family_badge);
        tvRichBadge = findViewById(R.id.tv_rich_badge);
        tvAnchorBadge = findViewById(R.id.tv_anchor_badge);
        tvFamilyLevel = findViewById(R.id.tv_family_level);
        tvRichLevel = findViewById(R.id.tv_rich_level);
        tvAnchorLevel = findViewById(R.id.tv_anchor_level);

        layoutAction = findViewById(R.id.layout_action);
        tvAction = findViewById(R.id.tv_action);
        Space space = findViewById(R.id.tv_split_line);
        spaceBottom = findViewById(R.id.tv_split_line_bottom);
        layoutFamily = findViewById(R.id.family_layout);
        layoutRichLevel = findViewById(R.id.rich_level_layout);
        layoutAnchorLevel = findViewById(R.id.anchor_level_layout);
        ivChat = findViewById(R.id.iv_chat);
        layoutButtons = findViewById(R.id.layout_buttons);
        dividerView = findViewById(R.id.divider_view);

        tvBanned = findViewById(R.id.tv_banned_info);

        findViewById(R.id.layout_video);
        findViewById(R.id.hot_layout);

        ivVideo1 = findViewById(R.id.iv_video1);
        ivVideo2 = findViewById(R.id.iv_video2);
        ivVideo3 = findViewById(R.id.iv_video3);
        viewMoreVideos = findViewById(R.id.iv_goto_video_list);
        tvRecordVideo = findViewById(R.id.tv_record_video);
        tvVideoCount = findViewById(R.id.tv_count);

        tvSeriesScore = findViewById(R.id.tv_series_score);
        // The typeface is created from the app assets on every bindViews call.
        // Typeface.createFromAsset throws if the font file is missing.
        tvSeriesScore.setTypeface(Typeface.createFromAsset(Framework.getApp().getAssets(),"fonts/futura-condensed.ttf"));

        ivPillar = findViewById(R.id.iv_pillar);

        ivAvatarRing = findViewById(R.id.iv_avatar_ring);

        ivBottomLabel = findViewById(R.id.iv_bottom_label);
    }

    protected void setupClickListeners() {
        // The follow button is disabled and dimmed while the request runs, and the onEnd of
        // followUser or unfollowUser restores both. isFollowing is read at tap time, so the
        // relation written by the last success callback decides what the next tap does.
        followLayout.setOnClickListener(v -> {
            followLayout.setClickable(false);
            tvFollow.setAlpha(0.5f);
            if (user.isFollowing()) {
                unfollowUser();
            } else {
                followUser();
            }
        });
        messageLayout.setOnClickListener(v -> {
            try {
                // A tap is forwarded only when a listener is set and the user has both a uid and
                // an imId. The logged-in user's own card and users that MessageContactLimiter
                // rejects are skipped. Any exception is logged and swallowed.
                if (messageListener != null && user != null && !TextUtils.isEmpty(user.uid) && !TextUtils.isEmpty(user.imId)) {
                    // 判断是否是自己  校验屏蔽
                    if (this.user.equals(AccountManager.getInstance().getCurrentUser())) {
                        return;
                    }
                    if (!MessageContactLimiter.canContactUser(user)) {
                        return;
                    }
                    messageListener.onMessageClick(v, user);
                }
            } catch (Exception e) {
                timber.log.Timber.e("Can not start live message");
            }
        });
        ivProfile.setOnClickListener(view -> {
            openProfile();
        });
        // While broadcasting, an avatar tap only shows a toast. The separate profile icon opens
        // the profile in every case.
        ivAvatar.setOnClickListener(view -> {
            if (LiveManager.getInstance().isBroadcaster()) {
                ToastUtils2.show(ResUtils.getString(R.string.Tip_No_Choose_Picture_During_Live));
            } else {
                openProfile();
            }
        });
        // On a card that is not the show host's and not an oppoUser, the button @-mentions the
        // user through atListener and closes the popup. Otherwise it opens the family chat.
        // updateActionButton uses the same test to choose the icon.
        layoutAction.setOnClickListener((v) -> {
            if (!isSelf() && (user == null || !user.oppoUser)) {
                if (atListener != null && user != null && !TextUtils.isEmpty(user.getScreenName())) {
                    atListener.onClickAt(user);
                    dismiss();
                }
            } else {
                openFamilyChat();
            }

        });
        // The level shortcuts are wired only when the card belongs to the logged-in user. Other
        // users' level views keep whatever click behavior the layout gives them.
        User curUser = AccountManager.getInstance().getCurrentUser();
        if (user != null && user.equals(curUser)) {
            lvFirst.setOnClickListener(v -> {
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).startFromRoot(LevelFragment.newInstanceForLevel(0));
                }
            });
            lvSecond.setOnClickListener(v -> {
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).startFromRoot(LevelFragment.newInstanceForLevel(2));
                }
            });
            lvThird.setOnClickListener(v -> {
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).startFromRoot(LevelFragment.newInstanceForLevel(1));
                }
            });

            layoutRichLevelBg.setOnClickListener(v -> {
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).startFromRoot(LevelFragment.newInstanceForLevel(1));
                }
            });
            layoutAnchorLevelBg.setOnClickListener(v -> {
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).startFromRoot(LevelFragment.newInstanceForLevel(2));
                }
            });
        }
    }

    protected void setupMenuButton() {
        // For an oppoUser the changes are posted 200 ms later on the main handler. The chat icon
        // is hidden, the profile icon is shown, and the menu becomes an alert icon that goes
        // straight to onReportClick.
        if (user != null && user.oppoUser) {
            Framework.getMainHandler().postDelayed(() -> {
                ivChat.setVisibility(View.GONE);
                ivProfile.setVisibility(View.VISIBLE);
                ivMenu.setImageResource(R.drawable.ic_alert);
                ivMenu.setOnClickListener((v) -> {
                    onReportClick();
                });
            }, 200L);
            return;
        }
        // For everyone else the menu opens a bottom list built from getMenuItemDataList.
        // menuListener maps the tapped index to an action.
        ivMenu.setImageResource(R.drawable.ic_more);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomListMenuView.show(CommonUtils.findActivity(v), getMenuItemDataList(), menuListener);
            }
        });
    }


    protected boolean isSelf() {
        // True only when a current show with a host exists and that host's uid equals the card
        // user's uid. So "self" here means the card belongs to the show host, not to the logged-in
        // user.
        return LiveManager.getInstance().getCurrentShow() != null
                && LiveManager.getInstance().getCurrentShow().user != null
                && TextUtils.equals(user.uid, LiveManager.getInstance().getCurrentShow().user.uid);
    }

    @Override
    protected void onShowEnd() {
        // Data loading waits until the superclass reports the show transition has finished.
        super.onShowEnd();

        loadData();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering pairs with the registration in show2. Without it, ban and family events
        // would keep reaching a dismissed card.
        EventManager.unregisterLiveEvent(this);
    }

    @Override
    public void show2(ViewGroup parent) {
        super.show2(parent);

        // Registration happens after the superclass show, so the @Subscribe handlers below only
        // fire while the card is attached.
        EventManager.registerLiveEvent(this);
    }

    protected void loadData() {
        // The two requests run independently. Each callback redraws only its own part of the card,
        // so they may complete in either order.
        loadVideos();
        loadUser(userCallback);
    }

    protected void loadVideos() {
        // Requests the user's video feed. allowResponse discards the result once the popup has
        // been dismissed.
        DokiApi.getVideoUserDynamic(user.uid, 0L, new ApiCallback<VideoInfoList>() {

            @Override
            public void onSuccess(VideoInfoList videoInfoList) {
                setupVideos(videoInfoList);
            }

            @Override
            public boolean allowResponse() {
                return isShowing();
            }
        });

    }

    protected void loadUser(ApiCallback<User> callback) {

        // Both user and show are required. Without a show no request is made, and the card stays
        // in its loading state with "--" counts and no level rows.
        if (user != null && show != null) {
            UserBadgeUtils.fetchUsersWithExtra(user.uid, show.roomId, LiveManager.getInstance().getCurrentUid(), 105, callback);
        }
    }

    /**
     * Shared by loadData and onFamilyTypeEvent. Every successful response redraws the whole card
     * from the new record.
     */
    ApiCallback<User> userCallback = new ApiCallback<User>() {
        @Override
        public void onSuccess(User user) {
            // Responses without a user or uid are ignored, which leaves the current card
            // unchanged.
            if (user == null || user.uid == null) {
                return;
            }

            // If the follow relation differs from the one already shown, a PreNoticeEvent carrying
            // the new follow state is posted on the default bus.
            if (BaseUserPopLayout.this.user != null && BaseUserPopLayout.this.user.relation != user.relation) {
                EventManager.postDefaultEvent(new PreNoticeEvent(user.uid, UserBadgeUtils.isFollowRelation(user.relation)));
            }

            // oppoUser 是本地状态，不可以随着接口变化
            user.oppoUser = BaseUserPopLayout.this.user.oppoUser;


            // Everything below reads the new record, which now includes the carried-over oppoUser
            // flag.
            BaseUserPopLayout.this.user = user;
            isBanned = BaseUserPopLayout.this.user.isBanned == 1;
            isBlocked = BaseUserPopLayout.this.user.isBlocked;
            setupUserInfo(false);
            updateFamilyIcon();
            updateActionButton();
            // The family row appears only for non-official users, outside official shows, and with
            // a nonzero familyType. In every other case it is hidden.
            if (user.isOfficial != 1 && !LiveManager.getInstance().isOfficialShow() && BaseUserPopLayout.this.user.familyType != 0) {
                setupFamilyBadge(user.familyType, user.familyInfo);
                layoutFamily.setVisibility(View.VISIBLE);
            } else {
                layoutFamily.setVisibility(View.GONE);
            }
            // A seriesScore of 0 is still shown, while negative scores leave the view as it was. A
            // tap opens seriesUrl only when that URL is non-empty.
            if (BaseUserPopLayout.this.user.seriesScore >= 0 && isSelf()) {
                ((View) tvSeriesScore.getParent()).setVisibility(View.VISIBLE);
                tvSeriesScore.setText("" + BaseUserPopLayout.this.user.seriesScore);
                ((View) tvSeriesScore.getParent()).setOnClickListener(v -> {
                    if (!TextUtils.isEmpty(BaseUserPopLayout.this.user.seriesUrl)) {
                        OpenUrlHandler.openUrl(BaseUserPopLayout.this.user.seriesUrl, getActivity());
                    }
                });
            }
        }

        @Override
        public boolean allowResponse() {
            return isShowing();
        }
    };

    protected void setupVideos(VideoInfoList videoInfoList) {
        // The more-videos handler is attached on every response, even when the list is empty. It
        // is blocked with a toast while broadcasting.
        viewMoreVideos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LiveManager.getInstance().isBroadcaster()) {
                    ToastUtils2.show(ResUtils.getString(R.string.Tip_No_Choose_Picture_During_Live));
                } else {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).startFromRoot(UserProfileListFragment.newInstance(user));
                    }
                }
            }
        });
        // Up to three thumbnails are filled in list order, and each is tagged with its VideoInfo
        // so the shared click handler can find the video id. For example, a two-item list fills
        // ivVideo1 and ivVideo2 and leaves ivVideo3 as the layout has it. The count shows the
        // server's totalVideoCount, which may be larger than three.
        if (videoInfoList != null && videoInfoList.videoInfoList != null && videoInfoList.videoInfoList.size() > 0) {
            tvVideoCount.setText("(" + videoInfoList.totalVideoCount + ")");
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LiveManager.getInstance().isBroadcaster()) {
                        ToastUtils2.show(ResUtils.getString(R.string.Tip_No_Choose_Picture_During_Live));
                    } else {
                        if (v.getTag() instanceof VideoInfo) {
                            VideoInfo videoInfo = (VideoInfo) v.getTag();
                            VideoDetailActivity.startVideoDetail(context, videoInfo.videoId);
                        }
                    }
                }
            };
            List<VideoInfo> videoInfoList1 = videoInfoList.videoInfoList;
            CommonUtils.loadImage(videoInfoList1.get(0).videoImage, ivVideo1);
            ivVideo1.setVisibility(View.VISIBLE);
            ivVideo1.setTag(videoInfoList1.get(0));
            ivVideo1.setOnClickListener(onClickListener);

            // Every thumbnail that is shown logs one view event with the "profile" source.
            EventTracker2.logVideoView(videoInfoList1.get(0), "profile");

            if (videoInfoList1.size() > 1) {
                CommonUtils.loadImage(videoInfoList1.get(1).videoImage, ivVideo2);
                ivVideo2.setVisibility(View.VISIBLE);
                ivVideo2.setTag(videoInfoList1.get(1));
                ivVideo2.setOnClickListener(onClickListener);

                EventTracker2.logVideoView(videoInfoList1.get(1), "profile");

            }
            if (videoInfoList1.size() > 2) {
                CommonUtils.loadImage(videoInfoList1.get(2).videoImage, ivVideo3);
                ivVideo3.setVisibility(View.VISIBLE);
                ivVideo3.setTag(videoInfoList1.get(2));
                ivVideo3.setOnClickListener(onClickListener);

                EventTracker2.logVideoView(videoInfoList1.get(2), "profile");

            }
        } else {
            // With no videos the count reads "(0)". A record prompt appears only on the logged-in
            // user's own card while not broadcasting.
            tvVideoCount.setText("(0)");
            if (CommonUtils.isLoginUser(user) && !LiveManager.getInstance().isBroadcaster()) {
                tvRecordVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Broadcasting is checked again at tap time because it may have started
                        // after the card was drawn.
                        if (LiveManager.getInstance().isBroadcaster()) {
                            ToastUtils2.show(ResUtils.getString(R.string.Tip_No_Choose_Picture_During_Live));
                        } else {
                            VideoRecordActivity.start(context);
                            dismiss();
                        }
                    }
                });
                tvRecordVideo.setVisibility(View.VISIBLE);
            } else {
                tvRecordVideo.setVisibility(View.GONE);
            }
        }
    }


    @SuppressLint("SetTextI18n")
    protected void setupUserInfo(boolean isLoading) {
        tvScreenName.setText(user.getScreenName());

        if (!TextUtils.isEmpty(user.city)) {
            tvCity.setText(user.city);
            tvCity.setVisibility(View.VISIBLE);
        } else {
            tvCity.setVisibility(View.GONE);
        }


        if (isLoading) {
            // Placeholder counts until the fetched record arrives.
            tvFollowingCount.setText(ResUtils.getString(R.string.User_Following_Count) + " --");//关注
            tvFollowerCount.setText(ResUtils.getString(R.string.Profile_Home_Fans) + " --");//粉丝
        } else {
            tvFollowingCount.setText(ResUtils.getString(R.string.User_Following_Count) + " " + user.followCount);

            tvFollowerCount.setText(ResUtils.getString(R.string.Profile_Home_Fans) + " " + user.followerCount);
        }


        // With neither a signature nor a website, a prompt is shown instead. The logged-in user
        // sees an invitation to fill in a profile, and others see a generic intro string.
        if (TextUtils.isEmpty(user.signature) && TextUtils.isEmpty(user.getPersonWebSite())) {
            // 自己没有签名，提示去填写
            if (CommonUtils.isLoginUser(user)) {
                tvSignature.setText(R.string.Mine_Profile_Profile_Info_Empty_1);
            } else {//没有签名
                tvSignature.setText(R.string.Intro_Profile_Intro_1);
            }
        } else {
            // Builds the text as signature then website, each followed by a newline. For example,
            // "hi" and "a.com" give "hi\na.com\n".
            String last = "";
            if (StringUtils.isEmpty(user.getPersonWebSite())) {
                last = user.signature + "\n";
            } else if (StringUtils.isEmpty(user.signature)) {
                last = user.getPersonWebSite() + "\n";
            } else {
                last = user.signature + "\n" + user.getPersonWebSite() + "\n";
            }
            // Broadcasters get plain text. Otherwise, text of three characters or fewer (such as
            // "ab\n") is also set plainly, and only longer text is scanned for links.
            if (LiveManager.getInstance().isBroadcaster()) {
                tvSignature.setText(last);
            } else if (last.length() > 3) {
                // Each start/end pair from getUrlsStartAndEnd becomes one ClickableSpan over that
                // range of the text.
                ArrayList<Pair<Integer, Integer>> starAndEndIndexs = StringUtils.getUrlsStartAndEnd(last);
                SpannableString spannableString = new SpannableString(last);
                for (int i = 0; i < starAndEndIndexs.size(); i++) {
                    Pair<Integer, Integer> item = starAndEndIndexs.get(i);
                    int start = item.getFirst() + 0;
                    int end = item.getSecond() + 0;
                    // The lambda needs an effectively final copy because last is reassigned above.
                    String finalLast = last;
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            try {
                                String urlStr = finalLast.substring(start, end);
                                if (!urlStr.startsWith("http://") && !urlStr.startsWith("https://") && !urlStr.startsWith("ftp://")) {
                                    urlStr = "http://" + urlStr;
                                }
                                OpenUrlHandler.openUrl(urlStr, activity);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Link color for the span, applied on top of the default link drawing.
                            ds.setColor(Color.parseColor("#2891F7"));
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvSignature.setText(spannableString);
            } else {
                tvSignature.setText(last);
            }

        }

        // The id is skipped when it is empty or the literal text "null". In those cases
        // tvDisplayId keeps whatever it showed before.
        if (!TextUtils.isEmpty(user.displayId) && !user.displayId.equals("null")) {
            tvDisplayId.setText("ID:" + user.displayId);
        }

        // The avatar is requested at 75×75 dp on both passes.
        ImageManager.loadImageToView(user.avatarUrl, ivAvatar, DisplayUtils.dpToPx(75F), DisplayUtils.dpToPx(75F));
        if (!isLoading) {
            UserBadgeUtils.setUserLevel(user, lvFirst);

            User curUser = AccountManager.getInstance().getCurrentUser();
            boolean isCurrent = user.equals(curUser);
            // A level of 0 is stored and shown as level 1 on the user object.
            if (user.richLevel == 0) {
                user.richLevel = 1;
            }
            if (user.anchorLevel == 0) {
                user.anchorLevel = 1;
            }
            // Official accounts never get the rich or anchor level row.
            if ((user.richLevel == 0 && !isCurrent) || user.isOfficial == 1) {
                layoutRichLevel.setVisibility(View.GONE);
            } else {
                layoutRichLevel.setVisibility(View.VISIBLE);
                updateRichLevel();
            }

            if ((user.anchorLevel == 0 && !isCurrent) || user.isOfficial == 1) {
                layoutAnchorLevel.setVisibility(View.GONE);
            } else {
                layoutAnchorLevel.setVisibility(View.VISIBLE);
                updateAnchorLevel();
            }
        }

        UserBadgeUtils.setGenderIcon(user.gender, tvScreenName, R.drawable.ic_male, R.drawable.ic_female);
        // setFollowTextByRelation returns a boolean that picks the text color. followUser and
        // unfollowUser use the same pair of colors after a successful request.
        if (UserBadgeUtils.setFollowTextByRelation(user.relation, tvFollow, R.drawable.ic_follow_black, R.drawable.ic_follow_white)) {
            tvFollow.setTextColor(ResUtils.getColor(R.color.c_fff3bd));
        } else {
            tvFollow.setTextColor(ResUtils.getColor(R.color.c_ff5b6a));
        }

        // Decorations and the ban banner are refreshed on both passes.
        updateAnchorCardDecoration();

        updateBannedView();
    }

    protected void updateBannedView() {
        // Visibility follows the local isBanned flag, not the user record.
        tvBanned.setVisibility(isBanned ? View.VISIBLE : View.GONE);
    }

    protected void updateActionButton() {
        // On the host's card or an oppoUser's card, the button shows a group-chat icon and label,
        // and it is hidden for official accounts. For all other cards it shows only an @ icon with
        // empty text. On API 17 and newer the relative drawables are also set, so RTL layouts
        // place the icon on the start side.
        if (isSelf() || user != null && user.oppoUser) {
            if (user.isOfficial == 1) {
                layoutAction.setVisibility(View.GONE);
            } else {
                layoutAction.setVisibility(View.VISIBLE);
            }
            tvAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_group_chat, 0, 0, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tvAction.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_group_chat, 0, 0, 0);
            }
            tvAction.setText(R.string.Profile_Fan_Chat);
        } else {
            tvAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_at, 0, 0, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tvAction.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_at, 0, 0, 0);
            }
            tvAction.setText("");
        }
    }

    private void updateRichLevel() {
        // Without a BaseActivity context or a user, the rich badge keeps its layout defaults.
        if (activity == null || user == null) {
            return;
        }
        tvRichBadge.setBackgroundResource(LevelUtils2.getLevelBackgroundRes(activity, user.richLevel, 10001));
        // The text is the label, a newline, then the level number, with the number bold at 14 dp.
        // indexOf takes the first match, so for a label "Rich" and level 12 the text "Rich\n12"
        // gets its span over positions 5 to 7, as long as the label contains no such digits.
        String str = ResUtils.getString(R.string.Room_Profile_Level_Rich1) + "\n" + user.richLevel;
        String levelIndex = String.valueOf(user.richLevel);

        SpannableString spannableString = new SpannableString(str);
        int start = str.indexOf(levelIndex);
        int end = start + levelIndex.length();

        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvRichLevel.setTextColor(ResUtils.getColor(com.luck.picture.lib.R.color.white));
        tvRichLevel.setText(spannableString);

        // The row background must be a GradientDrawable. Its fill color comes from LevelUtils2 for
        // this level.
        GradientDrawable drawable = (GradientDrawable) layoutRichLevelBg.getBackground();
        int color = LevelUtils2.getLevelColor(activity, user.richLevel, 10001);

        drawable.setColor(color);
    }

    private void updateAnchorLevel() {
        // Same guard as updateRichLevel, with the same effect.
        if (activity == null || user == null) {
            return;
        }
        tvAnchorBadge.setBackgroundResource(LevelUtils2.getLevelBackgroundRes(activity, user.anchorLevel, 10000));
        String str = ResUtils.getString(R.string.Room_Profile_Analyst_Level_1) + "\n" + user.anchorLevel;
        String levelIndex = String.valueOf(user.anchorLevel);

        SpannableString spannableString = new SpannableString(str);
        int start = str.indexOf(levelIndex);
        int end = start + levelIndex.length();
        // Unlike the rich row, the label part here is also styled explicitly, at normal weight and
        // 11 dp, before the number gets bold 14 dp.
        spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(11, true), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvAnchorLevel.setTextColor(ResUtils.getColor(com.luck.picture.lib.R.color.white));
        tvAnchorLevel.setText(spannableString);

        GradientDrawable drawable = (GradientDrawable) layoutAnchorLevelBg.getBackground();
        int color = LevelUtils2.getLevelColor(activity, user.anchorLevel, 10000);
        drawable.setColor(color);
    }

    protected void onReportClick() {
        // With no configured report choices or an empty showId, a simple confirm dialog is shown.
        // Its OK button disables and dims the menu, and reportAbuse re-enables it in onEnd.
        // Otherwise the full ReportAbuseDialog opens with the configured choices.
        ArrayList<ReportAbuseChoice> reportAbuseChoice = ClientConfigManager.getInstance().getReportAbuseChoices();
        if (CollectionUtils.isEmpty(reportAbuseChoice) || StringUtils.isEmpty(show.showId)) {
            DialogHelper.showConfirmDialog(ResUtils.getString(R.string.Report_Report_Prompt_Content),
                    ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_OK), ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_Cancel),
                    (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ivMenu.setAlpha(0.5f);
                            ivMenu.setClickable(false);
                            reportAbuse();
                        }
                    });
        } else {
            ReportAbuseDialog dialog = new ReportAbuseDialog(activity, user, show.showId, reportAbuseChoice, 100);
            dialog.show();
        }

    }

    protected void toggleBan() {
        // Sends the opposite of the local flag without changing it. isBanned flips only when the
        // matching BooleanSocketEvent arrives in onBanEvent.
        LiveManager.getInstance().sendBan(user.uid,show.roomId, !isBanned);
    }

    protected void onBlockAction() {
        // Unblocking runs at once. Blocking waits for the confirm button of the dialog shown here.
        if (isBlocked) {
            unblockUser();
        } else {

            GiftDialog giftDialog = new GiftDialog();
            giftDialog.setActivity(activity);
            giftDialog.show();
            giftDialog.setOnConfirmListener(() -> {
                blockUser();
                // The confirm and cancel callbacks return null to satisfy the callbacks' declared
                // return type.
                return null;
            });
            giftDialog.setOnCancelListener(() -> null);
        }
    }

    BottomListMenuView.MenuListener menuListener = new BottomListMenuView.MenuListener() {
        @Override
        public void onItemSelected(int index) {
            // The indices must match the order of the items returned by getMenuItemDataList: 0
            // family, 1 ban, 2 report, 3 block. Index 0 treats the viewer as audience unless the
            // card belongs to the logged-in user.
            switch (index) {
                case 0:
                    onFamilyAction(!CommonUtils.isLoginUser(user));
                    break;
                case 1:
                    toggleBan();
                    break;
                case 2:
                    onReportClick();
                    break;
                case 3:
                onBlockAction();
                break;
            }
        }

        @Override
        public void onCancel() {
        }
    };

    protected ArrayList<BottomListMenuView.MenuItem2> getMenuItemDataList() {
        // Empty by default, so the bottom menu shows nothing unless a subclass supplies items in
        // the order menuListener expects.
        return new ArrayList<>();
    }

    protected void onFamilyAction(boolean isAudience) {
        // Needs show, user and a BaseActivity. An audience viewer gets the FamilyInfoDialog, and
        // any error while showing it is printed and ignored. Otherwise the logged-in user's own
        // family home opens and the card closes.
        if (show != null && user != null && activity != null) {
            if (isAudience) {
                FamilyInfoDialog dialog = new FamilyInfoDialog(activity, user, show);
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                User currentUser = AccountManager.getInstance().getCurrentUser();
                if (currentUser != null){
                    activity.startFromRoot(FamilyHomeFragment.newInstance(currentUser.uid));
                    dismiss();
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 互动接口
    ///////////////////////////////////////////////////////////////////////////
    private void followUser() {
        // Uses the current show and room ids from LiveManager and the "live_top_card" source. On
        // success it updates the label and color, sets the relation to follow, and posts a
        // PreNoticeEvent with true.
        DokiApi.followUser(user.uid, LiveManager.getInstance().getShowId(), LiveManager.getInstance().getRoomId(), "live_top_card", new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return isShowing();
            }

            @Override
            public void onEnd() {
                // Re-enables the button that the follow click disabled.
                tvFollow.setAlpha(1.0f);
                followLayout.setClickable(true);
            }

            @Override
            public void onSuccess(Object o) {
                UserBadgeUtils.setFollowText(true, tvFollow, R.drawable.ic_follow_black, R.drawable.ic_follow_white);
                tvFollow.setTextColor(ResUtils.getColor(R.color.c_fff3bd));
                if (user != null){
                    user.relation = User.RELATION_FOLLOW_TARGET;
                    EventManager.postDefaultEvent(new PreNoticeEvent(user.uid, true));
                }
            }

            @Override
            public void onFail(Throwable e) {
                ToastUtils2.show(ResUtils.getString(R.string.Tip_Service_Error));
            }
        });
    }

    private void unfollowUser() {
        // The mirror of followUser. On success the relation becomes RELATION_FOLLOW_UNKNOW and a
        // PreNoticeEvent with false is posted.
        DokiApi.unfollowUser(user.uid, LiveManager.getInstance().getShowId(), LiveManager.getInstance().getRoomId(), "live_top_card", new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return isShowing();
            }

            @Override
            public void onEnd() {
                tvFollow.setAlpha(1.0f);
                followLayout.setClickable(true);
            }

            @Override
            public void onSuccess(Object o) {
                UserBadgeUtils.setFollowText(false, tvFollow, R.drawable.ic_follow_black, R.drawable.ic_follow_white);
                tvFollow.setTextColor(ResUtils.getColor(R.color.c_ff5b6a));
                if (user != null) {
                    user.relation = User.RELATION_FOLLOW_UNKNOW;
                    EventManager.postDefaultEvent(new PreNoticeEvent(user.uid, false));
                }
            }

            @Override
            public void onFail(Throwable e) {
                ToastUtils2.show(ResUtils.getString(R.string.Tip_Service_Error));
            }
        });
    }

    private void blockUser() {
        // There is no allowResponse here, so the result is handled even after dismissal. On
        // success the conversation with this user is marked read on an io-scheduler thread.
        DokiApi.blockUser(user.uid, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                isBlocked = true;
                ToastUtils2.show(ResUtils.getString(R.string.CannotMessage_TriggerText2));
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        DatabaseManager.markConversationRead(user.uid, "-1");
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
            }

            @Override
            public void onFail(Throwable e) {
                ToastUtils2.show(ResUtils.getString(R.string.Tip_Service_Error));
            }
        });
    }

    private void unblockUser() {
        // There is no allowResponse here either. Success only clears the flag and shows a toast.
        DokiApi.unblockUser(user.uid, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                isBlocked = false;
                ToastUtils2.show(ResUtils.getString(R.string.User_Unblock_Tip));

            }

            @Override
            public void onFail(Throwable e) {
                ToastUtils2.show(ResUtils.getString(R.string.Tip_Service_Error));
            }
        });
    }

    protected void reportAbuse() {

        // showId stays null when the card has no show. The other arguments are passed to the API
        // as they are.
        String showId = null;
        if (show != null) {
            showId = show.showId;
        }
        DokiApi.reportAbuse("/api/live/report_abuse/", 100, user.uid, showId, 0, "", new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return isShowing();
            }

            @Override
            public void onEnd() {
                // Restores the menu that the report confirmation disabled.
                ivMenu.setAlpha(1.0f);
                ivMenu.setClickable(true);
            }

            @Override
            public void onSuccess(Object o) {
                ToastUtils2.show(ResUtils.getString(net.fenberen.android.lib_core.R.string.Tip_Reported));
            }

            @Override
            public void onFail(Throwable e) {
                ToastUtils2.show(ResUtils.getString(R.string.Tip_Service_Error));
            }
        });
    }

    protected void openProfile() {
        if (context instanceof BaseActivity) {
            // When loginIfNeeded returns true, the profile is not opened.
            if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
                return;
            }
            ((BaseActivity) context).startFromRoot(BaseProfileFragment.newInstanceForUser(user));
        }
    }

    protected void openFamilyChat() {
        // The family summary belongs to the current show, not to the card's user. An audience
        // viewer in an active show with a valid summary sees a dialog if chat is enabled but they
        // are not a member, or the family prompt if chat is disabled.
        FamilySummary familySummary = LiveManager.getInstance().getFamilySummary();
        if (LiveManager.getInstance().isActive2() && FamilySummary.isBaseValid(familySummary) && LiveManager.getInstance().isAudience()) {
            if (familySummary.isFamilyChatEnable() && !familySummary.isMember()) {
                DialogHelper.showCurrentShowDialog();
                return;
            } else if (!familySummary.isFamilyChatEnable()) {
                showFamilyPrompt();
                return;
            }
        }
        // A broadcaster in an active show whose family chat is disabled gets the prompt instead of
        // the chat.
        if (LiveManager.getInstance().isActive2() && LiveManager.getInstance().isBroadcaster() && familySummary != null && !familySummary.isFamilyChatEnable()) {
            showFamilyPrompt();
            return;
        }
        // In every remaining case the group chat opens for the summary's brief uid and name,
        // provided a brief exists and the context is a BaseActivity.
        if (familySummary != null && familySummary.brief != null && context instanceof BaseActivity) {
            ((BaseActivity) context).startFromRoot(GroupChatFragment.newInstance(familySummary.brief.uid, familySummary.brief.name));
            dismiss();
        }
    }

    private void showFamilyPrompt() {
        new AlertDialog.Builder(context).setCancelable(true)
                .setMessage(R.string.liveAppendixrelatedstrings_005)
                .setPositiveButton(ResUtils.getString(R.string.Multi_Host_Multi_Apply_Connect_1), (dialog, which) -> {
                    // These locals shadow the fields. They refer to the current show and its host,
                    // so the positive button opens the host's family home.
                    Show show = LiveManager.getInstance().getCurrentShow();
                    if (show != null) {
                        User user = show.user;
                        if (user != null && context instanceof BaseActivity) {
                            ((BaseActivity) context).startFromRoot(FamilyHomeFragment.newInstance(user.uid));
                            dismiss();
                        }
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_Cancel), (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    ///////////////////////////////////////////////////////////////////////////
    // for ui
    ///////////////////////////////////////////////////////////////////////////
    protected void updateFamilyIcon() {

        // Official accounts never show a family icon, whatever their familyType.
        if (user.isOfficial == 1) {
            ivFamilyIcon.setVisibility(View.GONE);
            return;
        }
        // getFamilyIconRes is evaluated twice. -1 means no role icon, and the view is then hidden.
        if (getFamilyIconRes() != -1) {
            ivFamilyIcon.setVisibility(View.VISIBLE);
            ivFamilyIcon.setImageResource(getFamilyIconRes());
        } else {
            ivFamilyIcon.setVisibility(View.GONE);
        }
    }

    protected int getFamilyIconRes() {
        if (user == null) {
            return -1;
        }
        int res = -1;
        // Only OWNER, MANAGER and FAMILY map to a tag drawable. Any other role leaves -1.
        switch (FamilyRoleUtils.getRoleByType(user.familyType)) {
            case OWNER:
                res = R.drawable.tag_family_owner;
                break;
            case MANAGER:
                res = R.drawable.tag_family_manager;
                break;
            case FAMILY:
                res = R.drawable.tag_family_member;
                break;
        }

        return res;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Banned
    ///////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBanEvent(BooleanSocketEvent event) {
        // Invalid events and cards without a user are ignored.
        if (!event.isValid()) {
            return;
        }
        if (user == null) {
            return;
        }
        SocketMessageData data = event.data;
        // The local flag is toggled rather than read from the event, so each matching event
        // reverses the banner shown for this uid.
        if (user.uid.equals(data.tUid)) {
            isBanned = !isBanned;
            updateBannedView();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // family 批准事件
    ///////////////////////////////////////////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyJoinEvent(FamilyRefreshEvent event) {
        // Every FamilyRefreshEvent reruns openFamilyChat, with the same checks as a tap on the
        // action button.
        openFamilyChat();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyTypeEvent(FamilyRelationChangedEvent event) {
        if (user == null || event == null || event.uid == null) {
            return;
        }
        // Only events for this card's uid apply. The family icon is updated at once from the
        // event, and then the full record is fetched again.
        if (event.uid.equals(user.uid)) {
            user.familyType = event.familyType;
            updateFamilyIcon();
            loadUser(userCallback);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Utils
    ///////////////////////////////////////////////////////////////////////////

    protected int getLevelIndex(int level) {
        // Maps a level to one of ten buckets of ten. For example, 37 gives 3, 125 gives 12 and is
        // clamped to 9, and -5 gives 0 because integer division truncates toward zero.
        int index = level / 10;
        if (index < 0) {
            index = 0;
        }
        if (index > 9) {
            index = 9;
        }
        return index;
    }

    protected int getLevelColor(int level) {
        int[] colors = getResources().getIntArray(R.array.profile_level_color);
        int index = getLevelIndex(level);
        // Also clamped to the array length, so a color array with fewer than ten entries repeats
        // its last color.
        if (index > colors.length - 1) {
            index = colors.length - 1;
        }
        return colors[index];
    }


    protected int getLevelDrawable(int level) {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.profile_level_background);
        int index = getLevelIndex(level);
        // -1 is returned when the entry at that index has no resource. The TypedArray is recycled
        // before returning.
        int resId = typedArray.getResourceId(index, -1);
        typedArray.recycle();
        return resId;
    }

    protected int getFamilyBadgeIndex(int familyLevel) {
        // Badge groups from FamilyBadgeView are clamped to the range 0 to 6.
        int index = FamilyBadgeView.getBadgeGroup(familyLevel);
        if (index < 0) {
            index = 0;
        }
        if (index > 6) {
            index = 6;
        }

        return index;
    }

    protected int getFamilyBadgeColor(int familyLevel) {
        int[] colors = getResources().getIntArray(R.array.family_profile_level_color);
        int index = getFamilyBadgeIndex(familyLevel);
        // Clamped to the color array length, in the same way as getLevelColor.
        if (index > colors.length - 1) {
            index = colors.length - 1;
        }
        return colors[index];
    }

    protected int getFamilyBadgeRes(int familyLevel) {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.family_profile_level_background);
        int index = getFamilyBadgeIndex(familyLevel);
        int resId = typedArray.getResourceId(index, -1);

        typedArray.recycle();
        return resId;
    }

    protected void setupFamilyBadge(int familyType, FamilyInfo familyInfo) {
        // A null familyInfo leaves the family row exactly as it was drawn before.
        if (familyInfo == null) {
            return;
        }
        // On the host's card or an oppoUser's card, the row shows userFamilyLevel with the family
        // badge drawable and color tables, then returns.
        if (isSelf() || user != null && user.oppoUser) {
            tvFamilyBadge.setBackgroundResource(getFamilyBadgeRes(familyInfo.userFamilyLevel));
            String str = ResUtils.getString(2131821404) + "\n" + familyInfo.userFamilyLevel;
            String levelIndex = String.valueOf(familyInfo.userFamilyLevel);

            SpannableString spannableString = new SpannableString(str);
            int start = str.indexOf(levelIndex);
            int end = start + levelIndex.length();
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvFamilyLevel.setTextColor(ResUtils.getColor(com.luck.picture.lib.R.color.white));
            tvFamilyLevel.setText(spannableString);

            GradientDrawable drawable = (GradientDrawable) layoutFamilyBg.getBackground();
            int color = getFamilyBadgeColor(familyInfo.userFamilyLevel);
            drawable.setColor(color);

            return;
        }

        // A familyType of 0 shows a "no family" text in dark text on the fixed gray used at start.
        if (familyType == 0) {
            {
                // not in family
                String str = ResUtils.getString(2131821405) + "\n" + ResUtils.getString(R.string.Household_no_family_2);
                String partStr = ResUtils.getString(R.string.Household_no_family_2);
                SpannableString spannableString = new SpannableString(str);
                int startIndex = str.indexOf(partStr);
                int endIndex = startIndex + partStr.length();
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(14, true), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvFamilyLevel.setTextColor(ResUtils.getColor(R.color.c_3d3d3d));
                tvFamilyLevel.setText(spannableString);
                tvFamilyBadge.setBackgroundResource(R.drawable.icon_family_ff1);

                GradientDrawable drawable = (GradientDrawable) layoutFamilyBg.getBackground();
                drawable.setColor(Color.parseColor("#e0e0e0"));
            }
        } else {
            // Any other familyType shows familyUserLevel using the general profile level tables,
            // through getLevelDrawable and getLevelColor, not the family badge tables.
            tvFamilyBadge.setBackgroundResource(getLevelDrawable(familyInfo.familyUserLevel));
            String str = ResUtils.getString(2131821405) + "\n" + familyInfo.familyUserLevel;
            String levelIndex = String.valueOf(familyInfo.familyUserLevel);

            SpannableString spannableString = new SpannableString(str);
            int start = str.indexOf(levelIndex);
            int end = start + levelIndex.length();
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvFamilyLevel.setTextColor(ResUtils.getColor(com.luck.picture.lib.R.color.white));
            tvFamilyLevel.setText(spannableString);

            GradientDrawable drawable = (GradientDrawable) layoutFamilyBg.getBackground();
            int color = getLevelColor(familyInfo.familyUserLevel);
            drawable.setColor(color);
        }

    }
}
