/*
 * Button that can dim itself to half opacity while pressed. The alphaPressed XML attribute or
 * setAlphaPressed turns this on.
 */
package net.fenberen.android.lib_core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import net.fenberen.android.lib_core.R;

public class ProButton extends AppCompatButton {
    private boolean mAlphaPressed;

    public ProButton(Context context) {
        this(context, null);
    }

    public ProButton(Context context, final AttributeSet attrs) {
        // The AppCompat buttonStyle theme attribute keeps the themed button look when the button
        // is built from XML.
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public ProButton(Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context ctx, AttributeSet attrs) {
        // No default style is passed, so the flag comes only from the XML attributes or the theme,
        // and it is false when absent.
        TypedArray arr = ctx.obtainStyledAttributes(attrs, R.styleable.Pressed);
        mAlphaPressed = arr.getBoolean(R.styleable.Pressed_alphaPressed, false);
        arr.recycle();
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // The normal pressed-state handling runs first. When the flag is on, a press sets alpha to
        // 0.5 and a release sets it to 1.0, overwriting any alpha set elsewhere.
        super.dispatchSetPressed(pressed);

        if (mAlphaPressed) {
            setAlpha(pressed ? 0.5f : 1.0f);
        }
    }

    /**
     * This only stores the flag. The current alpha stays as it is until the next pressed-state
     * change.
     */
    public void setAlphaPressed(boolean alphaPressed) {
        mAlphaPressed = alphaPressed;
    }
}
