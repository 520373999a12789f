/*
 * Queues new-user guide popups and shows them one at a time in a single reused dialog. Each show
 * method builds a Runnable that fills the dialog, appends it to the queue and calls showNextGuide.
 * showNextGuide takes the head of the queue and posts it to the main handler with a one-second
 * delay, then holds back later guides through guideRunning. The dialog's dismiss listener clears
 * that flag and pulls the next guide, so the queue drains in first-in, first-out order. The
 * dismiss can come from the close button, the six-second countdown or the song confirm button.
 * destroy drops the queue, the pending post, the dialog and the singleton.
 */
package net.fenberen.android.dokidoki.page.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;

import logging.log.Logger2;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.event3.ClearCacheEvent;
import net.fenberen.android.dokidoki.event3.LoginSuccessEvent;
import net.fenberen.android.dokidoki.event3.LogoutEvent;
import net.fenberen.android.dokidoki.event3.ShowEvent;
import net.fenberen.android.dokidoki.event3.SongEvent;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.music.download.MusicManager;
import net.fenberen.android.dokidoki.music.model.Song;
import net.fenberen.android.dokidoki.widget.LevelText;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * 新手指导弹窗
 */
public class NewUserGuideDialogManager {
    /**
     * Lazily created singleton; destroy sets it back to null, so the next getInstance call builds
     * a fresh manager with an empty queue.
     */
    private static NewUserGuideDialogManager instance;
    private static final Object instanceLock = new Object();

    /**
     * One dialog is shared by every guide; each guide's Runnable clears and refills it rather than
     * creating its own.
     */
    private GuideDialog dialog;
    private static final Object dialogLock = new Object();

    /**
     * Pending guides in first-in, first-out order; showNextGuide removes from index 0 and each
     * show method appends at the end.
     */
    private List<Runnable> guideQueue = new ArrayList<>();
    /**
     * The guide last posted to the main handler, kept so destroy can unpost it before it runs;
     * cleared on dismiss.
     */
    private Runnable currentGuide;

    /**
     * True from the moment a guide is posted until its dialog is dismissed; while set,
     * showNextGuide leaves the queue untouched.
     */
    private boolean guideRunning = false;

