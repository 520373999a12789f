package net.fenberen.android.dokidoki.page.live;

import net.fenberen.android.dokidoki.widget.BubbleAnimView;
import net.fenberen.android.dokidoki.gift.GiftLayout;
import net.fenberen.android.dokidoki.live.message.MessageLayout;
import net.fenberen.android.dokidoki.page.live.widget.MySwipeLayout;
import net.fenberen.android.dokidoki.widget.UserCreditLayout;
import android.graphics.Color;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import net.fenberen.android.dokidoki.bean.AnchorAvatarInfo;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.bean.LevelReward;
import net.fenberen.android.dokidoki.gift.BigGiftSender;
import net.fenberen.android.dokidoki.live.recording.RecordingPopLayout;
import net.fenberen.android.dokidoki.page.child.level.widget.LevelRewardDialog;
import net.fenberen.android.dokidoki.page.dialog.screenshot.ScreenshotDialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.LiveAlertDialog;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.dialog.RechargeDialog;
import net.fenberen.android.dokidoki.dialog.share.ShareDialog2;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.activity.ActivityEntranceManager;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.ConfigFileUtil;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;

/**
 * The entry into a live room. The static starters put the room into LiveManager and the launch
 * extras that BaseLivePresenter.onExtras reads ("role", "room_id", "show_id", "show_type",
 * "landscape_video", "scrollable", "skip_prepar", "pre_notice_item"); role 0 opens the anchor
 * screen, role 1 the audience screen. Subclasses bind their own views; this class holds the hooks
 * they extend (listeners, orientation, soft input) and the recharge entry of the room.
 */
public abstract class BaseLiveActivity<P extends BaseLivePresenter> extends DokiBaseActivity<P> implements LiveRoomView {

    /**
     * The value sent as the "role" extra; AnchorLiveActivity is always opened with 0 and
     * AudienceLiveActivity with 1.
     */
    public static final int ROLE_ANCHOR = 0;
    public static final int ROLE_AUDIENCE = 1;

    /** The recharge panel opened from the room; dialogs set the product on it after opening. */
    public RechargeDialog rechargeController;

    /**
     * The orientation last applied. onConfigurationChanged compares against it, so the orientation
     * hooks run only when the orientation really flips.
     */
    protected boolean landscape;
/**
 * Subclasses must assign these views before the presenter calls showGiftAnimation, updateLikes,
 * clearChat or updateShowInfo. Those methods use the fields without a null check.
 */
protected GiftLayout giftLayout;
    protected BubbleAnimView bubbleView;
    protected MessageLayout messageLayout;
    protected UserCreditLayout userCreditLayout;
    protected MySwipeLayout swipeLayout;

    // ---------------------------------------------------------------- anchor entries

    /**
     * Opens the anchor screen for a prepared room. skipPrepare is true when the show is already
     * live (re-entering the current live), false to go through the prepare page first.
     */
    public static void start(Context context, String roomId, String showId, boolean skipPrepare) {
        startAnchor(context, roomId, showId, skipPrepare, null);
    }

    public static void startWithRoom(Context context, String roomId, String showId, boolean skipPrepare) {
        startAnchor(context, roomId, showId, skipPrepare, null);
    }

    /** Opens the anchor screen for a scheduled show (pre-notice). */
    public static void startLive(Context context, String roomId, String showId, PreNoticeItem item) {
        // A scheduled show always goes through the prepare page: skipPrepare is false here.
        startAnchor(context, roomId, showId, false, item);
    }

    /**
     * A null context starts nothing and reports nothing.
     */
    private static void startAnchor(Context context, String roomId, String showId, boolean skipPrepare, PreNoticeItem item) {
        if (context == null) return;
        Intent intent = new Intent(context, AnchorLiveActivity.class);
        intent.putExtra("role", ROLE_ANCHOR);
        intent.putExtra("room_id", roomId);
        intent.putExtra("show_id", showId);
        // The key must stay spelled as BaseLivePresenter.onExtras reads it. Renaming it here alone
        // makes the flag read as absent.
        intent.putExtra("skip_prepar", skipPrepare);
        // Without a pre-notice the extra is left out entirely rather than put as null.
        if (item != null) {
            intent.putExtra("pre_notice_item", item);
        }
        launchIntent(context, intent);
    }

