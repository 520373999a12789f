/*
 * Shows a strip of frames taken from a video file and lets the user pick a point in it by touch,
 * outlining the thumbnail under the finger with a rounded rectangle. setVideoPath starts a
 * background thread that reads the duration and size with MediaMetadataRetriever, works out how
 * many thumbnails fit the measured width, grabs frames at even time steps into a new list and asks
 * for redraws as they arrive. Touches go through a GestureDetector to notifySelect, which maps the
 * x position to a thumbnail index and a percentage for the listener, and ignores touches while
 * frames are being built. Detaching sets a flag that ends frame extraction early.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import logging.log.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.thread.ThreadPlus;

public class VideoThumbnailSelectView extends View implements View.OnTouchListener {
    /**
     * Type codes passed to OnSelectListener to tell a press, a tap and a drag apart.
     */
    public static int TYPE_TAP = 1;
    public static int TYPE_DOWN = 2;
    public static int TYPE_SCROLL = 3;

    public int getVideoDuration() {
        return mVideoDuration;
    }

    public interface OnSelectListener {
        void onSelect(int progress, Bitmap bitmap, int type);
    }

    private Paint mPaint;

    private RectF mDstRect;
    private Rect mSrcRect;

    private int mBackgroundColor;
    private int mOverlayColor;

    /**
     * Last touched x in view pixels; drawOverlay centers the outline on it.
     */
    private int mTouchX;

    /**
     * Zero means drawOverlay draws no outline.
     */
    private int mOverlayStrokeWidth;
    /**
     * Combined with the video's aspect ratio to give mCacheHeight, e.g. 720 * 1920 / 1080 = 1280
     * for a 1080 x 1920 video.
     */
    private int mCacheWidthValue = 720;

    private int mCornerRadius;

    private int mViewHeight;
    private int mViewWidth;

    private int mThumbnailHeight;
    private int mThumbnailWidth;

    private int mCacheHeight;

    /**
     * Number of frames grabbed: one more than fit side by side between the paddings, which is why
     * neighbours overlap by mOverlayWidth.
     */
    private int mBitmapNumber;
    private int mHorizontalPadding;
    private int mVerticalPadding;
    private int mOverlayWidth;

    private GestureDetector mGestureDetector;
    private OnSelectListener mListener;
    /**
     * Replaced, not cleared, by each build; readers take a local copy of the reference first and
     * work on that list.
     */
    private volatile List<Bitmap> mBitmapList = new ArrayList<>();
    private String mPath;
    /**
     * Set on detach and cleared by setVideoPath; the extraction loop checks it before each frame.
     */
    private volatile boolean mReleased;

    private Handler mMainHandler;

    /**
     * True while extractThumbnails runs; notifySelect ignores touches meanwhile.
     */
    private volatile boolean mBuilding;

    /**
     * Video length in milliseconds, set only after the metadata passes the zero checks.
     */
    private int mVideoDuration;

    public VideoThumbnailSelectView(Context context) {
        this(context, null);
    }

    public VideoThumbnailSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoThumbnailSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBackgroundColor = Color.BLACK;
        mOverlayColor = Color.WHITE;
        setOnTouchListener(this);
        initViews();

        initAttrs(context, attrs);
        // Has no effect at construction since no path is set yet.
        buildThumbnails();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Defaults are a black background, a white outline, and zero for paddings, stroke width
        // and corner radius.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoThumbnailSelectView, 0, 0);

        if (typedArray == null) {
            return;
        }

        try {
            mBackgroundColor = typedArray.getColor(0, Color.BLACK);
            mOverlayColor = typedArray.getColor(4, Color.WHITE);
            mOverlayStrokeWidth = typedArray.getDimensionPixelSize(3, 0);
            mHorizontalPadding = typedArray.getDimensionPixelSize(1, 0);
            mVerticalPadding = typedArray.getDimensionPixelSize(5, 0);
            mCornerRadius = typedArray.getDimensionPixelSize(2, 0);
        } finally {
            typedArray.recycle();
        }
    }

    public void setSelectListener(OnSelectListener listener) {
        this.mListener = listener;
    }

    public void setVideoPath(String path) {
        Logger2.debug("path: " + path);

        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The build is posted rather than run now; it reads mViewWidth and mViewHeight, which stay
        // zero until onMeasure has run, and a zero height ends in the "view too small" exit.
        this.mPath = path;
        // Clears the flag left by an earlier detach so extraction can run again.
        mReleased = false;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                buildThumbnails();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mReleased = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawThumbnails(canvas);
        drawOverlay(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is kept for drawing and for the thumbnail layout math in
        // extractThumbnails.
        mViewWidth = CommonUtils.measureSize(0, widthMeasureSpec);
        mViewHeight = CommonUtils.measureSize(0, heightMeasureSpec);
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // onDown returns true, so the detector gets the whole gesture.
        return mGestureDetector.onTouchEvent(event);
    }

    private void initViews() {
        mMainHandler = new Handler(Looper.getMainLooper());

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mSrcRect = new Rect();
        mDstRect = new RectF();

        // Each gesture reports several selections: onDown gives TYPE_DOWN, then either a tap or a
        // stream of scroll events at the finger's current x.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                notifySelect((int) e2.getX(), TYPE_SCROLL);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                notifySelect((int) e.getX(), TYPE_TAP);
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                notifySelect((int) e.getX(), TYPE_DOWN);
                return true;
            }
        });
    }

    private void drawBackground(Canvas canvas) {
        mPaint.setColor(mBackgroundColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, mViewWidth, mViewHeight, mPaint);
    }

    private void drawThumbnails(Canvas canvas) {
        List<Bitmap> bitmapList = mBitmapList;
        if (bitmapList == null || bitmapList.isEmpty()) {
            return;
        }

        int left = mHorizontalPadding;
        Bitmap bitmap;

        // Thumbnails start at the left padding and step by the thumbnail width minus the overlap,
        // so each later frame is drawn over the last mOverlayWidth pixels of the one before.
        for (int i = 0; i < bitmapList.size(); i++) {
            bitmap = bitmapList.get(i);

            if (bitmap == null) {
                Logger2.error("bitmap null!");
                continue;
            }

            // The whole bitmap is scaled into the thumbnail box, whatever the frame's own size.
            mSrcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            mDstRect.set(left, mVerticalPadding, left + mThumbnailWidth, mVerticalPadding + mThumbnailHeight);

            canvas.drawBitmap(bitmap, mSrcRect, mDstRect, mPaint);
            left += (mThumbnailWidth - mOverlayWidth);
        }
    }

    private void drawOverlay(Canvas canvas) {
        if (mOverlayStrokeWidth == 0) {
            return;
        }

        // mTouchX starts at 0, so the outline shows at the left end of the strip before any touch.
        if (mTouchX >= 0) {
            int left = mTouchX - mThumbnailWidth / 2;
            int right = mTouchX + mThumbnailWidth / 2;

            // The outline is kept inside the paddings: with padding 20 and thumbnail width 60, a
            // touch at 30 gives 0..60, which moves to 20..80.
            if (left < mHorizontalPadding) {
                left = mHorizontalPadding;
                right = left + mThumbnailWidth;
            } else if (right > mViewWidth - mHorizontalPadding) {
                right = mViewWidth - mHorizontalPadding;
                left = right - mThumbnailWidth;
            }

            mDstRect.set(left, mVerticalPadding, right, mVerticalPadding + mThumbnailHeight);

            mPaint.setColor(mOverlayColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mOverlayStrokeWidth);

            canvas.drawRoundRect(mDstRect, mCornerRadius, mCornerRadius, mPaint);
        }
    }

    private void buildThumbnails() {
        if (TextUtils.isEmpty(mPath)) {
            return;
        }

        ThreadPlus threadPlus = new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                // Background priority keeps frame decoding from competing with the UI thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    // Exceptions are logged and end the build.
                    extractThumbnails();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.error("exception: " + e.getMessage());
                }
            }
        }, "build-bitmap", true);
        threadPlus.start();
    }

    private void extractThumbnails() throws IOException {
        if (TextUtils.isEmpty(mPath)) {
            return;
        }

        mBuilding = true;

        final List<Bitmap> bitmapList = new CopyOnWriteArrayList<>();
        // The new list is published before any frame is added, so draws show frames as they arrive
        // instead of the old list.
        mBitmapList = bitmapList;
        Bitmap bitmap;

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(mPath);

        // Duration is in milliseconds; frame times are converted to microseconds for
        // getFrameAtTime.
        int duration = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        int videoHeight = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int videoWidth = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int rotation = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

        // For videos rotated a quarter turn, width and height are swapped so the aspect ratio
        // matches what is displayed.
        if (rotation == 90 || rotation == 270) {
            int temp = videoHeight;
            videoHeight = videoWidth;
            videoWidth = temp;
        }

        if (duration == 0 || videoHeight == 0 || videoWidth == 0) {
            Logger2.error("invalid parameter");
            mBuilding = false;
            return;
        }

        mVideoDuration = duration;
        // Thumbnails fill the height between the vertical paddings and keep the video's aspect
        // ratio; e.g. a 100 px view with 10 px padding and a 1920 x 1080 video gives 80 x 142.
        mThumbnailHeight = mViewHeight - mVerticalPadding * 2;
        mThumbnailWidth = mThumbnailHeight * videoWidth / videoHeight;

        mCacheHeight = mCacheWidthValue * videoHeight / videoWidth;

        // Count of thumbnails that fit side by side with no overlap, e.g. (720 - 2 * 20) / 142 =
        // 4.
        mBitmapNumber = mThumbnailWidth > 0 ? (mViewWidth - mHorizontalPadding * 2) / mThumbnailWidth : 0;
        if (mBitmapNumber <= 0) {
            Logger2.error("view too small");
            mBuilding = false;
            return;
        }

        // e.g. a 10,000 ms video with 4 slots gives a frame every 2,500 ms.
        int frameInterval = duration / mBitmapNumber;

        // Below 40 ms between frames, the count drops to duration / 40 (at least 1), frames are 40
        // ms apart, and the padding is recomputed to center the shorter strip, e.g. 100 ms gives 2
        // frames and padding (720 - 284) / 2 = 218.
        if (frameInterval < 40) {
            Logger2.error("duration not big enough");
            mBitmapNumber = Math.max(1, duration / 40);
            mHorizontalPadding = mThumbnailWidth * mBitmapNumber;
            mHorizontalPadding = (mViewWidth - mHorizontalPadding) / 2;
            frameInterval = 40;
        }

        // One extra frame makes the strip run from time 0 to count times the interval; with 5
        // frames of 142 px, padding 20 and width 720 the overlap below is (710 + 40 - 720) / 4 = 7
        // px.
        mBitmapNumber++;

        // thumbnails overlap so that they fill the width between the paddings exactly
        mOverlayWidth = (mThumbnailWidth * mBitmapNumber + mHorizontalPadding * 2 - mViewWidth) / (mBitmapNumber - 1);

        int option;

        Logger2.debug("duration: " + duration
                + "\nvideoWidth: " + videoWidth
                + "\nvideoHeight: " + videoHeight
                + "\nmThumbnailHeight: " + mThumbnailHeight
                + "\nmThumbnailWidth: " + mThumbnailWidth
                + "\nmCacheWidth: " + mCacheWidthValue
                + "\nmCacheHeight: " + mCacheHeight
                + "\nmBitmapNumber: " + mBitmapNumber
                + "\nframeInterval: " + frameInterval
                + "\nmHorizontalPadding: " + mHorizontalPadding
                + "\nmVerticalPadding: " + mVerticalPadding
                + "\nmOverlayWidth: " + mOverlayWidth
                + "\n");

        for (int i = 0; i < mBitmapNumber; i++) {
            if (mReleased) {
                break;
            }

            // Only the first frame takes the nearest sync frame; the rest ask for the frame
            // closest to the time.
            option = i == 0 ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST;
            // i times the interval in ms, times 1000 for microseconds; the long cast keeps the
            // product from overflowing int on long videos.
            bitmap = mediaMetadataRetriever.getFrameAtTime((long) i * frameInterval * 1000, option);

            if (bitmap == null) {
                // A missing frame is replaced by a blank bitmap of the video's size so list
                // indices still match time steps.
                bitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
            }

            bitmapList.add(bitmap);

            // Redraws after each of the first frames up to index 2, then only near one third and
            // two thirds of the way; one more redraw follows the loop.
            if (i >= 3) {
                if (i == mBitmapNumber / 3 || i == (mBitmapNumber * 2 / 3)) {
                    postInvalidate();
                }
            } else {
                postInvalidate();
            }

            // Once the first frame exists, the listener gets it on the main thread as a press at
            // progress 0, giving the caller a default selection.
            if (i == 0 && mMainHandler != null && mListener != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onSelect(0, bitmapList.get(0), TYPE_DOWN);
                    }
                });
            }
        }

        // Also reached when the loop stops early on detach.
        mediaMetadataRetriever.release();
        mBuilding = false;
        postInvalidate();
    }

    private void notifySelect(int xPos, int type) {
        // Touches during a build change nothing, not even the outline position.
        if (mBuilding) {
            Logger2.debug("bitmap list not ready");
            return;
        }

        mTouchX = xPos;
        postInvalidateOnAnimation();

        if (mListener == null) {
            return;
        }

        List<Bitmap> bitmapList = mBitmapList;
        // The x distance between thumbnail starts; zero or less means no layout has been computed
        // yet.
        int step = mThumbnailWidth - mOverlayWidth;
        if (step <= 0) {
            Logger2.debug("bitmap list not ready");
            return;
        }
        // e.g. padding 20 and step 135: a touch at 300 gives (300 - 20) / 135 = 2.
        int index = (mTouchX - mHorizontalPadding) / step;

        // An index outside the list returns without calling the listener; integer division rounds
        // toward zero, so a touch less than one step left of the padding still gives index 0.
        if (index < 0 || index >= bitmapList.size()) {
            Logger2.error("index error: " + index);
            return;
        }

        // Percent of the strip width between the paddings, e.g. (300 - 20) * 100 / 680 = 41.
        int progress = (mTouchX - mHorizontalPadding) * 100 / (mViewWidth - mHorizontalPadding * 2);
        mListener.onSelect(progress, bitmapList.get(index), type);
    }
}
