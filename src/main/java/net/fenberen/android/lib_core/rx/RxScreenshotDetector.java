/*
 * Turns new screenshot images in the external MediaStore images collection into a stream of their
 * file paths. start requests storage read permission on Jelly Bean and later, then hands over to
 * startAfterPermissionGranted. That method registers a ContentObserver for each subscriber and
 * unregisters it on dispose. Change notifications are throttled to one per second, and the newest
 * row of the changed URI is read. Its path is emitted only when it looks like a screenshot and was
 * added within ten seconds of now.
 */
package net.fenberen.android.lib_core.rx;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import logging.log.Logger2;

public final class RxScreenshotDetector {

    /**
     * Newest-first order, so moveToFirst in onChange lands on the most recently added row when the
     * changed URI covers several images.
     */
    private static final String SORT_ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";

    /**
     * 监听截图路径匹配
     */
    private static boolean matchPath(String path) {
        // Lowercasing catches "Screenshot" and "SCREENSHOTS" alike; the second, Japanese-language
        // term is compared as is. A null path throws here, which the try in onChange catches.
        return path.toLowerCase().contains("screenshot") || path.contains("スクリーンショット");
    }

    /**
     * In seconds, matching MediaStore's DATE_ADDED, which is why onChange divides the current time
     * by 1000.
     */
    private static final long DEFAULT_DETECT_WINDOW_SECONDS = 10;

    /**
     * 监听截图事件时间匹配
     */
    private static boolean matchTime(long currentTime, long dateAdded) {
        // The absolute difference accepts a date on either side of now: with currentTime 1000, a
        // dateAdded of 992 or 1008 matches, 989 does not.
        return Math.abs(currentTime - dateAdded) <= DEFAULT_DETECT_WINDOW_SECONDS;
    }

    /**
     * Compared as a string prefix, so both the collection URI and item URIs beneath it pass the
     * check in onChange.
     */
    private static final String EXTERNAL_CONTENT_URI_MATCHER = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED,
    };

    /**
     * start detecting screenshots
     */
    @SuppressLint("ObsoleteSdkInt")
    public static Flowable<String> start(final Activity activity) {
        // Before Jelly Bean, READ_EXTERNAL_STORAGE is not requested, so detection starts at once
        // with no prompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return RxScreenshotDetector.startAfterPermissionGranted(activity);
        }

        RxPermissions rxPermissions = new RxPermissions(activity);
        return rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .toFlowable(BackpressureStrategy.BUFFER)
                .flatMap(new Function<Boolean, Flowable<String>>() {
            @Override
            public Flowable<String> apply(Boolean aBoolean) throws Exception {
                try {
                    if (aBoolean) {
                        return RxScreenshotDetector.startAfterPermissionGranted(activity);
                    } else {
                        Logger2.e("RxScreenshotDetector can not get Permissions");
                        // A refusal ends the returned stream with an error rather than completing
                        // it, so subscribers need an onError handler.
                        return Flowable.error(new IllegalStateException("Permission not granted"));
                    }
                } catch (Exception ex) {
                    return Flowable.error(new IllegalStateException("RxScreenshotDetector Permission Exception"));
                }
            }
        });
    }

    private static Flowable<String> startAfterPermissionGranted(final Context context) {
        final ContentResolver contentResolver = context.getContentResolver();
        // Each subscription runs this body, so every subscriber gets its own observer; LATEST
        // keeps only the newest undelivered path when the downstream lags.
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(final FlowableEmitter<String> emitter) throws Exception {
                // With a null Handler, onChange is not posted to a Looper, so paths are emitted on
                // whatever thread delivers the notification.
                final ContentObserver contentObserver = new ContentObserver(null) {
                    private long lastOnChangeTime = 0;

                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        Logger2.d("onChange: " + selfChange + ", " + uri.toString(), new Object[0]);

                        // Notifications within 1000 ms of the last accepted one are dropped: after
                        // one accepted at 0 ms, a change at 600 ms is ignored and one at 1200 ms
                        // is handled. The stamp is set before the URI check, so even a
                        // non-matching URI opens a new window.
                        if (System.currentTimeMillis() - lastOnChangeTime < 1000) {
                            return ;
                        }
                        lastOnChangeTime = System.currentTimeMillis();

                        if (uri.toString().startsWith(EXTERNAL_CONTENT_URI_MATCHER)) {
                            Cursor cursor = null;
                            try {
                                cursor = contentResolver.query(
                                        uri,
                                        PROJECTION,
                                        null,
                                        null,
                                        SORT_ORDER);

                                if (cursor != null && cursor.moveToFirst()) {
                                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                    long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                                    long currentTime = System.currentTimeMillis() / 1000;

                                    Logger2.d("path: " + path + ", " +
                                            "dateAdded: " + dateAdded + ", " +
                                            "currentTime: " + currentTime, new Object[0]);

                                    if (matchPath(path) && matchTime(currentTime, dateAdded)) {
                                        emitter.onNext(path);
                                    }
                                }
                            } catch (Exception e) {
                                // Errors are logged instead of passed to emitter.onError, so one
                                // failed query does not end the stream.
                                Logger2.d("open cursor fail", new Object[0]);
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        super.onChange(selfChange, uri);
                    }
                };

                // notifyForDescendants is true, so changes reported on item URIs below the
                // collection also reach onChange.
                contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);

                // Disposal unregisters the observer; without it the observer would stay registered
                // after the subscriber is gone.
                emitter.setDisposable(new Disposable() {
                    private boolean mDisposed = false;

                    @Override
                    public void dispose() {
                        mDisposed = true;
                        contentResolver.unregisterContentObserver(contentObserver);
                    }

                    @Override
                    public boolean isDisposed() {
                        return mDisposed;
                    }
                });
            }
        }, BackpressureStrategy.LATEST);
    }
}
