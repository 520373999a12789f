/*
 * Image button that can dim itself to half opacity while pressed. The alphaPressed attribute or
 * setAlphaPressed turns this on.
 */
package net.fenberen.android.lib_core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import net.fenberen.android.lib_core.R;

public class ProImageButton extends AppCompatImageButton {
    private boolean mAlphaPressed;

    public ProImageButton(Context context) {
        this(context, null);
    }

    public ProImageButton(Context context, AttributeSet attrs) {
        // The AppCompat imageButtonStyle theme attribute keeps the themed image-button look when
        // the view is inflated from XML.
        this(context, attrs, androidx.appcompat.R.attr.imageButtonStyle);
    }

    public ProImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    /**
     * The flag comes from the XML attributes or the theme and defaults to false.
     */
    private void initAttrs(Context ctx, AttributeSet attrs) {
        TypedArray arr = ctx.obtainStyledAttributes(attrs, R.styleable.Pressed);
        mAlphaPressed = arr.getBoolean(R.styleable.Pressed_alphaPressed, false);
        arr.recycle();
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // After the normal handling, a press with the flag on sets alpha to 0.5 and a release sets
        // it to 1.0. Any alpha set elsewhere is overwritten.
        super.dispatchSetPressed(pressed);

        if (mAlphaPressed) {
            setAlpha(pressed ? 0.5f : 1.0f);
        }
    }

    /**
     * This does not reset the current alpha. The change applies from the next press or release.
     */
    public void setAlphaPressed(boolean alphaPressed) {
        mAlphaPressed = alphaPressed;
    }

}
