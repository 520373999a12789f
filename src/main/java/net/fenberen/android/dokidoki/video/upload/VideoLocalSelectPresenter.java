/*
 * Loads the local video list off the main thread and reports the load state and an adapter back to
 * its view. loadLocalVideos scans the device with LocalVideoLoader and collects the videos that
 * have thumbnails. On the main thread it then installs a new LocalVideoAdapter and copies the list
 * into videoList, which onComplete uses to pick the empty or success view. Every callback stops
 * early once mView is null.
 */
package net.fenberen.android.dokidoki.video.upload;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.video.upload.local.LocalVideoAdapter;
import net.fenberen.android.dokidoki.video.upload.local.LocalVideoInfo;
import net.fenberen.android.dokidoki.video.upload.local.LocalVideoLoader;
import net.fenberen.android.lib_core.Framework;

public class VideoLocalSelectPresenter extends AppPresenter<VideoLocalSelectView> {
    /**
     * Holds the last list that was delivered; it is replaced only when a result arrives, so a
     * failed load keeps the earlier list.
     */
    private List<LocalVideoInfo> videoList = new ArrayList<>();
    /**
     * The adapter most recently handed to the view.
     */
    LocalVideoAdapter adapter;

    public void loadLocalVideos() {
        // The value 1 only triggers the work; the scan and the thumbnail query run together inside
        // map.
        Observable.just(1).map(new Function<Object, ArrayList<LocalVideoInfo>>() {
            @Override
            public ArrayList<LocalVideoInfo> apply(Object o) throws Exception {


                ArrayList<LocalVideoInfo> videoArrayList = new ArrayList<>();
                LocalVideoLoader.getInstance().scanVideos(Framework.getApp());
                videoArrayList.addAll(LocalVideoLoader.getInstance().getVideosWithThumbnails(Framework.getApp()));
                return videoArrayList;
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                if (mView == null) {
                    return;
                }
                mView.showLoadingView();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<LocalVideoInfo>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ArrayList<LocalVideoInfo> localVideoInfos) {
                if (mView == null) {
                    return;
                }
                mView.showLoadSuccessView();
                if (localVideoInfos == null) {
                    return;
                }
                LocalVideoAdapter adapter = new LocalVideoAdapter(localVideoInfos);
                VideoLocalSelectPresenter.this.adapter = adapter;
                mView.setAdapter(adapter);
                // The list is copied after the adapter is set, so the onComplete check that
                // follows sees the new count.
                videoList.clear();
                videoList.addAll(localVideoInfos);
            }

            @Override
            public void onError(Throwable e) {
                if (mView == null) {
                    return;
                }
                mView.showLoadFailView();
            }

            @Override
            public void onComplete() {
                if (mView == null) {
                    return;
                }
                // With zero videos, the success view set in onNext is replaced by the empty view.
                if (videoList.size() == 0) {
                    mView.showEmptyView();
                }
                else {
                    mView.showLoadSuccessView();
                }
            }
        });
    }


}
