/*
 * Plays a splash animation entirely inside onDraw. Each draw paints a full-screen background, the
 * current numbered frame, a bottom layer, and a second layer clipped to a circle, then advances
 * the animation state, which requests the next draw. The state lives in animationSteps, a
 * SparseArray keyed by step: 100 is the frame sequence and 200 is the circle reveal, and each
 * value is that step's progress. Construction computes the layout from the screen size and the
 * image bounds, decodes the bitmaps at those sizes, and seeds step 100 at frame 1. When the reveal
 * ends, the registered AnimationEndListener is notified.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Des: the loading animation,
 * a frame-by-frame picture sequence, followed by a layer that appears through a growing circle
 */
public class SplashAnimationView extends View {

    private Bitmap backgroundBitmap;
    private Bitmap frameBitmap;
    private Bitmap revealBitmap;
    private Bitmap bottomBitmap;

    private Rect clipRect = new Rect();
    private int viewWidth = 0;
    /**
     * Cleared when the frame sequence reaches frame 19; after that onDraw skips frameBitmap.
     */
    private boolean frameVisible = true;
    Path clipPath = new Path();
    /**
     * Radius in px of the circle through which revealBitmap shows. It stays 0 until step 200 runs,
     * so that layer is hidden until then.
     */
    private int revealRadius = 0;
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;
    /**
     * Size and top-left corner of the two bottom layers; maskY is also the y of the reveal
     * circle's center.
     */
    private int maskHeight;
    private int maskWidth;
    private int maskY;
    private int maskX;
    /**
     * Position and decode size of the frame sequence, set by computeLayout.
     */
    private int frameX;
    private int frameY;
    private int frameWidth;
    private int frameHeight;

    /**
     * Keys are step ids and values are their current progress. SparseArray keeps keys sorted, so
     * in every pass step 100 is applied before step 200.
     */
    SparseArray<Integer> animationSteps = new SparseArray<>();
    private Paint paint;
    private Resources resources;
    AnimationEndListener listener;

    public interface AnimationEndListener {
        void onFinished();
    }

    public void setSplashAnimationListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    public SplashAnimationView(Context context) {
        this(context, null);
    }

