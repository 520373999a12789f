/*
 * Draws a horizontal bar as a rounded background, a fill for the percentage reached, vertical
 * marks, an optional border stroke and centred text, in that order on each onDraw. Sizes come from
 * XML attributes in pixels or from chained setters, several of which convert dp to pixels first.
 * Geometry is computed ahead of drawing: onSizeChanged insets bgRect by the border and calls
 * setProgress, which builds progressRect and remainRect from the stored size, so progress set
 * before layout is reapplied once the size is known. One Paint and one clip Path are shared by
 * every draw step; the border and fill steps put back the style and shader they change.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mikepenz.materialize.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;

/**
 * Doki进度条，带渐变色，刻度线等
 */
public class DokiProgressBar extends View {
    int borderColor;
    int borderWidth;
    /**
     * Corner radius in pixels, used as both x and y radius for the background, the fill, the clip
     * outline and the border.
     */
    int cornerRadius;
    int viewWidth, viewHeight;
    /**
     * 用于重置在布局前设置的进度值
     */
    int progress = 0;
    /**
     * Mark positions as percentages of the full view width; each one becomes a strip markWidth
     * pixels wide in drawMarks.
     */
    List<Integer> markList = new ArrayList<>();
    /**
     * These rects are reused across frames: bgRect is set in onSizeChanged, progressRect and
     * remainRect in setProgress, and markRect once per mark.
     */
    private RectF bgRect, progressRect, remainRect, markRect;
    int markColor = Color.WHITE;
    int markWidth;
    /**
     * Rounded outline of bgRect. drawProgress rebuilds it, and drawMarks clips to it so the marks
     * follow the bar's shape.
     */
    private Path clipPath;
    int textColor;
    int gradientStartColor;
    int gradientEndColor;

    int textSize;
    String text;
    boolean textBold;

    /**
     * Multi-stop gradient. When non-empty it takes priority over the start/end pair and over
     * progressColor.
     */
    int[] gradientColors;
    public int progressColor = Color.parseColor("#FFFF37");
    public int bgColor = Color.parseColor("#0080FF");
    private Paint paint;
    /**
     * Fill width in pixels, without the border, computed by setProgress.
     */
    float progressWidth;

    public DokiProgressBar(Context context) {
        this(context, null);
    }

    public DokiProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The rects and the Path are created first, because onSizeChanged and setProgress write
        // into them.
        initPaints();
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Dimensions are read as raw pixels here, without the dp conversion that setBorderWidth,
        // setTextSize and setCornerRadius apply.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DokiProgressBar, 0, 0);
        if (a == null) return;

