/*
 * A FrameLayout that shows one menu entry as an icon plus a title, both set from XML attributes.
 * The constructors chain down to the three-argument one, which inflates the entry layout into this
 * view, then looks up the icon and title views, then applies the attributes. The order matters
 * because applyAttributes writes into the views that bindViews finds.
 */
package net.fenberen.android.dokidoki.widget.popup;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;

/**
 * PopupMenu bar, to represent one menu item.
 */

public class PopupBar extends FrameLayout {

    private ImageView icon;
    private TextView title;

    public PopupBar(Context context) {
        this(context, null);
    }

    private void bindViews() {
        icon = (ImageView) findViewById(R.id.menuIcon);
        title = (TextView) findViewById(R.id.menuTitle);
    }

    public PopupBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        FrameLayout.inflate(context, 2131492914, this);
        bindViews();
        applyAttributes(attrs);
    }

    /**
     * Reads index 0 of the PopupBar styleable as the icon resource id, with -1 as the default, and
     * index 1 as the title. The title is set only when it is non-empty, so a blank attribute keeps
     * the layout's own text. The TypedArray is recycled once both values are read.
     */
    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.PopupBar, 0, 0);

        int iconSrc = a.getResourceId(0, -1);
        icon.setImageResource(iconSrc);

        String titleText = a.getString(1);
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }
        a.recycle();

    }

}