    // ---------------------------------------------------------------- audience entries

    /** Enters one room by ids; refer is the entry source sent with the room logs. */
    public static void start(Context context, String showId, String roomId, boolean landscape, String refer) {
        // Only the ids are set. Every other field of this Show keeps its default, and that
        // includes the type that startAudience sends as "show_type".
        Show show = new Show();
        show.showId = showId;
        show.roomId = roomId;
        open(context, show, landscape, false, refer);
    }

    public static void startLive(Context context, String showId, String roomId, boolean landscape, String refer) {
        start(context, showId, roomId, landscape, refer);
    }

    public static void startLiveRoom(Context context, String showId, String roomId, boolean landscape, String refer) {
        start(context, showId, roomId, landscape, refer);
    }

    public static void enterRoom(Context context, String showId, String roomId, boolean landscape, String refer) {
        start(context, showId, roomId, landscape, refer);
    }

    public static void open(Context context, String showId, String roomId, boolean landscape, String refer) {
        start(context, showId, roomId, landscape, refer);
    }

    public static void launch(Context context, String showId, String roomId, boolean landscape, String refer) {
        start(context, showId, roomId, landscape, refer);
    }

    public static void launch(Context context, String showId, String roomId, String refer) {
        start(context, showId, roomId, false, refer);
    }

    /** Enters a single show; scrollable lets the viewer swipe on to the next rooms. */
    public static void open(Context context, Show show, boolean landscape, boolean scrollable) {
        open(context, show, landscape, scrollable, null);
    }

    public static void startLive(Context context, Show show, boolean landscape, boolean scrollable) {
        open(context, show, landscape, scrollable, null);
    }

    private static void open(Context context, Show show, boolean landscape, boolean scrollable, String refer) {
        if (context == null || show == null) return;
        // A null refer leaves the caller's logExtra as it was. A non-null one replaces it with a
        // map holding only "channel".
        if (refer != null) {
            java.util.HashMap<String, Object> extra = new java.util.HashMap<>();
            extra.put("channel", refer);
            // This changes the caller's Show object in place.
            show.logExtra = extra;
        }
        // Clears any list an earlier openList stored, so this single-show entry carries no list
        // alongside the new current show.
        LiveManager.getInstance().setShows(null);
        LiveManager.getInstance().setCurrentShow(show);
        startAudience(context, show, landscape, scrollable);
    }

    /** Enters the show at position of a list; the viewer can swipe through the list. */
    public static void start(Context context, List<Show> shows, int position) {
        openList(context, shows, position);
    }

    public static void startLive(Context context, List<Show> shows, int position) {
        openList(context, shows, position);
    }

    public static void startLiveRoom(Context context, List<Show> shows, int position) {
        openList(context, shows, position);
    }

    public static void startWithShowList(Context context, List<Show> shows, int position) {
        openList(context, shows, position);
    }

    public static void launch(Context context, List<Show> shows, int position) {
        openList(context, shows, position);
    }

    /** Plays recorded shows of a list (history), starting at position. */
    public static void launchPlayback(Context context, List<Show> shows, int position) {
        openList(context, shows, position);
    }

    private static void openList(Context context, List<Show> shows, int position) {
        // A null list, or a position outside it, starts nothing. With 3 shows, positions 0 to 2
        // open and 3 returns here.
        if (context == null || shows == null || position < 0 || position >= shows.size()) return;
        Show show = shows.get(position);
        // LiveManager is filled before the activity starts, so the new screen finds the list, the
        // index and the current show already set.
        LiveManager.getInstance().setShows(shows);
        LiveManager.getInstance().setPageIndex(position);
        LiveManager.getInstance().setCurrentShow(show);
        // A list entry always opens in portrait mode and always lets the viewer swipe.
        startAudience(context, show, false, true);
    }