        try {
            // With no attribute set these keep the field initialisers.
            progressColor = a.getColor(2, progressColor);
            bgColor = a.getColor(0, bgColor);

            borderColor = a.getColor(6, 0);
            borderWidth = a.getDimensionPixelSize(7, 0);
            textColor = a.getColor(10, 0);
            textSize = a.getDimensionPixelSize(11, 0);
            textBold = a.getBoolean(9, false);
            text = a.getString(8);
            progress = a.getInteger(5, 0);
            cornerRadius = a.getDimensionPixelSize(1, 0);
            markColor = a.getColor(3, 0);
            markWidth = a.getDimensionPixelSize(4, 0);
        } finally {
            a.recycle();
        }
    }

    private void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);

        bgRect = new RectF(0, 0, 0, 0);
        progressRect = new RectF(0, 0, 0, 0);
        remainRect = new RectF(0, 0, 0, 0);
        markRect = new RectF(0, 0, 0, 0);

        clipPath = new Path();
    }

    /**
     * The chained setters that return this do not invalidate, so their values appear on the next
     * redraw.
     */
    public DokiProgressBar setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public DokiProgressBar setBorderWidth(int borderWidth) {
        // Argument is converted by UIUtils.convertDpToPixel before storing, so it does not take raw pixels like the
        // XML attribute does.
        this.borderWidth = (int) UIUtils.convertDpToPixel(borderWidth, getContext());
        // bgRect keeps its old inset until the next onSizeChanged. progressRect picks up the new
        // width on the next setProgress.
        return this;
    }

    public DokiProgressBar setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public DokiProgressBar setTextSize(int textSize) {
        this.textSize = (int) UIUtils.convertDpToPixel(textSize, getContext());
        return this;
    }

    public void setProgress(int progress) {
        // Clamps the value to 0..100, so 130 becomes 100 and -5 becomes 0.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        this.progress = progress;

        // Fill width is a share of the inner width. For example, a width of 200, a border of 2 and
        // progress 50 give 196 * 0.5 = 98, so progressRect spans x 2 to 100.
        progressWidth = (viewWidth - borderWidth * 2) * progress / 100f;
        progressRect.set(borderWidth, borderWidth, progressWidth + (float) borderWidth, viewHeight - borderWidth);
        // remainRect covers the rest of the inner track, from the fill's right edge to the right
        // border.
        remainRect.set(progressWidth + (float) borderWidth, borderWidth, viewWidth - borderWidth, viewHeight - borderWidth);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The order matters. drawProgress builds the clipPath that drawMarks clips to, and the
        // border and text are drawn last so they sit on top of the fill and the marks.
        drawBackground(canvas);
        drawProgress(canvas);
        drawMarks(canvas);
        drawBorder(canvas);
        drawText(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Starts from the full view and insets by borderWidth only when the border is thinner than
        // both sides. For example, 200x40 with a border of 2 gives 2,2,198,38.
        bgRect.set(0, 0, w, h);
        if (borderWidth < w && borderWidth < h) {
            bgRect.set(borderWidth, borderWidth, w - borderWidth, h - borderWidth);
        }
        // Reapplies the stored progress now that viewWidth and viewHeight are known.
        setProgress(progress);
    }

    public void setMarKList(List<Integer> markList) {
        // The list is stored by reference, so addMark, removeLastMark and scaleMarks later change
        // this same list.
        this.markList = markList;
        invalidate();
    }

    /**
     * 绘制刻度
     *
     * @param canvas
     */
    private void drawMarks(Canvas canvas) {
        if (markList == null || markList.size() <= 0) {
            return;
        }
        canvas.save();
        paint.setColor(markColor);

        // Clips to the rounded outline that drawProgress left in clipPath, so marks near the ends
        // are cut by the corners.
        canvas.clipPath(clipPath);

        for (int mark : markList) {
            // The offset uses the full viewWidth, not the inner width. For example, a width of
            // 200, a border of 2 and mark 25 give x = 2 + 50 = 52, and the strip runs from 52 to
            // 52 + markWidth.
            float markOffX = borderWidth + (mark * viewWidth / 100f);
            markRect.set(markOffX, borderWidth, markOffX + markWidth, viewHeight - borderWidth);
            canvas.drawRect(markRect, paint);
        }
        canvas.restore();
    }

    /**
     * 绘制边框
     *
     * @param canvas
     */
    private void drawBorder(Canvas canvas) {
        // A zero or negative width skips the stroke entirely.
        if (borderWidth <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        canvas.save();
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, paint);
        canvas.restore();
        // Restores FILL on the shared paint, so the next frame's background and fill are filled
        // rather than outlined.
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawText(Canvas canvas) {
        // A null or empty text draws nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        paint.setTextSize(textSize);
        paint.setColor(textColor);

        if (textBold) {
            paint.setFakeBoldText(true);
        }

        paint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Puts the text's vertical middle at the centre of bgRect. For example, a rect from 0 to
        // 40 with font top -12 and bottom 3 gives a baseline of (40 + 12 - 3) / 2 = 24.5.
        float textBaseY = (bgRect.bottom + bgRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

        canvas.drawText(text, bgRect.centerX(), textBaseY, paint);
    }

    public DokiProgressBar setCornerRadius(int cornerRadius) {
        this.cornerRadius = (int) UIUtils.convertDpToPixel(cornerRadius, getContext());
        return this;
    }

    public DokiProgressBar setGradientColors(int gradientStartColor, int gradientEndColor) {
        // Used only when gradientColors is null or empty and both colours are non-zero; a colour
        // value of 0 counts as unset.
        this.gradientStartColor = gradientStartColor;
        this.gradientEndColor = gradientEndColor;
        invalidate();
        return this;
    }

    /**
     * 绘制进度条
     *
     * @param canvas
     */
    private void drawProgress(Canvas canvas) {
        if (progress <= 0) {
            // At 0 nothing is filled, and clipPath is not rebuilt on this frame.
            return;
        }
        canvas.save();
        if (gradientColors != null && gradientColors.length > 0) {
            // The gradient spans the whole view width, not only the filled part, so a half-filled
            // bar shows only the first half of the colour ramp.
            Shader mShader = new LinearGradient(0, 0, viewWidth, 0,
                    gradientColors, null, Shader.TileMode.CLAMP);
            paint.setColor(gradientColors[0]);
            paint.setShader(mShader);
        } else if (gradientStartColor != 0 && gradientEndColor != 0) {
            Shader mShader = new LinearGradient(0, 0, viewWidth, 0,
                    gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
            paint.setColor(gradientStartColor);
            paint.setShader(mShader);
        } else {
            paint.setColor(progressColor);
        }
        clipPath.reset();
        // The fill is drawn with its own corner radius and clipped to the bar outline, so its left
        // end matches the background's rounded corners.
        clipPath.addRoundRect(bgRect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
        canvas.restore();

        // Clears the shader so that the marks, border, text and the next background draw with
        // plain colours.
        paint.setShader(null);
    }

    /**
     * Does not invalidate; the new colours appear on the next redraw.
     */
    public DokiProgressBar setProgressColors(int progressColor, int bgColor) {
        this.progressColor = progressColor;
        this.bgColor = bgColor;

        return this;
    }

    public DokiProgressBar setText(String text) {
        this.text = text;
        return this;
    }

    public DokiProgressBar setTextBold(boolean textBold) {
        this.textBold = textBold;
        return this;
    }

    public DokiProgressBar setGradientArray(int[] gradientColors) {
        this.gradientColors = gradientColors;
        invalidate();
        return this;
    }

    public DokiProgressBar setGradientFromStrings(List<String> colors) {
        // A null or empty list leaves the current gradient array as it is.
        if (colors != null && !colors.isEmpty()) {
            gradientColors = new int[colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                try {
                    // An entry that fails to parse stays 0 in the new array. For example,
                    // ["#FF0000", "bad"] gives red followed by 0.
                    gradientColors[i] = Color.parseColor(colors.get(i));
                } catch (Exception e) {

                }
            }
            setGradientArray(gradientColors);
        }
        return this;
    }

    /**
     * 按比例调整刻度位置
     *
     * @param scale
     */
    public void scaleMarks(float scale) {
        for (int i = 0; i < markList.size(); i++) {
            // Each mark is scaled and then truncated toward zero. For example, 25 with a scale of
            // 1.5 becomes 37.
            markList.set(i, (int) (markList.get(i) * scale));
        }
        invalidate();
    }

    public void addMark(int mark) {
        markList.add(mark);
        invalidate();
    }

    public void removeLastMark() {
        if (markList == null || markList.isEmpty()) {
            return;
        }
        markList.remove(markList.size() - 1);
        invalidate();
    }

    /**
     * 绘制背景
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        // Fills bgRect, which is already inset by the border width, so the border stroke drawn
        // later lines up with it.
        paint.setColor(bgColor);
        canvas.save();
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, paint);
        canvas.restore();
    }
}
