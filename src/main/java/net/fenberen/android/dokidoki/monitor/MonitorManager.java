/*
 * A process-wide singleton that decides which API calls to sample, buffers monitor records in the
 * local database and uploads them in batches. loadConfigAsync reads the stored config, ratio map
 * and trace code, then asks the server for a fresh config. shouldSample resolves a per-path ratio,
 * first from ratioCache and then from the stored ratioMap. saveDataItem writes records to the
 * database, or holds them in pendingItems while an upload is running. uploadData sends every
 * stored item, deletes the uploaded ones on success and then flushes pendingItems. Synchronized
 * methods and the synchronized(getInstance()) blocks share one lock, the singleton instance.
 */
package net.fenberen.android.dokidoki.monitor;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.test.DebugLogger;
import net.fenberen.android.dokidoki.util.UriUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.network.http.response.ResponseWrapper;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import net.fenberen.android.lib_core.util.ConfigFileUtil;
import net.fenberen.android.lib_core.util.JacksonUtils;

import retrofit2.Call;
import retrofit2.Response;

public class MonitorManager {
    /**
     * Stays null until a local or server config is parsed, and the getters below fall back to
     * fixed defaults while it is null.
     */
    private MonitorConfig config;
    private int dataCount;
    private String traceCode = "";
    /**
     * Guarded by the instance lock. It is set in uploadData and cleared only in finishUpload, so
     * at most one upload pipeline runs at a time.
     */
    private boolean uploading = false;
    private TypeReference dataItemListType = new TypeReference<List<MonitorDataItem>>() {};
    private TypeReference ratioMapType = new TypeReference<HashMap<String, Float>>() {};
    /**
     * Concurrent because background tasks fill it while callers of shouldSample read it. Keys are
     * whatever UriUtils.getUrlPath returns for a URL.
     */
    private ConcurrentHashMap<String, Float> ratioCache = new ConcurrentHashMap<>(64);
    /**
     * Ratios persisted by an earlier saveRatioCache, loaded at startup and read only when
     * ratioCache has no entry.
     */
    private Map<String, Float> ratioMap = new HashMap<>(64);
    /**
     * Records that arrive during an upload. They are guarded by the instance lock and written to
     * the database by finishUpload.
     */
    private final List<MonitorDataItem> pendingItems = new ArrayList<>();

    private MonitorManager() {
    }

    public static MonitorManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that creation happen once, even across threads.
     */
    private static final class InstanceHolder {
        private static final MonitorManager INSTANCE = new MonitorManager();
    }

