/*
 * Runs as a background thread that moves events from the in-memory deque into a database table,
 * packs stored events into batch rows holding JSON arrays, and uploads one batch row per request
 * over HTTP. Each pass of run does only one of these: save one queued event, send one pending
 * batch, create one batch, or wait up to the sleep time for a new event. Upload results arrive on
 * Retrofit callbacks and are applied on an RxJava io thread. A success deletes the row; a failure
 * raises its retry count unless the row has expired or hit the limit. forceSend lets another
 * thread trigger batching and a send at once, and the shared stop flag is checked after each pass.
 */
package net.fenberen.android.lib_core.applog.Thread;

import com.fasterxml.jackson.core.type.TypeReference;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import timber.log.Timber;

import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.applog.bean.LogEntity;
import net.fenberen.android.lib_core.applog.bean.LogHeader;
import net.fenberen.android.lib_core.applog.config.LogConfig;
import net.fenberen.android.lib_core.applog.db.LogDBAPI;
import net.fenberen.android.lib_core.applog.db.LogEvent;
import net.fenberen.android.lib_core.applog.db.LogQueue;
import net.fenberen.android.lib_core.applog.http.LogHttpApi;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.NetworkUtils;
import net.fenberen.android.lib_core.util.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogReaper extends Thread {

    private final LogHeader mHeader;
    private final LinkedBlockingDeque<LogEvent> mQueue;
    private final AtomicBoolean mStopFlag;
    /**
     * Id of the last batch row handed to sendAppLog; passed to pickAppLog on the next scan.
     */
    private long mLastAppLogId;
    /**
     * Starting at 0 makes the first connected scan run cleanExpireAppLog.
     */
    private long mScanTime = 0;

    /**
     * Starting at 0 makes the first batch check in run count as due, since now minus 0 exceeds the
     * sleep time.
     */
    private long mLastBatchEventTime = 0;
    private AtomicLong mBatchEventInterval = new AtomicLong();
    /**
     * Passed to tryBatchEvent and cleared after every call, so true applies to a single batch
     * attempt.
     */
    private boolean mBatchTimeReady = false;

    public LogReaper(LogHeader header, LinkedBlockingDeque<LogEvent> queue, AtomicBoolean flag) {
        super("LogReaper");
        mHeader = header;
        mQueue = queue;
        mStopFlag = flag;
    }

    /**
     * Returns false when nothing was batched; otherwise up to LogConfig.once_max_count events
     * become one JSON array stored as a single row.
     */
    private boolean batchEvent() {
        List<LogEvent> events = LogDBAPI.tryBatchEvent(LogConfig.once_max_count, mBatchTimeReady);
        mBatchTimeReady = false;

        if (CollectionUtils.isEmpty(events)) {
            return false;
        }

        String eventString = JacksonUtils.writeValueAsString(events);

        if (StringUtils.isEmpty(eventString)) {
            return false;
        }

        LogDBAPI.insertAppLog(eventString, AppLog.ActionQueueType.EVENT.nativeInt);
        // Runs only after the insert, so the events leave their table only once their batch row
        // exists.
        LogDBAPI.deleteEvent(events.get(events.size() - 1).id);

        mLastBatchEventTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Inside the do/while(false) block, break leads to deletion and return keeps the row. Example:
     * a failure with retryCount 2 and a recent timestamp sets the count to 3 and the timestamp to
     * now, so expiry then counts from the latest attempt.
     */
    private void onAppLogSent(long id, boolean isSuccess) {
        if (id < 0) {
            return;
        }

        do {
            if (isSuccess) {
                break;
            }

            LogQueue log = LogDBAPI.selectAppLog(id);
            if (!LogQueue.isValid(log)) {
                return;
            }

            long now = System.currentTimeMillis();
            if (now - log.timestamp >= AppLog.LOG_EXPIRE_TIME || log.retryCount >= LogConfig.max_retry_count) {
                break;
            }

            log.retryCount++;
            log.timestamp = now;
            LogDBAPI.updateAppLog(log);
            return;

        } while (false);

        LogDBAPI.deleteAppLog(id);
    }

    private LogEntity packLogEntity(LogQueue log) {
        LogEntity logEntity = new LogEntity();
        logEntity.mData = JacksonUtils.readValue(log.data, new TypeReference<Map[]>() {});
        logEntity.mHeader = mHeader;
        return logEntity;
    }

    private void saveEvent(LogEvent event) {
        if (event == null) {
            return;
        }

        LogDBAPI.insertEvent(event);
    }

    /**
     * Returns true once a request is started, not when it succeeds; expired rows are cleaned at
     * most once per 120,000 ms.
     */
    private boolean scanAppLog() {
        if (!NetworkUtils.isConnected()) {
            return false;
        }

        long now = System.currentTimeMillis();
        if (now - mScanTime > 120000) // 2min
        {
            LogDBAPI.cleanExpireAppLog();
            mScanTime = System.currentTimeMillis();
        }

        LogQueue log = LogDBAPI.pickAppLog(mLastAppLogId);

        if (!LogQueue.isValid(log)) {
            return false;
        }

        sendAppLog(log.id, packLogEntity(log));
        // Recorded before any response arrives, so the next scan goes on without waiting for this
        // upload.
        mLastAppLogId = log.id;
        return true;
    }

    private void sendAppLog(long id, LogEntity logEntity) {
        // Both callbacks move onAppLogSent onto an RxJava io thread so its database work stays off
        // the callback thread.
        LogHttpApi.getInstance().requestAppLog(logEntity, new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                boolean isSuccess = response.isSuccessful();
                Observable.create((ObservableOnSubscribe<Object>) emitter -> onAppLogSent(id, isSuccess))
                  .subscribeOn(Schedulers.io())
                  .subscribe();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Observable.create((ObservableOnSubscribe<Object>) emitter -> onAppLogSent(id, false))
                  .subscribeOn(Schedulers.io())
                  .subscribe();
            }
        });
    }

    /**
     * Called from another thread through AppLog.checkAndSend, so it runs alongside the run loop.
     */
    public void forceSend() {
        mBatchTimeReady = true;
        batchEvent();
        scanAppLog();
    }

    @Override
    public void run() {
        LogDBAPI.cleanExpireAppLog();
        LogEvent event = null;

        // Read once at start, with a floor of 30,000 ms: an interval of 10,000 gives 30,000 and
        // 60,000 stays 60,000.
        long appLogSleepTime = mBatchEventInterval.get() >= 30000 ? mBatchEventInterval.get() : 30000;

        while (true) {
            try {
                // Each break ends the pass, so saving an event takes priority over sending,
                // sending over batching and batching over waiting.
                do {

                    // An event returned by the timed poll below is held here and saved at the
                    // start of the next pass.
                    if (event == null) {
                        event = mQueue.poll();
                    }

                    if (event != null) {
                        saveEvent(event);
                        event = null;
                        break;
                    }

                    if (scanAppLog()) {
                        break;
                    }

                    mBatchTimeReady = ((System.currentTimeMillis() - mLastBatchEventTime) >= appLogSleepTime);

                    if (batchEvent()) {
                        break;
                    }

                    // Blocks up to appLogSleepTime; an interrupt ends the thread through the catch
                    // below.
                    event = mQueue.poll(appLogSleepTime, TimeUnit.MILLISECONDS);

                } while (false);

                // Checked only between passes, so after quit the thread may still wait out one
                // timed poll before exiting.
                if (mStopFlag.get()) {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
        Timber.d("LogReaper quit");
    }

    public void setBatchEventInterval(long mBatchEventInterval) {
        this.mBatchEventInterval.set(mBatchEventInterval);
    }

    public void updateHeader() {
        if (mHeader != null) {
            mHeader.update();
        }
    }
}
