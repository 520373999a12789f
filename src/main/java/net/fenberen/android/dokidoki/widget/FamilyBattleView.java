/*
 * Draws a compact battle overlay inside a live room, driven by socket pushes passed to setData and
 * by the toggle button. When the pushed state number differs from the stored one, setData calls a
 * start or show method. That method records state and durationMs, then calls applyState, which
 * sets each child's visibility and a text style for that state. One shared CountDownTimer drives
 * whichever clock is on screen and writes remainingMillis, which setData reads to restart the
 * timer when it drifts. The ready and battle countdowns set isCountingDown, which holds off
 * applyState and score updates until they end. The frozen flag makes setData ignore pushes after a
 * local toggle, and reset on detach returns everything to idle state 8 and hides the view.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.HashMap;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.websocket.BattleCandidate;
import net.fenberen.android.dokidoki.api.websocket.SocketManager;
import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.api.websocket.type.MvpAvatar;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.live.event.SimpleSocketEvent;
import net.fenberen.android.dokidoki.live.event.StringLiveEvent;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.url.URLCreator;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * This overlay renders battle state, controls state, scores, and MVP result.
 */
public class FamilyBattleView extends ConstraintLayout {

    /**
     * Last streak count shown. -1 means none yet, so the first push carrying an owner refreshes
     * victoryText unless its cVictory is also -1; reset restores -1 for the same reason.
     */
    private int continuousVictory = -1 ;
    private String mvpName ;
    /**
     * Spinner shown while the info page opens; infoClickListener re-anchors it, and a loaded event
     * or a 5 s delay hides it.
     */
    private CircularProgressBar circularProgressBar ;
    private TextView statusText ;
    /**
     * Pixel size fixed in initViews and forced on the view by onMeasure, whatever the parent's
     * measure specs ask for.
     */
    private int width ;
    private int height ;
    private ViewGroup clickContainer ;
    /**
     * Win score shown after the "/" in states 3 and 4, taken from battleWinScore when state 3
     * starts.
     */
    private int targetScore ;
    private TextView ownScoreText ;
    private TextView subText ;
    private View battleContent ;
    private DokiProgressBar progressBar ;
    /**
     * True while a ready or battle countdown runs; while set, startBattleWait and
     * startBattleRunning skip applyState and updateScores returns early, so the countdown digits
     * stay in subText.
     */
    private boolean isCountingDown ;
    private SimpleDraweeView mvpAvatarView ;
    private TextView timerText ;
    private View battleFrame ;
    private TextView hurryText ;
    /**
     * Next digit a countdown will show; setData shows 3 itself and sets this to 2, and each
     * countdown restores 3 when it ends.
     */
    private int countdownNumber = 3 ;
    /**
     * Opponent whose room a tap on the opponent score opens; setData refreshes it in states 2 to
     * 4, and startHurry and reset clear it.
     */
    private User opponentUser ;
    /**
     * When true, setData ignores every push so a local toggle is not undone by a push still
     * carrying the old state.
     */
    private boolean frozen ;
    /**
     * Milliseconds left as last reported by the running timer's onTick; setData compares it with
     * the pushed countdown to detect drift.
     */
    private long remainingMillis ;
    private TextView victoryText ;
    private ImageView badgeIcon ;
    private ImageView leftIcon ;
    private TextView opponentScoreText ;
    /**
     * Default 8 matches the idle layout the constructor applies.
     */
    private int state = 8 ;

    /**
     * Avatar of the MVP, set by a state 1 push or showResult and cleared by startBattleWait and
     * reset; states 0 and 1 show it when present.
     */
    private ImageInfo mvpImage ;

    private ImageView scoreIcon ;
    /**
     * The single timer; each start method cancels the previous one first, so only one clock writes
     * remainingMillis at a time.
     */
    private CountDownTimer countDownTimer ;
    /**
     * Full length of the current phase in ms; the hurry countdown uses it as the 100% base for the
     * progress bar.
     */
    private int durationMs ;

    private ImageView battleButton ;

    public FamilyBattleView(Context context) {
        this(context, null) ;
    }

    /**
     * Idle-state button size: 30dp on a device, a fixed 15 px in the layout editor.
     */
    private void setSmallButton() {
        int size = isInEditMode() ? 15 : DisplayUtils.dpToPx(30f) ;

        battleButton.setImageResource(2131230969) ;
        ViewGroup.LayoutParams lp = battleButton.getLayoutParams() ;
        lp.width = size ;
        lp.height = size ;
        battleButton.setLayoutParams(lp) ;
    }

    /**
     * Style for states 0 and 1: centered white texts, subText left empty for startSubCountdown's
     * ticks to fill, and a 24dp button.
     */
    private void applyIdleStyle() {
        statusText.setTextColor(-1) ;
        statusText.setGravity(Gravity.CENTER) ;
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f) ;
        statusText.setText(2131820988) ;
        ConstraintLayout.LayoutParams statusParams = (ConstraintLayout.LayoutParams) statusText.getLayoutParams() ;
        statusParams.setMargins(0, isInEditMode() ? 4 : DisplayUtils.dpToPx(8f), 0, 0) ;
        statusText.setLayoutParams(statusParams) ;