    /**
     * For the config and ratio map, a value found in preferences is copied into the config file
     * and the preference is cleared, so later loads read the file. A data item list found in
     * preferences is moved into the database the same way.
     */
    private synchronized void loadConfigs() {
        DebugLogger.startMethodTimer();
        String configStr = Preference.getString("monitor_config", "");
        if (TextUtils.isEmpty(configStr)) {
            configStr = ConfigFileUtil.getFromFile("monitor_config");
        } else {
            ConfigFileUtil.saveToFile("monitor_config", configStr);
            Preference.putString("monitor_config", null);
        }
        String dataItems = Preference.getString("monitor_data_item_list", "");
        String ratioMapStr = Preference.getString("monitor_ratio_map", "");
        if (TextUtils.isEmpty(ratioMapStr)) {
            ratioMapStr = ConfigFileUtil.getFromFile("monitor_ratio_map");
        } else {
            ConfigFileUtil.saveToFile("monitor_ratio_map", ratioMapStr);
            Preference.putString("monitor_ratio_map", null);
        }
        traceCode = Preference.getString("monitor_trace_code", "");
        try {
            if (!TextUtils.isEmpty(configStr)) {
                config = JacksonUtils.readValue(configStr, MonitorConfig.class);
            }
            if (!TextUtils.isEmpty(dataItems)) {
                // saveDataItems also locks the instance. Java monitors are reentrant, so calling
                // it while loadConfigs holds the lock does not block.
                saveDataItems((List) JacksonUtils.readValue(dataItems, dataItemListType));
                // 删除SP中的DataItems数据
                Preference.putString("monitor_data_item_list", null);
            }
            // An exception while parsing is caught once for the whole block, so a bad config
            // string also skips the data item and ratio map steps after it.
            if (!TextUtils.isEmpty(ratioMapStr)) {
                ratioMap = (Map) JacksonUtils.readValue(ratioMapStr, ratioMapType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLogger.endMethodTimer();

        // 从服务端重新获取配置
        fetchConfig();
    }

    public int getPollingInterval() {
        // A missing or non-positive interval falls back to 300; for example, pollingInterval 0
        // gives 300.
        return config == null || config.pollingInterval <= 0 ? 300 : config.pollingInterval;
    }

    public int getOnceMaxCount() {
        return config == null || config.onceMaxCount <= 0 ? 50 : config.onceMaxCount;
    }

    public int getMaxRetryCount() {
        // Unlike the two getters above, a configured value is passed through without a range
        // check. uploadData uses it as its retry count.
        return config == null ? 2 : config.maxRetryCount;
    }

    public String getTraceCode() {
        return traceCode == null ? "" : traceCode;
    }

    public void loadConfigAsync() {
        ThreadPlus.submitRunnable(new Runnable() {
            @Override
            public void run() {
                loadConfigs();
            }
        });
    }

    /**
     * Writes the learned cache under the same file key that loadConfigs reads into ratioMap, so
     * ratios matched in this run serve as the fallback in the next one.
     */
    public void saveRatioCache() {
        uploadData();
        ConfigFileUtil.saveToFile("monitor_ratio_map", JacksonUtils.writeValueAsString(ratioCache));
    }

    public void fetchConfig() {
        DokiApi.getMonitorConfig(new ApiCallback<MonitorConfig>() {
            @Override
            public void onSuccess(MonitorConfig response) {
                config = response;
            }
            @Override
            public void onResponse(Call<ResponseWrapper<MonitorConfig>> call, Response<ResponseWrapper<MonitorConfig>> response) {
                // The header is read and saveConfig runs after the parent handler has processed
                // the response.
                super.onResponse(call, response);
                traceCode = response.headers().get("X-FMB-MID");
                // A missing header is stored as an empty string rather than null.
                if(traceCode == null) {
                    traceCode = "";
                }
                saveConfig();
            }
        });
    }

    public void saveConfig() {
        // With no config, nothing is saved, and that includes the trace code.
        if (config == null) {
            return;
        }
        ConfigFileUtil.saveToFile("monitor_config", JacksonUtils.writeValueAsString(config));
        Preference.putString("monitor_trace_code", traceCode);
    }

    public synchronized void uploadData() {
        if (uploading) {
            return;
        }
        uploading = true;
        // Each subscription reads a new snapshot from the database, so a retry re-reads the items
        // and includes any stored since the last attempt.
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(final ObservableEmitter<Long> emitter) throws Exception {
                String dataJsonStr = "";
                long lastDataItemTimestamp = 0L;
                // Reading and serialising happen under the instance lock, so saves from
                // saveDataItem cannot interleave with the snapshot.
                synchronized (MonitorManager.getInstance()) {
                    MonitorData data = new MonitorData();
                    List<MonitorDataItem> itemList = DatabaseManager.getMonitorDataItems();
                    if (itemList != null && itemList.size() > 0) {
                        data.mMonitorDataItemList = itemList;
                        dataJsonStr = JacksonUtils.writeValueAsString(data);
                        // 记录最后一条数据的时间戳，用于删除
                        lastDataItemTimestamp = itemList.get(itemList.size() - 1).timestamp;
                    }
                }
                if (!TextUtils.isEmpty(dataJsonStr)) {
                    final long finalLastDataItemTimestamp = lastDataItemTimestamp;
                    // On success, the timestamp of the last item is emitted and the stream
                    // completes. On failure, the error is emitted 2 seconds later from the main
                    // handler, which delays each retry.
                    DokiApi.reportMonitor(dataJsonStr, new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object response) {
                            emitter.onNext(finalLastDataItemTimestamp);
                            emitter.onComplete();
                        }

                        @Override
                        public void onFail(Throwable t) {
                            Framework.getMainHandler().postDelayed(() -> {
                                emitter.onError(t);
                                emitter.onComplete();
                            }, 2 * 1000);
                        }
                    });
                } else {
                    // With nothing to send, the stream completes without onNext, so nothing is
                    // deleted and finishUpload still resets the flag.
                    emitter.onComplete();
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .retry(getMaxRetryCount())
        .subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Long lastDataItemTimestamp) {
                // A timestamp of 0 skips the deletion.
                if (lastDataItemTimestamp > 0L) {
                    synchronized (MonitorManager.getInstance()) {
                        DatabaseManager.deleteMonitorDataBefore(lastDataItemTimestamp);
                        dataCount = DatabaseManager.getMonitorDataCount();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                finishUpload();
            }

            @Override
            public void onComplete() {
                finishUpload();
            }
        });
    }

    /**
     * This runs after onNext has deleted the uploaded rows, so pending items are saved only
     * afterwards and cannot fall under that deletion bound.
     */
    private synchronized void finishUpload() {
        uploading = false;
        for (MonitorDataItem item : pendingItems) {
            DatabaseManager.saveMonitorData(item);
        }
        pendingItems.clear();
        dataCount = DatabaseManager.getMonitorDataCount();
    }
    
    /**
     * The check runs before submitting, to avoid a useless task, and again inside the task,
     * because config can change in between. Entries with a null pattern or a ratio outside (0, 1]
     * are skipped, and the first match wins.
     */
    private void cacheSampleRatio(String url) {
        if(!hasSampleRatios(url)) {
            return;
        }
        ThreadPlus.submitRunnable(new Runnable() {
            @Override
            public void run() {
                if(!hasSampleRatios(url)) {
                    return;
                }
                for(SampleRatioInfo sampleRatioInfo : config.sampleRatioInfoList) {
                    if (sampleRatioInfo == null || sampleRatioInfo.pattern == null) {
                        continue;
                    }
                    float sampleRatio = sampleRatioInfo.sampleRatio;
                    if (sampleRatio <= 0 || sampleRatio > 1) {
                        continue;
                    }
                    // The pattern text is used as a regex and wrapped in ".*". For example, a
                    // pattern of "/user/info" with ratio 0.1 matches any URL containing that text
                    // and caches 0.1 for its path.
                    String pattern = ".*" + sampleRatioInfo.pattern + ".*";
                    Matcher matcher = Pattern.compile(pattern).matcher(url);
                    if(matcher.find()) {
                        ratioCache.put(UriUtils.getUrlPath(url), sampleRatio);
                        break;
                    }
                }
            }
        });
    }
    
    private float getSampleRatio(String url) {
        String urlPath = UriUtils.getUrlPath(url);
        Float sampleRatio = ratioCache.get(urlPath);
        // On a cache miss, matching is only scheduled, so this call returns the ratioMap value or
        // 0. A later call for the same path can see the newly cached ratio.
        if(sampleRatio == null) {
            cacheSampleRatio(url);
            if(ratioMap != null) {
                sampleRatio = ratioMap.get(urlPath);
            }
            if(sampleRatio == null) {
                sampleRatio = 0F;
            }
        }
        return sampleRatio;
    }

    private boolean hasSampleRatios(String url) {
        return !TextUtils.isEmpty(url)
                && config != null
                && config.sampleRatioInfoList != null
                && config.sampleRatioInfoList.size() != 0;
    }

    public synchronized int getDataCount() {
        return dataCount;
    }

    public MonitorConfig getConfig() {
        return config;
    }

    public boolean shouldSample(String url) {
        float ratio = getSampleRatio(url);
        if(ratio <= 0) {
            return false;
        }
        // nextFloat is in [0, 1), so a ratio of 1 always samples and a ratio of 0.25 samples about
        // one call in four.
        float randomRatio = new Random().nextFloat();
        return randomRatio <= ratio;
    }

    /**
     * The outer lock only covers scheduling; the database write runs on an io thread under the
     * same instance lock.
     */
    public synchronized void saveDataItem(final MonitorDataItem item) {
        if(item == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> subscriber) throws Exception {
                // While an upload runs, the item waits in memory and is stored when it ends.
                synchronized (MonitorManager.getInstance()) {
                    // Checking the flag inside the lock means each item is either stored before an
                    // upload reads its snapshot, or queued and stored by finishUpload.
                    if (uploading) {
                        pendingItems.add(item);
                        return;
                    }
                    DatabaseManager.saveMonitorData(item);
                    dataCount = DatabaseManager.getMonitorDataCount();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public synchronized void saveDataItems(final List<MonitorDataItem> items) {
        // A null or empty list schedules no work.
        if (items == null || items.size() <= 0) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> subscriber) throws Exception {
                synchronized (MonitorManager.getInstance()) {
                    if (uploading) {
                        pendingItems.addAll(items);
                        return;
                    }
                    for (MonitorDataItem item : items) {
                        DatabaseManager.saveMonitorData(item);
                    }
                    dataCount = DatabaseManager.getMonitorDataCount();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Error calls skip sampling and are always recorded unless the config disables error reports.
     * Other calls are recorded only when shouldSample picks them. Nothing is recorded for an empty
     * URL or a non-positive start time.
     */
    public static void reportMonitorData(String url, long startTime, int duration, int code, boolean error, String metricsJsonStr, String error_domain) {
        // 根据配置判断当前网络错误日志是否关闭上报
        if (error && MonitorManager.getInstance().getConfig() != null
                && MonitorManager.getInstance().getConfig().disableReportError()) {
            return;
        }
        if (!TextUtils.isEmpty(url) && startTime > 0) {
            boolean shouledReport = error || MonitorManager.getInstance().shouldSample(url);
            if (!shouledReport) {
                return;
            }
            MonitorDataItem item = new MonitorDataItem(url);
            item.setTimestamp(startTime);
            item.setDuration(duration);
            // The error flag alone picks the log type: API_ERROR when it is set, API_SAMPLE
            // otherwise.
            item.setLogTypeByEnum(error ? MonitorDataItem.LogType.API_ERROR : MonitorDataItem.LogType.API_SAMPLE);
            item.setStatus(code);
            item.error_domain = error_domain;
            item.metricsJsonStr = metricsJsonStr;
            MonitorManager.getInstance().saveDataItem(item);
        }
    }

}
