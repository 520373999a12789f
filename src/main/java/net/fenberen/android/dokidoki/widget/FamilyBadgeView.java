/*
 * Shows a family badge image picked from a level: each block of five levels moves up one of seven
 * tiers, from bronze to crown. setLevel splits the level into a tier and a star and clamps both,
 * and onDraw decodes the tier's drawable and draws it at the top-left. The view always measures
 * itself 48 dp square, whatever its parent offers.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class FamilyBadgeView extends View {
    private int badgeWidth = DisplayUtils.dpToPx(48f);
    private int badgeHeight = DisplayUtils.dpToPx(48f);

    private int badgeLevel = 0;
    /**
     * Position within the tier, from 1 to 5, set by setLevel.
     */
    private int badgeStar = 1;

    private Paint badgePaint;

    public FamilyBadgeView(Context context) {
        this(context, null);
    }

    public FamilyBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    private void initPaint() {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9f, getResources().getDisplayMetrics());
        badgePaint = new Paint();
        badgePaint.setAntiAlias(true);
    }

    public static int getBadgeGroup(int level) {
        // Uses the same tier formula as setLevel but without clamping. For example, level 12 gives
        // 2 and level 40 gives 7.
        return (level - 1) / 5;
    }

    private Bitmap getBadgeBitmap() {
        // Bronze is the default for any value outside 0..6.
        int id = R.drawable.family_badge_bronze;
        switch (badgeLevel) {
            case 0:
                id = R.drawable.family_badge_bronze;
                break;
            case 1:
                id = R.drawable.family_badge_silver;
                break;
            case 2:
                id = R.drawable.family_badge_gold;
                break;
            case 3:
                id = R.drawable.family_badge_diamond;
                break;
            case 4:
                id = R.drawable.family_badge_gem;
                break;
            case 5:
                id = R.drawable.family_badge_colorful;
                break;
            case 6:
                id = R.drawable.family_badge_crown;
                break;
        }
        // Decodes a new bitmap on each call, and onDraw calls this on every frame.
        return BitmapFactory.decodeResource(getResources(), id);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBadge(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the measured size with the fixed 48 dp, whatever the measure specs are.
        setMeasuredDimension(badgeWidth, badgeHeight);
    }

    public void setLevel(int level) {
        // Shifts to zero-based, so levels 1 to 5 are tier 0 and 6 to 10 are tier 1. For example,
        // level 12 gives 11, which is tier 2, star 2.
        level = level - 1;
        badgeLevel = level / 5;
        badgeStar = (level % 5) + 1;

        // Level 0 or below gives tier 0, because integer division truncates toward zero (-1 / 5 is
        // 0). Levels 36 and above are capped at 6.
        if (badgeLevel < 0) {
            badgeLevel = 0;
        } else if (badgeLevel > 6) {
            badgeLevel = 6;
        }

        // Negative remainders are raised to 1. For example, level 0 gives -1 % 5 = -1, so the star
        // would be 0 before this check.
        if (badgeStar < 1) {
            badgeStar = 1;
        }
        invalidate();
    }

    private void drawBadge(Canvas canvas) {
        // Draws the bitmap at its natural size at 0,0, without scaling it to the 48 dp box.
        canvas.drawBitmap(getBadgeBitmap(), 0, 0, badgePaint);
    }

}
