/*
 * A Scroller that is placed into a ViewPager's private mScroller field by reflection, so page
 * changes animate over a fixed 800 ms. If the field cannot be found or set, the error is printed
 * and the pager keeps its own scroller.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class PagerIndicatorBinder extends Scroller {
    private int scrollDuration = 800;

    public PagerIndicatorBinder(Context context) {
        super(context);
    }

    public void attachToViewPager(ViewPager pager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is dropped; both overloads always run for scrollDuration.
        super.startScroll(startX, startY, dx, dy, this.scrollDuration);
    }

    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.scrollDuration);
    }
}