    /**
     * Double-checked locking: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each building a
     * manager.
     */
    public static NewUserGuideDialogManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new NewUserGuideDialogManager();
                }
            }
        }

        return instance;
    }

    /**
     * Private so instances come only from getInstance.
     */
    private NewUserGuideDialogManager() {
    }

    /**
     * Synchronized so the flag check, queue removal and flag set happen as one step, whether
     * called from a show method or from the dismiss listener.
     */
    private synchronized void showNextGuide() {
        Logger2.debug("NewUserGuideDialogManager nextGuide");

        // A guide is already pending or on screen; its dismissal calls back here later.
        if (guideRunning) {
            return;
        }

        // Empty queue: nothing to show, and guideRunning stays false so the next enqueued guide
        // starts at once.
        if (guideQueue == null || guideQueue.size() <= 0) {
            return;
        }

        currentGuide = guideQueue.remove(0);
        // Delayed by 1000 ms on the main thread, so the Runnable, which builds views, runs on the
        // UI thread.
        Framework.getMainHandler().postDelayed(currentGuide, 1000);
        // Set before the Runnable has run, so guides queued during the one-second delay wait their
        // turn.
        guideRunning = true;
    }

    /**
     * Creates the shared dialog once, against the most recently created base activity; later calls
     * keep that dialog even if another activity has been created since.
     */
    public void initDialog() {
        Logger2.debug("NewUserGuideDialogManager init");
        if (dialog == null) {
            synchronized (dialogLock) {
                if (dialog == null) {
                    dialog = new GuideDialog(Framework.getApp().getLastCreatedBaseActivity());
                }
            }
        }
    }

    /**
     * Queued guides are dropped and a guide still in its one-second delay is unposted; a dialog
     * already on screen is not dismissed here.
     */
    public void destroy() {
        Logger2.debug("NewUserGuideDialogManager destroy");
        guideQueue.clear();
        Framework.getMainHandler().removeCallbacks(currentGuide);
        dialog = null;
        instance = null;
    }

    /**
     * 主播开播
     */
    public void showStartLiveGuide() {
        // Called before enqueueing so the dialog field is set by the time the Runnable reads it.
        initDialog();

        Logger2.debug("NewUserGuideDialogManager showStartLive ready");
        // The body runs later on the main thread, so the current user is read at display time, not
        // when the guide is queued.
        Runnable guide = new Runnable() {
            @Override
            public void run() {
                // Raw pixels, because setPadding takes px, whereas the avatar size is converted
                // from 26 dp.
                int padding = 10;
                int avatarSize = DensityUtils.dp2px(Framework.getApp(), 26);

                LinearLayout userNameLayout = new LinearLayout(Framework.getApp().getLastCreatedBaseActivity());
                userNameLayout.setOrientation(LinearLayout.HORIZONTAL);

                // 主播头像
                DraweeView<GenericDraweeHierarchy> avatarView = new SimpleDraweeView(Framework.getApp().getLastCreatedBaseActivity());
                GenericDraweeHierarchy hierarchy = avatarView.getHierarchy();
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(true);
                hierarchy.setRoundingParams(roundingParams);
                hierarchy.setPlaceholderImage(R.drawable.default_avatar_circle);
                LinearLayout.LayoutParams avatarLl = new LinearLayout.LayoutParams(avatarSize, avatarSize);
                avatarLl.gravity = Gravity.CENTER_VERTICAL;
                userNameLayout.addView(avatarView, avatarLl);
                // The circular placeholder set above stays visible until the current user's avatar
                // is loaded at the 26 dp square size.
                ImageManager.loadImageToView(AccountManager.getInstance().getCurrentUser().avatarUrl, avatarView, avatarSize, avatarSize);

                // 主播名称，等级
                LinearLayout nameLevelLayout = new LinearLayout(Framework.getApp().getLastCreatedBaseActivity());
                nameLevelLayout.setOrientation(LinearLayout.VERTICAL);
                TextView tvUserName = new TextView(Framework.getApp().getLastCreatedBaseActivity());
                tvUserName.setPadding(0, padding, 0, padding);
                tvUserName.setTextSize(13);
                tvUserName.setText(AccountManager.getInstance().getCurrentUser().getScreenName());
                tvUserName.getPaint().setFakeBoldText(true);
                tvUserName.setTextColor(Color.parseColor("#666666"));
                tvUserName.setGravity(Gravity.CENTER);
                nameLevelLayout.addView(tvUserName);

                LevelText levelText = new LevelText(Framework.getApp().getLastCreatedBaseActivity());
                levelText.setLevel(AccountManager.getInstance().getCurrentUser().anchorLevel, 10000);
                nameLevelLayout.addView(levelText);

                LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                nameLp.gravity = Gravity.CENTER_VERTICAL;
                nameLp.leftMargin = DensityUtils.dp2px(Framework.getApp(), 4);
                userNameLayout.addView(nameLevelLayout, nameLp);

                GuideDialog guideDialog = dialog;
                // Reset first, because the shared dialog still holds the previous guide's views,
                // title and button.
                guideDialog.clearContent();
                guideDialog.setTitle(ResUtils.getString(2131821295));
                guideDialog.addContentView(userNameLayout, 0);
                guideDialog.addTextLine(ResUtils.getString(2131821222), 20);
                guideDialog.show();

                Logger2.debug("NewUserGuideDialogManager showStartLive show");
            }
        };

        // Enqueued, then triggered; if another guide is active, this one waits for that dialog's
        // dismissal.
        guideQueue.add(guide);
        showNextGuide();
    }

    /**
     * 感谢送礼
     */
    public void showThankForGivingGuide(final Gift gift, final User user) {
        initDialog();

        // gift and user are dereferenced here, when the guide is queued, so both must be non-null;
        // the Runnable keeps them for display later.
        Logger2.debug("NewUserGuideDialogManager showThankForGiving ready,giftId:" + gift.id + " userId:" + user.uid);
        Runnable guide = new Runnable() {
            @Override
            public void run() {

                int padding = 10;
                int avatarSize = DensityUtils.dp2px(Framework.getApp(), 26);

                LinearLayout userNameLayout = new LinearLayout(Framework.getApp().getLastCreatedBaseActivity());
                userNameLayout.setOrientation(LinearLayout.HORIZONTAL);

                // 头像
                DraweeView<GenericDraweeHierarchy> avatarView = new SimpleDraweeView(Framework.getApp().getLastCreatedBaseActivity());
                GenericDraweeHierarchy hierarchy = avatarView.getHierarchy();
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(true);
                hierarchy.setRoundingParams(roundingParams);
                hierarchy.setPlaceholderImage(R.drawable.default_avatar_circle);
                LinearLayout.LayoutParams avatarLl = new LinearLayout.LayoutParams(avatarSize, avatarSize);
                avatarLl.gravity = Gravity.CENTER_VERTICAL;
                userNameLayout.addView(avatarView, avatarLl);
                ImageManager.loadImageToView(user.avatarUrl, avatarView, avatarSize, avatarSize);

                //用户名
                TextView tvUserName = new TextView(Framework.getApp().getLastCreatedBaseActivity());
                // Left padding of 10 raw px separates the name from the avatar.
                tvUserName.setPadding(padding, 0, 0, 0);

                tvUserName.setTextSize(13);
                tvUserName.setText(user.getScreenName());
                tvUserName.getPaint().setFakeBoldText(true);
                tvUserName.setTextColor(ResUtils.getColor(R.color.a04));
                tvUserName.setGravity(Gravity.CENTER);
                tvUserName.setMaxLines(1);
                tvUserName.setEllipsize(TextUtils.TruncateAt.END);
                // Zero width with weight 1 gives the name the row space left after the avatar and
                // the trailing text; a name that is too long is cut to one line with an ellipsis.
                LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                nameLp.gravity = Gravity.CENTER_VERTICAL;
                nameLp.weight = 1;
                userNameLayout.addView(tvUserName, nameLp);

                TextView tvWant = new TextView(Framework.getApp().getLastCreatedBaseActivity());
                tvWant.setPadding(0, 0, 0, 0);

                tvWant.setTextSize(13);
                tvWant.setText(ResUtils.getString(2131821231));
                tvWant.getPaint().setFakeBoldText(true);
                tvWant.setTextColor(Color.parseColor("#666666"));
                tvWant.setGravity(Gravity.START);
                LinearLayout.LayoutParams wantLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                wantLp.gravity = Gravity.CENTER_VERTICAL;
                userNameLayout.addView(tvWant, wantLp);

                GuideDialog guideDialog = dialog;
                guideDialog.clearContent();
                guideDialog.setTitle(ResUtils.getString(2131821234));
                // Gift icon first, then a line whose string depends on isBigGift, then the sender
                // row 4 dp below it.
                guideDialog.addAvatarUrl(gift.iconUri, 0);
                guideDialog.addTextLine(ResUtils.getString(gift.isBigGift() ? 2131821223 : 2131821224), 22);
                guideDialog.addContentView(userNameLayout, 4);
                guideDialog.show();
                Logger2.debug("NewUserGuideDialogManager showThankForGiving show,giftId:" + gift.id + " userId:" + user.uid);

            }
        };

        guideQueue.add(guide);
        showNextGuide();
    }

    /**
     * 弹出观众主动下单弹框
     */
    public void showAudienceChooseSongGuide(final User user, final Song song) {
        // user and song are dereferenced in the log line, so both must be non-null.
        initDialog();

        Logger2.debug("NewUserGuideDialogManager showAudienceChooseSong ready,userId:" + user.uid + " songId:" + song.songId);
        Runnable guide = new Runnable() {
            @Override
            public void run() {
                GuideDialog guideDialog = dialog;
                guideDialog.clearContent();
                guideDialog.setTitle(ResUtils.getString(2131821280));
                // No sender row is built here: one circular avatar, then a formatted line, then
                // the confirm button.
                guideDialog.addAvatarImage(user.avatarUrl, 0);
                // The format string receives the screen name as its first argument and the song
                // name as its second.
                guideDialog.addTextLine(String.format(ResUtils.getString(2131821281), user.getScreenName(), song.songName), 20);
                // Only this guide shows the confirm button; setConfirmButton also moves the arrow
                // under it, replacing the placement clearContent set.
                guideDialog.setConfirmButton(ResUtils.getString(2131821277), GuideDialog.GREEN, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventManager.postDefaultEvent(new ClearCacheEvent());
                        // Same song already current: playback resumes only if paused, which
                        // reports a play start, posts SongEvent and downloads.
                        if (MusicManager.getInstance().isCurrentSong(song)) {
                            if (MusicManager.getInstance().isPaused()) {
                                DokiApi.reportSongPlay(song.songId, true);
                                EventManager.postDefaultEvent(new SongEvent(song));
                                MusicManager.getInstance().downloadSong(song);
                            }
                            // Returns before dialog.dismiss(), so on this path the dialog stays
                            // until the close button or the countdown dismisses it.
                            return;
                        } else {
                            EventManager.postDefaultEvent(new LogoutEvent());
                            // A play start for the chosen song is reported when nothing is current
                            // or MusicManager reports a change.
                            if (MusicManager.getInstance().getCurrentSong() == null || MusicManager.getInstance().isSongChanged()) {
                                DokiApi.reportSongPlay(song.songId, true);
                            }
                            // Runs before setCurrentSong below, so getCurrentSong and getSongId
                            // still refer to the song being replaced, which is reported with
                            // false.
                            if (MusicManager.getInstance().getCurrentSong() != null && MusicManager.getInstance().isSongChanged()) {
                                DokiApi.reportSongPlay(MusicManager.getInstance().getSongId(), false);
                                EventManager.postDefaultEvent(new ShowEvent());
                                EventManager.postDefaultEvent(new LoginSuccessEvent());
                            }
                            // The chosen song becomes current only after the reports; the
                            // SongEvent and download then depend on canStartPlay.
                            MusicManager.getInstance().setCurrentSong(song);
                            if (MusicManager.getInstance().canStartPlay(song)) {
                                EventManager.postDefaultEvent(new SongEvent(song));
                                MusicManager.getInstance().downloadSong(song);
                            }
                        }
                        // Dismissing fires the dismiss listener, which releases guideRunning and
                        // shows the next queued guide.
                        dialog.dismiss();
                    }
                });
                guideDialog.show();
                Logger2.debug("NewUserGuideDialogManager showAudienceChooseSong show,userId:" + user.uid + " songId:" + song.songId);
            }
        };

        guideQueue.add(guide);
        showNextGuide();
    }

    /**
     * Inner rather than static, so its dismiss listener can reset the enclosing manager's
     * guideRunning and currentGuide and advance the queue.
     */
    private class GuideDialog extends BaseDialog {
        /**
         * Button style codes passed as setConfirmButton's type.
         */
        static final int GREEN = 1; //绿色
        static final int WHITE = 2; //白色

        LinearLayout contentLayout;
        TextView confirmButton;
        TextView titleView;
        View closeButton;
        TextView countdownView;
        ImageView arrowView;

        /**
         * Created anew on each attach and cancelled on detach, so every showing gets its own
         * six-second countdown.
         */
        private CountDownTimer countDownTimer;

        /**
         * Both are converted once from dp in the constructor: imageSize is 26 dp for avatars, and
         * sideMargin is 20 dp for left and right margins.
         */
        private int imageSize, sideMargin;

        public GuideDialog(Context context) {
            super(context);
            this.sideMargin = DensityUtils.dp2px(context, 20);
            this.imageSize = DensityUtils.dp2px(context, 26);
        }

        @Override
        protected int createContentView() {
            return 2131493031;
        }

        @Override
        protected void bindViews() {
            // Views are looked up once and reused; clearContent and the setters assume they are
            // bound before the first guide runs.
            confirmButton = (TextView) findViewById(R.id.tv_confirm);
            contentLayout = (LinearLayout) findViewById(R.id.ll_main_content);
            titleView = (TextView) findViewById(R.id.tv_title);
            closeButton = findViewById(R.id.iv_close);
            countdownView = (TextView) findViewById(R.id.tv_countdown);

            RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
            arrowView = (ImageView) findViewById(R.id.iv_arrow);
        }

        @Override
        protected void bindListener() {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // The only place guideRunning is cleared, whatever caused the dismiss: close button,
            // countdown end or confirm click.
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    NewUserGuideDialogManager.this.guideRunning = false;
                    NewUserGuideDialogManager.this.currentGuide = null;
                    // Called after the reset, so the flag check in showNextGuide lets the next
                    // queued guide through.
                    NewUserGuideDialogManager.this.showNextGuide();
                }
            });
        }

        @Override
        protected void initViews() {

        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();

            // 6000 ms in total with a tick each second; when it finishes, the dialog dismisses
            // itself.
            countDownTimer = new CountDownTimer(6 * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    // Shows one less than the whole seconds remaining, floored at zero: 3500 ms
                    // left gives 3 - 1 = 2, shown as 2s; under 1000 ms gives -1, shown as 0s.
                    int time = (int) (l / 1000 - 1);
                    countdownView.setText((time < 0 ? 0 : time) + "s");
                }

                @Override
                public void onFinish() {
                    // Set explicitly because the last tick may come before the label reaches zero.
                    countdownView.setText("0s");
                    dismiss();
                }
            };
            countDownTimer.start();
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            // Without the cancel, an old timer could dismiss the dialog during a later showing.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }

        /**
         * Returns the shared dialog to a blank state between guides and returns this for chaining.
         */
        public GuideDialog clearContent() {
            contentLayout.removeAllViews();
            confirmButton.setVisibility(View.GONE);
            confirmButton.setOnClickListener(null);
            titleView.setText(null);

            // 箭头位置修改
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
            // addRule replaces any earlier BELOW anchor, so the arrow goes back under the content
            // area when no button is shown.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_main_content);

            return this;
        }

        public GuideDialog setTitle(String title) {
            this.titleView.setText(title);
            return this;
        }

        /**
         * Adds a 13 sp bold grey centred line spanning the content width minus sideMargin on each
         * side; marginTopDp is converted to pixels.
         */
        public GuideDialog addTextLine(String content, int marginTopDp) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(13);
            textView.setText(content);
            textView.getPaint().setFakeBoldText(true);
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = layoutParams.rightMargin = this.sideMargin;
            layoutParams.topMargin = DensityUtils.dp2px(getContext(), marginTopDp);
            contentLayout.addView(textView, layoutParams);

            return this;
        }

        /**
         * Appends a view built by the caller at its own size, centred horizontally, with the same
         * side margins and a top margin given in dp.
         */
        public GuideDialog addContentView(View childView, int marginTopDp) {
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageLayoutParams.topMargin = DensityUtils.dp2px(getContext(), marginTopDp);
            imageLayoutParams.leftMargin = imageLayoutParams.rightMargin = this.sideMargin;
            imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            contentLayout.addView(childView, imageLayoutParams);

            return this;
        }

        /**
         * Adds a circular avatar of imageSize loaded from a URL string; addAvatarImage below does
         * the same from an ImageInfo.
         */
        public GuideDialog addAvatarUrl(String url, int marginTopDp) {
            DraweeView<GenericDraweeHierarchy> draweeView = new SimpleDraweeView(getContext());
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);
            hierarchy.setPlaceholderImage(R.drawable.default_avatar_circle);
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(this.imageSize, this.imageSize);

            imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            imageLayoutParams.topMargin = DensityUtils.dp2px(getContext(), marginTopDp);
            contentLayout.addView(draweeView, imageLayoutParams);
            ImageManager.loadImageToView(url, draweeView, this.imageSize, this.imageSize);

            return this;
        }

        public GuideDialog addAvatarImage(ImageInfo imageInfo, int marginTopDp) {
            DraweeView<GenericDraweeHierarchy> draweeView = new SimpleDraweeView(getContext());
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);
            hierarchy.setPlaceholderImage(R.drawable.default_avatar_circle);
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(this.imageSize, this.imageSize);

            imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            imageLayoutParams.topMargin = DensityUtils.dp2px(getContext(), marginTopDp);
            contentLayout.addView(draweeView, imageLayoutParams);
            ImageManager.loadImageToView(imageInfo, draweeView, this.imageSize, this.imageSize);

            return this;
        }

        public GuideDialog setConfirmButton(String text, int type, View.OnClickListener listener) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(text);
            // No default branch, so an unknown type keeps whatever background and text colour the
            // button had.
            switch (type) {
                case GREEN:
                    confirmButton.setBackgroundResource(R.drawable.shape_new_user_guide_btn_pink);
                    confirmButton.setTextColor(ResUtils.getColor(R.color.a07));
                    break;
                case WHITE:
                    confirmButton.setBackgroundResource(R.drawable.shape_new_user_guide_btn_black);
                    confirmButton.setTextColor(ResUtils.getColor(R.color.a02));
                    break;
            }
            confirmButton.setOnClickListener(listener);

            // 箭头位置修改
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
            // Overrides the BELOW rule that clearContent set, placing the arrow under the now
            // visible confirm button.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_confirm);

            return this;
        }
    }
}
