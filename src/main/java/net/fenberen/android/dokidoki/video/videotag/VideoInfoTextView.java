/*
 * A text view that logs every touch event it receives, lets the normal text-view handling run, and
 * then returns false from both dispatch and handling, so each event is reported to the parent as
 * not consumed.
 */
package net.fenberen.android.dokidoki.video.videotag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import logging.log.Logger2;

public class VideoInfoTextView extends AppCompatTextView {

    public VideoInfoTextView(Context context) {
        super(context);
    }
    
    public VideoInfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoInfoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Because false is returned even for the first event of a gesture, the parent does not send
     * the rest of that gesture here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Logger2.log("zorvan, VideoInfoTextView.dispatchTouchEvent", new Object[0]);
        super.dispatchTouchEvent(event);
        return false;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger2.log("zorvan, VideoInfoTextView.onTouchEvent", new Object[0]);
        // The usual handling still runs for its side effects, but its result is discarded.
        super.onTouchEvent(event);
        return false;
    }

}
