package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.util.AttributeSet;

import net.fenberen.android.lib_core.widget.ProImageButton;

/**
 * Provides the two-argument constructor that XML inflation calls, as well as the three-argument
 * one.
 */
public class RedPointProImageButton extends ProImageButton {

    public RedPointProImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPointProImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