    /**
     * Callers have already checked context and show for null. This method does not check them
     * again.
     */
    private static void startAudience(Context context, Show show, boolean landscape, boolean scrollable) {
        Intent intent = new Intent(context, AudienceLiveActivity.class);
        intent.putExtra("role", ROLE_AUDIENCE);
        intent.putExtra("room_id", show.roomId);
        intent.putExtra("show_id", show.showId);
        intent.putExtra("show_type", show.type);
        intent.putExtra("landscape_video", landscape);
        intent.putExtra("scrollable", scrollable);
        launchIntent(context, intent);
    }

    private static void launchIntent(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If the room screen is already on top, it is reused instead of a second copy being
        // stacked over it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- recharge

    /** Opens the recharge panel over the room; refer names the place it was opened from. */
    public void openRechargePage(String refer) {
        // An open panel is closed at once before the field points to the new one. This keeps two
        // recharge panels from ever overlapping.
        if (rechargeController != null && rechargeController.isShowing()) {
            rechargeController.dismissImmediately();
        }
        rechargeController = new RechargeDialog(this, refer);
        // The panel is added into the window's content view, above the room's own layout.
        rechargeController.show2((ViewGroup) findViewById(android.R.id.content));
    }

    public void openRecharge(String refer) {
        openRechargePage(refer);
    }

    // ---------------------------------------------------------------- lifecycle hooks

    @Override
    protected void bindViews(Bundle savedInstanceState) {
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Order of the three listener hooks: general listeners, then click listeners, then player
        // listeners.
        initListeners();
        initClickListeners();
        initPlayerListeners();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The starting orientation is read from the current configuration and shared through
        // LiveManager. Later changes arrive through onConfigurationChanged.
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        LiveManager.getInstance().setLandscapeMode(landscape);
        // the room's floating activity icons go into its container; the presenter releases the
        // manager when the live ends (finishLive)
        ActivityEntranceManager.getInstance().attach(getContainer(), this);
    }

    protected void initListeners() {
    }

    protected void initClickListeners() {
    }

    protected void initPlayerListeners() {
    }

    /** Click listeners of the room's buttons; they route to handleClick / onViewClick. */
    protected final View.OnClickListener clickListener = v -> handleClick(v);
    /**
     * This route goes through onViewClick, which by default calls handleClick. A subclass can
     * override onViewClick to act before, or instead of, handleClick.
     */
    protected final View.OnClickListener viewClickListener = v -> onViewClick(v);

    /** Click handling shared by the room's buttons; subclasses handle their buttons here. */
    protected void handleClick(View v) {
    }

    protected void onViewClick(View v) {
        handleClick(v);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Configuration changes that keep the same orientation (size, keyboard) change nothing and
        // call no hook.
        if (isLandscape != landscape) {
            landscape = isLandscape;
            LiveManager.getInstance().setLandscapeMode(isLandscape);
            onOrientationChanged(isLandscape);
        }
    }

    protected void onOrientationChanged(boolean isLandscape) {
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void switchToLandscape() {
        // The landscape field and LiveManager are not updated here. They follow once the
        // configuration change arrives.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void switchToPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void onSoftInputChanged(boolean isLandscape) {
    }

    public void refreshAudienceState() {
        // hook: AudienceLiveActivity re-runs its orientation layout; the anchor's screen has none
    }

    /** Leaving the room: subclasses show their confirm dialog after this. */
    public void showExitConfirm() {
        // The recharge panel is closed before the exit dialog, so it cannot stay over the confirm
        // dialog.
        if (rechargeController != null && rechargeController.isShowing()) {
            rechargeController.dismissImmediately();
        }
    }

    public void showFollowGuide() {
        // hook: AudienceLiveActivity shows its follow guide; the anchor does not follow its own room
    }

    /** The voice room's image pager changed its pages; screens that show a page indicator refresh it. */
    public void onRadioPagerDataChanged() {
    }

    public void setShareEnabled(boolean enabled) {
        // hook: AnchorLiveActivity hides its end-live text; the audience's share sits in its more menu
    }

    public void setSoundEnabled(boolean enabled) {
        // hook: AnchorLiveActivity shows its end-live text; the audience's screen has none
    }

    @Override
    public BaseLiveActivity getActivity() {
        return this;
    }

    /** The recording panel of the room's record entry (showOnlineUsers). */
    protected RecordingPopLayout recordingPopLayout;

    /**
     * The record entry was tapped (BaseLivePresenter.onRecordClick): the recording panel opens, driven by the presenter,
     * in the room's layout as the room's other panels do, so the pages the room starts (the share preview) come over it.
     */
    @Override
    public void showOnlineUsers() {
        // A panel already showing stays as it is. A second tap does not open another one.
        if (recordingPopLayout != null && recordingPopLayout.isShowing()) return;
        recordingPopLayout = new RecordingPopLayout(this);
        recordingPopLayout.setOnRecordingOperationLisenter(mPresenter);
        recordingPopLayout.show2(getRootLayout());
    }

    /** The server refused a paid action for want of coins (socket error 20100): the recharge panel opens. */
    @Override
    public void showRankPanel() {
        openRechargePage("live_credits_not_enough");
    }

    /** A big gift: its animation plays over the room (show: the default display, for a gift without its animation package). */
    @Override
    public void showGiftWrapper(GiftWrapper giftWrapper, boolean show) {
        if (show) {
            BigGiftSender.getInstance().showDefGift(this, getContainer(), giftWrapper, mPresenter);
        } else {
            BigGiftSender.getInstance().sendGift(this, getContainer(), giftWrapper, mPresenter);
        }
    }

    /** A level reward to claim: its claim button claims the rewards in turn (BaseLivePresenter.claimLevelRewards). */
    @Override
    public void showLevelReward(LevelReward levelReward) {
        LevelRewardDialog dialog = new LevelRewardDialog(this);
        dialog.setOnRewardButtonClickListener(v -> mPresenter.claimLevelRewards());
        dialog.show();
        dialog.showReward(levelReward);
    }

    /** The rewards left to claim: the next one shows. */
    @Override
    public void showLevelRewards(List<LevelReward> list) {
        // A null or empty list shows nothing. Only the first reward is shown; with 3 left,
        // list.get(0) shows and the claim brings the next.
        if (!CollectionUtils.isEmpty(list)) {
            showLevelReward(list.get(0));
        }
    }

    /**
     * The anchor's avatar border: the border of that border_id among those the start path saved
     * (ConfigFileUtil "anchor_avatar_border"), drawn around the avatar in its first colour.
     */
    protected static void applyAvatarBorder(SimpleDraweeView avatar, int borderId) {
        // Without the saved file, or without its list of borders, the avatar is still drawn as a
        // circle, only with no border.
        AnchorAvatarInfo borders = JacksonUtils.readValue(ConfigFileUtil.getFromFile("anchor_avatar_border"), AnchorAvatarInfo.class);
        RoundingParams rounding = RoundingParams.asCircle();
        if (borders != null && borders.avatarBgs != null) {
            for (AnchorAvatarInfo.AnchorAvatarBg border : borders.avatarBgs) {
                // The loop does not stop at a match. If several entries share the borderId, the
                // last one's colour wins.
                if (border.borderId == borderId && border.borderColors != null && border.borderColors.length > 0) {
                    // borderColors[0] must be a colour string Color.parseColor accepts, such as
                    // "#FF8800"; anything else throws. The width is 2dp, which is 6px at density
                    // 3.
                    rounding.setBorder(Color.parseColor(border.borderColors[0]), DisplayUtils.dpToPx(2f));
                }
            }
        }
        avatar.getHierarchy().setRoundingParams(rounding);
    }

    /** A skin's background (the url of a picture, SkinConfig) behind a bar of the room; without one the bar keeps its own. */
    protected void applySkinBackground(View bar, String url) {
        // A null or empty url returns before loading, and the bar keeps its background.
        if (android.text.TextUtils.isEmpty(url)) return;
        GlideHelper.with(this).load(url).into(new com.bumptech.glide.request.target.SimpleTarget<android.graphics.drawable.Drawable>() {
            @Override
            public void onResourceReady(android.graphics.drawable.Drawable resource, com.bumptech.glide.request.transition.Transition<? super android.graphics.drawable.Drawable> transition) {
                // The background is set only when the picture arrives. A failed load leaves the
                // bar unchanged.
                bar.setBackground(resource);
            }
        });
    }

    /** The guests of an official room, in a row under the room's top (guest_list_view); a tap opens the guest's card. */
    @Override
    public void showGuests(List<net.fenberen.android.dokidoki.bean.User> list) {
        // Each call sets a new layout manager and a new adapter, so the row shows only the latest
        // list.
        androidx.recyclerview.widget.RecyclerView guests = findViewById(R.id.guest_list_view);
        guests.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false));
        guests.setAdapter(new net.fenberen.android.lib_core.base.BaseRecyclerAdapter<>(net.fenberen.android.dokidoki.item.choice.ItemListFactory.toGuestItems(list,
                v -> showUserCard((net.fenberen.android.dokidoki.bean.User) v.getTag(), LiveManager.getInstance().getCurrentShow()))));
        guests.setVisibility(View.VISIBLE);
    }

