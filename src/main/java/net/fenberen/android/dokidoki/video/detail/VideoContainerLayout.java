package net.fenberen.android.dokidoki.video.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame layout that lets children handle touches but never consumes a touch itself.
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


        // Children get every event; a gesture no child takes on ACTION_DOWN is reported unhandled,
        // so the views below and the parent receive the stream.
        return super.dispatchTouchEvent(event);
    }

}
