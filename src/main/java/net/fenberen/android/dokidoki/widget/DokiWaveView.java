/*
 * Animates rounded-rectangle outlines that start at the view's inner size, grow outward and fade
 * as they spread. A Handler re-posts waveRunnable every frameInterval milliseconds from attach
 * until detach. Each tick advances a shared offset, rebuilds one Path and alpha per ring into
 * waveFrames and requests a redraw, and onDraw only strokes what the tick prepared. onMeasure
 * enlarges the measured size by waveWidth on each side so the widest ring fits, and every path is
 * shifted by waveWidth to sit inside that margin.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;

public class DokiWaveView extends View {

    /**
     * Size of the inner shape, captured on the first measure; the view itself measures larger.
     */
    private int viewWidth, viewHeight;// 控件宽高
    private int waveCount; // 波纹个数
    private float radiusStep; // 半径步长
    private int frameInterval; // 帧间隔
    /**
     * Distance of the first ring from the inner shape. It stays between 0 and the ring spacing
     * waveWidth / waveCount.
     */
    private float waveOffset;// 波动偏移
    /**
     * Margin in pixels that the rings spread across. A ring at this distance would reach alpha 0.
     */
    private int waveWidth; // 波纹宽
    /**
     * Half the shorter inner side, so the ends of each outline are semicircles.
     */
    private int waveRadius; // 波的半径大小
    private int waveColor; // 圆环颜色
    private Paint wavePaint;
    private Handler handler;
    private List<WaveFrame> waveFrames;
    private Runnable waveRunnable = new Runnable() {

        @Override
        public void run() {
            if (getVisibility() != View.VISIBLE) {
                // 不可见时不进行绘制
                handler.postDelayed(this, frameInterval);
                return;
            }
            // Wraps at the ring spacing. For example, waveWidth 30 and 2 rings give a spacing of
            // 15, so an offset of 14 plus a step of 1 returns to 0, which is where the next ring
            // already was.
            waveOffset = (waveOffset + radiusStep) % (waveWidth / (float) waveCount);
            waveFrames.clear();
            for (int i = 0; i < waveCount; i++) {
                WaveFrame waveFrame = new WaveFrame();
                // waveWidth * i / waveCount is integer division, done before the float offset is
                // added.
                float offset = waveWidth * i / waveCount + waveOffset;
                // Fades with distance. For example, waveWidth 30 and an offset of 5 give 255 - 42
                // = 213, and an offset of 20 gives 255 - 170 = 85.
                waveFrame.alpha = 255 - (int) (255 * offset / waveWidth);
                Path path = new Path();
                // Traces the outline clockwise: top edge, right half-arc, bottom edge and left
                // half-arc, each pushed out by offset.
                path.moveTo(waveWidth + waveRadius, waveWidth - offset);
                path.lineTo(waveWidth + viewWidth - waveRadius, waveWidth - offset);
                // The right arc's bounds widen by offset on every side, so the arc radius grows
                // with the ring.
                RectF rectF = new RectF(waveWidth + viewWidth - waveRadius * 2 - offset, waveWidth - offset, waveWidth + viewWidth + offset, waveWidth + viewHeight + offset);
                path.arcTo(rectF, -90.0f, 180.0f);
                path.lineTo(waveWidth + waveRadius, waveWidth + viewHeight + offset);

                rectF = new RectF(waveWidth - offset, waveWidth - offset, waveWidth + waveRadius * 2 + offset, waveWidth + viewHeight + offset);
                // The left arc ends at the point where the top edge started, so the outline meets
                // itself without close().
                path.arcTo(rectF, 90.0f, 180.0f);
                waveFrame.path = path;

                waveFrames.add(waveFrame);
            }
            postInvalidate();
            handler.postDelayed(waveRunnable, frameInterval);
        }
    };

    public DokiWaveView(Context context) {
        super(context);
        initWave();
    }

    public DokiWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWave();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the frame loop; the removeCallbacks call in onDetachedFromWindow stops it.
        handler.postDelayed(waveRunnable, frameInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(waveRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws what the last tick built. Before the first tick the list is empty and nothing
        // shows.
        for (int i = 0; i < waveFrames.size(); i++) {
            wavePaint.setAlpha(waveFrames.get(i).alpha);
            canvas.drawPath(waveFrames.get(i).path, wavePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is captured only while both values are zero, so later passes reuse it even if
        // the parent offers a different size.
        if (viewWidth == 0 && viewHeight == 0) {
            // 获取控件宽高，圆角半径取较短边的一半
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            waveRadius = Math.min(viewHeight, viewWidth) / 2;
        }
        if (viewHeight != 0 && waveWidth != 0) {
            // 保证view的大小能完整包裹波纹范围
            int size_width = viewWidth + waveWidth * 2;
            int size_height = viewHeight + waveWidth * 2;
            // UNSPECIFIED has zero mode bits, so each packed spec equals its plain size. For
            // example, 100x40 with waveWidth 30 measures as 160x100.
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(size_width, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(size_height, MeasureSpec.UNSPECIFIED));
        }
    }

    /**
     * 设置单次帧半径波动距离
     *
     * @param radiusStep
     */

    public void setRadiusStep(final float radiusStep) {
        // A zero or negative step falls back to 1 pixel per frame.
        this.radiusStep = radiusStep > 0 ? radiusStep : 1;
        postInvalidate();
    }

    /**
     * 设置圆环颜色
     *
     * @param waveColor
     */

    public void setWaveColor(final int waveColor) {
        this.waveColor = waveColor;
        wavePaint.setColor(this.waveColor);
        postInvalidate();
    }

    /**
     * 设置波纹个数
     *
     * @param waveCount
     */

    public void setWaveCount(final int waveCount) {
        // A zero or negative count falls back to 2 rings.
        this.waveCount = waveCount <= 0 ? 2 : waveCount;
        postInvalidate();
    }

    /**
     * 设置波纹宽度
     *
     * @param waveWidth dp值
     */

    public void setWaveWidth(final int waveWidth) {
        // Takes dp, and a zero or negative value falls back to 10 dp. The measured margin changes
        // only on the next measure pass.
        this.waveWidth = DensityUtils.dp2px(getContext(), waveWidth <= 0 ? 10 : waveWidth);
        postInvalidate();
    }

    /**
     * 初始化
     */
    private void initWave() {
        waveWidth = DensityUtils.dp2px(getContext(), 10);
        handler = new Handler();
        // 40 ms between ticks, about 25 frames per second.
        frameInterval = 1 * 40;
        waveCount = 2;
        radiusStep = 1;
        waveFrames = new ArrayList<>();
        waveColor = Color.RED;
        wavePaint = new Paint();
        wavePaint.setColor(this.waveColor);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setAntiAlias(true);
        wavePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1));
    }

    /**
     * One ring's outline and its opacity for a single frame.
     */
    private class WaveFrame {
        int alpha;
        Path path;
    }
}
