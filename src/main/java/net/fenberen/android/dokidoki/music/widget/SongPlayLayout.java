/*
 * A panel for a singing mode that follows events posted on the default EventManager bus and drives
 * a shared MusicManager singleton. Prepare, download, decode, start, progress, line-advance,
 * complete, fail and restart events call setState, which stores a numeric play state in
 * MusicManager and shows or hides the buttons, lyric lines, loading view and countdown for that
 * state. Play progress feeds the active lyric line, the progress bar, the time text, a one-shot
 * countdown and delayed tracking reports, all queued on one Handler that resetState clears. On the
 * panel or mic, a touch either drags the whole layout vertically within clamped bounds or, as a
 * tap, toggles states 102 and 103; state 102 falls back to 103 after six seconds without a touch.
 * Views are bound and the bus subscription made only in onFinishInflate, and release is where the
 * subscription is dropped.
 */
package net.fenberen.android.dokidoki.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.event3.DismissEvent;
import net.fenberen.android.dokidoki.event3.ErrorEvent;
import net.fenberen.android.dokidoki.event3.LoginSuccessEvent;
import net.fenberen.android.dokidoki.event3.LogoutEvent;
import net.fenberen.android.dokidoki.event3.PauseEvent;
import net.fenberen.android.dokidoki.event3.ProgressEvent;
import net.fenberen.android.dokidoki.event3.RefreshEvent;
import net.fenberen.android.dokidoki.event3.ReloadEvent;
import net.fenberen.android.dokidoki.event3.ResultCodeEvent;
import net.fenberen.android.dokidoki.event3.ResumeEvent;
import net.fenberen.android.dokidoki.event3.ShowEvent;
import net.fenberen.android.dokidoki.event3.SongEvent;
import net.fenberen.android.dokidoki.event3.StartEvent;
import net.fenberen.android.dokidoki.event3.StopEvent;
import net.fenberen.android.dokidoki.event3.TextEvent;
import net.fenberen.android.dokidoki.event3.VisibilityEvent;
import net.fenberen.android.dokidoki.feedback.FeedbackActivity2;
import net.fenberen.android.dokidoki.music.download.MusicManager;
import net.fenberen.android.dokidoki.music.model.Song;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.widget.LoadingPercentView;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.widget.ProImageView;
import net.fenberen.android.lib_core.widget.ProTextView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class SongPlayLayout extends ConstraintLayout {

    // 拖动
    private float touchDownX = 0;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN. They feed the slop check and the hit tests
     * at ACTION_UP, so a tap is judged by where it started, not where it ended.
     */
    private float touchDownY = 0;
    /**
     * Updated at the end of every event that dispatchTouchEvent handles itself, so during a drag
     * each ACTION_MOVE shifts the layout by the raw Y change since the previous event.
     */
    private float lastTouchY = 0;         // 上一次拖动的位置
    private float dragDistance = 0;    // 拖动的距离
    private boolean isDragging = false;   // 是否开始拖动了
    /**
     * Recomputed on every ACTION_DOWN and enforced by the setY override; the layout can move up by
     * at most the mic icon's Y offset and never below 0.
     */
    private float minTranslationY;    // 最小可以拖到的位置
    private float maxTranslationY;    // 最大可以拖到的位置
    // 两次移动事件之间的位移
    private float dragDelta;
    /**
     * Scaled system touch slop, set in init; vertical movement shorter than this keeps the gesture
     * a tap.
     */
    private float touchSlop = 0;

    private View songPanel;
    private ProTextView btnBack;
    private ProTextView btnRestart;
    private ProTextView btnNext;
    private ProTextView btnStop;
    private LoadingPercentView loadingView;
    private RelativeLayout btnReplay;
    private ImageView micIcon;

    private ProgressBar progressBar;
    private TextView timeText;
    private TextView statusText;
    private View controlsView;
    private SongLineView lineLeft;
    private SongLineView lineRight;

    private SongCountDownView countDownView;

    /**
     * Scratch rectangles reused by the hit tests; they receive global visible bounds and are
     * compared with raw event coordinates, which are both screen coordinates.
     */
    private Rect btnRect = new Rect();
    private Rect panelRect = new Rect();
    private Rect micRect = new Rect();
    /**
     * Index of the lyric line being sung; its parity picks the view that receives play time, even
     * for lineLeft and odd for lineRight.
     */
    private int currentLineIndex;
    /**
     * Set once scheduleCountDown posts message 200; only resetState clears it, so the countdown
     * starts once per song.
     */
    private boolean countDownStarted;
    /**
     * Time of the last accepted toggle, for the 500 ms guard in toggleState; 0 lets the first tap
     * through.
     */
    private long lastToggleTime = 0;
    /**
     * Stage start times in epoch milliseconds; -1 means the stage has not started since the last
     * resetState, and the duration log for the next stage is then skipped.
     */
    private long prepareStartTime = -1;
    private long downloadStartTime = -1;
    private long decodeStartTime = -1;

    /**
     * The constructors only seed the line index and countdown flag; child views, listeners and the
     * bus subscription come from onFinishInflate, which the framework calls after inflating this
     * view from XML.
     */
    public SongPlayLayout(Context context) {
        super(context);
        currentLineIndex = 0;
        countDownStarted = false;
    }

    public SongPlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentLineIndex = 0;
        countDownStarted = false;
    }

    public SongPlayLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        currentLineIndex = 0;
        countDownStarted = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child layout must be inflated into this view before any findViewById call, or every
        // lookup returns null.
        inflate(getContext(), R.layout.song_play_layout, this);
        songPanel = findViewById(R.id.song_panel);
        init();
    }

    private void init() {
        // findViews must run before bindClickListeners, which sets listeners on the views it
        // found, and the bus registration comes last so no event arrives before the views exist.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        findViews();
        bindClickListeners();
        EventManager.registerDefaultEvent(this);
    }

    /**
     * 是否是奇数行
     */
    private boolean isOddLine() {
        return currentLineIndex % 2 != 0;
    }

    // 判断是不是点在面板上
    private boolean isTouchOnPanel(int x, int y) {
        // Uses the panel's visible bounds on screen, so a part of the panel that is clipped or off
        // screen does not count as a hit.
        songPanel.getGlobalVisibleRect(panelRect);
        return panelRect.contains(x, y);
    }

    // 判断是不是点在麦克风上
    private boolean isTouchOnMic(int x, int y) {
        micIcon.getGlobalVisibleRect(micRect);
        return micRect.contains(x, y);
    }

    // 判断是不是点在重唱按钮上
    private boolean isTouchOnRestart(int x, int y) {
        // Lets a tap that starts on the restart button reach the button's click without also
        // toggling the state.
        btnRestart.getGlobalVisibleRect(btnRect);
        return btnRect.contains(x, y);
    }

    private void stopSinging() {
        // Reports the song as unfinished unless the state is 104, and logs an early-end event only
        // when the state is 101.
        if (MusicManager.getInstance().getPlayState() != 104) {
            boolean finished = false;
            DokiApi.reportSongPlay(MusicManager.getInstance().getSongId(), finished);
        }
        //Karaoke统计停唱
        if (MusicManager.getInstance().getPlayState() == 101) {
            Logger.onEvent("karaoke_broadcaster", "sing_end_early");
        }

        // Panel is hidden and state 98 applied before resetState, and resetState reads
        // getBufferedPosition before MusicManager.reset, so the time text is built from the old
        // song's buffered position.
        EventManager.postDefaultEvent(new ShowEvent());
        songPanel.setVisibility(INVISIBLE);
        setState(98);
        resetState();
        MusicManager.getInstance().reset();
        showMic(false);
    }

    private void openMainPage() {
        Framework.getApp().getLastCreatedBaseActivity().startFromRoot(FeedbackActivity2.newInstance(1));
    }

    private void hideMic() {
        showMic(false);
    }

    private void restartSong() {
        EventManager.postDefaultEvent(new DismissEvent());
    }

    private void replaySong() {
        resetState();
        setState(101);
        // Downloads the current song again only when MusicManager allows it, but the play report
        // below is sent either way with finished set to true.
        if (MusicManager.getInstance().canStartPlay(MusicManager.getInstance().getCurrentSong())) {
            MusicManager.getInstance().downloadSong(MusicManager.getInstance().getCurrentSong());
        }
        boolean finished = true;
        DokiApi.reportSongPlay(MusicManager.getInstance().getSongId(), finished);
    }

    private void skipNext() {
        EventManager.postDefaultEvent(new StopEvent());
    }


    View.OnClickListener buttonClickListener = (View view) -> {
        // 按钮防重点击处理，1 秒内不再触发按钮
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), 1000);

        switch (view.getId()) {
            case R.id.btn_stop:
                stopSinging();
                break;
            case R.id.btn_back:
                openMainPage();
                break;
            case R.id.btn_restart:
                restartSong();
                break;
            case R.id.btn_next:
                skipNext();
                break;
            case R.id.btn_replay:
                replaySong();
                break;
            case R.id.micphone_iv:
                hideMic();
                break;
            default:
                break;
        }
    };

    /**
     * Fires message 200 once per song at 4100 ms before getFirstWordStartTime(). For example,
     * with getFirstWordStartTime()=180000 and progress=176500, the delay is
     * 180000-4100-176500 = -600, so the message is sent at once. countDownStarted blocks repeats
     * until resetState clears it.
     */
    private void scheduleCountDown(int progress) {
        // 预留4.1秒的时间倒数
        if (countDownStarted) {
            return;
        }

        int count = MusicManager.getInstance().getFirstWordStartTime() - 4100;

        if (progress >= MusicManager.getInstance().getFirstWordStartTime() - 4100) {
            countDownStarted = true;
            Message msg = Message.obtain();
            msg.what = 200;
            long delay = MusicManager.getInstance().getFirstWordStartTime() - 4100 - progress;
            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Delay after which message 201 moves the state to 103 when nothing has cancelled it.
     */
    private static final int PLAY_COMPLETE_DELAY_MS = 6000;

    private void scheduleAutoSwitch() {
        // Removing any pending 201 first keeps at most one auto-switch queued, so each call
        // restarts the six-second timer.
        handler.removeMessages(201);
        Message msg = Message.obtain();
        msg.what = 201;
        handler.sendMessageDelayed(msg, PLAY_COMPLETE_DELAY_MS);
    }

    private void bindClickListeners() {
        btnBack.setOnClickListener(buttonClickListener);
        btnRestart.setOnClickListener(buttonClickListener);
        btnNext.setOnClickListener(buttonClickListener);
        btnStop.setOnClickListener(buttonClickListener);
        btnReplay.setOnClickListener(buttonClickListener);
        micIcon.setOnClickListener(buttonClickListener);
    }

    private void findViews() {
        btnBack = (ProTextView) findViewById(R.id.btn_back);
        btnRestart = (ProTextView) findViewById(R.id.btn_restart);
        btnNext = (ProTextView) findViewById(R.id.btn_next);
        btnStop = (ProTextView) findViewById(R.id.btn_stop);
        loadingView = (LoadingPercentView) findViewById(R.id.loadingView);

        btnReplay = (RelativeLayout) findViewById(R.id.btn_replay);

        ProImageView imgLoadingDokiStyle = (ProImageView) findViewById(R.id.img_loading_doki_style);

        micIcon = (ImageView) findViewById(R.id.micphone_iv);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        timeText = (TextView) findViewById(R.id.time_text);
        statusText = (TextView) findViewById(R.id.status_text);
        controlsView = findViewById(R.id.controls);

        lineLeft = (SongLineView) findViewById(R.id.lyric_line_left);
        lineRight = (SongLineView) findViewById(R.id.lyric_line_right);

        countDownView = (SongCountDownView) findViewById(R.id.count_down_view);

        // The right lyric view is told to align its text to the right, so the two alternating
        // lines sit on opposite sides.
        lineRight.setAlignRight(true);
    }

    /**
     * 重置状态
     */
    private void resetState() {
        // Returns the line index, drag, toggle guard and countdown flag to their starting values,
        // so the next song starts on lineLeft and can count down again.
        currentLineIndex = 0;
        dragDistance = 0;
        isDragging = false;
        lastToggleTime = 0;
        countDownStarted = false;
        loadingView.clearPercent();
        lineLeft.resetProgress();
        lineRight.resetProgress();
        countDownView.reset();

        timeText.setText(formatProgress(0, MusicManager.getInstance().getBufferedPosition()));
        progressBar.setProgress(0);

        // Removing every callback and message drops a pending countdown (200), auto-switch (201),
        // progress report (300) and any queued LyricLineUpdater, so nothing from the previous song
        // runs afterwards.
        handler.removeCallbacksAndMessages(null);
        prepareStartTime = -1;
        decodeStartTime = -1;
        downloadStartTime = -1;
        invalidate();
    }

    private void loadLyricLines() {
        lineLeft.setLyricLine(MusicManager.getInstance().getLyricLine(0));
        lineRight.setLyricLine(MusicManager.getInstance().getLyricLine(1));
    }

    private void cancelAutoSwitch() {
        handler.removeMessages(201);
    }

    public void startPlay() {
        // Stage 1 is logged and the button state set to 202 before either guard, so both happen
        // even when playback does not start.
        EventTracker2.getInstance().logKaraoke(MusicManager.getInstance().getCurrentSong(), "SongPlayLayout", "startPlay", 1);
        MusicManager.getInstance().setButtonState(202);

        // 状态不对就不播放了
        if (!MusicManager.getInstance().isPlayable()) {
            return;
        }

        // 已在播放中就不再重启播放
        if (MusicManager.getInstance().isBuffering()) {
            return;
        }

        EventTracker2.getInstance().logKaraoke(MusicManager.getInstance().getCurrentSong(), "SongPlayLayout", "startPlay", 2);

        // State 102 also queues the six-second auto-switch inside setState.
        setState(102);
        loadLyricLines();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When the panel is not visible, touches pass straight through and no dragging or toggling
        // happens.
        if (songPanel != null && songPanel.getVisibility() != View.VISIBLE) {
            return super.dispatchTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels the pending auto-switch, so the controls stay up while the
                // user is touching; ACTION_UP queues it again if the state is still 102.
                cancelAutoSwitch();
                isDragging = false;
                dragDistance = 0;
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();

                maxTranslationY = 0;
                // Example: with the mic icon at y = 300 inside this layout, the drag range is -300
                // to 0, so the layout can rise until the mic reaches the top edge of its parent.
                minTranslationY = -micIcon.getY();

                // 如果不在麦克风上也不在播放面板区域，就不处理了
                if (!isTouchOnPanel((int) touchDownX, (int) touchDownY)
                        && !isTouchOnMic((int) touchDownX, (int) touchDownY)) {
                    return super.dispatchTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    dragDelta = event.getRawY() - lastTouchY;
                    // Moves the whole layout by the raw Y change since the last event; setY clamps
                    // the result to the drag bounds.
                    float newY = getY() + dragDelta;
                    setY(newY);
                } else {
                    dragDistance = event.getRawY() - touchDownY;
                    float touchDistance = Math.abs(dragDistance);
                    // Only vertical distance from the down point counts; once it reaches the slop,
                    // the gesture becomes a drag for the rest of the touch and the parent is asked
                    // not to steal it.
                    if (touchDistance >= touchSlop) {
                        //判定是拖动
                        isDragging = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 结束滑动
                getParent().requestDisallowInterceptTouchEvent(false);

                // 点击切换状态
                if (!isDragging && !isTouchOnRestart((int) touchDownX, (int) touchDownY)) {
                    toggleState();
                }

                // Queues the six-second fallback to state 103 only when the state is 102, which
                // replaces the timer that ACTION_DOWN cancelled.
                if (MusicManager.getInstance().getPlayState() == 102) {
                    scheduleAutoSwitch();
                }
                break;
            default:
                break;
        }

        // Children see every event until a drag starts and none after; returning true keeps the
        // rest of the gesture coming to this view either way.
        lastTouchY = event.getRawY();
        if (!isDragging) {
            super.dispatchTouchEvent(event);
        }
        return true;
    }

    public void toggleState() {
        // 状态还没准备好，就先不处理了
        if (!MusicManager.getInstance().isBuffering()) {
            return;
        }

        // 太快的切换就忽略了
        if (System.currentTimeMillis() - lastToggleTime < 500) {
            return;
        }

        lastToggleTime = System.currentTimeMillis();

        // Swaps 102 and 103; any other state is left as it is, though lastToggleTime has already
        // been updated.
        if (MusicManager.getInstance().getPlayState() == 102) {
            setState(103);
        } else if (MusicManager.getInstance().getPlayState() == 103) {
            setState(102);
        }
    }

    /**
     * Each call replaces the pending report, so a report goes out only after 2 s with no further
     * progress event. At most six reports are sent, since the count is checked before it grows and
     * resetState never clears it. Progress within 500 ms of getBufferedPosition() is not
     * reported.
     */
    private void sendProgressReport(int progress) {
        int progressReportMsg = 300;
        handler.removeMessages(progressReportMsg);
        if (progressReportCount > 5) {
            return;
        }
        if (progress >= MusicManager.getInstance().getBufferedPosition() - 500) {
            return;
        }

        // The handler's case 300 reads arg1 as play time, arg2 as buffered position and obj as the
        // song to be logged.
        Message msg = Message.obtain();
        msg.what = progressReportMsg;
        msg.arg1 = progress;
        msg.arg2 = MusicManager.getInstance().getBufferedPosition();
        msg.obj = MusicManager.getInstance().getCurrentSong();
        handler.sendMessageDelayed(msg, 2000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadsetPlugChangeEvent(VisibilityEvent event) {
        // The mic is shown only when the event reports not visible and the state is 102 or 103;
        // any other combination hides it.
        if (!event.getVisible() && (MusicManager.getInstance().getPlayState() == 102
                || MusicManager.getInstance().getPlayState() == 103)) {
            showMic(true);
        } else {
            showMic(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNextLyricLineEvent(RefreshEvent event) {
        EventTracker2.getInstance().logKaraoke(MusicManager.getInstance().getCurrentSong(), "SongPlayLayout", "onNextLyricLineEvent", 1);

        if (null == event || !event.isValid()) {
            return;
        }

        // The next index is checked against MusicManager before it is stored, so a stale or final
        // advance leaves the current line unchanged.
        int nextLineIndex = currentLineIndex + 1;

        EventTracker2.getInstance().logKaraoke(MusicManager.getInstance().getCurrentSong(), "SongPlayLayout", "onNextLyricLineEvent", "2, nextLineIndex = " + nextLineIndex);

        if (!MusicManager.getInstance().isValidLineIndex(nextLineIndex)) {
            return;
        }

        EventTracker2.getInstance().logKaraoke(MusicManager.getInstance().getCurrentSong(), "SongPlayLayout", "onNextLyricLineEvent", "3");

        currentLineIndex = nextLineIndex;

        if (currentLineIndex >= 1) {
            // 拿下一行数据来显示
            nextLineIndex++;
            if (isOddLine()) {
                // 如果是奇数行，正在唱右边，左边显示下一行的歌词
                updateNextLine(nextLineIndex, lineLeft);
            } else {
                // 如果是偶数行，正在唱左边，右边显示下一行的歌词
                updateNextLine(nextLineIndex, lineRight);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongChangeEvent(LoginSuccessEvent event) {
        // An event of this type only clears the per-song state; it does not change the play state.
        resetState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongClickEvent(LogoutEvent event) {
        // Makes the panel visible before logging the start event; the play state is left
        // unchanged.
        if (songPanel.getVisibility() != VISIBLE) {
            songPanel.setVisibility(VISIBLE);
        }
        //Karaoke统计唱歌开始
        Logger.onEvent("karaoke_broadcaster", "sing_start");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongCompleteEvent(ReloadEvent event) {
        if (null == event || !event.isValid()) {
            return;
        }
        // Setting state 104 shows the stop button and lyric lines and hides the other buttons; the
        // button state in MusicManager becomes 200.
        setState(104);
        MusicManager.getInstance().setButtonState(200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongDecodeProgressEvent(ErrorEvent event) {
        // The decode percentage comes from the event's code field and reuses the same loading view
        // as the download percentage.
        loadingView.setPercent(event.code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongDecodeStartEvent(PauseEvent event) {
        statusText.setText(R.string.karaoke_song_status_2);
        // Logs the time from download start to decode start in whole seconds, truncated, as the
        // download time, only when a download start was recorded.
        decodeStartTime = System.currentTimeMillis();
        long decodeTime = decodeStartTime - downloadStartTime;
        decodeTime /= 1000;
        if (downloadStartTime != -1) {
            Logger.onEventValue("karaoke_broadcaster", "sing_download_time", (int) decodeTime);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongDownloadPercentEvent(ProgressEvent event) {
        // The same percentage is also stored in MusicManager.
        loadingView.setPercent(event.progress);
        MusicManager.getInstance().updateDownloadPercent(event.progress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongDownloadStartEvent(ResumeEvent event) {
        showMic(false);
        statusText.setText(R.string.karaoke_song_status_1);
        // Example: prepare at 10000 ms and download start at 13500 ms give 3500 / 1000 = 3, logged
        // as the prepare time; with no prepare recorded nothing is logged.
        downloadStartTime = System.currentTimeMillis();
        long prepareTime = downloadStartTime - prepareStartTime;
        prepareTime /= 1000;
        if (prepareStartTime != -1) {
            Logger.onEventValue("karaoke_broadcaster", "sing_prepare_time", (int) prepareTime);
        }
    }

    /*==EventBus==*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongFailEvent(StartEvent event) {
        if (null == event || !event.isValid()) {
            return;
        }
        // resetState runs before state 105, so any queued countdown, auto-switch or report is
        // dropped before the stop and replay buttons appear.
        resetState();
        setState(105);
        showMic(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongPlayProgressEvent(ResultCodeEvent event) {
        int progress = event.resultCode;

        // Zero and negative progress values are ignored, as is any progress while MusicManager is
        // not buffering.
        if (progress <= 0) {
            return;
        }

        // 状态已经不对了，不处理播放事件了
        if (!MusicManager.getInstance().isBuffering()) {
            return;
        }

        // 延迟上报播放进度
        sendProgressReport(progress);

        // 更新进度时间和状态
        if (isOddLine()) {
            lineRight.setPlayTime(progress);
        } else {
            lineLeft.setPlayTime(progress);
        }
        // Checked on every progress update because the countdown fires from progress, not from a
        // fixed timer started when play begins.
        scheduleCountDown(progress);
        progressBar.setProgress(progress);
        timeText.setText(formatProgress(progress, MusicManager.getInstance().getBufferedPosition()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongPrepareEvent(SongEvent event) {
        if (null == event || !Song.isValid(event.song)) {
            return;
        }

        // resetState comes before the stage timer is set, because it would otherwise clear
        // prepareStartTime back to -1.
        if (songPanel.getVisibility() != VISIBLE) {
            songPanel.setVisibility(VISIBLE);
        }

        resetState();
        showMic(false);

        setState(101);

        prepareStartTime = System.currentTimeMillis();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongRestartEvent(DismissEvent event) {
        if (null == event || !event.isValid()) {
            return;
        }

        // Restarting goes through state 99, which shows the same views as state 102 and queues the
        // auto-switch.
        restartPlayback();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongStartEvent(TextEvent event) {
        startPlay();
        //判断耳机是否插入
        if (CommonUtils.isWiredHeadsetOn2()) {
            showMic(false);
        } else {
            showMic(true);
        }
        // Logs the time from decode start to song start as the decode time, in whole seconds, only
        // when a decode start was recorded.
        long decodeTime = System.currentTimeMillis() - decodeStartTime;
        decodeTime /= 1000;
        if (decodeStartTime != -1) {
            Logger.onEventValue("karaoke_broadcaster", "sing_decode_time", (int) decodeTime);
        }
    }
    /*=======*/

    int progressReportCount = 0;

    /**
     * Made with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the view and all messages run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 200, posted once per song by scheduleCountDown, starts the countdown
                // animation.
                case 200:
                    countDownView.startCountDown();
                    break;
                // Message 201 moves the state to 103 after the auto-switch delay.
                case 201:
                    setState(103);
                    break;
                // Each delivered report raises the count that sendProgressReport checks, which
                // caps the number of reports.
                case 300:
                    progressReportCount++;
                    EventTracker2.getInstance().putParam("play_time", msg.arg1);
                    EventTracker2.getInstance().putParam("duration", msg.arg2);
                    EventTracker2.getInstance().putParam("song", JacksonUtils.writeValueAsString(msg.obj));
                    EventTracker2.getInstance().logEvent("event_karaoke", "song_play_progress_delay");
                    break;
                default:
                    break;

            }
        }
    };


    public void stopPlayback() {
        stopSinging();
    }

    public void restartPlayback() {
        setState(99);
        resetState();
        loadLyricLines();
        scheduleAutoSwitch();
    }

    public void setDuration(int duration) {
        // Progress values from play events are compared with this maximum, so it must be in the
        // same milliseconds unit.
        progressBar.setMax(duration);
    }

    public void setState(int state) {
        // The state is written to MusicManager and read back from it, so the switch applies
        // whatever value the manager stores.
        MusicManager.getInstance().setPlayState(state);

        switch (MusicManager.getInstance().getPlayState()) {
            // State 104: countdown, stop button, both lyric lines and controls end up visible;
            // back, restart, next, replay and loading are hidden.
            case 104:
                btnBack.setVisibility(INVISIBLE);
                btnRestart.setVisibility(INVISIBLE);
                btnNext.setVisibility(INVISIBLE);
                controlsView.setVisibility(INVISIBLE);
                btnReplay.setVisibility(INVISIBLE);
                loadingView.setVisibility(INVISIBLE);
                countDownView.setVisibility(VISIBLE);
                btnStop.setVisibility(VISIBLE);
                lineLeft.setVisibility(VISIBLE);
                lineRight.setVisibility(VISIBLE);
                controlsView.setVisibility(View.VISIBLE);
                break;
            case 98:
            // States 98 and 101 show only the loading view, status text and stop button, clear the
            // loading percentage and hide the mic.
            case 101:
                btnBack.setVisibility(INVISIBLE);
                btnRestart.setVisibility(INVISIBLE);
                btnNext.setVisibility(INVISIBLE);
                controlsView.setVisibility(INVISIBLE);
                btnReplay.setVisibility(INVISIBLE);

                lineLeft.setVisibility(INVISIBLE);
                lineRight.setVisibility(INVISIBLE);
                countDownView.setVisibility(INVISIBLE);

                statusText.setVisibility(VISIBLE);
                btnStop.setVisibility(VISIBLE);
                loadingView.setVisibility(VISIBLE);
                loadingView.clearPercent();
                micIcon.setVisibility(INVISIBLE);
                break;
            case 99:
            // States 99 and 102 show the full control set and the lyric lines, hide loading and
            // status, and queue the auto-switch to 103.
            case 102:
                btnBack.setVisibility(VISIBLE);
                btnRestart.setVisibility(VISIBLE);
                btnNext.setVisibility(VISIBLE);
                controlsView.setVisibility(VISIBLE);
                btnStop.setVisibility(VISIBLE);
                lineLeft.setVisibility(VISIBLE);
                lineRight.setVisibility(VISIBLE);

                countDownView.setVisibility(VISIBLE);
                statusText.setVisibility(GONE);
                loadingView.setVisibility(INVISIBLE);
                btnReplay.setVisibility(INVISIBLE);
                scheduleAutoSwitch(); // 一段时间后自动切换状态
                break;
            case 103:
                // State 103 removes the four buttons with GONE but keeps the lyric lines, the
                // countdown and the controls container.
                btnBack.setVisibility(GONE);
                btnRestart.setVisibility(GONE);
                btnNext.setVisibility(GONE);
                btnStop.setVisibility(GONE);
                btnReplay.setVisibility(INVISIBLE);
                loadingView.setVisibility(INVISIBLE);

                statusText.setVisibility(GONE);
                countDownView.setVisibility(VISIBLE);
                controlsView.setVisibility(VISIBLE);

                lineLeft.setVisibility(VISIBLE);
                lineRight.setVisibility(VISIBLE);
                break;
            case 105:
                // State 105 leaves only the stop and replay buttons visible; states not listed
                // here change no views.
                btnBack.setVisibility(INVISIBLE);
                btnRestart.setVisibility(INVISIBLE);
                btnNext.setVisibility(INVISIBLE);
                controlsView.setVisibility(INVISIBLE);

                lineLeft.setVisibility(INVISIBLE);
                lineRight.setVisibility(INVISIBLE);
                countDownView.setVisibility(INVISIBLE);

                loadingView.setVisibility(INVISIBLE);
                statusText.setVisibility(GONE);
                btnStop.setVisibility(VISIBLE);
                btnReplay.setVisibility(VISIBLE);
            default:
                break;
        }
    }

    public void showMic(boolean show) {
        if (show) {
            // The animation repeats forever in reverse mode until the hide branch clears it.
            Animation animation = AnimationUtils.loadAnimation(Framework.getApp(), R.anim.micphone_vibration);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            micIcon.setVisibility(View.VISIBLE);
            micIcon.setAnimation(animation);
        } else {
            micIcon.clearAnimation();
            micIcon.setVisibility(View.INVISIBLE);
        }
        requestLayout();
    }

    @Override
    public void setY(float translationY) {
        // Overrides setY so every position change, including drags, is kept between
        // minTranslationY and maxTranslationY. Example: with bounds -300 to 0, setY(-350) gives
        // -300 and setY(20) gives 0.
        if (translationY <= minTranslationY) {
            translationY = minTranslationY;
        } else if (translationY > maxTranslationY) {
            translationY = maxTranslationY;
        }
        super.setY(translationY);
    }

    private String formatProgress(int progress, int duration) {
        return formatTime(progress) + " / " + formatTime(duration);
    }

    private String formatTime(int time) {
        // Example: 125000 ms becomes 125 s, then 2 minutes and 5 seconds, giving "2:05"; seconds
        // below ten get a leading zero.
        time = time / 1000;
        int minute = time / 60;
        int second = time - minute * 60;
        return second < 10 ? minute + ":0" + second : minute + ":" + second;
    }

    public void release() {
        // 统计播放打断
        if (MusicManager.getInstance().getPlayState() == 101 || MusicManager.getInstance().isBuffering()) {
            boolean finished = false;
            DokiApi.reportSongPlay(MusicManager.getInstance().getSongId(), finished);
        }
        handler.removeCallbacksAndMessages(null);
        EventManager.unregisterDefaultEvent(this);
        MusicManager.getInstance().reset();
    }

    /**
     * Reads its fields only when it runs, so the line loaded is whatever setLine stored last.
     */
    class LyricLineUpdater implements Runnable {
        int lineIndex;
        SongLineView lineView;

        public void setLine(int lineIndex, SongLineView lineView) {
            this.lineIndex = lineIndex;
            this.lineView = lineView;
        }

        @Override
        public void run() {
            lineView.setLyricLine(MusicManager.getInstance().getLyricLine(lineIndex));
        }
    }

    /**
     * A single shared instance is reused for each line advance instead of a new Runnable per line.
     */
    LyricLineUpdater nextLineUpdater = new LyricLineUpdater();

    private void updateNextLine(int nextLineIndex, SongLineView lineView) {
        // 统计歌词滚动，如果是正在唱第 5 句，这里就应该拿第 6 行的数据
        EventTracker2.getInstance().logKaraoke(MusicManager.getInstance().getCurrentSong(), "SongPlayLayout", "updateNextLineLyric", "index = " + nextLineIndex);
        // Posting to the handler means resetState can remove a line update that has not run yet.
        nextLineUpdater.setLine(nextLineIndex, lineView);
        handler.post(nextLineUpdater);
    }

}
