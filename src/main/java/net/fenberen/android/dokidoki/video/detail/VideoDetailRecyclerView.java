/*
 * RecyclerView that keeps touch gestures for itself: it asks its parents not to intercept on
 * attach and again on every touch, and reports every touch as handled.
 * setDisallowParentInterceptEvent lets callers switch off event processing in the activity's
 * vertical pager and left scrolling in the detail layout.
 */
package net.fenberen.android.dokidoki.video.detail;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.ViewUtils;

public class VideoDetailRecyclerView extends RecyclerView {

    VideoDetailViewPager viewPager;
    VideoDetailLayout detailLayout;

    public VideoDetailRecyclerView(Context context) {
        super(context);
    }

    public VideoDetailRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDetailRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestDisallowInterceptTouchEvent(true);
        Activity activity = ViewUtils.getActivityFromView(this);
        if (activity == null) {
            return;
        }

        // Both views are looked up in the host activity, not among this view's parents. They stay
        // null when no activity is found, and setDisallowParentInterceptEvent needs them to be
        // set.
        viewPager = (VideoDetailViewPager) activity.findViewById(R.id.vp_video_detail);
        detailLayout = (VideoDetailLayout) activity.findViewById(R.id.detail_layout);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        requestDisallowInterceptTouchEvent(true);
        super.onTouchEvent(event);
        return true;
    }

    public void setDisallowParentInterceptEvent(boolean disallow) {
        viewPager.setProcessEvent(!disallow);
        detailLayout.setIsLeftScrollEnable(!disallow);
    }
}