    /** An official room's avatar style: its frame over each guest's avatar in the guest row (showGuests). */
    @Override
    public void applyOfficialAvatar(net.fenberen.android.dokidoki.page.live.offical.OfficalAvatarStyle officalAvatarStyle) {
        androidx.recyclerview.widget.RecyclerView guests = findViewById(R.id.guest_list_view);
        // Returns when there is no style or no FlexibleAdapter yet. The adapter is null until
        // showGuests has run.
        if (officalAvatarStyle == null || !(guests.getAdapter() instanceof eu.davidea.flexibleadapter.FlexibleAdapter)) return;
        eu.davidea.flexibleadapter.FlexibleAdapter<?> adapter = (eu.davidea.flexibleadapter.FlexibleAdapter<?>) guests.getAdapter();
        // Every item in the row is cast to GuestItem, so the row must hold nothing else.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ((net.fenberen.android.dokidoki.page.live.offical.GuestItem) adapter.getItem(i)).setFrame(officalAvatarStyle.avatar_frame);
        }
        // A full refresh is needed because the frames change on items that are already bound.
        adapter.notifyDataSetChanged();
    }

    /**
     * A voice room (show_type 1) shows its pages behind the room (voice_share_pager,
     * RadioPagerAdapter): the radio page, then the shared images; other rooms hide them.
     */
    @Override
    public void showVoiceShare(Show show, java.util.ArrayList<net.fenberen.android.dokidoki.bean.VoiceShareImage> images, boolean show2) {
        androidx.viewpager.widget.ViewPager pager = findViewById(R.id.voice_share_pager);
        // A null show also hides the pager.
        if (show == null || show.show_type != 1) {
            pager.setVisibility(View.GONE);
            return;
        }
        // the live info may come without the room's images
        java.util.ArrayList<net.fenberen.android.dokidoki.bean.VoiceShareImage> shared = images == null ? new java.util.ArrayList<>() : images;
        // The first call creates the adapter. Later calls rebind the existing one instead of
        // replacing it.
        if (pager.getAdapter() == null) {
            pager.setAdapter(new RadioPagerAdapter(this, show, shared));
        } else {
            ((RadioPagerAdapter) pager.getAdapter()).bindData(show, shared);
            pager.getAdapter().notifyDataSetChanged();
        }
        pager.setVisibility(View.VISIBLE);
    }

    /** A like of the given type (the pushed like's converted code) rises from the like button. */
    @Override
    public void updateLikes(int likes) {
        bubbleView.addLike(likes);
    }

    /** The special like (code 10001) of a user. */
    @Override
    public void showSpecialLike(net.fenberen.android.dokidoki.bean.User user) {
        bubbleView.addLike(10001);
    }

    /** The share sheet for the room's show; a row shares it to that platform. */
    @Override
    public void showShareDialog() {
        // Without a presenter, or when Show.isValid rejects the show, no sheet opens.
        Show show = mPresenter == null ? null : mPresenter.show;
        if (!Show.isValid(show)) return;
        ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo(ShareHelper.ShareSource.LIVE_SHOW, ShareHelper.SharePlatform.TWITTER);
        shareInfo.phase = ShareHelper.LiveShowPhase.LIVE;
        shareInfo.roomId = show.roomId;
        shareInfo.showId = show.showId;
        new ShareDialog2(this, shareInfo).show();
    }

    /** The share sheet for a screenshot of the room: a row uploads the picture and shares it. */
    @Override
    public void shareContent(ShareHelper.ShareInfo shareInfo, String screenshotPath) {
        ShareDialog2 dialog = new ShareDialog2(this, shareInfo);
        dialog.setScreenshotPath(screenshotPath);
        dialog.show();
    }

    /**
     * An activity page's alert (open_url activity_alert, which packs msg into playUrl and btn_text
     * into backupUrl): the live alert with that message and button, which closes it.
     */
    @Override
    public void showWebViewAlert(net.fenberen.android.dokidoki.live.StreamConfig streamConfig) {
        LiveAlertDialog dialog = new LiveAlertDialog(this, LiveAlertDialog.AlertType.LIVE_ALERT);
        dialog.setTitle(null);
        dialog.setMessage(streamConfig.playUrl);
        dialog.setConfirmButton(streamConfig.backupUrl, null);
        dialog.show();
    }

    @Override
    public void onBackPressedSupport() {
        // Back first closes an open recharge panel and consumes the press. The room's default back
        // runs only when no panel shows.
        if (rechargeController != null && rechargeController.isShowing()) {
            rechargeController.dismiss();
            return;
        }
        super.onBackPressedSupport();
    }

    // What both room screens do alike for the presenters.

    @Override
    public void clearChat() {
        messageLayout.hideAllItems();
    }

    @Override
    public void hideEmptyView() {
    }

    @Override
    public void showEmptyView() {
        // called on each resume: neither room screen holds an empty-state view, and nothing calls hideEmptyView
    }

    @Override
    public void showFamilyBattle() {
        getFamilyBattleView().setVisibility(View.VISIBLE);
    }

    @Override
    public void setGuestEnabled(boolean enabled) {
        // the landscape tap's call: neither room screen holds a guest control that is ever turned off
    }

    @Override
    public void showLoading() {
        LoadingDialogHelper.show(this);
    }

    @Override
    public void hideLoading() {
        LoadingDialogHelper.hide();
    }

    @Override
    public void showError(String message) {
        net.fenberen.android.dokidoki.widget.ToastHelper.show(message);
    }

    @Override
    public void showTip(String tip) {
        net.fenberen.android.dokidoki.widget.ToastHelper.show(tip);
    }

    /**
     * Follow, profile and kick all open the same user card, with LiveManager's current show as the
     * room.
     */
    @Override
    public void showFollowUser(User user) {
        showUserCard(user, LiveManager.getInstance().getCurrentShow());
    }

    @Override
    public void showUser(User user) {
        showUserCard(user, LiveManager.getInstance().getCurrentShow());
    }

    @Override
    public void showKickUser(User user) {
        showUserCard(user, LiveManager.getInstance().getCurrentShow());
    }

    @Override
    public void showGiftAnimation() {
        giftLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeWebView(net.fenberen.android.dokidoki.web.WebFragment webFragment) {
        // A null fragment is ignored.
        if (webFragment != null) {
            webFragment.pop();
        }
    }

    @Override
    public void showLiveInfo(Show show) {
        updateShowInfo(show);
    }

    @Override
    public void showLottery(net.fenberen.android.dokidoki.bean.HourLottery hourLottery) {
        // the hour lottery bean (HourLottery) carries no fields for the room to show
    }

    /** A screenshot the room saved: its dialog shows the picture, and its share opens the share sheet with it. */
    @Override
    public void showShareImage(android.graphics.Bitmap bitmap, String path, Show show) {
        startFromRoot(ScreenshotDialogFragment.newInstance(bitmap, path, show));
    }

    /**
     * updateShow and showLiveInfo both lead to updateShowInfo.
     */
    @Override
    public void updateShow(Show show) {
        updateShowInfo(show);
    }

    @Override
    public void updateShowInfo(Show show) {
        // A null show leaves the credit layout as it was.
        if (show != null) {
            userCreditLayout.setData(show);
        }
    }
}
