/*
 * Draws a vertical strip of single-character labels, by default A to Z then #, and reports the
 * label under the finger to an IndexChangeListener. onSizeChanged sets the geometry that both
 * drawing and touch mapping read: a content band with a 40dp margin above and below, divided
 * evenly among the labels. While pressed, the labels turn black, and a label is reported on down
 * and on every move. Lifting the finger restores gray.
 */
package net.fenberen.android.dokidoki.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Description 首字母索引栏
 */

public class IndexBar extends View {

    private Paint paint;
    /**
     * Each character is one label, and drawing and touch mapping both index into it one character
     * at a time.
     */
    private String indexString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private int itemHeight;
    private int contentHeight;
    private int viewWidth;
    private IndexChangeListener listener;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(Color.GRAY);
        paint.setTextSize(DisplayUtils.dpToPx(8));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < indexString.length(); i++) {
            String index = indexString.substring(i, i + 1);
            float textX = (viewWidth - paint.measureText(index)) / 2f;
            // The baseline sits at the bottom of the label's slot, so label 0 is drawn at
            // itemHeight plus the 40dp top margin.
            float textY = (i + 1) * itemHeight + DisplayUtils.dpToPx(40);
            canvas.drawText(index, textX, textY, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentHeight = h - DisplayUtils.dpToPx(80);
        viewWidth = w;
        // Integer division, so a remainder is left unused. For example, 360/27 gives 13px per
        // label.
        itemHeight = contentHeight / indexString.length();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                paint.setColor(Color.BLACK);
                invalidate();
                // fall through to pick the touched index
            case MotionEvent.ACTION_MOVE:
                // Maps the touch Y within the 40dp-offset content area to a label slot. Results
                // outside the range, above or below the labels, are dropped below.
                int index = (int) ((event.getY() - DisplayUtils.dpToPx(40)) / contentHeight * indexString.length());
                // For example, with contentHeight 360 and a touch 100px below the top margin,
                // 100/360*27 is 7.5, which truncates to 7 and reports H. The listener may get the
                // same label on many consecutive moves.
                if (index >= 0 && index < indexString.length() && listener != null) {
                    listener.onIndexChanged(indexString.substring(index, index + 1));
                }
                break;
            case MotionEvent.ACTION_UP:
                paint.setColor(Color.GRAY);
                invalidate();
                break;
        }

        // Every event is consumed, so this view keeps receiving the whole gesture.
        return true;
    }

    public void setIndexChangeListener(IndexChangeListener listener) {
        this.listener = listener;
    }

    public void setIndexString(String indexString) {
        this.indexString = indexString;
        // The string must not be empty, since its length is the divisor. The slot height is
        // recomputed here because onSizeChanged only runs when the size changes.
        itemHeight = contentHeight / indexString.length();
        invalidate();
    }

    public interface IndexChangeListener {
        void onIndexChanged(String text);
    }
}
