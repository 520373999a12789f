/*
 * Callback receiving a current and a last int value when an item changes.
 */
package net.fenberen.android.dokidoki.widget;

public interface OnItemChangeListener {

    void onItemChanged(int current, int last);
}
