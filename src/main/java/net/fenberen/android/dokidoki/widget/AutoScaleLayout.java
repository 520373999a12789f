/*
 * Rescales the direct children of a RelativeLayout from a 375-dp-wide design to the real screen
 * width, once, after construction. Sizes given in pixels, and margins tied to a parent edge, are
 * multiplied by scale. A child whose tag is a string "x" or "x,y" is instead centred on that
 * percentage of this layout's width or height.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * 总布局，子view的tag值写页面上的 坐标位置 比例
 */
public class AutoScaleLayout extends RelativeLayout {

    public float scale;//屏幕宽度 / （375 * density）
    public float screenRealHeight;
    public float screenWidth;

    public AutoScaleLayout(Context context) {
        this(context, null);
    }

    public AutoScaleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScaleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        screenWidth = DisplayUtils.getScreenWidth();
        screenRealHeight = DisplayUtils.getScreenRealHeight();

        // E.g. a 1080 px wide screen at density 3 gives 1080 / 1125 = 0.96, so a 100 px width
        // becomes 96 px.
        scale = screenWidth / (375 * CommonUtils.getDensity(getContext()));

        // Deferred so that children added after the constructor are included and sizes from layout
        // can be read; it runs this one time only, so children added after it runs stay unscaled.
        post(new Runnable() {
            @Override
            public void run() {
                scaleChildren();
            }
        });
    }

    private void scaleChildren() {
        if (getChildCount() == 0) {
            return;
        }

        for (int i = 0, size = getChildCount(); i < size; i++) {
            View child = getChildAt(i);
            scaleChild(child);
        }
    }

    private int[] getViewPosition(View child) {
        // -1000 marks an axis with no position; a missing, non-string or unparsable tag leaves
        // both axes unset, and a single value sets only x.
        int[] position = {-1000, -1000};

        Object tag = child.getTag();

        if (tag == null) {
            return position;
        } else {
            try {
                if (tag instanceof String) {
                    String[] pos = ((String) tag).split(",");

                    if (pos.length == 1) {
                        position[0] = Integer.valueOf(pos[0].trim());
                    }

                    if (pos.length == 2) {
                        position[0] = Integer.valueOf(pos[0].trim());
                        position[1] = Integer.valueOf(pos[1].trim());
                    }

                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                position[0] = -1000;
                position[1] = -1000;
            }
            return position;
        }
    }

    /**
     * tag 只支持 x y坐标（百分比）
     */
    private void scaleChild(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();

        // A nested AutoScaleLayout keeps its own size and scales its own children; only fixed
        // pixel sizes change, since match_parent and wrap_content are negative.
        if (!(child instanceof AutoScaleLayout)) {
            if (lp.width > 0) {
                lp.width = (int) (lp.width * scale);
            }

            if (lp.height > 0) {
                lp.height = (int) (lp.height * scale);
            }

            if (lp.height > screenRealHeight){
                lp.height = (int) screenRealHeight;
            }
        }


        int[] rules = lp.getRules();
        int[] position = getViewPosition(child);

        // Values of 0 or below count as unset. Clearing ALIGN_PARENT_RIGHT and aligning left makes
        // leftMargin the distance from the left edge, and subtracting half the child's width
        // centres it; e.g. width 1000, x 30 and child 200 give 300 - 100 = 200.
        if (position[0] > 0) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.leftMargin = ((getWidth() * position[0] / 100) - child.getWidth() / 2);
        } else {
            // Without a percentage, only margins tied to a parent edge are scaled.
            if (rules[RelativeLayout.ALIGN_PARENT_LEFT] != 0) {
                lp.leftMargin = (int) (lp.leftMargin * scale);
            }

            if (rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0) {
                lp.rightMargin = (int) (lp.rightMargin * scale);
            }
        }

        // Same as x, measured from the top: height 800, y 50 and child 100 give 400 - 50 = 350.
        if (position[1] > 0) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.topMargin = ((getHeight() * position[1] / 100) - child.getHeight() / 2);
        } else {
            if (rules[RelativeLayout.ALIGN_PARENT_TOP] != 0) {
                lp.topMargin = (int) (lp.topMargin * scale);
            }

            if (rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0) {
                lp.bottomMargin = (int) (lp.bottomMargin * scale);
            }
        }
        // Setting the params again makes the layout use the changed values.
        child.setLayoutParams(lp);
    }

}
