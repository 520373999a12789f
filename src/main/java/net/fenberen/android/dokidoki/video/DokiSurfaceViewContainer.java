/*
 * Sizes and positions its first child SurfaceView from a video size given through setVideoSize.
 * Attachment grabs the child and seeds the container size from the display; onMeasure turns the
 * video size into an exact frame size for the child; onLayout places that frame. Most videos get
 * full width and are centered vertically. A portrait video that is relatively wider than the
 * container fills the height, and its overflowing sides are cropped evenly. Measure and layout
 * read surfaceView, so they depend on attachment having run first.
 */
package net.fenberen.android.dokidoki.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * A container that lays out its {@link SurfaceView} child centered.
 */
public class DokiSurfaceViewContainer extends ViewGroup {

    /**
     * Assigned from child 0 in onAttachedToWindow; it stays null until then.
     */
    SurfaceView surfaceView;

    /**
     * Start from display metrics at attach, then are replaced on every onMeasure; onLayout uses
     * them as the container bounds.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * Zero in either dimension means no size is known yet, and onMeasure then makes the child fill
     * the container.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    public DokiSurfaceViewContainer(Context context) {
        super(context);
    }

    public DokiSurfaceViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DokiSurfaceViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // Triggers a new measure and layout pass so the child frame is recomputed from the new
        // size.
        requestLayout();
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        screenWidth = DisplayUtils.getScreenRealWidth();
        screenHeight = CommonUtils.getScreenHeight(true);

        surfaceView = (SurfaceView) getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        surfaceWidth = surfaceView.getMeasuredWidth();
        surfaceHeight = surfaceView.getMeasuredHeight();

        // Re-tests the fill-height case on the child's measured size. After measuring 720x1000
        // into a 1080x1920 container, the child is 1382x1920, and 1382*1920 > 1080*1920 holds.
        if ((videoWidth < videoHeight) && (surfaceWidth * screenHeight > screenWidth * surfaceHeight)){
            // Portrait video wider than the container: fill the height and center horizontally
            int frameWidth = surfaceWidth * screenHeight / surfaceHeight;
            // Continuing the example, the offset is 1382-1080 = 302, so the child is laid out from
            // -151 to 1231 and loses 151 px on each side.
            int widthOffset = frameWidth - screenWidth;
            surfaceView.layout(-1 * widthOffset / 2, 0, screenWidth + widthOffset / 2, screenHeight);
        } else {
            // Full width and vertically centered: a 1920x1080 video in 1080x1920 is measured
            // 1080x607 and laid out from 656 to 1263.
            surfaceView.layout(0, (screenHeight - surfaceHeight) / 2, screenWidth, ((screenHeight + surfaceHeight) / 2));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the stored width and the given specs reach CommonUtils.measureSize.
        screenWidth = CommonUtils.measureSize(screenWidth, widthMeasureSpec);
        // A zero spec falls back to the screen height as the requested size.
        screenHeight = CommonUtils.measureSize(heightMeasureSpec == 0 ? CommonUtils.getScreenHeight(true) : heightMeasureSpec, heightMeasureSpec);

        if (videoHeight > 0 && videoWidth > 0) {
            int frameWidth = screenWidth;
            int frameHeight;

            // Worked example for the fill-height case: a 720x1000 video in 1080x1920 gives
            // 720*1920 = 1382400, which exceeds 1080*1000 = 1080000. The frame becomes
            // 720*1920/1000 = 1382 by 1920.
            if ((videoWidth < videoHeight) && (videoWidth * screenHeight > screenWidth * videoHeight)) {
                frameWidth = videoWidth * screenHeight / videoHeight;
                frameHeight = screenHeight;
            } else {
                // Multiplies before dividing so integer truncation only happens once:
                // 1080*1080/1920 = 607.
                frameHeight = videoHeight * frameWidth / videoWidth;
            }
            surfaceView.measure(MeasureSpec.makeMeasureSpec(frameWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(frameHeight, MeasureSpec.EXACTLY));
        } else {
            surfaceView.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(screenWidth, screenHeight);
    }
}
