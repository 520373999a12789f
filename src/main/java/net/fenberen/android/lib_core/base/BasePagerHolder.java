/*
 * Holder for one ViewPager page that looks up child views inside the page's root view.
 */
package net.fenberen.android.lib_core.base;

import android.view.View;

/**
 * ViewHolder
 */

public class BasePagerHolder {
    public View itemView;

    public BasePagerHolder(View view) {
        this.itemView = view;
    }

    protected <T extends View> T findViewById(int id) {
        return itemView.findViewById(id);
    }
}
