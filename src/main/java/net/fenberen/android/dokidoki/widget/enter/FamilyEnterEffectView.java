/*
 * Draws a capsule-shaped entrance banner: a horizontal gradient fill with a thin outline, an
 * optional family role icon, a level badge, then the yellow screen name and the white entrance
 * text. updateLayout does all the geometry, computing iconX, levelX and nameX, the width capped at
 * the real screen width, a character budget for truncation, and the touch area. The draw methods
 * only read those fields. When the banner would be wider than the screen, drawText shortens the
 * name and then the text, adding "...". There is no animation here: playEnterAnimation and
 * stopEnterAnimation do nothing.
 */
package net.fenberen.android.dokidoki.widget.enter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.FamilyRoleUtils;
import net.fenberen.android.dokidoki.widget.LevelText;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class FamilyEnterEffectView extends View implements EnterEffectView {

    /**
     * Rounded corners use half of this height as their radius, which makes both ends of the
     * capsule semicircular.
     */
    private final int viewHeight = DisplayUtils.dpToPx(23f);
    private final int defaultLevelWidth = DisplayUtils.dpToPx(27f);
    private final int defaultLevelHeight = DisplayUtils.dpToPx(15f);
    private final int spacing = DisplayUtils.dpToPx(5f);
    private final int familyIconWidth = DisplayUtils.dpToPx(15f);
    /**
     * rightPadding is added to the width and also marks where the gradient fade reaches full
     * transparency.
     */
    private final int rightPadding = DisplayUtils.dpToPx(48f);

    private final int textSize = DisplayUtils.dpToPx(14f);
    private final int textColor = Color.parseColor("#ffffff");
    private final int nameColor = Color.parseColor("#fff115");
    /**
     * The fill fades from this colour to the same hue with zero alpha.
     */
    private int gradientStartColor = Color.parseColor("#99ffae4f");
    private int strokeColor = Color.parseColor("#ffd84f");
    private int strokeWidth = DisplayUtils.dpToPx(0.5f);

    private int levelWidth = defaultLevelWidth;
    private int levelHeight = defaultLevelHeight;
    private String text = "";
    private Paint paint;

    private LevelText levelText;
    private Bitmap levelBitmap;

    private EnterEffectClickListener clickListener;
    private Rect touchRect; // 用户昵称触摸区域
    private boolean pressed; // 当前是否处于touch状态

    private User user;
    private int viewWidth;

    public FamilyEnterEffectView(Context context) {
        this(context, null);
    }

    public FamilyEnterEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);

        levelText = new LevelText(getContext());
        // Running updateLayout before any data arrives gives viewWidth, the x positions and
        // touchRect initial values.
        updateLayout();
    }

    /**
     * 刷新用户信息和进场语
     */
    private void refresh() {
        // The layout is recomputed first so that the following requestLayout measures with the
        // updated viewWidth.
        updateLayout();
        requestLayout();
        invalidate();
    }

    @Override
    public void playEnterAnimation() {

    }

    @Override
    public void stopEnterAnimation() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The draw order sets the layering: background, family icon, badge, then text.
        drawBackground(canvas);
        drawFamilyIcon(canvas);
        drawLevel(canvas);
        drawText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's specs are overridden. The size comes from the width capped in updateLayout
        // and the fixed height.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                break;
            case MotionEvent.ACTION_UP:
                // The listener fires on UP only when the release point lies inside touchRect.
                if (pressed) {
                    if (clickListener != null) {
                        if (touchRect.contains(eventX, eventY)) {
                            clickListener.onClickUser(this, user);
                        }
                    }
                }
                break;
        }
        // 必须返回true，否则事件拦截不了
        return true;
    }

    @Override
    public void setOnClickUserListener(EnterEffectClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setText(String text) {
        this.text = text;
        refresh();
    }

    @Override
    public void setUser(User user) {
        // A null user is ignored, and the current user and layout stay as they are.
        if (user == null) {
            return;
        }
        this.user = user;
        refresh();
    }

    private void drawBackground(Canvas canvas) {
        // fill
        paint.setStyle(Paint.Style.FILL);
        // The gradient runs from two thirds of the laid-out width to width − rightPadding. Because
        // of CLAMP, everything left of startX keeps the start colour and everything right of endX
        // is transparent. For example, a width of 601 gives startX = 400, using integer division.
        float startX = getWidth() * 2 / 3;
        float endX = getWidth() - rightPadding;
        Shader gradient = new LinearGradient(startX, 0, endX, 0, gradientStartColor, Color.parseColor("#00ffae4f"), Shader.TileMode.CLAMP);
        paint.setColor(gradientStartColor);
        paint.setShader(gradient);
        // The fill is inset by the stroke width, while the stroke path is inset by half of it,
        // because a stroke is centred on its path.
        RectF fillRectF = new RectF(strokeWidth, strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth);
        canvas.drawRoundRect(fillRectF, viewHeight / 2, viewHeight / 2, paint);

        // stroke
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(DisplayUtils.dpToPx(0.5f));
        RectF strokeRectF = new RectF(strokeWidth / 2, strokeWidth / 2, viewWidth - strokeWidth / 2, viewHeight - strokeWidth / 2);
        canvas.drawRoundRect(strokeRectF, viewHeight / 2, viewHeight / 2, paint);

        // Clearing the shader and going back to FILL keeps the icon, badge and text from being
        // painted with the gradient or as outlines.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 绘制家族标识
     */
    private void drawFamilyIcon(Canvas canvas) {
        if (user == null) {
            return;
        }

        int resId = FamilyRoleUtils.getRoleIconRes(user.familyType);
        // A resource id of 0 means this family type has no icon, so nothing is drawn.
        if (resId == 0) {
            return;
        }
        Bitmap icon = BitmapFactory.decodeResource(getResources(), resId);
        // The icon is placed at iconX and centred vertically using familyIconWidth as its height.
        canvas.drawBitmap(icon, iconX, (viewHeight - familyIconWidth) / 2, paint);
    }

    /**
     * 绘制等级
     */
    private void drawLevel(Canvas canvas) {
        if (user == null) {
            return;
        }
        // When no bitmap is cached, a fallback fetched here uses user.level with 10002, is drawn
        // once and is not stored.
        Bitmap levelBitmap = this.levelBitmap;
        // 如果还没有缓存的等级图
        if (levelBitmap == null) {
            int roomType = 10002;
            levelBitmap = levelText.getLevelBitmap(user.level, roomType);
        }
        if (levelBitmap != null) {
            // levelX moves right when a family icon is present.
            canvas.drawBitmap(levelBitmap, levelX, (viewHeight - levelHeight) / 2, paint);
        }
    }

    /**
     * These positions are written only by updateLayout and read by the draw methods. nameX also
     * anchors touchRect.
     */
    private int iconX;
    private int levelX;
    private int nameX;
    /**
     * A single character budget is shared by the name (including its trailing space) and the
     * entrance text.
     */
    private int visibleCharCount;

    private void drawText(Canvas canvas) {
        paint.setTextSize(textSize);
        paint.setFakeBoldText(true);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float baseline = (viewHeight - fontMetrics.bottom - fontMetrics.top) / 2;
        float nameWith = 0;
        // c is a running budget. The name uses its part first and whatever is left goes to the
        // text.
        int c = visibleCharCount;

        if (user != null && !TextUtils.isEmpty(user.getScreenName())) {
            String name = user.getScreenName() + " ";
            int length = name.length();
            // If the budget is shorter than the name plus its space, the name is cut to c
            // characters followed by "...". For example, with c = 5 and "Alexander " (10
            // characters), the result is "Alexa...", and c becomes 5 − 8 = −3, so no text is
            // drawn.
            if (c < length) {
                try {
                    name = name.substring(0, c) + "...";
                } catch (Exception e) {
                    // ignore
                }
            }
            paint.setColor(nameColor);
            canvas.drawText(name, nameX, baseline, paint);
            nameWith = paint.measureText(name);
            // This subtracts the length of the string actually drawn, which includes the space or
            // the "...".
            c -= name.length();
        }

        // The text is drawn only when some budget is left after the name.
        if(!TextUtils.isEmpty(text) && c > 0) {
            String shownText = text;
            int length = text.length();
            // For example, with c = 4 and the text "joined" (6 characters), the result is
            // "join...".
            if (c < length) {
                shownText = "";
                try {
                    shownText = text.substring(0, c) + "...";
                } catch (Exception e) {
                    // ignore
                }
            }
            paint.setColor(textColor);
            // The text starts right after the measured width of the drawn name.
            canvas.drawText(shownText, nameX + nameWith, baseline, paint);
        }
    }

    private void updateLayout() {
        if (user != null) {
            // The cached badge comes from richLevel with 10001, and its real size replaces the
            // default width and height.
            levelBitmap = levelText.getLevelBitmap(user.richLevel, 10001);
            if (levelBitmap != null) {
                levelWidth = levelBitmap.getWidth();
                levelHeight = levelBitmap.getHeight();
            }
        }
        // The family icon always sits 5 dp from the left edge.
        iconX = DisplayUtils.dpToPx(5f);

        if (user != null && FamilyRoleUtils.getRoleIconRes(user.familyType) != 0) {
            // When an icon exists, the badge is shifted right by the icon width plus a 4 dp gap.
            levelX = iconX + familyIconWidth + DisplayUtils.dpToPx(4f);
        } else {
            levelX = iconX;
        }

        // nameX depends on levelX and levelWidth, so it must be set after both, and it is used by
        // the truncation width and the touch area below and by drawText.
        nameX = levelX + levelWidth + spacing;

        // The paint uses the same size and bold setting as drawText, so the measurements match
        // what is drawn.
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setFakeBoldText(true);
        String content = text;
        if (user != null && !TextUtils.isEmpty(user.getScreenName())) {
            content = user.getScreenName() + " " + content;
        }
        float textWidth = paint.measureText(content);

        // The natural width is 9 dp + text width + icon width + badge width + spacing +
        // rightPadding. The icon width is counted even when no icon is drawn.
        viewWidth = (int) (DisplayUtils.dpToPx(9f) + textWidth) + familyIconWidth + levelWidth + spacing + rightPadding;
        int widthLimit = DisplayUtils.getScreenRealWidth();
        // Wider than the screen means the banner is clamped to the screen width and the text gets
        // truncated.
        if (viewWidth > widthLimit) {
            viewWidth = widthLimit;

            // 超出屏幕宽度时截断文字，留出省略号的位置
            textWidth = widthLimit - nameX - rightPadding - DisplayUtils.dpToPx(9f) - paint.measureText("...");
            // breakText counts how many leading characters of name + " " + text fit in the space
            // left after reserving room for "...". That count becomes the shared budget used in
            // drawText, and textWidth now holds that available width for touchRect.
            visibleCharCount = paint.breakText(content, true, textWidth, null);
        } else {
            // When the banner fits, the budget is the full content length, so the name and the
            // text are both drawn in full.
            visibleCharCount = content.length();
        }

        // The touch area runs the full height from nameX across textWidth, which is either the
        // full measured width or the truncated available width.
        touchRect = new Rect();
        touchRect.top = 0;
        touchRect.bottom = viewHeight;
        touchRect.left = nameX;
        touchRect.right = (int) (touchRect.left + textWidth);
    }
}
