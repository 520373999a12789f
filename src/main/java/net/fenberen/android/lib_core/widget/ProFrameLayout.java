/*
 * FrameLayout that can dim itself and its children to half opacity while pressed. The alphaPressed
 * attribute or setAlphaPressed turns this on.
 */
package net.fenberen.android.lib_core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.fenberen.android.lib_core.R;

public class ProFrameLayout extends FrameLayout {
    private boolean mAlphaPressed;

    public ProFrameLayout(Context context) {
        this(context, null);
    }

    public ProFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    /**
     * The flag is read from the XML attributes or the theme and is false when absent. The array is
     * recycled only after the read.
     */
    private void initAttrs(Context ctx, AttributeSet attrs) {
        TypedArray arr = ctx.obtainStyledAttributes(attrs, R.styleable.Pressed);
        mAlphaPressed = arr.getBoolean(R.styleable.Pressed_alphaPressed, false);
        arr.recycle();
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // Children get the pressed state through super first. When the flag is on, alpha is then
        // forced to 0.5 or 1.0, replacing any other alpha.
        super.dispatchSetPressed(pressed);

        if (mAlphaPressed) {
            setAlpha(pressed ? 0.5f : 1.0f);
        }
    }

    /**
     * This stores the flag only. It takes effect on the next pressed-state change.
     */
    public void setAlphaPressed(boolean alphaPressed) {
        mAlphaPressed = alphaPressed;
    }
}
