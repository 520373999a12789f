/*
 * ConstraintLayout that can dim itself and all its children to half opacity while pressed. The
 * alphaPressed attribute or setAlphaPressed turns this on.
 */
package net.fenberen.android.lib_core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fenberen.android.lib_core.R;

public class ProConstraintLayout extends ConstraintLayout {
    private boolean mAlphaPressed;

    public ProConstraintLayout(Context context) {
        this(context, null);
    }

    public ProConstraintLayout(Context context, AttributeSet attrs) {
        // A zero default style attribute means no theme default style is applied beyond the XML
        // attributes.
        this(context, attrs, 0);
    }

    public ProConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context ctx, AttributeSet attrs) {
        TypedArray arr = ctx.obtainStyledAttributes(attrs, R.styleable.Pressed);
        mAlphaPressed = arr.getBoolean(R.styleable.Pressed_alphaPressed, false);
        arr.recycle();
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // The super call passes the pressed state on to children that copy their parent's state.
        // The alpha set here then dims the whole subtree: 0.5 when pressed and 1.0 when released.
        super.dispatchSetPressed(pressed);

        if (mAlphaPressed) {
            setAlpha(pressed ? 0.5f : 1.0f);
        }
    }

    /**
     * This only stores the flag. An already dimmed layout stays at 0.5 until its pressed state
     * changes again.
     */
    public void setAlphaPressed(boolean alphaPressed) {
        mAlphaPressed = alphaPressed;
    }
}
