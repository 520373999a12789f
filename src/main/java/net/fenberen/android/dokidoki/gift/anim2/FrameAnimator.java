/*
 * Plays frame-by-frame animations on an ImageView from either an animation-list XML resource or a
 * list of image files, decoding each frame on an RxJava io thread and posting it to a main-thread
 * Handler. A start call first stops any animator already tagged on the view, tags the view with a
 * weak reference to this one, runs the start action, then subscribes a background loop that plays
 * the frames round by round, sleeping out each frame's remaining duration. The shared fields
 * stopped, loopIndex, loopCount and handler steer how long it runs; stop() resets them, disposes
 * the stored subscription and drops the handler. When a run ends unstopped, the end action is
 * posted to the main thread if the view's Activity is alive.
 */
package net.fenberen.android.dokidoki.gift.anim2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.fenberen.android.dokidoki.util.BitmapUtils2;
import net.fenberen.android.lib_core.image.BitmapUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;

import org.xmlpull.v1.XmlPullParser;

/**
 * @Desc 使用 drawable 实现帧动画
 */

public class FrameAnimator {

    /**
     * Key under which a view keeps a weak reference to the FrameAnimator currently driving it, so
     * a new start on the same view can find and stop the old one.
     */
    public static int TAG_KEY = "FrameAnimPlus".hashCode();

    /**
     * Set by stop() and at the end of a run; read by the background loops between frames and
     * between rounds.
     */
    private boolean stopped = false;

    //循环次数
    private int loopCount = 1;
    /**
     * Rounds played so far in counted mode; it starts at 1 because the first round runs before the
     * loop checks it, so with loopCount 3 the loop runs for indexes 2 and 3, giving three rounds.
     * Only stop() resets it to 1.
     */
    private int loopIndex = 1;

    /**
     * Main-looper Handler that every frame and end action is posted to; stop() clears its queue
     * and sets it to null, and the start methods create a new one when it is null.
     */
    private Handler handler;
    private Runnable endAction;

    /**
     * Subscription of the XML-resource run only; stop() disposes it.
     */
    private Disposable disposable;

    public FrameAnimator() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 开始加载帧动画
     *
     * @param resId          定义帧动画的 xml 文件
     * @param targetView     目标View
     * @param startAction    开始动画时，需要做的操作
     * @param endAction      结束动画时，需要做的操作
     * @param isLoopEnable   是否支持循环动画
     */
    public void startFrames(final int resId, final ImageView targetView, Runnable startAction, Runnable endAction, boolean isLoopEnable) {
        // A null view stops whatever run this instance already has.
        if (targetView == null) {
            stop();
            return;
        }
        // The view is held weakly from here on so the background thread does not keep it alive;
        // every later step re-reads it and stops once it has been collected.
        final WeakReference<ImageView> reference = new WeakReference<ImageView>(targetView);
        startFramesOnView(resId, reference, startAction, endAction, isLoopEnable);
    }

