/*
 * TabLayout subclass that uses reflection on TabLayout's private fields to set the selected tab
 * directly and to resize tab views with equal weights and side margins. Every exception is caught
 * and only printed, so a missing field or a failed cast leaves the layout unchanged.
 */
package net.fenberen.android.lib_core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class ProTabLayout extends TabLayout {
    public ProTabLayout(Context context) {
        this(context, null);
    }

    public ProTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This writes the mSelectedTab field only. No TabLayout method runs, so this call itself fires
     * no selection listener and triggers no redraw.
     */
    public void setCurrentTab(Tab tab) {
        try {
            Field field = TabLayout.class.getDeclaredField("mSelectedTab");
            field.setAccessible(true);
            field.set(this, tab);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This affects only the tabs that exist now; tabs added later keep their own params. Each tab
     * gets zero padding, width 0 and weight 1. For example, a 300px strip with 3 tabs and margins
     * of 10 and 10 leaves 240px, so each tab gets 80px.
     */
    public void setTabMargins(int leftMargin, int rightMargin) {
        try {
            Field field = TabLayout.class.getDeclaredField("mTabStrip");
            field.setAccessible(true);
            LinearLayout slidingTabStrip= (LinearLayout) field.get(this);
            for (int i = 0; i < slidingTabStrip.getChildCount(); i++) {
                View tab = slidingTabStrip.getChildAt(i);
                tab.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                layoutParams.setMargins(leftMargin, 0, rightMargin, 0);
                tab.setLayoutParams(layoutParams);
                tab.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This works like the two-argument form but for a single tab. An out-of-range index makes
     * getChildAt return null, and the resulting NullPointerException is caught and printed.
     */
    public void setTabMargins(int index, int leftMargin, int rightMargin) {
        try {
            Field field = TabLayout.class.getDeclaredField("mTabStrip");
            field.setAccessible(true);
            LinearLayout slidingTabStrip= (LinearLayout) field.get(this);
            View tab = slidingTabStrip.getChildAt(index);
            tab.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            layoutParams.setMargins(leftMargin, 0, rightMargin, 0);
            tab.setLayoutParams(layoutParams);
            tab.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
