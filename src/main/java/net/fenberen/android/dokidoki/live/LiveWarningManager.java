/*
 * Process-wide singleton that raises live-room timeout warnings. scheduleWarnings clears pending
 * messages and flags, then posts four delayed main-looper messages. When one fires and its flag is
 * still clear, the handler sets the flag and posts an ErrorCodeEvent with a negative code and a
 * string resource to the live event bus. cancelWarnings removes those four pending messages and
 * sets their flags, so a later delivery is ignored until the next scheduleWarnings.
 */
package net.fenberen.android.dokidoki.live;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.live.event.ErrorCodeEvent;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;

public class LiveWarningManager {

    /**
     * Created lazily by getInstance.
     */
    private static LiveWarningManager instance;
    private static final Object instanceLock = new Object();

    /**
     * Each flag turns true once its warning is handled and blocks repeats. scheduleWarnings clears
     * all five flags, and cancelWarnings sets four of them.
     */
    private boolean notifiedError101 = false;
    private boolean notifiedError103 = false;
    private boolean notifiedError102 = false;
    private boolean notifiedError104 = false;
    private boolean notifiedError110 = false;

    // Each warning is posted at most once until the flags are reset
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                // In a quiz room the event is skipped and the flag stays false, so a later
                // delivery of the same message could still post it.
                case 16777200:
                    if (!notifiedError103 && !QuizManager.getInstance().isInQuizRoom()) {
                        notifiedError103 = true;
                        EventManager.postLiveEvent(new ErrorCodeEvent(-103,
                                ResUtils.getString(R.string.live_isfull)));
                    }
                    break;
                case 16777201:
                    if (!notifiedError104) {
                        notifiedError104 = true;
                        EventManager.postLiveEvent(new ErrorCodeEvent(-104,
                                ResUtils.getString(R.string.live_parse_stream_failed)));
                    }
                    break;
                case 16777202:
                    if (!notifiedError102) {
                        notifiedError102 = true;
                        EventManager.postLiveEvent(new ErrorCodeEvent(-102,
                                ResUtils.getString(R.string.go_on_air_timeout)));
                    }
                    break;
                case 16777203:
                    if (!notifiedError101) {
                        notifiedError101 = true;
                        EventManager.postLiveEvent(new ErrorCodeEvent(-101,
                                ResUtils.getString(R.string.inroom_timeout)));
                    }
                    break;
                case 16777204:
                    if (!notifiedError110) {
                        notifiedError110 = true;
                        // The flag is set even when the message queue is empty. A delivery with an
                        // empty queue therefore posts nothing and still suppresses later ones
                        // until the flags are reset.
                        if (LiveManager.getInstance().getMessageQueueSize() > 0) {
                            EventManager.postLiveEvent(new ErrorCodeEvent(-110, ""));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private LiveWarningManager() {
    }

    public static LiveWarningManager getInstance() {

        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new LiveWarningManager();
                }
            }
        }
        return instance;
    }

    public void start() {
        scheduleWarnings();
    }

    /**
     * Restarts the timeline from now: -101 after 3 s, -102 after 30 s, -103 after 60 s, -104 after
     * 120 s. Example: scheduling at t=0 and cancelling at t=10 s lets only -101 fire. Calling this
     * again before the timers fire drops the old messages first, so warnings don't double up.
     */
    public void scheduleWarnings() {
        handler.removeMessages(16777201);
        handler.removeMessages(16777202);
        handler.removeMessages(16777200);
        handler.removeMessages(16777203);
        notifiedError104 = false;
        notifiedError102 = false;
        notifiedError101 = false;
        notifiedError103 = false;
        notifiedError110 = false;

        handler.sendEmptyMessageDelayed(16777203, 3 * 1000L);
        handler.sendEmptyMessageDelayed(16777202, 30 * 1000L);
        handler.sendEmptyMessageDelayed(16777200, 60 * 1000L);
        handler.sendEmptyMessageDelayed(16777201, 120 * 1000L);
    }

    /**
     * Setting the flags also blocks a message that gets past the removal. notifiedError110 and its
     * message are not touched here.
     */
    public void cancelWarnings() {
        //移除提示
        handler.removeMessages(16777201);
        handler.removeMessages(16777202);
        handler.removeMessages(16777200);
        handler.removeMessages(16777203);
        notifiedError104 = true;
        notifiedError102 = true;
        notifiedError101 = true;
        notifiedError103 = true;
    }
}
