package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the main tabs that also tells a listener when a page is set in code
 * (setCurrentItem), which does not always end with a scroll-idle callback.
 */
public class MyViewPager extends ViewPager {

    public interface OnSetCurrentItemListener {
        void onSetCurrentItem(int position);
    }

    private OnSetCurrentItemListener setCurrentItemListener;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSetCurrentItemLisetener(OnSetCurrentItemListener listener) {
        this.setCurrentItemListener = listener;
    }

    /**
     * Each overload reports once, with the item as passed, right after the pager has taken it;
     * with smooth scrolling the scroll may still be running.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        if (setCurrentItemListener != null) {
            setCurrentItemListener.onSetCurrentItem(item);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
        if (setCurrentItemListener != null) {
            setCurrentItemListener.onSetCurrentItem(item);
        }
    }
}