    private void startFramesOnView(final int resId, final WeakReference<ImageView> reference, Runnable startAction, Runnable endAction, final boolean isLoopEnable) {
        final ImageView targetView = reference.get();
        if (targetView == null) {
            stop();
            return;
        }
        Object oldAnim = targetView.getTag(TAG_KEY);
        if (oldAnim instanceof WeakReference) {
            Object frameAnim = ((WeakReference<?>) oldAnim).get();
            if (frameAnim instanceof FrameAnimator) {
                // stop() resets loopCount to 1; when the view's previous animator is this same
                // instance, saving and restoring the count keeps a value set by setLoopCount
                // before this start.
                int count = loopCount;
                ((FrameAnimator) frameAnim).stop(); // 如果上一个动画还没结束，取消上一个动画
                loopCount = count;
            }
        }
        // The tag is replaced before the run starts so the next start on this view finds this
        // animator.
        targetView.setTag(TAG_KEY, new WeakReference<FrameAnimator>(this));
        // Cleared only after stopping the old animator, since that may be this instance and would
        // leave stopped true.
        stopped = false;
        this.endAction = endAction;

        // A previous stop() leaves handler null; without a new one the frame callbacks in
        // showFrame would stop the run at its first frame.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // Runs synchronously on the caller's thread, before any frame is decoded.
        if (startAction != null) {
            startAction.run();
        }

        // Frames are decoded and the sleeps taken on an io thread; nothing is emitted, the
        // observable only completes.
        disposable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                ImageView targetView = reference.get();
                if (targetView == null) {
                    stop();
                    return;
                }
                // Counted mode plays one round, then one more per loopIndex step up to loopCount;
                // the other mode repeats rounds until stop() sets stopped or the subscription is
                // disposed, which also rules out the end action below.
                if (isLoopEnable) {
                    showFrame(resId, reference, targetView);
                    while (loopIndex < loopCount && !stopped && !emitter.isDisposed()) {
                        loopIndex++;
                        showFrame(resId, reference, targetView);
                    }
                } else {
                    while (!stopped && !emitter.isDisposed()) {
                        showFrame(resId, reference, targetView);
                    }
                }

                // Local copy so a stop() on another thread that nulls the field between the check
                // and post cannot cause a null dereference.
                final Handler endHandler = handler;
                if (!stopped && !emitter.isDisposed() && FrameAnimator.this.endAction != null && endHandler != null) {
                    endHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageView finalTargetView = reference.get();
                            if (finalTargetView == null) {
                                stop();
                                return;
                            }
                            Activity activity = getActivity(finalTargetView.getContext());
                            // A context chain with no Activity skips the end action, whereas frame
                            // posting only stops for a finishing Activity.
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            FrameAnimator.this.endAction.run();
                        }
                    });
                }
                // The subscription is disposed only inside stop(), which already sets stopped;
                // otherwise the run is marked finished here.
                if (!emitter.isDisposed()) {
                    stopped = true;
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * 播放一遍 xml 中的全部帧
     *
     * @param resId
     * @param reference
     * @param targetView
     */
    private void showFrame(final int resId, final WeakReference<ImageView> reference, final ImageView targetView) {
        // Each frame decoded by loadXmlFrames on the io thread is handed to the main thread; the
        // loader sleeps between frames itself, so this returns after one full round.
        loadXmlFrames(resId, targetView.getContext(), new FrameListener() {
            @Override
            public void onFrame(final Drawable drawable) {
                // A null handler means stop() ran; calling stop again keeps stopped set, so
                // loadXmlFrames leaves at its next check.
                if (handler == null) {
                    stop();
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        final ImageView finalTargetView = reference.get();
                        if (finalTargetView == null) {
                            stop();
                            return;
                        }
                        Activity activity = getActivity(finalTargetView.getContext());
                        // The frame is only set while the view is reachable, the handler exists
                        // and its Activity, if one is found, is not finishing.
                        if (handler == null || (activity != null && activity.isFinishing())) {
                            stop();
                            return;
                        }
                        if (drawable != null) {
                            finalTargetView.setImageDrawable(drawable);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as startFrames, with frames decoded from files at the given size and shown every
     * frameDuration ms; a null view or a null or empty file list stops and returns.
     */
    public void startFileFrames(final ArrayList<File> frameFiles, final ImageView targetView, Runnable startAction, Runnable endAction, boolean isLoopEnable, float frameWidth, float frameHeight, int frameDuration) {
        if (targetView == null || frameFiles == null || frameFiles.isEmpty()) {
            stop();
            return;
        }
        final WeakReference<ImageView> reference = new WeakReference<ImageView>(targetView);
        startFileFramesOnView(frameFiles, reference, startAction, endAction, isLoopEnable, frameWidth, frameHeight, frameDuration);
    }

    private void startFileFramesOnView(final ArrayList<File> frameFiles, final WeakReference<ImageView> reference, Runnable startAction, Runnable endAction, final boolean isLoopEnable, final float frameWidth, final float frameHeight, final int frameDuration) {
        final ImageView targetView = reference.get();
        if (targetView == null) {
            stop();
            return;
        }
        // stop() on the previous animator resets loopCount to 1 even when it is this instance. The
        // subscription here is not stored, so this run ends only through stopped and the checks in
        // decodeFileFrames.
        Object oldAnim = targetView.getTag(TAG_KEY);
        if (oldAnim instanceof WeakReference) {
            Object frameAnim = ((WeakReference<?>) oldAnim).get();
            if (frameAnim instanceof FrameAnimator) {
                ((FrameAnimator) frameAnim).stop(); // 如果上一个动画还没结束，取消上一个动画
            }
        }
        targetView.setTag(TAG_KEY, new WeakReference<FrameAnimator>(this));
        stopped = false;
        this.endAction = endAction;

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        if (startAction != null) {
            startAction.run();
        }
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                if (isLoopEnable) {
                    // frameWidth and frameHeight are truncated to int, so 120.9 becomes 120.
                    decodeFileFrames(frameFiles, reference, (int) frameWidth, (int) frameHeight, frameDuration);
                    while (loopIndex < loopCount && !stopped) {
                        loopIndex++;
                        decodeFileFrames(frameFiles, reference, (int) frameWidth, (int) frameHeight, frameDuration);
                    }
                } else {
                    while (!stopped) {
                        decodeFileFrames(frameFiles, reference, (int) frameWidth, (int) frameHeight, frameDuration);
                    }
                }
                if (!stopped && FrameAnimator.this.endAction != null && handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageView finalTargetView = reference.get();
                            if (finalTargetView == null) {
                                stop();
                                return;
                            }
                            Activity activity = getActivity(finalTargetView.getContext());
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            FrameAnimator.this.endAction.run();
                        }
                    });
                }
                // Set unconditionally, since this run has no stored disposable to check.
                stopped = true;
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Plays one round of the files in list order on the calling io thread, checking stopped before
     * each file and padding each frame to frameDuration; any exception, including an interrupted
     * sleep, ends the round silently.
     */
    private void decodeFileFrames(final ArrayList<File> frameFiles, final WeakReference<ImageView> reference, int frameWidth, int frameHeight, int frameDuration) {
        try {
            final ImageView targetView = reference.get();
            if (targetView == null) {
                stop();
                return;
            }
            Activity activity = getActivity(targetView.getContext());
            // A finishing Activity or a null handler, meaning stop() already ran, ends the whole
            // run before any file is decoded.
            if (handler == null || (activity != null && activity.isFinishing())) {
                stop();
                return;
            }
            for (File file : frameFiles) {
                if (stopped) {
                    return;
                }
                long startTime = System.currentTimeMillis();
                Bitmap bitmap = BitmapUtils.compressBitmap(file.getPath(), frameWidth, frameHeight);
                final Drawable drawable = new BitmapDrawable(targetView.getContext().getResources(), bitmap);

                // stop() may have run during the decode; the frame is then dropped.
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageView finalTargetView = reference.get();
                        if (finalTargetView == null) {
                            stop();
                            return;
                        }
                        Activity activity = getActivity(finalTargetView.getContext());
                        if (handler == null || (activity != null && activity.isFinishing())) {
                            stop();
                            return;
                        }
                        finalTargetView.setImageDrawable(drawable);
                    }
                });
                // Decode time counts toward the frame: with frameDuration 100 and a 30 ms decode
                // the thread sleeps 70 ms, and a decode over 100 ms means no sleep.
                long costTime = System.currentTimeMillis() - startTime;
                if (costTime < frameDuration) {
                    Thread.sleep(frameDuration - costTime);
                }
            }
        } catch (Exception e) {
            // 忽略解码或等待过程中的异常
        }
    }

    /**
     * Number of rounds in counted mode; the background loop reads it before each extra round, and
     * stop() resets it to 1.
     */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /**
     * Each step checks for null first, so repeated calls are harmless. Removing all callbacks
     * drops frames and end actions already queued but not yet run.
     */
    public void stop() {
        stopped = true;
        loopIndex = 1;
        loopCount = 1;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 加载动画帧
     *
     * @param resourceId 定义帧动画的 xml 资源ID
     * @param context
     * @param listener   接收每一帧的回调
     */
    private void loadXmlFrames(int resourceId, Context context, FrameListener listener) {
        // Walks the compiled XML with the pull parser on the calling thread; for each item tag it
        // decodes the drawable, passes it to the listener and sleeps out the item's duration. A
        // stop between tags ends the walk.
        Activity activity = getActivity(context);
        if (handler == null || (activity != null && activity.isFinishing())) {
            stop();
            return;
        }
        Resources resources = context.getResources();
        XmlResourceParser parser = resources.getXml(resourceId);
        try {
            // 帧动画 xml 文件示例
            //
            // <animation-list android:oneshot="true">
            //     <item android:drawable="@drawable/heart_128" android:duration="200"/>
            //     <item android:drawable="@drawable/heart_129" android:duration="200"/>
            // </animation-list>

            int type = parser.getEventType();

            while (type != XmlPullParser.END_DOCUMENT && !stopped) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT: {
                    }
                    break;

                    case XmlPullParser.START_TAG: {
                        String tagName = parser.getName();
                        if (tagName.equals("item")) {
                            long frameStartTime = System.currentTimeMillis();
                            // 80 ms when the item has no duration attribute.
                            int duration = 80;
                            Bitmap bitmap = null;
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                // Both the bare and the prefixed attribute name are accepted.
                                if (parser.getAttributeName(i).equals("drawable") || parser.getAttributeName(i).equals("android:drawable")) {
                                    // Drops the first character of the value and parses the rest
                                    // as a decimal resource id; decoding is capped at half the
                                    // screen width and height.
                                    int frameResId = Integer.parseInt(parser.getAttributeValue(i).substring(1));
                                    int screenWidth = DisplayUtils.getScreenWidth() / 2; // 以二分之一屏幕的大小解码
                                    int screenHeight = DisplayUtils.getScreenHeight() / 2;
                                    bitmap = BitmapUtils2.decodeSampledBitmap(context.getResources(), frameResId, screenWidth, screenHeight);
                                } else if (parser.getAttributeName(i).equals("duration")) {
                                    duration = parser.getAttributeIntValue(i, 80);
                                }
                            }

                            // bitmap stays null when the item has no drawable attribute, and a
                            // BitmapDrawable is still passed on.
                            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);

                            if (listener != null) {
                                listener.onFrame(drawable);
                            }

                            // 解码比较耗时，调整 Thread.sleep, 减少误差
                            long costTime = System.currentTimeMillis() - frameStartTime;
                            // Example: duration 200 and a 60 ms decode give a 140 ms sleep.
                            if (costTime < duration) {
                                Thread.sleep(duration - costTime);
                            }
                        }
                    }
                    break;

                    case XmlPullParser.END_TAG: {
                    }
                    break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
            // Parse errors, an unparsable id and an interrupted sleep all end the round here; the
            // caller's loop may start another.
            e.printStackTrace();
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; a chain ending in a non-wrapper
     * context returns null.
     */
    private Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Receives each decoded frame on the thread running loadXmlFrames, not the main thread.
     */
    public interface FrameListener {
        void onFrame(Drawable drawable);
    }
}
