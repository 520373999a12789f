/*
 * A 20 dp square text badge on a ball background that shows a count and can render itself to a
 * bitmap. setTimes only stores the count. getViewBitmap writes the count as text, lays the view
 * out at its own size and returns the drawing cache. It reuses the last bitmap while the shown
 * text already equals the count.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;

public class WorldCupGuessRightTimesView extends AppCompatTextView {

    private Bitmap cachedBitmap;
    private int times = 0;
    private int size;

    public WorldCupGuessRightTimesView(Context context) {
        super(context);
        initView();
    }

    public WorldCupGuessRightTimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // 20 dp in pixels; at density 3 this is 60.
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        setBackgroundResource(R.drawable.comments_fifa_ball);
        setGravity(Gravity.CENTER);
        setTextSize(10);
        setPadding(0,DensityUtils.dpToPx(getContext(),3),0,0);
        setTextColor(Color.parseColor("#050f51"));
        setLayoutParams(new ViewGroup.LayoutParams(size, size));
    }

    public Bitmap getViewBitmap() {
        int originTimes = 0;
        try {
            // Text that is not a number, such as empty text, leaves the value at 0.
            originTimes = Integer.valueOf((String) getText());
        } catch (NumberFormatException e) {
        }
        if (originTimes == times && cachedBitmap != null && !cachedBitmap.isRecycled()) {
            return cachedBitmap;
        }

        // The view lays itself out at size by size, so the drawing cache has a size even without a
        // layout pass from a parent.
        layout(0, 0, size, size);
        setText(String.valueOf(times));
        buildDrawingCache();
        cachedBitmap = getDrawingCache();
        return cachedBitmap;
    }

    public void setTimes(int time) {
        // Takes effect only on the next getViewBitmap call.
        this.times = time;
    }
}
