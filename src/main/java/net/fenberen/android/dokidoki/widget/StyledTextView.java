/*
 * A Drawable that draws one text as a single StaticLayout whose width is the text's measured
 * width, styled at construction from the theme's textAppearance. Each change of text, size,
 * typeface or paint rebuilds the layout and resets the stored bounds to the layout's size, which
 * are reported as the intrinsic size. Color comes from a ColorStateList and is reapplied on state
 * changes. When textPath is set, drawing follows that path instead and no layout is kept.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class StyledTextView extends Drawable {
    /**
     * Reads which textAppearance style the current theme points to.
     */
    private static final int[] TEXT_APPEARANCE_ATTRS = new int[]{ android.R.attr.textAppearance };

    /**
     * The order matters: the constructor's switch treats indices 0 to 3 as size, typeface, style
     * and color, in this order.
     */
    private static final int[] TEXT_ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.typeface,
            android.R.attr.textStyle,
            android.R.attr.textColor
    };

    private TextPaint paint;

    private CharSequence text = "";

    /**
     * Null while a path is used.
     */
    private StaticLayout layout;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private Rect bounds;
    private Path textPath;
    private ColorStateList textColors;
    private Resources resources;

    public StyledTextView(Context context) {
        resources = context.getResources();
        bounds = new Rect();

        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.density = resources.getDisplayMetrics().density;
        paint.setDither(true);

        Resources.Theme theme = context.getTheme();
        TypedArray attr = theme.obtainStyledAttributes(TEXT_APPEARANCE_ATTRS);
        // -1 means the theme defines no text appearance, in which case all the defaults below
        // apply.
        int textAppearance = attr.getResourceId(0, -1);
        attr.recycle();

        if (textAppearance != -1) {
            attr = context.obtainStyledAttributes(textAppearance, TEXT_ATTRS);
        } else {
            attr = null;
        }

        // Defaults are 15 applied as raw pixels, the default typeface, no style, and opaque black
        // when no color is found.
        int textSize = 15;
        int typefaceIndex = -1;
        int textStyle = -1;
        ColorStateList textColor = null;

        if (attr != null) {
            for (int i = 0; i < attr.getIndexCount(); ++i) {
                int attribute = attr.getIndex(i);

                switch (attribute) {
                    case 0:
                        textSize = attr.getDimensionPixelSize(attribute, textSize);
                        break;
                    case 1:
                        typefaceIndex = attr.getInt(attribute, typefaceIndex);
                        break;
                    case 2:
                        textStyle = attr.getInt(attribute, textStyle);
                        break;
                    case 3:
                        textColor = attr.getColorStateList(attribute);
                }
            }

            attr.recycle();
        }

        // Colors are set first, since updateColorForState and isStateful read textColors.
        setTextColors(textColor != null ? textColor : ColorStateList.valueOf(0xff000000));
        setTextSizePx(textSize);

        Typeface tf = null;

        // Indices 1, 2 and 3 pick the sans serif, serif and monospace families; any other value
        // leaves tf null, which means the paint's default typeface.
        switch (typefaceIndex) {
            case 1:
                tf = Typeface.SANS_SERIF;
                break;

            case 2:
                tf = Typeface.SERIF;
                break;

            case 3:
                tf = Typeface.MONOSPACE;
                break;
        }

        setTypefaceStyle(tf, textStyle);
    }

    public void setText(CharSequence text) {
        // A null text is stored as an empty string, so the layout and draw always have text.
        this.text = text != null ? text : "";
        rebuildLayout();
    }

    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int restoreCount = canvas.save();
        // Translating to the bounds' corner lets the layout draw from 0,0. The saved state is then
        // restored, so the canvas is handed back unchanged.
        canvas.translate(bounds.left, bounds.top);

        if (textPath == null) {
            layout.draw(canvas);
        } else {
            canvas.drawTextOnPath(text.toString(), textPath, 0, 0, paint);
        }

        canvas.restoreToCount(restoreCount);
    }

    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    public int getIntrinsicHeight() {
        // -1 tells callers there is no intrinsic size. Because onBoundsChange copies each new
        // bounds into this rect, the value follows the last setBounds until the next rebuild
        // resets it.
        return this.bounds.isEmpty() ? -1 : this.bounds.bottom - this.bounds.top;
    }

    public int getIntrinsicWidth() {
        return this.bounds.isEmpty() ? -1 : this.bounds.right - this.bounds.left;
    }

    public boolean isStateful() {
        return textColors.isStateful();
    }

    protected void onBoundsChange(Rect bounds) {
        this.bounds.set(bounds);
    }

    protected boolean onStateChange(int[] state) {
        // Returns true only when the color actually changed, which tells Drawable to redraw.
        return updateColorForState(state);
    }

    public void setAlpha(int alpha) {
        if (paint.getAlpha() != alpha) {
            paint.setAlpha(alpha);
        }
    }

    public void setColorFilter(ColorFilter colorFilter) {
        if (paint.getColorFilter() != colorFilter) {
            paint.setColorFilter(colorFilter);
        }
    }

    public void setTextSizeWithUnit(int unit, float size) {
        // Converts sizes using the display metrics. For example, 14 sp at density 2 and the
        // default font scale gives 28 px.
        float px = TypedValue.applyDimension(unit, size, resources.getDisplayMetrics());
        setTextSizePx(px);
    }

    private void setTextSizePx(float size) {
        // The layout is rebuilt only when the size really changes.
        if (size != paint.getTextSize()) {
            paint.setTextSize(size);
            rebuildLayout();
        }
    }

    public void setTypeface(Typeface tf) {
        Typeface old = paint.getTypeface();

        if (old != tf) {
            paint.setTypeface(tf);
            rebuildLayout();
        }
    }

    public void setTypefaceStyle(Typeface tf, int textStyle) {
        // Styles the chosen font cannot supply are faked. For example, textStyle 3 (bold italic)
        // with a font whose getStyle() is 1 leaves need = 3 & ~1 = 2, so only italic is faked with
        // a -0.25 skew and fake bold stays off. A zero or negative style clears both fakes and
        // uses tf as given.
        if (textStyle > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(textStyle);
            } else {
                tf = Typeface.create(tf, textStyle);
            }

            setTypeface(tf);
            int fake = tf != null ? tf.getStyle() : 0;
            int need = textStyle & ~fake;
            paint.setFakeBoldText((need & Typeface.BOLD) != 0);
            paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25F : 0.0F);
        } else {
            paint.setFakeBoldText(false);
            paint.setTextSkewX(0.0F);
            setTypeface(tf);
        }
    }

    public void setTextColor(int textColor) {
        setTextColors(ColorStateList.valueOf(textColor));
    }

    public void setTextColors(ColorStateList textColors) {
        this.textColors = textColors;
        updateColorForState(getState());
    }

    private void rebuildLayout() {
        if (textPath != null) {
            layout = null;
            bounds.setEmpty();
        } else {
            // The width is the ceiling of the text's single-line desired width, so text without
            // line breaks stays on one line. includePad true adds font padding to the height.
            double textWidth = Math.ceil(Layout.getDesiredWidth(text, paint));
            layout = new StaticLayout(text, paint, (int)textWidth, alignment, 1.0F, 0.0F, true);
            bounds.set(0, 0, layout.getWidth(), layout.getHeight());
        }

        invalidateSelf();
    }

    private boolean updateColorForState(int[] state) {
        // A state with no matching entry falls back to -1, which is opaque white as an ARGB int.
        int newColor = textColors.getColorForState(state, -1);

        if (paint.getColor() != newColor) {
            paint.setColor(newColor);
            return true;
        }

        return false;
    }

    public void setPaint(TextPaint paint) {
        // A null paint is ignored. Otherwise the new paint replaces every earlier size, color,
        // typeface and style setting.
        if (paint == null) {
            return;
        }

        this.paint = paint;
        rebuildLayout();
    }

}