        subText.setTextColor(-1) ;
        subText.setGravity(Gravity.CENTER) ;
        subText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f) ;
        subText.setTypeface(null, Typeface.NORMAL) ;
        subText.setText("") ;
        ConstraintLayout.LayoutParams subParams = (ConstraintLayout.LayoutParams) subText.getLayoutParams() ;
        subParams.setMargins(0, isInEditMode() ? 1 : DisplayUtils.dpToPx(3f), 0, 0) ;
        subText.setLayoutParams(subParams) ;

        timerText.setGravity(Gravity.BOTTOM | Gravity.START) ;
        timerText.setTextColor(-1) ;

        int size = isInEditMode() ? 12 : DisplayUtils.dpToPx(24f) ;
        battleButton.setImageResource(2131230967) ;
        ViewGroup.LayoutParams lp = battleButton.getLayoutParams() ;
        lp.width = size ;
        lp.height = size ;
        battleButton.setLayoutParams(lp) ;
    }

    private void applyMvpStyle() {
        // An empty name hides both texts, but the MVP styling below is still applied.
        if(TextUtils.isEmpty(mvpName)) {
            statusText.setVisibility(View.GONE) ;
            subText.setVisibility(View.GONE) ;
        }

        statusText.setTextColor(colorYellow) ;
        statusText.setGravity(Gravity.START) ;
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f) ;
        statusText.setText("MVP") ;
        ConstraintLayout.LayoutParams statusParams = (ConstraintLayout.LayoutParams) statusText.getLayoutParams() ;
        statusParams.setMargins(isInEditMode() ? 4 : DisplayUtils.dpToPx(4f), isInEditMode() ? 4 : DisplayUtils.dpToPx(4f), 0, 0) ;
        statusText.setLayoutParams(statusParams) ;

        subText.setTextColor(colorYellow) ;
        subText.setGravity(Gravity.START) ;
        subText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f) ;
        subText.setTypeface(null, Typeface.NORMAL) ;
        subText.setText(mvpName) ;
        ConstraintLayout.LayoutParams subParams = (ConstraintLayout.LayoutParams) subText.getLayoutParams() ;
        subParams.setMargins(isInEditMode() ? 4 : DisplayUtils.dpToPx(4f), isInEditMode() ? 4 : DisplayUtils.dpToPx(4f), 0, 0) ;
        subText.setLayoutParams(subParams) ;

        timerText.setGravity(Gravity.CENTER) ;

        // Result states each get their own label; the three colors are those updateScores uses for
        // an owner lead (blue), a deficit (red) and a tie (teal). Other states leave timerText as
        // it was.
        switch (state){
            case 7:
                timerText.setText(2131820918) ;
                timerText.setTextColor(colorTeal) ;
                break;

            case 6:
                timerText.setText(2131820920) ;
                timerText.setTextColor(colorRed) ;
                break;

            case 5:
                timerText.setText(2131820922) ;
                timerText.setTextColor(colorBlue) ;
                break;
        }
    }

    private void setProgressBlue() {
        progressBar.setProgressColors(colorBlue, -1) ;
    }

    /**
     * Does nothing without an image. Otherwise it loads the avatar at 26dp square, swaps it in for
     * the badge and labels the timer "MVP". Called after applyState's visibility settings in
     * states 0 and 1, so its choices win.
     */
    private void showMvpImage() {
        if(mvpImage == null) {
            return ;
        }

        ImageManager.loadImageToView(
                mvpImage,
                mvpAvatarView,
                isInEditMode() ? 13 : DisplayUtils.dpToPx(26f),
                isInEditMode() ? 13 : DisplayUtils.dpToPx(26f)
        ) ;
        timerText.setVisibility(View.VISIBLE) ;
        timerText.setTextColor(colorYellow) ;
        timerText.setText("MVP") ;
        mvpAvatarView.setVisibility(View.VISIBLE) ;
        badgeIcon.setVisibility(View.GONE) ;
    }

    /**
     * Invalid events are ignored; a valid one means the info page has loaded, so the spinner is no
     * longer needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityWebViewLoadedEvent(StringLiveEvent event) {
        if(!event.isValid()) {
            return ;
        }
        circularProgressBar.setVisibility(View.GONE) ;
    }

    /**
     * After the delay given by freezeSec the freeze is lifted, so pushes are accepted again,
     * possibly before the 15 s fallback set by the toggle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBattleCtrlEvent(SimpleSocketEvent event) {
        if(!event.isValid()) {
            return ;
        }

        if(event.data == null) {
            return ;
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                FamilyBattleView.this.frozen = false ;
            }
        }, event.data.freezeSec) ;
    }

    /**
     * Resets timers and fields and unregisters from the event bus so a detached view gets no more
     * events; in edit mode it never registered.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow() ;

        if(isInEditMode()) {
            return ;
        }

        reset() ;
        EventManager.unregisterLiveEvent(this) ;
    }

    /**
     * Children are measured normally first, then the overlay's own size is pinned to width by
     * height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec) ;
        setMeasuredDimension(width, height) ;
    }

    /**
     * Formats the count into a string resource; any formatting error is caught and logged, leaving
     * the previous text.
     */
    public void setContinuousVictory(int count) {
        try {
            String value = String.format(ResUtils.getString(2131821055), Integer.valueOf(count)) ;
            victoryText.setText(value) ;
        } catch (Exception ex) {
            ex.printStackTrace() ;
        }
    }

    /**
     * Handles one push in three steps: a state transition if the state changed, a score update in
     * states 2 to 4, and a timer restart on drift. Null data and pushes while frozen are dropped.
     */
    public void setData(SocketMessageData data) {
        if(frozen) {
            timber.log.Timber.d("Family battle view is freeze.", new Object[0]) ;
            return ;
        }

        if(data == null) {
            return ;
        }

        // Previous state is kept so the transitions into 2 and 3 can decide whether to run the
        // 3-2-1-0 countdown.
        int previousState = state ;
        // A push repeating the current state skips the transition and only updates scores, streak
        // and timer.
        if(data.battleState != previousState) {
            state = data.battleState ;

            switch (state){
                case 8:
                    resetToIdle();
                    break;
                case 1:
                    MvpAvatar preMvp = data.battleMvp;
                    if (null != preMvp) {
                        // Stored before startPreparing, whose layout then shows the previous MVP's
                        // avatar.
                        mvpImage = preMvp.image ;
                    }

                    startPreparing(data.countdown * 1000);
                    break;
                case 2:
                    // Ready countdown only when arriving from 0 or 1. "3" is shown at once and
                    // runReadyCountdown shows 2, 1, 0 a second apart. Because isCountingDown is
                    // now true, startBattleWait below skips applyState and the countdown style
                    // stays.
                    if (previousState == 1 || previousState == 0) {
                        countdownNumber = 3;
                        subText.setText(String.valueOf(countdownNumber));
                        countdownNumber -= 1;
                        runReadyCountdown();
                    }
                    startBattleWait(data.countdown * 1000);
                    break;
                case 3:
                    // Battle countdown only when arriving from 2, with the same 3-2-1-0 sequence
                    // and the same effect on startBattleRunning.
                    if (previousState == 2) {
                        countdownNumber = 3;
                        subText.setText(String.valueOf(countdownNumber));
                        countdownNumber -= 1;
                        FamilyBattleView.this.runBattleCountdown();
                    }
                    // Countdown seconds become milliseconds; battleWinScore becomes targetScore.
                    startBattleRunning(data.countdown * 1000, data.battleWinScore);
                    break;
                case 4:
                    startHurry(data.countdown * 1000);
                    break;
                case 5:
                case 6:
                case 7:
                    String name = null;
                    ImageInfo image = null;
                    MvpAvatar mvp = data.battleMvp;
                    if (mvp != null) {
                        name = mvp.name;
                        image = mvp.image;
                    }
                    showResult(data.battleState, name, image);
                    break;
            }
        }

        // A missing owner or opponent returns from setData entirely, so the streak and drift steps
        // below are skipped for that push.
        if(state == 2
                || state == 3
                || state == 4) {

            BattleCandidate own = data.owner ;

            if(own == null) {
                return ;
            }

            BattleCandidate vs = data.opponent ;
            if(vs == null) {
                return ;
            }

            opponentUser = vs.user ;
            updateScores(own.score, vs.score) ;
        }

        // Streak text is rebuilt only when the count changes.
        if(data.owner != null && continuousVictory != data.owner.cVictory) {
            continuousVictory = data.owner.cVictory ;
            setContinuousVictory(continuousVictory) ;
        }

        // Restart the running timer only when it drifts two seconds or more from the pushed countdown.
        long delta = Math.abs(remainingMillis / 1000 - data.countdown) ;
        // Integer seconds are compared. For example, remainingMillis 58400 gives 58; a pushed 61
        // gives delta 3 and a restart at 61000 ms, while a pushed 59 gives delta 1 and the clock
        // keeps running.
        if(delta < 2) {
            return ;
        }

        // State 1 restarts the subText clock and states 2 and 3 restart the timerText clock. State
        // 4 restarts the hurry clock with hurryLength as the progress base. Other states restart
        // nothing.
        switch (state){
            case 1:
                startSubCountdown(data.countdown * 1000);
                break;

            case 2:
            case 3:
                startMainCountdown(data.countdown * 1000);
                break;

            case 4:
                startHurryCountdown((long) (data.countdown * 1000), data.hurryLength * 1000);
                break;
        }
    }

    /**
     * Lets callers freeze or unfreeze push handling directly; nothing else changes.
     */
    public void setFreeze(boolean value) {
        frozen = value ;
    }

    /**
     * Values outside 0 to 8 are ignored. This changes only the layout, not timers, scores or
     * durations.
     */
    public void setState(int state) {
        if(state < 0 || state > 8) {
            return ;
        }

        this.state = state ;
        applyState(this.state) ;
    }

    /**
     * In the layout editor it returns before inflating, so no child views are looked up or bound.
     * On a device it inflates, binds clicks and shows the idle layout.
     */
    public FamilyBattleView(Context context, AttributeSet attrs) {
        super(context, attrs) ;

        if(isInEditMode()) {
            return ;
        }

        initViews(context) ;
        bindClickListeners() ;
        applyState(8) ;
    }

    /**
     * The broadcaster's button toggles the battle, while everyone else's opens the info page. The
     * container always opens the info page, and the opponent score opens the opponent's room.
     */
    private void bindClickListeners() {
        if(LiveManager.getInstance().isBroadcaster()) {
            battleButton.setOnClickListener(toggleClickListener) ;
        } else {
            battleButton.setOnClickListener(infoClickListener) ;
        }
        clickContainer.setOnClickListener(infoClickListener) ;
        opponentScoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FamilyBattleView.this.openOpponentRoom() ;
            }
        });
    }

    /**
     * Disables the button for 3 s so repeated taps in that window do not reach toggleClickListener
     * again.
     */
    private void lockToggleBriefly() {
        battleButton.setClickable(false) ;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                FamilyBattleView.this.battleButton.setClickable(true) ;
            }
        }, 3000l) ;
    }

    /**
     * Needs an opponent whose show has a non-empty showId and roomId; it launches that room from
     * the last created activity with a source tag.
     */
    private void openOpponentRoom() {
        if(opponentUser == null) {
            return ;
        }

        Show show = opponentUser.show ;
        if(show == null
                || TextUtils.isEmpty(show.showId)
                || TextUtils.isEmpty(opponentUser.show.roomId)) {
            return ;
        }

        BaseActivity activity = Framework.getApp().getLastCreatedBaseActivity() ;
        Show roomShow = opponentUser.show ;

        BaseLiveActivity.launch(activity, roomShow.showId, roomShow.roomId, "family_battle_view") ;
    }

    /**
     * Used by state 2: the score layout with each number starting at 0 and no status text until
     * the first score push.
     */
    private void resetScores() {
        applyScoreStyle() ;
        statusText.setText("") ;
        subText.setText("0") ;
        ownScoreText.setText("0") ;
        opponentScoreText.setText("0") ;
    }

    /**
     * Shared white score layout: status top-left, a bold 12sp centered subText, timer
     * bottom-start. resetScores, resetCountdownTexts and applyWaitStyle all build on it.
     */
    private void applyScoreStyle() {
        statusText.setTextColor(-1) ;
        statusText.setGravity(Gravity.START) ;
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f) ;
        ConstraintLayout.LayoutParams statusParams = (ConstraintLayout.LayoutParams) statusText.getLayoutParams() ;
        statusParams.setMargins(isInEditMode() ? 2 : DisplayUtils.dpToPx(4f), isInEditMode() ? 2 : DisplayUtils.dpToPx(4f), 0, 0) ;
        statusText.setLayoutParams(statusParams) ;

        subText.setTextColor(-1) ;
        subText.setGravity(Gravity.CENTER) ;
        subText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f) ;
        subText.setTypeface(null, Typeface.BOLD) ;
        ConstraintLayout.LayoutParams subParams = (ConstraintLayout.LayoutParams) subText.getLayoutParams() ;
        subParams.setMargins(0, isInEditMode() ? 2 : DisplayUtils.dpToPx(4f), 0, 0) ;
        subText.setLayoutParams(subParams) ;

        timerText.setGravity(Gravity.BOTTOM | Gravity.START) ;
        timerText.setTextColor(-1) ;
    }

    /**
     * Yellow centered layout for the countdown digits; applyState replaces it when the countdown
     * ends.
     */
    private void applyCountdownStyle() {
        statusText.setTextColor(colorYellow) ;
        statusText.setGravity(Gravity.CENTER) ;
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f) ;
        ConstraintLayout.LayoutParams statusParams = (ConstraintLayout.LayoutParams) statusText.getLayoutParams() ;
        statusParams.setMargins(0, isInEditMode() ? 4 : DisplayUtils.dpToPx(8f), 0, 0) ;
        statusText.setLayoutParams(statusParams) ;

        subText.setTextColor(colorYellow) ;
        subText.setGravity(Gravity.CENTER) ;
        subText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f) ;
        ConstraintLayout.LayoutParams subParams = (ConstraintLayout.LayoutParams) subText.getLayoutParams() ;
        subParams.setMargins(0, isInEditMode() ? 4 : DisplayUtils.dpToPx(3f), 0, 0) ;
        subText.setLayoutParams(subParams) ;
    }

    /**
     * Used by state 3: score layout with empty texts until the next score push fills them.
     */
    private void resetCountdownTexts() {
        applyScoreStyle() ;
        statusText.setText("") ;
        subText.setText("") ;
    }

    /**
     * State 4 uses the plain score layout, with the hurry text and progress bar made visible by
     * applyState.
     */
    private void applyWaitStyle() {
        applyScoreStyle() ;
    }

    /**
     * Each call re-applies the countdown style and label, then posts itself one second later.
     * Starting from countdownNumber 2, it shows 2 at 1 s, 1 at 2 s and 0 at 3 s, and at 4 s it
     * finds -1. It then clears isCountingDown, restores 3 and applies whatever state is current by
     * then.
     */
    public void runReadyCountdown() {
        isCountingDown = true ;
        applyCountdownStyle() ;
        statusText.setText(2131820987) ;

        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(FamilyBattleView.this.countdownNumber >= 0) {
                    FamilyBattleView.this.subText.setText(
                            String.valueOf(FamilyBattleView.this.countdownNumber)
                    ) ;
                    FamilyBattleView.this.countdownNumber-- ;
                    FamilyBattleView.this.runReadyCountdown() ;
                } else {
                    FamilyBattleView.this.isCountingDown = false ;
                    FamilyBattleView.this.countdownNumber = 3 ;
                    FamilyBattleView.this.applyState(FamilyBattleView.this.state) ;
                }
            }
        }, 1000l) ;
    }

    /**
     * In idle state only the button reacts, so taps on the container are ignored while the battle
     * is off.
     */
    private View.OnClickListener infoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(state == 8 && !battleButton.equals(view)) {
                return ;
            }

            // With no info URL in the client config, the tap does nothing.
            String url = ClientConfigManager.getInstance().getConfig().battle_info_url ;
            if(TextUtils.isEmpty(url)) {
                return ;
            }

            // In idle state the frame is hidden, so the spinner is anchored over the toggle;
            // otherwise it sits over the frame, with 10dp top and bottom margins in both cases.
            ConstraintLayout.LayoutParams circleParams = (ConstraintLayout.LayoutParams) circularProgressBar.getLayoutParams() ;
            if(state == 8) {
                circleParams.topToTop = R.id.live_battle_toggle ;
                circleParams.bottomToBottom = R.id.live_battle_toggle ;
                circleParams.leftToLeft = R.id.live_battle_toggle ;
                circleParams.rightToRight = R.id.live_battle_toggle ;
                circleParams.setMargins(0, DisplayUtils.dpToPx(10f), 0, DisplayUtils.dpToPx(10f)) ;
            } else {
                circleParams.topToTop = R.id.live_battle_frame_bg ;
                circleParams.bottomToBottom = R.id.live_battle_frame_bg ;
                circleParams.leftToLeft = R.id.live_battle_frame_bg ;
                circleParams.rightToRight = R.id.live_battle_frame_bg ;
                circleParams.setMargins(0, DisplayUtils.dpToPx(10f), 0, DisplayUtils.dpToPx(10f)) ;
            }
            circularProgressBar.setLayoutParams(circleParams) ;
            circularProgressBar.setVisibility(View.VISIBLE) ;

            // Fallback so the spinner disappears after 5 s even if no loaded event arrives.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    FamilyBattleView.this.circularProgressBar.setVisibility(View.GONE) ;
                }
            }, 5000l) ;

            // Global query parameters plus the current show and room ids are appended to the
            // configured URL, which opens on the top activity.
            HashMap<String, String> params = HttpURLCreator.createQueryParamsWithGlobal() ;
            params.put("show_id", LiveManager.getInstance().getShowId()) ;
            params.put("room_id", LiveManager.getInstance().getRoomId()) ;
            String full = URLCreator.createUrlWithParams(url, params) ;
            OpenUrlHandler.openUrl(full, DokiBaseActivity.getTopActivity()) ;
        }
    } ;

    /**
     * Only state 8 (turn on) and states 0 and 1 (turn off) respond; other states ignore the tap.
     * The local state changes at once and frozen is set, so pushes carrying the old state cannot
     * revert it.
     */
    private View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(state == 8) {
                frozen = true ;
                state = 0 ;
                SocketManager.getInstance().setBattleControl(true) ;
                lockToggleBriefly() ;
            } else if (state == 1 || state == 0) {
                frozen = true ;
                state = 8 ;
                SocketManager.getInstance().setBattleControl(false) ;
                lockToggleBriefly() ;
            } else {
                return ;
            }

            // Fallback unfreeze after 15 s in case no control event arrives to clear it sooner.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    FamilyBattleView.this.frozen = false ;
                }
            }, 15000l) ;

            // The reveal is centered on the button's middle in parent coordinates, and its full
            // radius is the distance from that point to the overlay's top-left corner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int cx = (view.getLeft() + view.getRight()) / 2;
                int cy = (view.getTop() + view.getBottom()) / 2;
                float endRadius = (float) Math.hypot(cx, cy);

                // When opening, the layout is applied first so the growing circle reveals battle
                // content. When closing, the circle shrinks over the old content and the idle
                // layout is applied after the same 400 ms.
                if (state == 0) {
                    ViewAnimationUtils.createCircularReveal(FamilyBattleView.this, cx, cy, view.getWidth(), endRadius).setDuration(400L).start();
                    FamilyBattleView.this.applyState(FamilyBattleView.this.state);
                } else {
                    ViewAnimationUtils.createCircularReveal(FamilyBattleView.this, cx, cy, endRadius, 0.0f).setDuration(400L).start();
                    FamilyBattleView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FamilyBattleView.this.applyState(FamilyBattleView.this.state);
                        }
                    }, 400L);
                }
            } else {
                // Without circular reveal the new layout is applied immediately.
                FamilyBattleView.this.applyState(FamilyBattleView.this.state);
            }
        }
    } ;

    /**
     * Drives the state 1 clock in subText. When it finishes it shows 00:00 and sets state 0
     * without a relayout, so the toggle can still stop the battle and a later state 1 push counts
     * as a change.
     */
    private void startSubCountdown(int durationMs) {
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null ;
        }

        // The extra second makes the first tick show the full duration. For 10000 ms, the first
        // tick arrives just under 11000 ms left, which integer seconds show as 00:10, and the last
        // tick shows 00:00.
        countDownTimer = new CountDownTimer(durationMs + 1000, 1000l) {
            @Override
            public void onFinish() {
                FamilyBattleView.this.setTimeText(FamilyBattleView.this.subText, 0);
                FamilyBattleView.this.state = 0;
            }

            @Override
            public void onTick(long time) {
                FamilyBattleView.this.remainingMillis = time ;
                FamilyBattleView.this.setTimeText(FamilyBattleView.this.subText, (int) time);
            }
        } ;
        countDownTimer.start();
    }

    /**
     * Applies the idle layout and stops the clock, but unlike reset keeps the MVP, scores, streak
     * and freeze flag, and leaves the view visible.
     */
    public void resetToIdle() {
        state = 8 ;
        applyState(state);
        if(countDownTimer != null) {
            countDownTimer.cancel() ;
            countDownTimer = null ;
        }
    }

    /**
     * Uses the full duration as the progress base, so the bar starts near 100 and falls to 0.
     */
    public void startHurry(int durationMs) {
        state = 4;
        this.durationMs = durationMs ;
        opponentUser = null ;
        applyState(state);
        startHurryCountdown(durationMs, durationMs);
    }

    /**
     * Full teardown used on detach: idle layout, every field back to its start value, clock
     * cancelled, texts cleared and the whole view hidden.
     */
    public void reset() {
        applyState(8) ;
        mvpImage = null ;
        mvpName = null ;
        opponentUser = null ;
        durationMs = 0 ;
        countdownNumber = 3 ;
        remainingMillis = 0l ;
        targetScore = 0 ;
        continuousVictory = -1 ;
        isCountingDown = false ;
        frozen = false ;

        if(countDownTimer != null) {
            countDownTimer.cancel() ;
            countDownTimer = null ;
        }

        timerText.setText("") ;
        statusText.setText("") ;
        subText.setText("") ;
        ownScoreText.setText("") ;
        opponentScoreText.setText("") ;
        victoryText.setText("") ;
        setVisibility(View.GONE) ;
    }

    /**
     * Same one-second self-posting sequence as runReadyCountdown, with a different status label;
     * it ends by applying the state current at that moment.
     */
    public void runBattleCountdown() {
        isCountingDown = true ;
        applyCountdownStyle() ;
        statusText.setText(2131820956) ;

        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(FamilyBattleView.this.countdownNumber >= 0) {
                    FamilyBattleView.this.subText.setText(String.valueOf(FamilyBattleView.this.countdownNumber));
                    FamilyBattleView.this.countdownNumber-- ;
                    FamilyBattleView.this.runBattleCountdown() ;
                } else {
                    FamilyBattleView.this.isCountingDown = false ;
                    FamilyBattleView.this.countdownNumber = 3 ;
                    FamilyBattleView.this.applyState(FamilyBattleView.this.state) ;
                }
            }
        }, 1000l) ;
    }

    /**
     * Formats as zero-padded mm:ss from whole seconds. For example, 125000 ms gives 125 s and
     * "02:05". Minutes are not capped, so 6000000 ms gives "100:00".
     */
    private void setTimeText(TextView textView, int millis) {
        int seconds = millis / 1000 ;
        String minutes = String.valueOf(seconds / 60) ;
        String sec = String.valueOf(seconds % 60) ;

        if(minutes.length() < 2) {
            minutes = "0" + minutes ;
        }

        if (sec.length() < 2) {
            sec = "0" + sec ;
        }

        textView.setText(minutes + ":" + sec) ;
    }

    /**
     * Clearing mvpImage stops later state 0 or 1 layouts from showing an old avatar. The full
     * duration is shown at once so the clock is not blank before the first tick.
     */
    public void startBattleWait(int durationMs) {
        state = 2 ;
        this.durationMs = durationMs;
        mvpImage = null;
        battleButton.setVisibility(View.GONE);
        timerText.setVisibility(View.VISIBLE);

        if(!isCountingDown) {
            applyState(state);
        }

        setTimeText(timerText, durationMs);
        startMainCountdown(durationMs);
    }

    /**
     * Same pattern as startBattleWait, also recording the win score that updateScores shows after
     * the "/".
     */
    public void startBattleRunning(int durationMs, int score) {
        state = 3 ;
        targetScore = score ;
        this.durationMs = durationMs ;

        if(!isCountingDown) {
            applyState(state) ;
        }

        setTimeText(timerText, durationMs) ;
        startMainCountdown(durationMs) ;
    }

    /**
     * The clock is stopped so the time text stops updating. mvpName must be stored before
     * applyState, because applyMvpStyle reads it.
     */
    public void showResult(int state, String mvpName, ImageInfo mvpImage) {
        this.state = state ;
        this.mvpName = mvpName ;
        this.mvpImage = mvpImage ;

        if(countDownTimer != null) {
            countDownTimer.cancel() ;
            countDownTimer = null ;
        }

        applyState(state) ;
    }

    /**
     * millis sets how long the clock runs, while durationMs is the 100% base for the progress bar;
     * setData's drift path passes different values for the two.
     */
    private void startHurryCountdown(long millis, int durationMs) {
        if(countDownTimer != null) {
            countDownTimer.cancel() ;
            countDownTimer = null ;
        }

        this.durationMs = durationMs ;
        countDownTimer = new CountDownTimer(millis + 1000l, 1000l) {
            @Override
            public void onFinish() {
                FamilyBattleView.this.hurryText.setText("0");
                FamilyBattleView.this.progressBar.setProgress(0);
            }

            @Override
            public void onTick(long time) {
                FamilyBattleView.this.remainingMillis = time ;
                TextView hurryTextView = FamilyBattleView.this.hurryText ;
                hurryTextView.setText((time / 1000) + "s");
                // Both values are whole seconds before dividing. For example, 14999 ms left gives
                // 14, and a 30000 ms base gives 30, so progress is 14 * 100 / 30 = 46.
                FamilyBattleView.this.progressBar.setProgress((int) ((((double) (time / 1000)) * 100.0d) / ((double) (FamilyBattleView.this.durationMs / 1000))));
            }
        } ;
        countDownTimer.start();
    }

    /**
     * Shows the preparing layout with any stored MVP avatar and starts the subText clock for the
     * given duration.
     */
    public void startPreparing(int durationMs) {
        state = 1 ;
        this.durationMs = durationMs ;
        applyState(state) ;
        showMvpImage() ;
        startSubCountdown(durationMs) ;
    }

    /**
     * Drives timerText in states 2 and 3. When it finishes it shows 00:00 and leaves the state
     * unchanged, waiting for the next push.
     */
    private void startMainCountdown(int durationMs) {
        if(countDownTimer != null) {
            countDownTimer.cancel() ;
            countDownTimer = null ;
        }

        countDownTimer = new CountDownTimer(durationMs + 1000, 1000l) {
            @Override
            public void onFinish() {
                FamilyBattleView.this.setTimeText(FamilyBattleView.this.timerText, 0) ;
            }

            @Override
            public void onTick(long time) {
                FamilyBattleView.this.remainingMillis = time;
                FamilyBattleView.this.setTimeText(FamilyBattleView.this.timerText, (int) time);
            }
        } ;

        countDownTimer.start();
    }

    /**
     * Skipped while a countdown owns subText. The sign of owner minus opponent picks the status
     * text and color; a tie leaves the progress bar colors unchanged. Both totals go through
     * formatScore.
     */
    public void updateScores(int playerAScore, int playerBScore) {
        if(isCountingDown) {
            return ;
        }

        int diff = playerAScore - playerBScore ;
        if(diff > 0) {
            statusText.setText(2131820919);
            statusText.setTextColor(colorBlue);
            progressBar.setProgressColors(colorBlue, -1);
        } else if (diff < 0){
            statusText.setText(2131820917);
            statusText.setTextColor(colorRed);
            progressBar.setProgressColors(colorRed, -1);
        } else {
            statusText.setText(2131820921);
            statusText.setTextColor(colorTeal);
        }

        String absDiff = String.valueOf(Math.abs(diff));

        ownScoreText.setText(formatScore(playerAScore)) ;
        opponentScoreText.setText(formatScore(playerBScore)) ;

        // State 2 shows only the absolute difference; states 3 and 4 add the win score after a
        // slash.
        switch (state){
            case 2:
                subText.setText(absDiff) ;
                break;
            case 3:
            case 4:
                SpannableString span = new SpannableString(absDiff + "/" + targetScore) ;
                int scoreLength = absDiff.length() + 1 ;
                int spanLen = span.length() ;
                // The span starts after the slash. For a difference of 12 and a target of 500, the
                // text is "12/500", and characters 3 to 6, the "500", become 9dp and lavender.
                span.setSpan(new AbsoluteSizeSpan(9, true), scoreLength, spanLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE) ;
                span.setSpan(new ForegroundColorSpan(colorLavender), scoreLength, spanLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE) ;
                subText.setText(span) ;
                break;
        }
    }

    /**
     * Stores the state and sets the visibility of the same fifteen child views in every case, then
     * applies that state's text style. A value with no case leaves every view as it was.
     */
    private void applyState(int state) {
        this.state = state ;

        switch (state){
            case 0:
            case 1:
                battleContent.setVisibility(View.VISIBLE);
                battleFrame.setVisibility(View.VISIBLE);
                badgeIcon.setVisibility(View.VISIBLE);
                scoreIcon.setVisibility(View.VISIBLE);
                battleButton.setVisibility(View.VISIBLE);
                mvpAvatarView.setVisibility(View.GONE);
                leftIcon.setVisibility(View.GONE);
                timerText.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                subText.setVisibility(View.VISIBLE);
                ownScoreText.setVisibility(View.GONE);
                opponentScoreText.setVisibility(View.GONE);
                victoryText.setVisibility(View.VISIBLE);
                hurryText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                // Audience members never see the toggle, even in states 0 and 1.
                if(LiveManager.getInstance().isAudience()) {
                    battleButton.setVisibility(View.GONE);
                }
                if(mvpImage != null) {
                    showMvpImage() ;
                }

                battleButton.setImageResource(2131230967) ;
                applyIdleStyle() ;
                break;
            case 2:
                battleContent.setVisibility(View.VISIBLE);
                battleFrame.setVisibility(View.VISIBLE);
                badgeIcon.setVisibility(View.VISIBLE);
                scoreIcon.setVisibility(View.VISIBLE);
                battleButton.setVisibility(View.GONE);
                mvpAvatarView.setVisibility(View.GONE);
                leftIcon.setVisibility(View.VISIBLE);
                timerText.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                subText.setVisibility(View.VISIBLE);
                ownScoreText.setVisibility(View.VISIBLE);
                opponentScoreText.setVisibility(View.VISIBLE);
                victoryText.setVisibility(View.VISIBLE);
                hurryText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                resetScores();
                break;
            case 3:
                battleContent.setVisibility(View.VISIBLE);
                battleFrame.setVisibility(View.VISIBLE);
                badgeIcon.setVisibility(View.VISIBLE);
                scoreIcon.setVisibility(View.VISIBLE);
                battleButton.setVisibility(View.GONE);
                mvpAvatarView.setVisibility(View.GONE);
                leftIcon.setVisibility(View.VISIBLE);
                timerText.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                subText.setVisibility(View.VISIBLE);
                ownScoreText.setVisibility(View.VISIBLE);
                opponentScoreText.setVisibility(View.VISIBLE);
                victoryText.setVisibility(View.VISIBLE);
                hurryText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                resetCountdownTexts();
                break;
            case 5:
            case 6:
            case 7:
                battleContent.setVisibility(View.VISIBLE);
                battleFrame.setVisibility(View.VISIBLE);
                badgeIcon.setVisibility(View.VISIBLE);
                scoreIcon.setVisibility(View.VISIBLE);
                battleButton.setVisibility(View.GONE);
                mvpAvatarView.setVisibility(View.GONE);
                leftIcon.setVisibility(View.GONE);
                timerText.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                subText.setVisibility(View.VISIBLE);
                ownScoreText.setVisibility(View.GONE);
                opponentScoreText.setVisibility(View.GONE);
                victoryText.setVisibility(View.VISIBLE);
                hurryText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                applyMvpStyle() ;
                break;
            case 4:
                battleContent.setVisibility(View.VISIBLE);
                battleFrame.setVisibility(View.VISIBLE);
                badgeIcon.setVisibility(View.VISIBLE);
                scoreIcon.setVisibility(View.VISIBLE);
                battleButton.setVisibility(View.GONE);
                mvpAvatarView.setVisibility(View.GONE);
                leftIcon.setVisibility(View.GONE);
                timerText.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                subText.setVisibility(View.VISIBLE);
                ownScoreText.setVisibility(View.GONE);
                opponentScoreText.setVisibility(View.GONE);
                victoryText.setVisibility(View.VISIBLE);
                hurryText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                applyWaitStyle() ;
                break;
            case 8:
                battleContent.setVisibility(View.GONE);
                battleFrame.setVisibility(View.GONE);
                badgeIcon.setVisibility(View.GONE);
                scoreIcon.setVisibility(View.GONE);
                battleButton.setVisibility(View.VISIBLE);
                mvpAvatarView.setVisibility(View.GONE);
                leftIcon.setVisibility(View.GONE);
                timerText.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                subText.setVisibility(View.GONE);
                ownScoreText.setVisibility(View.GONE);
                opponentScoreText.setVisibility(View.GONE);
                victoryText.setVisibility(View.GONE);
                hurryText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                setSmallButton() ;
                break;
        }
    }

    /**
     * Inflates the layout into this view, fixes the overlay at 90 by 95 dp and looks up the
     * children. It then registers with the event manager so the subscribed methods receive events;
     * onDetachedFromWindow unregisters.
     */
    private void initViews(Context context) {
        ViewGroup.inflate(context, 2131493300, this) ;
        width = isInEditMode() ? 45 : DisplayUtils.dpToPx(90f) ;
        height = !isInEditMode() ? DisplayUtils.dpToPx(95f) : 45 ;
        clickContainer = (ViewGroup) findViewById(R.id.live_battle_click_container) ;
        battleContent = findViewById(R.id.live_battle_content) ;
        battleFrame = findViewById(R.id.live_battle_frame_bg) ;
        progressBar = (DokiProgressBar) findViewById(R.id.live_battle_progress) ;
        circularProgressBar = (CircularProgressBar) findViewById(R.id.live_battle_circle_progress) ;
        badgeIcon = (ImageView) findViewById(R.id.live_battle_badge) ;
        scoreIcon = (ImageView) findViewById(R.id.live_battle_score) ;
        mvpAvatarView = (SimpleDraweeView) findViewById(R.id.live_battle_mvp_icon) ;
        leftIcon = (ImageView) findViewById(R.id.live_battle_left_icon) ;
        battleButton = (ImageView) findViewById(R.id.live_battle_toggle) ;
        timerText = (TextView) findViewById(R.id.live_battle_time) ;
        statusText = (TextView) findViewById(R.id.live_battle_status) ;
        subText = (TextView) findViewById(R.id.live_battle_sub) ;
        ownScoreText = (TextView) findViewById(R.id.live_battle_left_score) ;
        opponentScoreText = (TextView) findViewById(R.id.live_battle_right_score) ;
        victoryText = (TextView) findViewById(R.id.live_battle_win) ;
        hurryText = (TextView) findViewById(R.id.live_battle_hurry_text) ;
        setProgressBlue() ;
        EventManager.registerLiveEvent(this) ;
    }

    // Scores from 100000 up are shown in units of ten thousand (万).
    public static String formatScore(int score) {
        if(score < 100000) {
            return String.valueOf(score);
        }

        // "#.##" keeps at most two decimals and drops trailing zeros. For example, 123456 gives
        // 12.3456 and "12.35万", and 100000 gives "10万".
        DecimalFormat formatter = new DecimalFormat("#.##") ;
        double converted = score / 10000.0 ;
        return formatter.format(converted) + "万" ;
    }

    /**
     * Shared palette used by the idle, countdown and MVP styles, by the progress bar and by
     * updateScores.
     */
    private static final int colorBlue = Color.parseColor("#5db5ff") ;
    private static final int colorRed = Color.parseColor("#ff6363") ;
    private static final int colorTeal = Color.parseColor("#30f6d6") ;
    private static final int colorYellow = Color.parseColor("#fff04f") ;
    private static final int colorLavender = Color.parseColor("#aeafda") ;

}
