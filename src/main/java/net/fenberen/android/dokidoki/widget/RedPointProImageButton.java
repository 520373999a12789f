package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.util.AttributeSet;

import net.fenberen.android.lib_core.widget.ProImageButton;

/**
 * Only the three-argument constructor exists, so XML inflation, which calls the two-argument one,
 * cannot create this view.
 */
public class RedPointProImageButton extends ProImageButton {

    public RedPointProImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