    public SplashAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SplashAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new BitmapFactory.Options();
        initView();
    }

    /**
     * Applies one pass of a step and stores its next progress under the same key. Step 100 shows
     * frame `value` and moves on by one. Step 200 grows the circle by 8 percent of maskHeight per
     * pass.
     */
    private void applyAnimationStep(int step, int value) {
        switch (step) {
            case 100:
                frameBitmap = loadFrameBitmap(value);
                if (value < 19) {
                    frameVisible = true;
                    animationSteps.put(100, value + 1);
                    // At frame 14 the reveal is scheduled with progress 8. It is first visited on
                    // the next pass, so frames 15 to 19 play while the circle starts to grow.
                    if (value == 14) {
                        animationSteps.put(200, 8);
                    }
                } else {
                    // At frame 19 the frame is hidden and step 100 stops calling invalidate, so
                    // further redraws come only from step 200.
                    frameVisible = false;
                    animationSteps.remove(19);
                }
                if (frameVisible) {
                    invalidate();
                }
                break;
            case 200:
                if (value <= 120) {
                    // The radius is maskHeight scaled by value percent. With maskHeight 786, value
                    // 8 gives 62 and value 120 gives 943. Progress runs 8, 16, … 120, which is
                    // fifteen growth frames.
                    int radius = maskHeight * value / 100;
                    clipRect.set(0, maskY, viewWidth, maskY + radius);
                    animationSteps.put(200, value + 8);
                    revealRadius = radius;
                    invalidate();
                } else {
                    // Progress 128 ends the reveal. The entry is removed and onFinished is called
                    // only when a listener is set. Without a listener the entry stays at 128, and
                    // this branch repeats on every later draw without requesting one.
                    if (listener != null) {
                        animationSteps.remove(200);
                        listener.onFinished();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The count is read once before the loop, so an entry put during a pass (step 200 at frame 14)
     * is first applied on the next pass. Putting a new value under an existing key keeps that
     * key's index.
     */
    private void runAnimationSteps() {
        int key;
        for (int i = 0, count = animationSteps.size(); i < count; i++) {
            key = animationSteps.keyAt(i);
            applyAnimationStep(key, animationSteps.valueAt(i));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the steps cleared, later draws repaint the last state and advance nothing.
        animationSteps.clear();
    }

    /**
     * Each bitmap is decoded only when it is absent or recycled, and only when its target size is
     * positive. Because of that, computeLayout must run before this method.
     */
    private void loadBitmaps() {

        // full screen background
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            if (screenWidth > 0 && screenHeight > 0) {
                backgroundBitmap = CommonUtils.decodeSampledBitmapFromResource(resources, R.drawable.splash_anim_bg, screenWidth, screenHeight);
            }
        }

        // layer shown inside the growing circle
        if (revealBitmap == null || revealBitmap.isRecycled()) {
            if (maskWidth > 0 && maskHeight > 0) {
                revealBitmap = CommonUtils.decodeSampledBitmapFromResource(resources, R.drawable.splash_bottom_white, maskWidth, maskHeight);
            }
        }

        // layer drawn below the circle
        if (bottomBitmap == null || bottomBitmap.isRecycled()) {
            if (maskHeight > 0 && maskWidth > 0) {
                bottomBitmap = CommonUtils.decodeSampledBitmapFromResource(resources, R.drawable.splash_bottom_yellow, maskWidth, maskHeight);
            }
        }

    }

    /**
     * statusBarHeight must be read before computeLayout, which subtracts it when computing maskY.
     * Seeding step 100 last makes the first draw show frame 1.
     */
    private void initView() {
        resources = getResources();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        viewWidth = DisplayUtils.getScreenWidth();
        statusBarHeight = DisplayUtils.getStatusBarHeight();
        // Canvas.clipPath is supported on a hardware-accelerated canvas only from API 18, so older
        // versions render this view in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        computeLayout();
        loadBitmaps();
        animationSteps.put(100, 1);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (backgroundBitmap != null) {
            // Drawn shifted up by statusBarHeight, the same offset that is subtracted from maskY.
            canvas.drawBitmap(backgroundBitmap, 0, -statusBarHeight, paint);
        }

        if (frameBitmap != null && frameVisible) {
            canvas.drawBitmap(frameBitmap, frameX, frameY, paint);
        }

        if (bottomBitmap != null) {
            canvas.drawBitmap(bottomBitmap, maskX, maskY, paint);
        }

        // save/restore keeps the circular clip to revealBitmap alone. The circle's center is at
        // the top edge of the bottom layers and in the middle of the width, so only its lower half
        // covers them.
        canvas.save();
        clipPath.reset();
        clipPath.addCircle(viewWidth / 2, maskY, revealRadius, Path.Direction.CCW);
        canvas.clipPath(clipPath);

        if (revealBitmap != null) {
            canvas.drawBitmap(revealBitmap, maskX, maskY, paint);
        }

        canvas.restore();

        // State is advanced after painting, so each draw shows the state left by the previous
        // pass. The invalidate calls inside keep the loop running.
        runAnimationSteps();
    }

    /**
     * Load from the resource for each frame of the picture resources
     */
    private Bitmap loadFrameBitmap(int i) {
        Bitmap result;
        int resourceId = 0;
        switch (i) {
            case 1:
                resourceId = R.drawable.splash_water_drop_1;
                break;
            case 2:
                resourceId = R.drawable.splash_water_drop_2;
                break;
            case 3:
                resourceId = R.drawable.splash_water_drop_3;
                break;
            case 4:
                resourceId = R.drawable.splash_water_drop_4;
                break;
            case 5:
                resourceId = R.drawable.splash_water_drop_5;
                break;
            case 6:
                resourceId = R.drawable.splash_water_drop_6;
                break;
            case 7:
                resourceId = R.drawable.splash_water_drop_7;
                break;
            case 8:
                resourceId = R.drawable.splash_water_drop_8;
                break;
            case 9:
                resourceId = R.drawable.splash_water_drop_9;
                break;
            case 10:
                resourceId = R.drawable.splash_water_drop_10;
                break;
            case 11:
                resourceId = R.drawable.splash_water_drop_11;
                break;
            case 12:
                resourceId = R.drawable.splash_water_drop_12;
                break;
            case 13:
                resourceId = R.drawable.splash_water_drop_13;
                break;
            case 14:
                resourceId = R.drawable.splash_water_drop_14;
                break;
            case 15:
                resourceId = R.drawable.splash_water_drop_15;
                break;
            case 16:
                resourceId = R.drawable.splash_water_drop_16;
                break;
            case 17:
                resourceId = R.drawable.splash_water_drop_17;
                break;
            case 18:
                resourceId = R.drawable.splash_water_drop_18;
                break;
            case 19:
                resourceId = R.drawable.splash_water_drop_19;
                break;
            default:
                break;
        }
        if (resourceId == 0) {
            result = null;
        } else {
            result = CommonUtils.decodeSampledBitmapFromResource(resources, resourceId, frameWidth, frameHeight);
        }
        return result;
    }

    /**
     * The position of each element is calculated
     */
    private void computeLayout() {
        int screenW = DisplayUtils.getScreenWidth();
        int screenH = DisplayUtils.getScreenHeight();
        screenWidth = screenW;
        screenHeight = screenH;
        ImageSize frameSize = decodeSize(R.drawable.splash_water_drop_1);
        frameHeight = (int) (screenH * 0.328125F);
        frameWidth = (int) (1.0F * frameSize.width * frameHeight / frameSize.height);
        // Centered horizontally, then moved 15 px left; frameY is a fixed 193 dp from the top.
        frameX = (screenW - frameWidth) / 2 - 15;
        frameY = DisplayUtils.dpToPx(193.0F);
        ImageSize maskSize = decodeSize(R.drawable.splash_bottom_white);
        maskHeight = (int) (screenH * 0.409375F);
        maskWidth = (int) (1.0F * maskSize.width * maskHeight / maskSize.height);
        maskX = (screenW - maskWidth) / 2;
        maskY = screenH - maskHeight - statusBarHeight;
    }

    /**
     * With inJustDecodeBounds set, decodeResource reads only the image header and fills outWidth
     * and outHeight without allocating pixels.
     */
    private ImageSize decodeSize(int resid) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resid, options);
        return new ImageSize(options.outWidth, options.outHeight);
    }

    /**
     * Width and height in px read from a drawable's bounds.
     */
    public class ImageSize {
        int width;
        int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
