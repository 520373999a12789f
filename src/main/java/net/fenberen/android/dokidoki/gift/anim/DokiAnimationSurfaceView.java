/*
 * Plays a frame-by-frame PNG animation from a directory on a TextureView, with an optional
 * background image behind it. The directory holds a JSON config and numbered PNG frames.
 * setResource parses the config, scans the frames and decodes the background and first frame.
 * startGiftAnimation then posts work onto a private draw HandlerThread, where DrawFrameTask draws
 * the current bitmap, moves frameIndex on, asks a decode HandlerThread for the next frame and
 * schedules itself against the period clock. When the last period ends, the attached layout is
 * told to fade out on the main thread. Surface callbacks keep the size and a destroyed flag that
 * gates every canvas lock, and release quits both threads.
 */
package net.fenberen.android.dokidoki.gift.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;

import logging.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.util.JacksonUtils;

/**
 * A TextureView that listens to its own surface events and draws only from its draw thread, never
 * from onDraw.
 */
public class DokiAnimationSurfaceView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Receives fadeOut on the main thread when the animation ends; if it is null the animation
     * just stops drawing.
     */
    private DokiAnimationSurfaceLayout giftLayout;
    /**
     * Drawing and decoding run on two separate HandlerThreads, so decoding the next PNG does not
     * hold up locking and posting the canvas. Both are created in the constructor and quit by
     * release.
     */
    private HandlerThread drawThread;
    private Handler drawHandler;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private String resourcePath;
    /**
     * The frame drawn on the next tick. loadBitmap writes it on the decode thread and drawFrame
     * reads it on the draw thread.
     */
    private Bitmap giftBitmap;
    private Bitmap bgBitmap;

    /**
     * Filled by computeLayoutRects: each src rect picks the part of its bitmap to show, and each
     * dst rect gives where that part goes on the surface.
     */
    private Rect giftSrcRect;
    private Rect bgSrcRect;
    private Rect giftDstRect;
    private Rect bgDstRect;

    /**
     * surfaceDestroyed gates every lock and unlock. animStarted blocks a second start and stops
     * DrawFrameTask. fadeOutStarted allows one fade per start. loadingBitmap skips decode requests
     * while a decode is running.
     */
    private boolean surfaceDestroyed;
    private boolean animStarted;
    private boolean fadeOutStarted;
    private boolean loadingBitmap;

    private File configFile;
    private BigAnimConfig config;
    private Paint paint;

    /**
     * frameFiles and frameIndexes are sorted in the same index order, so a position in one matches
     * the same position in the other. files keeps every PNG found, including the background image.
     */
    private List<GiftFrame> frameFiles;
    private List<File> files;
    private List<Integer> frameIndexes;
    private HashSet<Integer> imageIndexSet;
    /**
     * The slot drawn on the next tick: a position in the config's index list if it has one,
     * otherwise a position in frameFiles.
     */
    private int frameIndex = 0;
    private int frameCount;
    /**
     * Number of finished periods; getNextInterval adds one frame duration for each.
     */
    private int periodCount;

    /**
     * Wall-clock milliseconds. animStartTime marks the animation start, periodStartTime the start
     * of the current period, and drawStartTime the start of the latest draw.
     */
    private long animStartTime;
    private long periodStartTime;
    private long drawStartTime;

    /**
     * Surface size from the last callback; it is the decode target size and the window for layout.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    public DokiAnimationSurfaceView(Context context) {
        super(context);
        init();
    }

    public DokiAnimationSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Threads start here, in the constructor, so drawHandler already exists when the first surface
     * callback posts drawOnSurface.
     */
    private void init() {
        frameFiles = new ArrayList<>();
        frameIndexes = new ArrayList<>();
        files = new ArrayList<>();
        imageIndexSet = new HashSet<>();
        paint = new Paint();
        giftSrcRect = new Rect();
        bgSrcRect = new Rect();
        giftDstRect = new Rect();
        bgDstRect = new Rect();

        if (Framework.isDebug()) {
            Logger2.log("init");
        }
        setSurfaceTextureListener(this);
        startThreads();
    }

    /**
     * Milliseconds since the animation start; DrawFrameTask uses it to decide whether another full
     * period still fits.
     */
    public long getAnimatedTime() {
        return System.currentTimeMillis() - animStartTime;
    }

    public BigAnimConfig getBigAnimConfig() {
        return config;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (Framework.isDebug()) {
            Logger2.log("gift surface created %s, width %d, height %d, current surface %s", surface, width, height, getSurfaceTexture());
        }
        // The flag is cleared again because a TextureView can get a new surface after losing one.
        // The new surface is then wiped to transparent on the draw thread.
        surfaceDestroyed = false;
        surfaceWidth = width;
        surfaceHeight = height;
        drawOnSurface();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (Framework.isDebug()) {
            Logger2.log("gift surface destroyed %s, current surface %s", surface, getSurfaceTexture());
        }
        // Returning true lets TextureView release the SurfaceTexture itself. Pending draw tasks
        // see the flag and stop locking the canvas.
        surfaceDestroyed = true;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (Framework.isDebug()) {
            Logger2.log("gift surface changed %s, width %d, height %d, current surface %s", surface, width, height, getSurfaceTexture());
        }
        this.surfaceWidth = width;
        this.surfaceHeight = height;

        // Rects depend on the surface size, so they are recomputed from the bitmaps already
        // loaded; nothing is decoded again.
        if (bgBitmap != null && config != null)
            computeLayoutRects(bgBitmap.getWidth(), bgBitmap.getHeight(), bgSrcRect,
                    surfaceWidth, surfaceHeight, bgDstRect, config.getBgImageAlignment());

        if (giftBitmap != null && config != null)
            computeLayoutRects(giftBitmap.getWidth(), giftBitmap.getHeight(), giftSrcRect,
                    surfaceWidth, surfaceHeight, giftDstRect, config.getAlignment());
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (Framework.isDebug()) {
            Logger2.log("gift surface update %s, current surface %s", surface, getSurfaceTexture());
        }
    }

    public void setGiftLayout(DokiAnimationSurfaceLayout layout) {
        if (Framework.isDebug()) {
            Logger2.log("set gift layout %s", layout);
        }
        this.giftLayout = layout;
    }

    /**
     * parseConfig must run first, because loadResource reads the image prefix from the config to
     * number the frames.
     */
    public void setResource(String resourcePath) {
        if (Framework.isDebug()) {
            Logger2.log("set resource %s", resourcePath);
        }
        this.resourcePath = resourcePath;
        parseConfig();
        loadResource();
    }

    /**
     * Rebuilds all frame lists from the directory and decodes the background and the first frame
     * on the calling thread. It returns early when no config is parsed.
     */
    private void loadResource() {
        if (Framework.isDebug()) {
            Logger2.log("load res");
        }
        if (configFile == null) return;
        if (config == null) return;

        File dir = new File(resourcePath);
        if (!dir.exists()) return;

        frameFiles.clear();
        files.clear();
        frameIndexes.clear();
        imageIndexSet.clear();
        // listFiles gives no fixed order, which is why both lists are sorted after the scan.
        for (File file : dir.listFiles()) {
            if (file == null) continue;
            if (file.isDirectory()) continue;
            if (file.getName().endsWith(".png")) {
                // Only PNGs whose names give an index of 0 or more become frames. Every PNG is
                // still added to files, so the background image can be found even if it has no
                // number.
                int index = parseFrameIndex(file);
                if (index >= 0) {
                    imageIndexSet.add(index);
                    frameIndexes.add(index);
                    frameFiles.add(new GiftFrame(file, index));
                }
                files.add(file);
            }
        }

        // Sorting both lists keeps positions matched. Example: files numbered 3, 1, 2 give
        // frameIndexes [1,2,3] and frameFiles in the same order.
        Collections.sort(frameIndexes);
        Collections.sort(frameFiles);

        // The config is parsed again after the scan, so it is handed imageIndexSet once the set
        // holds this directory's indexes.
        parseConfig();
        bgBitmap = null;
        if (config != null && !TextUtils.isEmpty(config.getBgImageFileName())) {
            for (File file : files) {
                if (Framework.isDebug()) {
                    Logger2.log("load gift file %s", file.getName());
                }
                if (config.getBgImageFileName().equals(file.getName())) {
                    try {
                        bgBitmap = CommonUtils.decodeSampledBitmapFromFile(file.getCanonicalPath(), surfaceWidth, surfaceHeight, null);
                        // If decoding returns null, the surface size stands in for the bitmap
                        // size, so the rects still get values.
                        computeLayoutRects(bgBitmap == null ? surfaceWidth : bgBitmap.getWidth(), bgBitmap == null ? surfaceHeight : bgBitmap.getHeight(), bgSrcRect,
                                surfaceWidth, surfaceHeight, bgDstRect, config.getBgImageAlignment());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        try {
            if (frameFiles != null && frameFiles.size() > 0) {
                // The first frame is decoded now, so the first DrawFrameTask has a bitmap to draw
                // before any decode request finishes.
                giftBitmap = CommonUtils.decodeSampledBitmapFromFile(frameFiles.get(0).file.getCanonicalPath(), surfaceWidth, surfaceHeight, null);
                if (Framework.isDebug()) {
                    Logger2.log("load first gift bitmap %s", giftBitmap);
                }
                computeLayoutRects(giftBitmap == null ? surfaceWidth : giftBitmap.getWidth(), giftBitmap == null ? surfaceHeight : giftBitmap.getHeight(), giftSrcRect,
                        surfaceWidth, surfaceHeight, giftDstRect, config.getAlignment());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The animation length in slots: the config's index list size when it has entries,
        // otherwise the number of numbered frames.
        if (config != null && config.getAnimImageIndexList() != null && config.getAnimImageIndexList().size() > 0) {
            frameCount = config.getAnimImageIndexList().size();
        } else if (frameFiles != null) {
            frameCount = frameFiles.size();
        }
    }

    /**
     * Finds the config JSON in resourcePath and parses it into config. The tracking events
     * numbered 1 to 5 record how far parsing got.
     */
    private void parseConfig() {
        if (Framework.isDebug()) {
            Logger2.log("parse gift config");
        }
        EventTracker2.logStaticEvent("DokiFrameAnimation", "parseConfigFile", "1");
        File dir = new File(resourcePath);
        if (!dir.exists()) {
            if (Framework.isDebug()) {
                Logger2.log("config file not exists");
            }
            return;
        }
        EventTracker2.logStaticEvent("DokiFrameAnimation", "parseConfigFile", "2");
        // Only the first .json file in listing order is used.
        for (File file : dir.listFiles()) {
            if (file == null) continue;
            if (file.isDirectory()) continue;
            if (file.getName().endsWith(".json")) {
                if (Framework.isDebug()) {
                    Logger2.log("find config file %s", file.getName());
                }
                configFile = file;
                break;
            }
        }

        EventTracker2.logStaticEvent("DokiFrameAnimation", "parseConfigFile", "3");
        // configFile is not reset at the start of this method, so a file found by an earlier call
        // is kept when no .json is present now.
        if (configFile == null) return;

        EventTracker2.logStaticEvent("DokiFrameAnimation", "parseConfigFile", "4");
        try {
            String json = org.apache.commons.io.IOUtils.toString(new FileInputStream(configFile), "utf-8");
            config = JacksonUtils.readValue(json, BigAnimConfig.class);
            config.setImageIndexSet(imageIndexSet);
            if (Framework.isDebug()) {
                Logger2.log("config parsed %s", json);
            }

        } catch (Exception e) {
            EventTracker2.logStaticEvent("DokiFrameAnimation", "parseConfigFile", "5");
            e.printStackTrace();
        }
    }

    /**
     * Runs on the draw thread, so checking and setting animStarted is ordered with the
     * DrawFrameTask runs on that same thread. A second start is ignored until finishAnimation
     * clears the flag.
     */
    private void postAnimationStart() {
        if (Framework.isDebug()) {
            Logger2.log("start draw thread");
        }
        drawHandler.post(new Runnable() {

            @Override
            public void run() {
                final BigAnimConfig config = DokiAnimationSurfaceView.this.config;
                if (config != null) config.getAnimImageIndexList();
                if (animStarted) {
                    if (Framework.isDebug()) {
                        Logger2.log("animation has started");
                    }
                    AppLog.onEvent("show_gift", "big_gift", "animation has started");
                    return;
                }
                if (!BigAnimConfig.isValid(config)) {
                    if (Framework.isDebug()) {
                        Logger2.log("big anim config is not valid");
                    }
                    AppLog.onEvent("show_gift", "big_gift", "big anim config is not valid");
                    return;
                }
                frameIndex = 0;
                animStarted = true;
                // With a start delay, both clocks are set when the delay ends, not when start is
                // asked. This keeps the first frame's timing and the repeat check measured from
                // the real first draw.
                if (config.getStartDelay() > 0) {
                    if (Framework.isDebug()) {
                        Logger2.log("start animation delay %d", config.getStartDelay());
                    }
                    if (drawHandler == null) return;
                    drawHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animStartTime = System.currentTimeMillis();
                            periodStartTime = System.currentTimeMillis();
                            drawHandler.post(new DrawFrameTask());
                        }
                    }, config.getStartDelay());
                } else {
                    if (Framework.isDebug()) {
                        Logger2.log("start animation");
                    }
                    if (drawHandler == null) return;
                    animStartTime = System.currentTimeMillis();
                    periodStartTime = System.currentTimeMillis();
                    drawHandler.post(new DrawFrameTask());
                }
            }
        });

    }

    /**
     * One animation tick: it draws the current bitmap, moves to the next slot, and either
     * schedules the next tick or ends the animation with a fade-out.
     */
    private class DrawFrameTask implements Runnable {
        @Override
        public void run() {
            if (surfaceDestroyed) return;
            if (!animStarted) return;
            if (Framework.isDebug()) {
                Logger2.log("run in draw runnable");
            }
            // Recorded before drawing, so getNextInterval takes off the time this draw used.
            drawStartTime = System.currentTimeMillis();
            Canvas canvas = null;
            try {
                if (!surfaceDestroyed) {
                    canvas = lockCanvas();
                    drawFrame(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The canvas is posted only if it was locked and the surface still exists.
                if (!surfaceDestroyed && canvas != null)
                    unlockCanvasAndPost(canvas);
            }

            // The index moves on after drawing. The decode requested below is for this new slot
            // and is shown on the next tick.
            frameIndex++;
            if (Framework.isDebug()) {
                Logger2.log("index++ %d", frameIndex);
            }
            if (config == null) return;
            List<Integer> indexList = config.getAnimImageIndexList();
            if (indexList != null && indexList.size() != 0) {
                if (Framework.isDebug()) {
                    Logger2.log("no anim index list");
                }
                // Example with a 3-entry index list: after slot 2 is drawn, frameIndex becomes 3,
                // which is past the last slot 2, so it wraps to 0 and the period ends.
                if (frameIndex > indexList.size() - 1) {
                    if (Framework.isDebug()) {
                        Logger2.log("index over");
                    }
                    frameIndex = 0;
                }
                // Until the index wraps after the period's last frame, a frame remains in this
                // period, so decode the next bitmap and schedule the next draw.
                if (frameIndex > 0) {
                    if (Framework.isDebug()) {
                        Logger2.log("index not end");
                    }
                    requestFrameLoad();
                    if (drawHandler != null)
                        drawHandler.postDelayed(this, getNextInterval());
                } else {
                    if (Framework.isDebug()) {
                        Logger2.log("index end");
                    }
                    // Another period runs only while one more full period fits in the total.
                    // Example: after 900 ms animated with a 1000 ms period and a 3000 ms total,
                    // 1900 < 3000, so the animation repeats.
                    if (config.getRepeatCount() > 1 && getAnimatedTime() + config.getOnePeriodDuration() < config.getTotalDuration()) {
                        if (Framework.isDebug()) {
                            Logger2.log("enter next period");
                        }
                        // periodStartTime is reset and periodCount raised, so getNextInterval
                        // measures slot 0 of the new period from now.
                        periodStartTime = System.currentTimeMillis();
                        periodCount++;
                        requestFrameLoad();
                        if (drawHandler != null)
                            drawHandler.postDelayed(this, getNextInterval());
                    } else {
                        if (Framework.isDebug()) {
                            Logger2.log("end gift animation");
                        }
                        fadeOut();
                    }
                }
            } else {
                if (Framework.isDebug()) {
                    Logger2.log("has anim index list");
                }
                // Same period logic as the branch above, but the slots are the frame files in
                // index order.
                if (frameIndex > frameFiles.size() - 1) {
                    if (Framework.isDebug()) {
                        Logger2.log("index over");
                    }
                    frameIndex = 0;
                }
                if (frameIndex > 0) {
                    if (Framework.isDebug()) {
                        Logger2.log("index not end");
                    }
                    requestFrameLoad();
                    if (drawHandler != null)
                        drawHandler.postDelayed(this, getNextInterval());
                } else {
                    if (Framework.isDebug()) {
                        Logger2.log("index end");
                    }
                    if (config.getRepeatCount() > 1 && getAnimatedTime() + config.getOnePeriodDuration() < config.getTotalDuration()) {
                        if (Framework.isDebug()) {
                            Logger2.log("enter next period");
                        }
                        periodStartTime = System.currentTimeMillis();
                        periodCount++;
                        requestFrameLoad();
                        if (drawHandler != null)
                            drawHandler.postDelayed(this, getNextInterval());
                    } else {
                        if (Framework.isDebug()) {
                            Logger2.log("end gift animation");
                        }
                        fadeOut();
                    }
                }
            }
        }
    }

    /**
     * Gives the delay in milliseconds before the next DrawFrameTask, based on the period clock
     * rather than the previous draw, so drift does not build up from tick to tick.
     */
    private int getNextInterval() {
        // DrawFrameTask has already moved frameIndex on to the frame it draws next; an index past
        // the last frame wraps to 0, the first slot of the next period.
        int nextIndex = frameIndex;
        if (frameIndex > frameCount - 1) {
            nextIndex = 0;
        }
        // Delay until the next frame's slot, measured from the period start. Example with a 40 ms
        // frame duration, nextIndex 3, drawing of frame 2 that began 85 ms into the period and
        // periodCount 0: 40*3 - 85 + 0 = 35 ms. Each finished period adds one more frame
        // duration through the periodCount term. The result can be zero or negative when drawing
        // runs late, and postDelayed then runs the task as soon as possible.
        int interval = (int) (config.getOneImageDuration() * nextIndex - (drawStartTime - periodStartTime) + periodCount * config.getOneImageDuration());
        if (Framework.isDebug()) {
            Logger2.log("next interval %d", interval);
        }
        return interval;
    }

    /**
     * Guarded by fadeOutStarted, so the layout gets at most one fadeOut per startGiftAnimation.
     */
    private void fadeOut() {
        if (Framework.isDebug()) {
            Logger2.log("start fade out");
        }
        if (fadeOutStarted) return;
        fadeOutStarted = true;
        if (giftLayout != null) {
            // Posted to the main handler because this runs on the draw thread and the layout is a
            // view.
            Framework.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    giftLayout.fadeOut();
                }
            });
        }
    }

    private void startThreads() {
        drawThread = new HandlerThread("draw_gift_thread");
        drawThread.start();
        drawHandler = new Handler(drawThread.getLooper());

        decodeThread = new HandlerThread("decode_gift_thread");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    /**
     * Clears the fade guard, so a new run can fade out again, then hands the start to the draw
     * thread.
     */
    public void startGiftAnimation() {
        if (Framework.isDebug()) {
            Logger2.log("start gift animation");
        }
        AppLog.onEvent("show_gift", "big_gift", "start gift animation");
        fadeOutStarted = false;
        postAnimationStart();
    }

    /**
     * Quits both loopers and nulls their handlers. The null checks in drawOnSurface,
     * requestFrameLoad and DrawFrameTask then skip posting.
     */
    public void release() {
        if (drawThread != null) {
            drawThread.quit();
        }
        drawHandler = null;
        if (decodeThread != null) {
            decodeThread.quit();
        }
        decodeHandler = null;
        giftBitmap = null;
    }

    /**
     * Drops pending draw and decode tasks. With animStarted false and config null, a DrawFrameTask
     * already running returns before it schedules again.
     */
    public void finishAnimation() {
        if (Framework.isDebug()) {
            Logger2.log("finish gift animation");
        }
        AppLog.onEvent("show_gift", "big_gift", "finish gift animation");
        if (drawHandler != null) drawHandler.removeCallbacksAndMessages(null);
        if (decodeHandler != null) decodeHandler.removeCallbacksAndMessages(null);
        animStarted = false;
        resourcePath = null;
        config = null;
        frameIndex = 0;
    }

    /**
     * Reads the number between the config's image prefix and ".png". Example: with prefix
     * "frame_", the name "frame_12.png" gives start 6 and end 8, so the substring is "12" and the
     * index is 12. Text that is not a number gives -1.
     */
    private int parseFrameIndex(File file) {
        String prefix = config.getImagePrefix();
        int start = file.getName().indexOf(prefix) + prefix.length();
        if (start < 0) start = 0;

        int end = file.getName().indexOf(".png");
        if (end < 0) end = file.getName().length();

        int index = -1;
        try {
            index = Integer.parseInt(file.getName().substring(start, end));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return index;
    }

    /**
     * Orders frames by numeric index only. For example, 10 comes after 9, which plain name order
     * would not give.
     */
    public static class GiftFrame implements Comparable<GiftFrame> {
        File file;
        int index;

        public GiftFrame(File frameFile, int i) {
            this.file = frameFile;
            this.index = i;
        }

        @Override
        public int compareTo(GiftFrame another) {
            if (index > another.index) return 1;
            if (index < another.index) return -1;
            return 0;
        }
    }

    /**
     * While a decode is running, the request is dropped, and the next tick draws the bitmap that
     * is already there.
     */
    private void requestFrameLoad() {
        if (surfaceDestroyed) return;
        if (loadingBitmap == false) {
            if (decodeHandler != null) {
                decodeHandler.post(new LoadBitmapTask(frameIndex));
            }
        }
    }

    /**
     * Carries the slot that was current when it was posted to the decode thread.
     */
    private class LoadBitmapTask implements Runnable {

        private int frameIndex;

        public LoadBitmapTask(int frameIndex) {
            this.frameIndex = frameIndex;
        }

        @Override
        public void run() {
            loadBitmap(frameIndex);
        }
    }

    /**
     * Decodes the frame for the current slot into giftBitmap. The loadingBitmap flag is set for
     * the whole decode, including the early return, and OutOfMemoryError is caught so a failed
     * decode keeps the old bitmap.
     */
    private void loadBitmap(int index) {
        if (Framework.isDebug()) {
            Logger2.log("load gift bitmap target index %s, current index %s", index, frameIndex);
        }
        loadingBitmap = true;
        int loadIndex = frameIndex;
        List<Integer> indexList = config.getAnimImageIndexList();
        if (indexList == null || indexList.size() == 0) {
            if (loadIndex > frameFiles.size() - 1 || loadIndex < 0) {
                loadIndex = 0;
            }
            try {
                if (Framework.isDebug()) {
                    Logger2.log("load bitmap 1");
                }
                giftBitmap = CommonUtils.decodeSampledBitmapFromFile(frameFiles.get(loadIndex).file.getCanonicalPath(), surfaceWidth, surfaceHeight, giftBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                Logger2.log(e, "decode frame failed");
            }
        } else {
            if (loadIndex > indexList.size() - 1 || loadIndex < 0) {
                loadIndex = 0;
            }
            try {
                // Maps the config's image number to a position in frameFiles. Example: index list
                // [5,5,7] with frameIndexes [5,6,7] gives slot 2, then image 7, then position 2.
                // An image number with no file skips the decode.
                int dir = frameIndexes.indexOf(indexList.get(loadIndex));
                if (dir < 0) {
                    loadingBitmap = false;
                    return;
                }
                if (Framework.isDebug()) {
                    Logger2.log("load bitmap 1");
                }
                giftBitmap = CommonUtils.decodeSampledBitmapFromFile(frameFiles.get(dir).file.getCanonicalPath(), surfaceWidth, surfaceHeight, giftBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                Logger2.log(e, "decode frame failed");
            }
        }
        loadingBitmap = false;
    }

    /**
     * Clears first so no earlier frame shows through transparent areas, then draws the background,
     * then the frame last so it lands over the background.
     */
    private void drawFrame(Canvas canvas) {
        if (Framework.isDebug()) {
            Logger2.log("on draw frame: " +
                            "giftSrcRect %s, bgSrcRect %s, giftDstRect %s, bgDstRect %s, " +
                            "giftWidth %d, giftHeight %d, bgWidth %d, bgHeight %d, " +
                            "surfaceviewWidth %d, surfaceviewHeight %d",
                    giftSrcRect.toShortString(), bgSrcRect.toShortString(), giftDstRect.toShortString(), bgDstRect.toShortString(),
                    giftBitmap == null ? 0 : giftBitmap.getWidth(), giftBitmap == null ? 0 : giftBitmap.getHeight(), bgBitmap == null ? 0 : bgBitmap.getWidth(), bgBitmap == null ? 0 : bgBitmap.getHeight(),
                    surfaceWidth, surfaceHeight);
        }
        if (surfaceDestroyed) return;
        clearCanvas(canvas);
        if (bgBitmap != null)
            canvas.drawBitmap(bgBitmap, bgSrcRect, bgDstRect, paint);
        if (giftBitmap != null)
            canvas.drawBitmap(giftBitmap, giftSrcRect, giftDstRect, paint);

    }

    /**
     * 矩形拉伸
     *
     * @param giftWidth     图片宽度
     * @param giftHeight    图片高度
     * @param srcRect       Bitmap 图片的矩形
     * @param windowWidth   屏幕宽度
     * @param windowHeight  屏幕高度
     * @param dstRect       目标屏幕的矩形
     * @param layoutGravity 排列方式
     */
    private void computeLayoutRects(int giftWidth, int giftHeight,
                                    Rect srcRect,
                                    int windowWidth, int windowHeight,
                                    Rect dstRect,
                                    String layoutGravity) {
        // Width-to-height ratios decide between fitting the bitmap's width with bands above or
        // below, and cropping the bitmap's height to fill the window.
        float giftRatio = (float) giftWidth / giftHeight;
        float windowRatio = (float) windowWidth / windowHeight;
        // The bitmap is wider than the window, so it keeps its full width and only a band of the
        // window is filled. Example: 1000x500 into 1080x1920 gives newWindowHeight 540; "center"
        // gives offset 690 and dst (0,690,1080,1230).
        if (giftRatio > windowRatio) {
            int newWindowHeight = (int) (windowWidth / giftRatio);
            if ("top".equals(layoutGravity)) {
                srcRect.set(0, 0, giftWidth, giftHeight);
                dstRect.set(0, 0, windowWidth, newWindowHeight);
            } else if ("center".equals(layoutGravity) || "middle".equals(layoutGravity)) {
                srcRect.set(0, 0, giftWidth, giftHeight);
                int offset = (windowHeight - newWindowHeight) / 2;
                dstRect.set(0, offset, windowWidth, windowHeight - offset);
            } else if ("bottom".equals(layoutGravity)) {
                srcRect.set(0, 0, giftWidth, giftHeight);
                dstRect.set(0, windowHeight - newWindowHeight, windowWidth, windowHeight);
            } else {
                srcRect.set(0, 0, giftWidth, giftHeight);
                dstRect.set(0, 0, windowWidth, windowHeight);
            }
        } else {
            // The bitmap is taller than or as tall as the window, so a band of its height is
            // cropped to fill the whole window. Example: 750x1624 into 1080x1920 gives
            // newGiftHeight 1333; "center" gives offset 145 and src (0,145,750,1479).
            int newGiftHeight = (int) (giftWidth / windowRatio);
            if ("top".equals(layoutGravity)) {
                srcRect.set(0, 0, giftWidth, newGiftHeight);
                dstRect.set(0, 0, windowWidth, windowHeight);
            } else if ("center".equals(layoutGravity) || "middle".equals(layoutGravity)) {
                int offset = (giftHeight - newGiftHeight) / 2;
                srcRect.set(0, offset, giftWidth, giftHeight - offset);
                dstRect.set(0, 0, windowWidth, windowHeight);
            } else if ("bottom".equals(layoutGravity)) {
                srcRect.set(0, giftHeight - newGiftHeight, giftWidth, giftHeight);
                dstRect.set(0, 0, windowWidth, windowHeight);
            } else {
                srcRect.set(0, 0, giftWidth, giftHeight);
                dstRect.set(0, 0, windowWidth, windowHeight);
            }
        }
    }

    /**
     * CLEAR wipes every pixel to transparent. The paint is then left in SRC mode, so bitmaps drawn
     * with it copy their pixels, alpha included, instead of blending over what is below.
     */
    private void clearCanvas(Canvas canvas) {
        if (Framework.isDebug()) {
            Logger2.log("clear canvas");
        }
        if (canvas == null) return;
        if (surfaceDestroyed) return;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /**
     * Posts a clear to the draw thread, so a new surface starts transparent before any frame is
     * drawn.
     */
    public void drawOnSurface() {
        if (drawHandler == null) return;
        drawHandler.post(new Runnable() {
            @Override
            public void run() {
                Canvas canvas = null;
                try {
                    if (!surfaceDestroyed) {
                        canvas = lockCanvas();
                        clearCanvas(canvas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (!surfaceDestroyed && canvas != null)
                        unlockCanvasAndPost(canvas);
                }
            }
        });
    }
}
