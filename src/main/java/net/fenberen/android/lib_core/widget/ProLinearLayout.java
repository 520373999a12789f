/*
 * LinearLayout that can dim itself and its children to half opacity while pressed. The
 * alphaPressed attribute or setAlphaPressed turns this on.
 */
package net.fenberen.android.lib_core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fenberen.android.lib_core.R;

public class ProLinearLayout extends LinearLayout {
    private boolean mAlphaPressed;

    public ProLinearLayout(Context context){
        this(context, null);
    }

    public ProLinearLayout(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public ProLinearLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    /**
     * The flag comes from the XML attributes or the theme, is false when absent, and is read
     * before recycling.
     */
    private void initAttrs(Context ctx, AttributeSet attrs) {
        TypedArray arr = ctx.obtainStyledAttributes(attrs, R.styleable.Pressed);
        mAlphaPressed = arr.getBoolean(R.styleable.Pressed_alphaPressed, false);
        arr.recycle();
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // Super passes the state on to children first. Alpha then becomes 0.5 when pressed or 1.0
        // when released, and the whole subtree is drawn at that opacity.
        super.dispatchSetPressed(pressed);

        if (mAlphaPressed) {
            setAlpha(pressed ? 0.5f : 1.0f);
        }
    }

    /**
     * This only stores the flag. A layout already at 0.5 keeps that alpha until the next
     * pressed-state change.
     */
    public void setAlphaPressed(boolean alphaPressed) {
        mAlphaPressed = alphaPressed;
    }
}
