/*
 * Compound view that inflates the popup bar layout into itself and fills an icon image and a label
 * from XML attributes. Construction runs in a fixed order: inflation creates the children,
 * bindViews looks them up, and initViews then writes the iconImg resource and, when it is
 * non-empty, the iconTxt string into them.
 */
package net.fenberen.android.lib_core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenberen.android.lib_core.R;

public class PopupBar extends FrameLayout {
    private ImageView mIconImg;
    private TextView mIconTxt;

    public PopupBar(Context context) {
        this(context, null);
    }

    public PopupBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // All constructors end here. Inflation must come before bindViews because the looked-up
        // children only exist after it, and initViews relies on the fields that bindViews sets.
        inflate(context, R.layout.bar_popup, this);
        bindViews();
        initViews(attrs);
    }

    private void bindViews() {
        mIconImg = (ImageView) findViewById(R.id.img_icon);
        mIconTxt = (TextView) findViewById(R.id.txt_icon);
    }

    private void initViews(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PopupBar, 0, 0);
        int iconImg = a.getResourceId(R.styleable.PopupBar_iconImg, -1);
        mIconImg.setImageResource(iconImg);
        String iconTxt = a.getString(R.styleable.PopupBar_iconTxt);
        // An absent or empty iconTxt leaves the text that the inflated layout already holds.
        if (!TextUtils.isEmpty(iconTxt)) {
            mIconTxt.setText(iconTxt);
        }
        a.recycle();
    }
}
