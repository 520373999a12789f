/*
 * Fits a VideoView, taken as the first child, inside the container while keeping the video's
 * aspect ratio. On attach it grabs the child and registers a prepared listener. When playback is
 * prepared, the listener scales the video size by the smaller of the width and height ratios,
 * stores the result and requests layout. onMeasure then gives the child exactly that size, or the
 * whole container before any size is known. onLayout centers the child.
 */
package net.fenberen.android.dokidoki.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class DokiVideoViewContainer extends ViewGroup {

    /**
     * Null until onAttachedToWindow runs, and both measure and layout dereference it.
     */
    VideoView videoView;

    private int screenWidth = 0;
    private int screenHeight = 0;
    private int videoViewWidth;
    private int videoViewHeight;

    /**
     * Holds the already scaled size, not the raw video size; zero means unknown.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    public DokiVideoViewContainer(Context context) {
        super(context);
    }

    public DokiVideoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DokiVideoViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoView getVideoView() {
        return videoView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        screenWidth = DisplayUtils.getScreenRealWidth();
        screenHeight = CommonUtils.getScreenHeight(true);

        videoView = (VideoView) getChildAt(0);
        // VideoView keeps a single prepared listener, so this one replaces any listener set on the
        // view before attachment.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();

                // An unknown size leaves the previous values in place, so the child keeps filling
                // the container.
                if (videoHeight <= 0 || videoWidth <= 0) {
                    return;
                }
                // Example: a 1920x1080 video on 1080x1920 gives ratios 0.5625 and 1.78. The
                // smaller one is chosen, giving 1080x607, so both sides fit.
                float videoWidthRatio = screenWidth * 1f / videoWidth;
                float videoHeightRatio = screenHeight * 1f / videoHeight;
                float ratio = videoWidthRatio > videoHeightRatio ? videoHeightRatio : videoWidthRatio;
                // Both stored dimensions use the same limiting ratio, so the aspect ratio is kept.
                DokiVideoViewContainer.this.videoWidth = (int)(videoWidth * ratio);
                DokiVideoViewContainer.this.videoHeight = (int)(videoHeight * ratio);
                // Runs onMeasure again so the child picks up the scaled size.
                requestLayout();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        videoViewWidth = videoView.getMeasuredWidth();
        videoViewHeight = videoView.getMeasuredHeight();

        // This branch only applies to a portrait frame whose measured aspect is wider than the
        // container.
        if ((videoWidth < videoHeight) && (videoViewWidth * screenHeight > screenWidth * videoViewHeight)){
            // Portrait video wider than the container: fill the height and center horizontally
            int frameWidth = videoViewWidth * screenHeight / videoViewHeight;
            int widthOffset = frameWidth - screenWidth;
            videoView.layout(-1 * widthOffset / 2, 0, screenWidth + widthOffset / 2, screenHeight);
        } else {
            // Centers on both axes: 1080x607 in 1080x1920 is placed at (0, 656, 1080, 1263).
            videoView.layout((screenWidth - videoViewWidth) / 2, (screenHeight - videoViewHeight) / 2, (screenWidth + videoViewWidth) / 2, ((screenHeight + videoViewHeight) / 2));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        screenWidth = CommonUtils.measureSize(screenWidth, widthMeasureSpec);
        screenHeight = CommonUtils.measureSize(heightMeasureSpec == 0 ? CommonUtils.getScreenHeight(true) : heightMeasureSpec, heightMeasureSpec);

        if (videoHeight > 0 && videoWidth > 0) {
            // Used as-is because onPrepared already scaled these values to the container.
            int frameWidth = videoWidth;
            int frameHeight = videoHeight;
            videoView.measure(MeasureSpec.makeMeasureSpec(frameWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(frameHeight, MeasureSpec.EXACTLY));
        } else {
            videoView.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.EXACTLY));
        }

        setMeasuredDimension(screenWidth, screenHeight);
    }
}
