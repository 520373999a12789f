package net.fenberen.android.dokidoki.api.download;

import d.a.f0.g_2;
import d.a.f0.i_2;
import d.a.s;
import d.a.v;

import g.d0;

import java.io.File;

import net.fenberen.android.dokidoki.concurrent.ConcurrentSet;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.network.http.okhttp.ClientManager;
import net.fenberen.android.lib_core.network.http.okhttp.RangeInterceptor;

import retrofit2.m;

/**
 * Process-wide singleton that starts downloads and tracks active ones in a concurrent set keyed by
 * URL.
 */
public class DownloadManager {


    private DownloadManager() {}

    // 预留空间
    private ConcurrentSet<DownloadInfo> downloads = new ConcurrentSet<>(8);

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

        // A null info returns the observer unsubscribed, so it gets no callbacks.
        if(downloadInfo == null) {
            return observer;
        }

        downloadInfo.setState(DownloadState.PREPARING);


        // The preparation steps run on an RxJava scheduler; callbacks are delivered on the
        // scheduler given to the second-to-last operator.
        s.a(downloadInfo)
                .b(d.a.k0.b_2.d())
                .b(new g_2<DownloadInfo,DownloadInfo>() {

                    private DownloadInfo prepareDir(DownloadInfo info) throws Exception {
                        CommonUtils.ensureDirExists(info.getDownloadDir());
                        return info;
                    }

                    @Override
                    public DownloadInfo apply(DownloadInfo info) throws Exception {
                        return prepareDir(info);
                    }
                })
                .a(new i_2<DownloadInfo>() {
                    @Override
                    public boolean test(DownloadInfo info) throws Exception {
                        // An existing final file stops the chain, so the observer gets onComplete
                        // with no onNext.
                        if(info.isFinalFileExists()) {
                            return false;
                        }
                        return true;
                    }
                })
                .a(new i_2<DownloadInfo>() {

                    @Override
                    public boolean test(DownloadInfo info) throws Exception {
                        // The same URL already downloading stops this request; equality is by URL.
                        if(isDownloading(info)) {
                            return false;
                        }
                        return true;
                    }
                })
                .b(new g_2<DownloadInfo,DownloadInfo>() {

                    private DownloadInfo resetProgress(DownloadInfo info) throws Exception {
                        if(info.isTmpFileExists()) {
                            // currentBytes is reset from the tmp file so a resumed request asks
                            // for the bytes that follow it.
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
                .a(new g_2<DownloadInfo,v<d0>>() {

                    @Override
                    public v<d0> apply(DownloadInfo info) throws Exception {

                        // Registered only after the filters, so a skipped request never enters the
                        // set.
                        downloads.add(downloadInfo);

                        long currentLength = 0;
                        if(resume) {
                            currentLength = downloadInfo.getCurrentBytes();
                        }

                        // 断点下载拦截器
                        RangeInterceptor interceptor = new RangeInterceptor(currentLength);

                        m retrofit = ClientManager.instance().newRetrofit(interceptor);

                        downloadInfo.setState(DownloadState.DOWNLOADING);

                        return retrofit.a(DownloadApi.class).downloadFile(downloadInfo.getUrl());
                    }
                })
                .a(new g_2<d0,v<DownloadInfo>>() {
                    @Override
                    public v<DownloadInfo> apply(d0 response) throws Exception {
                        return s.a(new DownloadSubscribe(downloadInfo,response,resume));
                    }
                })
                .e(new DownloadRetryPolicy(downloadInfo,1,true,2))
                .a(d.a.d0.c.a_2.a())
                .a(observer);

        return observer;
    }

    public boolean isDownloading(DownloadInfo info) {
        return downloads.contains(info);
    }

    public ConcurrentSet<DownloadInfo> getDownloads() {
        return downloads;
    }
}
