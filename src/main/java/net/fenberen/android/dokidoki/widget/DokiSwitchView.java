package net.fenberen.android.dokidoki.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * On/off switch of the settings pages: a rounded track with a round thumb that slides to the right
 * when checked. A tap toggles it and tells the OnCheckedChangeListener; setChecked does not.
 */
public class DokiSwitchView extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View v, boolean checked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    /** 0 = off position, 1 = on position. */
    private float position;
    private OnCheckedChangeListener listener;
    private int onColor = 0xFFFF4081;
    private int offColor = 0xFFDDDDDD;

    public DokiSwitchView(Context context) {
        this(context, null);
    }

    public DokiSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> {
            // A tap always animates, and the listener runs after the state is set, so it gets the
            // new value.
            setCheckedInternal(!checked, true);
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Jumps without animation and without calling the listener.
     */
    public void setChecked(boolean checked) {
        setCheckedInternal(checked, false);
    }

    /** Sets the state without telling the listener; animate slides the thumb. */
    public void setChecked(boolean checked, boolean animate) {
        setCheckedInternal(checked, animate);
    }

    private void setCheckedInternal(boolean checked, boolean animate) {
        // The state changes at once, so isChecked already returns the new value while the thumb is
        // still sliding.
        this.checked = checked;
        float target = checked ? 1f : 0f;
        if (animate) {
            // Starts from the current position, so a toggle during a slide turns back from where
            // the thumb is.
            ValueAnimator animator = ValueAnimator.ofFloat(position, target);
            animator.setDuration(150);
            animator.addUpdateListener(a -> {
                position = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            position = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(DisplayUtils.dpToPx(44), widthMeasureSpec),
                resolveSize(DisplayUtils.dpToPx(26), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        float radius = h / 2f;
        track.set(0, 0, w, h);
        // The track colour flips halfway through the slide, not at its end.
        paint.setColor(position > 0.5f ? onColor : offColor);
        canvas.drawRoundRect(track, radius, radius, paint);
        float inset = DisplayUtils.dpToPx(2);
        // Leaves a 2dp ring of track colour around the thumb.
        float thumbRadius = radius - inset;
        // The thumb centre runs from radius to w - radius; at the default 44dp by 26dp that is
        // 13dp to 31dp.
        float cx = radius + (w - 2 * radius) * position;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, radius, thumbRadius, paint);
    }
}
