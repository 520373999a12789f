package net.fenberen.android.dokidoki.video.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame layout that lets children handle touches but reports every event as unhandled to its
 * parent.
 */
public class VideoContainerLayout extends FrameLayout {


    public VideoContainerLayout(Context context) {
        this(context, null);
    }

    public VideoContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Never consumes a touch itself.
        return false;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {


        // Children still get every event; their result is ignored.
        super.dispatchTouchEvent(event);

        // Returning false on ACTION_DOWN stops this view from getting the rest of the gesture, so
        // parents below keep receiving the stream.
        return false;
    }

}
