/*
 * Renders a single-row entrance banner from three background slices: a left cap, a variable number
 * of repeated middle segments and a right cap. A level badge, a yellow screen name and white
 * entrance text are drawn on top. setUser and setText update the stored fields and go through
 * refresh. refresh recomputes the badge size, segment count, snapped width and touch area in
 * updateLayout before asking for a new layout and a redraw. playEnterAnimation triggers a
 * three-second shine sweep that re-invalidates itself from onDraw. A touch released over the text
 * area is reported to the listener with the current user.
 */
package net.fenberen.android.dokidoki.widget.enter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.widget.LevelText;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class ChristmasEnterEffect extends View implements EnterEffectView {
    /**
     * All dimensions are pixel values converted from dp at construction. viewHeight sets both the
     * measured height and the height of every background slice.
     */
    private final int viewHeight = DisplayUtils.dpToPx(32f);
    private final int leftIconWidth = DisplayUtils.dpToPx(29f);
    /**
     * With zero middle segments, the banner width is left cap + right cap, 215 dp.
     */
    private final int endSegmentWidth = DisplayUtils.dpToPx(186f);
    private final int segmentWidth = DisplayUtils.dpToPx(19f);
    private final int defaultLevelWidth = DisplayUtils.dpToPx(27f);
    private final int defaultLevelHeight = DisplayUtils.dpToPx(15f);
    private final int levelPaddingLeft = DisplayUtils.dpToPx(13f);
    /**
     * nameGap only widens the width estimate in updateLayout. Nothing is drawn at this offset.
     */
    private final int nameGap = DisplayUtils.dpToPx(48f);
    private final int spacing = DisplayUtils.dpToPx(5f);
    private final int textSize = DisplayUtils.dpToPx(14f);
    private final int textColor = Color.parseColor("#ffffff");
    private final int nameColor = Color.parseColor("#fff115");

    private LevelText levelText;
    private User user;
    /**
     * The default badge size is kept until updateLayout reads a real badge bitmap. It positions
     * the name and centres the badge vertically.
     */
    private int levelWidth = defaultLevelWidth;
    private int levelHeight = defaultLevelHeight;
    private String text = "";
    private int segmentCount;// 中间部分的分段个数
    private Paint paint;

    private EnterEffectClickListener clickListener;
    private Rect touchRect; // 用户昵称触摸区域
    private boolean pressed; // 当前是否处于touch状态

    private long animationStartTime;
    private boolean animating; // 当前是否正在播放动画

    /**
     * updateLayout stores the badge here so that drawing does not have to request it again each
     * frame.
     */
    private Bitmap levelBitmap;
    /**
     * Always snapped to left cap + whole segments + right cap by updateLayout.
     */
    private int viewWidth;

    public ChristmasEnterEffect(Context context) {
        this(context, null);
    }

    public ChristmasEnterEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calling updateLayout before any data is set gives viewWidth and touchRect usable values
        // for the first measure or touch.
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        levelText = new LevelText(getContext());
        updateLayout();
    }

    /**
     * 刷新用户信息和进场语
     */
    private void refresh() {
        // The layout is recomputed first so that the following requestLayout measures with the new
        // viewWidth.
        updateLayout();
        requestLayout();
        invalidate();
    }

    @Override
    public void playEnterAnimation() {
        animating = true;
        // The shine position and the three-second cutoff are both measured from this timestamp. A
        // second call restarts the sweep.
        animationStartTime = System.currentTimeMillis();
        invalidate();
    }

    @Override
    public void stopEnterAnimation() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The painting order sets the layering: background, badge, text, and then the shine above
        // them while it runs.
        drawBackground(canvas);
        drawLevel(canvas);
        drawText(canvas);
        if (animating) {
            drawShine(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are overridden. The size always comes from the cached viewWidth and
        // the fixed viewHeight.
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
        // Only DOWN and UP are acted on. Any other action just reaches the true return.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                break;
            case MotionEvent.ACTION_UP:
                // The click is reported on UP when the release point is inside touchRect. The DOWN
                // location is not compared.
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
        // Passing null leaves the previous user and layout untouched.
        if (user == null) {
            return;
        }
        this.user = user;
        refresh();
    }

    /**
     * 画背景
     */
    private void drawBackground(Canvas canvas) {
        // 画左边
        Bitmap bmLeft = BitmapFactory.decodeResource(getResources(), 2131231095);
        // The slice is copied 1:1 from the top-left leftIconWidth × viewHeight block of the
        // bitmap, with no scaling.
        Rect src = new Rect(0, 0, leftIconWidth, viewHeight);
        RectF dst = new RectF(0, 0, leftIconWidth, viewHeight);
        canvas.drawBitmap(bmLeft, src, dst, paint);
        // 画中间n段
        for (int i = 0; i < segmentCount; i++) {
            Bitmap bmMiddle = BitmapFactory.decodeResource(getResources(), 2131231096);
            Rect srcMiddle = new Rect(0, 0, segmentWidth, viewHeight);
            // Segment i sits at leftIconWidth + i·segmentWidth. For instance, segment 0 spans 29
            // to 48 dp.
            RectF dstMiddle = new RectF(leftIconWidth + segmentWidth * i, 0, leftIconWidth + segmentWidth * (i + 1), viewHeight);
            canvas.drawBitmap(bmMiddle, srcMiddle, dstMiddle, paint);
        }
        // 画右边
        Bitmap bmRight = BitmapFactory.decodeResource(getResources(), 2131231097);
        Rect srcRight = new Rect(0, 0, endSegmentWidth, viewHeight);
        // The right cap begins right after the last middle segment and ends exactly at viewWidth.
        RectF dstRight = new RectF(leftIconWidth + segmentWidth * segmentCount,
                0,
                leftIconWidth + segmentWidth * segmentCount + endSegmentWidth, viewHeight);
        canvas.drawBitmap(bmRight, srcRight, dstRight, paint);
    }

    /**
     * 绘制等级
     */
    private void drawLevel(Canvas canvas) {
        if (user == null) {
            return;
        }
        // When the field is empty, a bitmap fetched here is drawn but not cached.
        Bitmap levelBitmap = this.levelBitmap;
        // 如果还没有缓存的等级图
        if (levelBitmap == null) {
            levelBitmap = levelText.getLevelBitmap(user.level, 10002);
        }
        // A recycled bitmap cannot be drawn, so the badge is skipped in that case.
        if (levelBitmap != null && !levelBitmap.isRecycled()) {
            canvas.drawBitmap(levelBitmap, levelPaddingLeft, (viewHeight - levelHeight) / 2, paint);
        }
    }

    private void drawText(Canvas canvas) {
        paint.setTextSize(textSize);
        paint.setFakeBoldText(true);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Because top is negative, this formula centres the text box vertically. For example, with
        // H = 32, top = −15 and bottom = 4, the baseline is 21.5.
        float baseline = (viewHeight - fontMetrics.bottom - fontMetrics.top) / 2;
        float nameWith = 0;
        if (user != null && !TextUtils.isEmpty(user.getScreenName())) {
            // The trailing space keeps the drawn name the same as the string that updateLayout
            // measured for the touch area.
            String name = user.getScreenName() + " ";
            paint.setColor(nameColor);
            canvas.drawText(name, levelPaddingLeft + levelWidth + spacing, baseline, paint);
            nameWith = paint.measureText(name);
        }
        paint.setColor(textColor);
        // The entrance text is placed after the name's measured width, or at the name's x when the
        // user has no screen name.
        canvas.drawText(text, levelPaddingLeft + levelWidth + spacing + nameWith, baseline, paint);
    }

    private void drawShine(Canvas canvas) {
        long now = System.currentTimeMillis();
        // After 3000 ms the animation flag is cleared and no further invalidate is issued, which
        // ends the redraw loop.
        if (now - animationStartTime >= 3000) {
            animating = false;
            return;
        }

        Bitmap flash = BitmapFactory.decodeResource(getResources(), R.drawable.inhome_light);
        // The speed is 2·viewWidth per 3000 ms, taken modulo the width, so the shine crosses
        // twice. For example, with viewWidth = 600 px: 1500 ms gives 600 % 600 = 0.
        float left = (float) viewWidth * 2 / 3000 * (now - animationStartTime) % viewWidth;
        canvas.drawBitmap(flash, left, 0, paint);
        // Requests the next frame so the sweep keeps advancing.
        invalidate();
    }

    /**
     * 更新当前控件布局，因中间部分需要动态调整
     */
    private void updateLayout() {
        if (user != null) {
            levelBitmap = levelText.getLevelBitmap(user.level, 10002);
            if (levelBitmap != null) {
                levelWidth = levelBitmap.getWidth();
                levelHeight = levelBitmap.getHeight();
            }
        }
        // The paint matches drawText's size and bold setting, so the measured width equals the
        // drawn width.
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setFakeBoldText(true);
        String content = text;
        if (user != null && !TextUtils.isEmpty(user.getScreenName())) {
            content = user.getScreenName() + " " + content;
        }
        float textWidth = paint.measureText(content);
        // The raw width is the text + spacing + left padding + nameGap + badge width, before
        // aligning to whole segments.
        viewWidth = (int) textWidth + spacing + levelPaddingLeft + nameGap + levelWidth;
        if (viewWidth < leftIconWidth + endSegmentWidth) {
            segmentCount = 0;
        } else {
            // The + 1 rounds the count up. For example, in dp a raw width of 253 gives 38 / 19 + 1
            // = 3 segments, for a final width of 272.
            segmentCount = (viewWidth - leftIconWidth - endSegmentWidth) / segmentWidth + 1;
        }
        if (segmentCount < 0) {
            segmentCount = 0;
        }
        viewWidth = leftIconWidth + segmentCount * segmentWidth + endSegmentWidth;

        // The touch area covers the full height, from the name's x across the measured
        // name-plus-text width.
        touchRect = new Rect();
        touchRect.top = 0;
        touchRect.bottom = viewHeight;
        touchRect.left = levelPaddingLeft + levelWidth + spacing;
        touchRect.right = (int) (touchRect.left + textWidth);
    }
}
