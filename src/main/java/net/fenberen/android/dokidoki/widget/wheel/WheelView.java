package net.fenberen.android.dokidoki.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

/**
 * Plain text wheel of the region / hometown / date pickers: the data is set by the dialog.
 */
public class WheelView extends WheelPicker {

    /**
     * Code-built wheels go through the two-argument constructor with no XML attributes.
     */
    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
