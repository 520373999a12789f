/*
 * Collects named events from the static onEvent calls and turns each into a LogEvent carrying the
 * current user id, an activation flag and a timestamp. It then offers the event to an in-memory
 * deque that a LogReaper background thread drains. The singleton constructor loads LogConfig and
 * starts that thread, so init or getInstance must run first; until then every onEvent call is
 * dropped without error. quit sets the stop flag shared with the reaper and a static flag that
 * makes enqueue refuse later events. The LogHeader is shared with the reaper, so updateEFlag and
 * updateReaper change what later uploads carry.
 */
package net.fenberen.android.lib_core.applog;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import timber.log.Timber;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.Thread.LogReaper;
import net.fenberen.android.lib_core.applog.bean.LogHeader;
import net.fenberen.android.lib_core.applog.config.LogConfig;
import net.fenberen.android.lib_core.applog.db.LogEvent;
import net.fenberen.android.lib_core.log.FakeLogger;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public class AppLog {

    /**
     * Created lazily by double-checked locking in getInstance; volatile so another thread never
     * sees a partly built instance.
     */
    private static volatile AppLog INSTANCE = null;

    /**
     * Static and written without locking; copied into each LogEvent when it is built, so a change
     * affects only events logged afterwards.
     */
    private static String mUserId;

    /**
     * Unbounded deque: producers on any thread offer here and only the LogReaper thread polls it.
     */
    private LinkedBlockingDeque<LogEvent> mBlockQueue = new LinkedBlockingDeque<>();

    private volatile LogReaper mLogReaper = null;

    /**
     * Static, so after quit every enqueue is refused for the rest of the process, even though the
     * instance remains.
     */
    private static volatile boolean sStopped = false;
    /**
     * Passed to LogReaper, whose run loop exits after the pass in which it sees true.
     */
    private final AtomicBoolean mStopFlag = new AtomicBoolean();
    private static final int MAX_QUEUE_SIZE = 2000;
    private final LogHeader mHeader = new LogHeader();

    /**
     * 60*60*24*5*1000 = 432,000,000 ms, which fits in int, so the product does not overflow before
     * widening to long.
     */
    public static final long LOG_EXPIRE_TIME = 60 * 60 * 24 * 5 * 1000; // 5 days
    public static final int LOG_MAX_RETRY = 5;

    /**
     * LogConfig.init must come first because setupLogReaper reads LogConfig.polling_interval.
     */
    private AppLog() {
        LogConfig.init();
        setupLogReaper();
    }

    private void doOnEvent(String event, String label, String value, HashMap<String, String> eLog) {
        // In debug builds every event also goes to FakeLogger, and reaches the real queue only
        // when the online environment is in use.
        if (Framework.isDebug()) {
            FakeLogger.Companion.sendLogToFakeServer(event, label, value, eLog);
            if (!Framework.isUsingOnlineEnvironment()) {
                return;
            }
        }

        // A null map is replaced so that extra_str and extra are always built from a map.
        if (eLog == null) {
            eLog = new HashMap<>();
        }

        LogEvent logEvent = new LogEvent();
        logEvent.event = event;
        logEvent.label = label;
        logEvent.value = value;
        logEvent.extra_str = JacksonUtils.writeValueAsString(eLog);
        logEvent.extra = eLog;
        logEvent.uid = mUserId;
        // Activation state and time are taken on the caller's thread now, not when the reaper
        // later stores the event.
        logEvent.is_active = Framework.getApp().isActivated() ? 1 : 0;
        logEvent.timestamp = System.currentTimeMillis();

        enqueue(logEvent);
    }

    /**
     * Drops events after quit, null events and those LogEvent.isValid rejects; offer on this
     * unbounded deque does not block.
     */
    private void enqueue(LogEvent event) {
        if (sStopped) {
            return;
        }
        if (event == null) {
            return;
        }
        if (!LogEvent.isValid(event)) {
            return;
        }
        if (mBlockQueue != null) {
            mBlockQueue.offer(event);
        }
    }

    public static AppLog getInstance() {
        if (INSTANCE == null) {
            synchronized (AppLog.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppLog();
                }
            }
        }

        return INSTANCE;
    }

    public static void init() {
        AppLog.getInstance();
    }

    public static void onEvent(String event) {
        onEvent(event, null, null, null);
    }

    /**
     * Only signals stop; getInstance keeps returning the same instance afterwards.
     */
    public static void quit() {
        if (sStopped) {
            return;
        }
        if (INSTANCE != null) {
            INSTANCE.stop();
        }
    }

    /**
     * If the constructor or start throws, a warning is logged and false returned; the AppLog
     * instance is still created.
     */
    private boolean setupLogReaper() {
        try {
            mLogReaper = new LogReaper(mHeader, mBlockQueue, mStopFlag);
            mLogReaper.setBatchEventInterval(LogConfig.polling_interval);
            mLogReaper.start();
            return true;
        } catch (Exception e) {
            Timber.w("failed to start LogReaper: " + e);
            return false;
        }
    }

    private void stop() {
        if (mStopFlag != null) {
            mStopFlag.set(true);
        }

        sStopped = true;
    }

    public void checkAndSend() {
        if (mLogReaper != null) {
            // Runs forceSend on an RxJava io thread so the caller never waits on database or
            // network work; any exception is dropped.
            Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                try {
                    mLogReaper.forceSend();
                } catch (Exception e) {

                }
            }).subscribeOn(Schedulers.io())
              .subscribe();
        }
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Writes straight into the header shared with LogReaper; a later updateReaper call resets it
     * from AppConfig.eFlag.
     */
    public void updateEFlag(String e_flag) {
        if (mHeader != null) {
            mHeader.eFlag = e_flag;
        }
    }

    public void updateReaper() {
        if (mLogReaper != null) {
            mLogReaper.updateHeader();
        }
    }

    public static void onEvent(String event, String label) {
        onEvent(event, label, null, null);
    }

    public static void onEvent(String event, String label, String value) {
        onEvent(event, label, value, null);
    }

    /**
     * The long value is turned into text by String.valueOf, so 42 is stored as "42".
     */
    public static void onEvent(String event, String label, long value) {
        onEvent(event, label, value, null);
    }

    public static void onEvent(String event, String label, HashMap<String, String> eLog) {
        onEvent(event, label, null, eLog);
    }

    public static void onEvent(String event, HashMap<String, String> eLog) {
        onEvent(event, null, null, eLog);
    }

    public static void onEvent(String event, String label, long value, HashMap<String, String> eLog) {
        onEvent(event, label, String.valueOf(value), eLog);
    }

    /**
     * Every overload ends here; events before init or with an empty name are ignored.
     */
    public static void onEvent(String event, String label, String value, HashMap<String, String> eLog) {
        if (INSTANCE == null) {
            return;
        }

        if (StringUtils.isEmpty(event)) {
            return;
        }

        INSTANCE.doOnEvent(event, label, value, eLog);
    }

    public enum ActionQueueType {
        /**
         * Code 0 is stored as the type of every batch row LogReaper inserts.
         */
        EVENT(0);

        ActionQueueType(int code) {
            nativeInt = code;
        }

        public final int nativeInt;
    }

}
