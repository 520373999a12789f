package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import net.fenberen.android.dokidoki.util.LevelUtils2;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Level badge: the background and the small icon come from the level and its type (10000 anchor,
 * 10001 rich, 10002 user level), the number is drawn in white. With hideLevel set only the
 * background is shown (official accounts). getLevelBitmap renders the same badge into a bitmap for
 * views that draw it themselves (enter effects).
 */
public class LevelText extends AppCompatTextView {

    private int level;
    /**
     * User level (10002) until setLevel(level, type) sets another type.
     */
    private int type = 10002;
    private boolean hideLevel;

    public LevelText(Context context) {
        this(context, null);
    }

    public LevelText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        setIncludeFontPadding(false);
        setSingleLine(true);
        setCompoundDrawablePadding(DisplayUtils.dpToPx(1));
        setPadding(DisplayUtils.dpToPx(3), 0, DisplayUtils.dpToPx(5), 0);
    }

    public void setLevel(int level) {
        // Keeps the type of the last call.
        setLevel(level, type);
    }

    public void setLevel(int level, int type) {
        this.level = level;
        this.type = type;
        bind();
    }

    public int getLevel() {
        return level;
    }

    public void setHideLevel(boolean hideLevel) {
        this.hideLevel = hideLevel;
        // Clearing text and icon leaves only the background, which setLevel still updates through
        // bind.
        if (hideLevel) {
            setText("");
            setCompoundDrawables(null, null, null, null);
        } else {
            bind();
        }
    }

    private void bind() {
        Context context = getContext();
        int bg = LevelUtils2.getLevelBackgroundRes(context, level, type);
        // A resource id of 0 or less keeps the previous background.
        if (bg > 0) {
            setBackgroundResource(bg);
        }
        // A hidden badge stops after the background.
        if (hideLevel) {
            return;
        }
        Drawable icon = null;
        int iconRes = LevelUtils2.getLevelIconRes(context, level, type);
        if (iconRes > 0) {
            icon = ContextCompat.getDrawable(context, iconRes);
        }
        // Fixed 10dp bounds, which setCompoundDrawables uses as they are set.
        if (icon != null) {
            int size = DisplayUtils.dpToPx(10);
            icon.setBounds(0, 0, size, size);
        }
        setCompoundDrawables(icon, null, null, null);
        // Negative levels are shown as 0.
        setText(String.valueOf(Math.max(level, 0)));
    }

    /**
     * Draws the badge of the given level and type into a bitmap of its measured size.
     */
    public Bitmap getLevelBitmap(int level, int type) {
        // A badge never added to a parent has no layout params, which TextView.setText reads once
        // the badge has been measured (the second call).
        if (getLayoutParams() == null) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setLevel(level, type);
        // Height fixed at 14dp, width unbounded so the whole number fits.
        int height = DisplayUtils.dpToPx(14);
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // At least 1px each way, since createBitmap rejects a zero width or height.
        int w = Math.max(getMeasuredWidth(), 1);
        int h = Math.max(getMeasuredHeight(), 1);
        // Laid out before drawing so the text is placed within the measured size.
        layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
