/*
 * Builds a settings row by inflating the layout from getLayout into this RelativeLayout, binding
 * its title, icon, value, checkbox, arrow, red marker and divider views by id, then applying the
 * SettingBar attributes. The public methods forward to those child views. A layout supplied by an
 * override needs the same ids, since initViews calls methods on most of them without null checks.
 */
package net.fenberen.android.lib_core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenberen.android.lib_core.R;

public class SettingBar extends RelativeLayout {
    private TextView mTitleTxt;
    private ImageView mIconImg;
    private TextView mValueTxt;
    private CheckBox mSettingCB;
    private ImageView mArrowImg;
    private ImageView mRedIcon;
    private View mTopLineImg;
    private View mBottomLineImg;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: views are inflated before bindViews looks them up, and bound before initViews
     * styles them.
     */
    public SettingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, getLayout(), this);
        bindViews();
        initViews(attrs);
    }

    /**
     * Called from the constructor, so an override runs before its subclass's own fields are
     * initialized.
     */
    protected int getLayout(){
        return R.layout.bar_setting;
    }

    private void bindViews() {
        mTitleTxt = (TextView) findViewById(R.id.txt_title);
        mIconImg = (ImageView) findViewById(R.id.img_icon);
        mValueTxt = (TextView) findViewById(R.id.txt_value);
        mSettingCB = (CheckBox) findViewById(R.id.check_setting);
        mArrowImg = (ImageView) findViewById(R.id.img_arrow);
        mRedIcon = (ImageView) findViewById(R.id.icon_red);
        mTopLineImg = findViewById(R.id.line_top);
        mBottomLineImg = findViewById(R.id.line_bottom);
    }

    private void initViews(AttributeSet attrs) {

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SettingBar, 0, 0);
        // -1 marks a missing icon; the icon is made visible only when one is given, else the
        // layout's own visibility stands. A positive width replaces the icon's layout width; the
        // height is left as laid out.
        int iconId = array.getResourceId(R.styleable.SettingBar_settingIcon, -1);
        float iconWidth = array.getDimension(R.styleable.SettingBar_setIconWidth, -1);
        if (iconId != -1) {
            mIconImg.setVisibility(VISIBLE);
            mIconImg.setImageResource(iconId);
            if(iconWidth > 0) {
                ViewGroup.LayoutParams layoutParams = mIconImg.getLayoutParams();
                layoutParams.width = (int) iconWidth;
                mIconImg.setLayoutParams(layoutParams);
            }
        }

        // A missing or empty title keeps the layout's own text.
        String title = array.getString(R.styleable.SettingBar_settingTitle);
        if (!TextUtils.isEmpty(title)) {
            mTitleTxt.setText(title);
        }

        // The arrow defaults to shown; a hidden arrow and value are INVISIBLE and keep their
        // space, while the checkbox and divider lines use GONE and give it up.
        boolean showArrow = array.getBoolean(R.styleable.SettingBar_settingShowArrow, true);
        if (showArrow) {
            mArrowImg.setVisibility(VISIBLE);
        } else {
            mArrowImg.setVisibility(INVISIBLE);
        }

        boolean showValue = array.getBoolean(R.styleable.SettingBar_settingShowValue, false);
        mValueTxt.setVisibility(showValue ? VISIBLE : INVISIBLE);

        boolean showChecker = array.getBoolean(R.styleable.SettingBar_settingShowChecker, false);
        mSettingCB.setVisibility(showChecker ? VISIBLE : GONE);

        boolean showTopLine = array.getBoolean(R.styleable.SettingBar_settingShowTopLine, false);
        mTopLineImg.setVisibility(showTopLine ? VISIBLE : GONE);

        boolean showBottomLine = array.getBoolean(R.styleable.SettingBar_settingShowBottomLine, false);
        mBottomLineImg.setVisibility(showBottomLine ? VISIBLE : GONE);

        // -1 is the unset default, so a color whose int value is -1 cannot be applied through
        // these attributes.
        int valueColor = array.getColor(R.styleable.SettingBar_settingValueColor, -1);
        if (valueColor != -1) mValueTxt.setTextColor(valueColor);

        int titleColor = array.getColor(R.styleable.SettingBar_settingTitleColor,-1);
        if(titleColor != -1) mTitleTxt.setTextColor(titleColor);
        array.recycle();
    }


    public void setTitle(CharSequence title) {
        mTitleTxt.setText(title);
    }

    /**
     * Takes VISIBLE, INVISIBLE or GONE, passed on unchanged.
     */
    public void setRedIconVisibility(int visibility) {
        mRedIcon.setVisibility(visibility);
    }

    public void setValue(CharSequence value) {
        mValueTxt.setText(value);
    }

    public String getValue() {
        return mValueTxt.getText().toString();
    }

    public boolean getChecked() {
        return mSettingCB.isChecked();
    }

    public void setChecked(boolean check) {
        this.mSettingCB.setChecked(check);
    }

    /**
     * setCompoundDrawables uses the bounds already set on each drawable, so callers call setBounds
     * first; null leaves that side empty.
     */
    public void setValueDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        mValueTxt.setCompoundDrawables(left, top, right, bottom);
    }
}
