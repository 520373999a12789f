package net.fenberen.android.lib_core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's edit text, a themed AppCompat edit text that subclasses extend.
 */
public class ProEditText extends AppCompatEditText {

    public ProEditText(Context context) {
        super(context);
    }

    public ProEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each constructor hands its arguments unchanged to AppCompatEditText, so inflation and styles
     * behave as in the base class.
     */
    public ProEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
