/*
 * Singleton that starts downloads as an RxJava chain and tracks the active ones in a concurrent
 * set keyed by URL equality. download marks the info PREPARING, then does the rest on an io
 * thread. There it creates the directory and stops if the final file already exists or the URL is
 * already active. It takes the temporary file's length as the resume point, requests the file with
 * a range interceptor and streams it to disk through DownloadSubscribe. Failures are retried with
 * backoff, and results reach the observer on the main thread. Entries leave the set through the
 * observer's completion or error, or through the retry policy.
 */
package net.fenberen.android.dokidoki.api.download;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import java.io.File;

import net.fenberen.android.dokidoki.concurrent.ConcurrentSet;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.network.http.okhttp.ClientManager;
import net.fenberen.android.lib_core.network.http.okhttp.RangeInterceptor;

import retrofit2.Retrofit;

public class DownloadManager {


    private DownloadManager() {}

    // 预留空间
    private ConcurrentSet<DownloadInfo> downloads = new ConcurrentSet<>(8);

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization guarantees a single instance.
     */
    private static final class SingletonHolder {
        private static final DownloadManager instance = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * @param resume true则在之前已经下载的基础上继续下载, false 从头开始重新下载
     */
    public DownloadObserver download(final DownloadInfo downloadInfo, final DownloadObserver observer, final boolean resume) {

        // A null info returns the observer without subscribing, so it receives no callbacks at
        // all.
        if(downloadInfo == null) {
            return observer;
        }

        downloadInfo.setState(DownloadState.PREPARING);


        Observable.just(downloadInfo)
                .subscribeOn(Schedulers.io())
                .map(new Function<DownloadInfo,DownloadInfo>() {

                    private DownloadInfo prepareDir(DownloadInfo info) throws Exception {
                        CommonUtils.createDirs(info.getDownloadDir(), true);
                        return info;
                    }

                    @Override
                    public DownloadInfo apply(DownloadInfo info) throws Exception {
                        return prepareDir(info);
                    }
                })
                .filter(new Predicate<DownloadInfo>() {
                    @Override
                    public boolean test(DownloadInfo info) throws Exception {
                        // An existing final file ends the chain empty; the observer then gets
                        // onComplete without having seen an info, which it ignores.
                        if(info.isFinalFileExists()) {
                            return false;
                        }
                        return true;
                    }
                })
                .filter(new Predicate<DownloadInfo>() {

                    @Override
                    public boolean test(DownloadInfo info) throws Exception {
                        // The same URL already downloading stops this request; equality is by URL.
                        // The check registers the download in the same step, so of two requests
                        // for one URL only the first goes on; a skipped request never enters the set.
                        if(!downloads.add(info)) {
                            return false;
                        }
                        return true;
                    }
                })
                .map(new Function<DownloadInfo,DownloadInfo>() {

                    private DownloadInfo resetProgress(DownloadInfo info) throws Exception {
                        // The resume offset is the temporary file's current length, or 0 when
                        // there is none.
                        if(info.isTmpFileExists()) {
                            info.setCurrentBytes(new File(info.getTmpFilePath()).length());
                        } else {
                            info.setCurrentBytes(0L);
                        }
                        return info;
                    }

                    @Override
                    public DownloadInfo apply(DownloadInfo info) throws Exception {
                        return resetProgress(info);
                    }
                })
                .flatMap(new Function<DownloadInfo,ObservableSource<ResponseBody>>() {

                    @Override
                    public ObservableSource<ResponseBody> apply(DownloadInfo info) throws Exception {

                        long currentLength = 0;
                        // downloadInfo is the same object as info here, since the chain starts
                        // from Observable.just(downloadInfo); without resume the range starts at 0
                        // and DownloadSubscribe overwrites the temporary file.
                        if(resume) {
                            currentLength = downloadInfo.getCurrentBytes();
                        }

                        // 断点下载拦截器
                        RangeInterceptor interceptor = new RangeInterceptor(currentLength);

                        // A fresh Retrofit is built for each request so each one carries its own
                        // range offset.
                        Retrofit retrofit = ClientManager.instance().newRetrofit(interceptor);

                        downloadInfo.setState(DownloadState.DOWNLOADING);

                        return retrofit.create(DownloadApi.class).downloadFile(downloadInfo.getUrl());
                    }
                })
                .flatMap(new Function<ResponseBody,ObservableSource<DownloadInfo>>() {
                    @Override
                    public ObservableSource<DownloadInfo> apply(ResponseBody response) throws Exception {
                        return Observable.create(new DownloadSubscribe(downloadInfo,response,resume));
                    }
                })
                .retryWhen(new DownloadRetryPolicy(downloadInfo,1,true,2))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

        return observer;
    }

    public boolean isDownloading(DownloadInfo info) {
        // Matches any info with the same URL, not only this instance.
        return downloads.contains(info);
    }

    public ConcurrentSet<DownloadInfo> getDownloads() {
        return downloads;
    }
}
