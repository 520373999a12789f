package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Round check mark of the family role rows. A tap checks it; unchecking by tap is allowed only
 * after enableUncheck (rows then behave like check boxes, otherwise like radio buttons, the
 * controller unchecking the others through uncheck). The listener gets the new state and the
 * row's view type.
 */
public class CheckView extends View {

    public interface OnCheckListener {
        void onCheck(boolean isChecked, int viewType);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private boolean uncheckEnabled;
    private int viewType;
    private OnCheckListener listener;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // In radio mode a tap on a checked mark is ignored and the listener is not called.
            if (checked && !uncheckEnabled) {
                return;
            }
            // The state changes before the listener runs, so the listener sees the new value as
            // its argument and through isChecked.
            setChecked(!checked);
            if (listener != null) {
                listener.onCheck(checked, viewType);
            }
        });
    }

    public void setFamilyCheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Neither uncheck nor setChecked calls the listener; only a tap does.
     */
    public void uncheck() {
        setChecked(false);
    }

    public void enableUncheck() {
        uncheckEnabled = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 20dp square; resolveSize lets an exact or smaller spec from the parent win.
        int size = DisplayUtils.dpToPx(20);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Kept 1dp inside the bounds so the 1.5dp ring of the unchecked state is not clipped at
        // the edge.
        float r = Math.min(cx, cy) - DisplayUtils.dpToPx(1);
        paint.setStrokeWidth(DisplayUtils.dpToPx(1.5f));
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFF4081);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFFFFFFF);
            // The check mark points are fractions of the radius, so the mark scales with the view.
            canvas.drawLine(cx - r * 0.45f, cy, cx - r * 0.1f, cy + r * 0.35f, paint);
            canvas.drawLine(cx - r * 0.1f, cy + r * 0.35f, cx + r * 0.5f, cy - r * 0.3f, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFCCCCCC);
            canvas.drawCircle(cx, cy, r, paint);
        }
    }
}
