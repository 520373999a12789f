/*
 * RecyclerView that lets a single listener observe each touch event that reaches it, before normal
 * dispatch to the list and its children.
 */
package net.fenberen.android.lib_core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class ProRecyclerView extends RecyclerView {
    /**
     * At most one listener is held; a later set call replaces it, and null disables it.
     */
    private onDispatchTouchListener mOnDispatchTouchListener;

    public ProRecyclerView(Context context){
        this(context, null);
    }

    public ProRecyclerView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public ProRecyclerView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees the event even if a child or the list later consumes it. It cannot
        // block the event, since its result is ignored and super decides the return value.
        if(mOnDispatchTouchListener != null){
            mOnDispatchTouchListener.onDispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    public void setOnDispatchTouchListener(onDispatchTouchListener listener){
        mOnDispatchTouchListener = listener;
    }

    /**
     * Callback invoked for each MotionEvent passed to dispatchTouchEvent.
     */
    public interface onDispatchTouchListener{
        void onDispatchTouch(MotionEvent ev);
    }

}
