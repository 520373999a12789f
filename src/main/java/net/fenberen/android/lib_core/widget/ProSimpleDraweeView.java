/*
 * Fresco SimpleDraweeView that can dim itself to half opacity while pressed. The alphaPressed
 * attribute or setAlphaPressed turns this on.
 */
package net.fenberen.android.lib_core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

import net.fenberen.android.lib_core.R;

public class ProSimpleDraweeView extends SimpleDraweeView {
    private boolean mAlphaPressed;

    public ProSimpleDraweeView(Context context) {
        this(context, null);
    }

    public ProSimpleDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    /**
     * The flag is read from the XML attributes or the theme, defaults to false, and is read before
     * recycling.
     */
    private void initAttrs(Context ctx, AttributeSet attrs) {
        TypedArray arr = ctx.obtainStyledAttributes(attrs, R.styleable.Pressed);
        mAlphaPressed = arr.getBoolean(R.styleable.Pressed_alphaPressed, false);
        arr.recycle();
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // After the normal handling, a flagged view drops to alpha 0.5 while pressed and returns
        // to 1.0 on release, replacing any other alpha.
        super.dispatchSetPressed(pressed);

        if (mAlphaPressed) {
            setAlpha(pressed ? 0.5f : 1.0f);
        }
    }

    /**
     * This only stores the flag. The current alpha is left until the next pressed-state change.
     */
    public void setAlphaPressed(boolean alphaPressed) {
        mAlphaPressed = alphaPressed;
    }
}
