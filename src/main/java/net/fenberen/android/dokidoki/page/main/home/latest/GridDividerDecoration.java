/*
 * Draws grid dividers from one drawable and reserves room for them. getItemOffsets adds right and
 * bottom space to each cell, except the right edge of each last column in vertical grids and the
 * bottom of each last row in horizontal ones. onDraw paints the matching strips beside each
 * visible child. Both methods expect a GridLayoutManager. Offsets use adapter positions shifted by
 * headerCount, while drawing uses each child's index among the visible views.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * Shared by every draw; setBounds runs right before each draw, so no child inherits the
     * previous child's bounds.
     */
    private Drawable divider;
    /**
     * Number of leading adapter positions subtracted before the column test in getItemOffsets.
     */
    int headerCount = 0;

    /**
     * @param image   分割线图片
     */
    public GridDividerDecoration(Context context, int headerCount, int image) {
        this.divider = context.getResources().getDrawable(image);
        this.headerCount = headerCount;
    }


    /**
     * Paints the strip under the child, one divider-height tall, widened by the divider width so
     * it also covers the corner where it meets the vertical strip.
     */
    private void drawHorizontalDivider(Canvas c, RecyclerView parent, int index) {
        View view = parent.getChildAt(index);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

        final int top = view.getBottom() + params.bottomMargin;
        final int bottom = top + divider.getIntrinsicHeight();
        final int left = view.getLeft() - params.leftMargin;
        final int right = view.getRight() + params.rightMargin
                + divider.getIntrinsicWidth();

        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    /**
     * Paints the strip right of the child, one divider-width wide, stretched down by the divider
     * height to fill that same corner.
     */
    private void drawVerticalDivider(Canvas c, RecyclerView parent, int index) {

        View view = parent.getChildAt(index);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

        final int top = view.getTop() - params.topMargin;
        final int bottom = view.getBottom() + params.bottomMargin
                + divider.getIntrinsicHeight();
        final int left = view.getRight() + params.rightMargin;
        final int right = left + divider.getIntrinsicWidth();

        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
        int itemPosition = parent.getChildAdapterPosition(view) - headerCount;
        // With headerCount 1, the header at adapter position 0 gets no space; with headerCount 0
        // this matches RecyclerView.NO_POSITION.
        if (itemPosition == -1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // With spanCount 2, itemPosition 1, 3 and 5 give (itemPosition + 1) % 2 == 0, so these
        // last-column cells get bottom space only.
        if (orientation == LinearLayoutManager.VERTICAL && (itemPosition + 1) % spanCount == 0) {
            //竖直方向的最后一列不添加右边分割线
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else if (orientation == LinearLayoutManager.HORIZONTAL && (itemPosition + 1) % spanCount == 0) {
            //横向布局的最后一列不添加底部分割线
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else {
            //其他的item都添加右边跟底部的分割线
            outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int childCount = parent.getChildCount();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
        // Cells in the final line: childCount 5 with spanCount 2 gives 1; a full line such as 4 %
        // 2 == 0 counts as spanCount.
        int lastLineCount = childCount % spanCount;
        if (lastLineCount == 0) {
            lastLineCount = spanCount;
        }
        for (int i = 0; i < childCount; i++) {

            boolean shouldDrawRightDivider = true;
            boolean shouldHorizontalBottomDivider = true;
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Vertical, childCount 5, spanCount 2: children 1 and 3 skip the right strip, and
                // child 4 (4 >= 5 - 1) skips the bottom one.
                shouldDrawRightDivider = !((i + 1) % spanCount == 0);
                shouldHorizontalBottomDivider = !(i >= childCount - lastLineCount);
            } else {
                shouldHorizontalBottomDivider = !((i + 1) % spanCount == 0);
                shouldDrawRightDivider = !(i >= childCount - lastLineCount);
            }
            if (shouldHorizontalBottomDivider) {
                drawHorizontalDivider(c, parent, i);
            }
            if (shouldDrawRightDivider) {
                drawVerticalDivider(c, parent, i);
            }
        }
    }
}
