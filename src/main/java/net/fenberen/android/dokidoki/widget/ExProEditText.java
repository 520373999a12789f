/*
 * Extends ProEditText to report every selection or cursor change to one optional listener, set
 * through setOnSelectionListener.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.util.AttributeSet;

import net.fenberen.android.lib_core.widget.ProEditText;

public class ExProEditText extends ProEditText {

    /**
     * listener for selection changes
     */
    private OnSelectionListener selectionListener;

    public ExProEditText(Context context) {
        super(context);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // The null check also covers calls made while the superclass is still being constructed,
        // before any listener can have been set.
        if (selectionListener != null) {
            selectionListener.onSelectionChange(selStart, selEnd);
        }
    }

    /**
     * set the selection listener for this edittext
     *
     * @param textWatcher
     */
    public void setOnSelectionListener(OnSelectionListener textWatcher) {
        // Replaces any earlier listener; passing null stops the callbacks.
        this.selectionListener = textWatcher;
    }

    public interface OnSelectionListener {
        /**
         * Receives the new selection bounds; equal values mean a bare cursor.
         */
        void onSelectionChange(int selStart, int selEnd);
    }

    public ExProEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExProEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
