package net.fenberen.android.lib_core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import net.fenberen.android.lib_core.R;

/**
 * Image view that can turn half transparent while pressed (attribute alphaPressed), like the
 * other Pro widgets.
 */
public class ProImageView extends AppCompatImageView {
    private boolean mAlphaPressed;

    public ProImageView(Context context) {
        this(context, null);
    }

    public ProImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attribute is read once, at construction, and the typed array is recycled right
        // after. Changing the style later has no effect.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.Pressed);
        mAlphaPressed = arr.getBoolean(R.styleable.Pressed_alphaPressed, false);
        arr.recycle();
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        if (mAlphaPressed) {
            // This overwrites any alpha set elsewhere while pressed and on release. When
            // alphaPressed is off, alpha is never touched.
            setAlpha(pressed ? 0.5f : 1.0f);
        }
    }
}
