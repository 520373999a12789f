/*
 * Container for a video detail page that watches for touches landing outside its rl_content child.
 * On each ACTION_DOWN while that child is visible, it checks the touch point against the child's
 * bounds. When the touch is outside, it posts a VideoOutsideTapEvent carrying the videoId set
 * through setVideoId. It never consumes a touch.
 */
package net.fenberen.android.dokidoki.video.detail;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.ViewUtils;
import net.fenberen.android.dokidoki.video.event.VideoOutsideTapEvent;
import net.fenberen.android.lib_core.event.EventManager;

public class VideoDetailPageLayout extends RelativeLayout {

    View contentView;
    Rect contentBounds;
    long videoId;

    public VideoDetailPageLayout(Context context) {
        super(context);
    }

    public VideoDetailPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDetailPageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public long getVideoId() {
        return videoId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        contentView = findViewById(R.id.rl_content);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentView != null && contentView.getVisibility() == VISIBLE) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // Bounds are measured once, relative to this layout, and cached. If
                    // getRelativeLocation gives no usable result they stay null and the next
                    // ACTION_DOWN tries again. For example, a child at (0, 200) sized 1080 by 600
                    // yields the rectangle (0, 200, 1080, 800), so a touch at y = 900 is outside.
                    if (contentBounds == null) {
                        int[] location = ViewUtils.getRelativeLocation(contentView, this);
                        if (location != null && location.length >= 2) {
                            contentBounds = new Rect();
                            contentBounds.set(location[0], location[1], location[0] + contentView.getWidth(), location[1] + contentView.getHeight());
                        }
                    }

                    // a touch outside the content area is reported for the current video
                    if (contentBounds != null && !contentBounds.contains((int)event.getX(), (int)event.getY())) {
                        EventManager.postDefaultEvent(new VideoOutsideTapEvent(videoId));
                        return false;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }
}
