/*
 * Draws divider lines between the cells of a grid RecyclerView from a drawable resource and
 * reserves room for them. getItemOffsets leaves space on the right and bottom of each cell,
 * dropping the right space at the end of each row of spans; onDraw then paints the drawable into
 * that space. onDraw works in order over the children currently attached and skips the right
 * divider on cells in the last column and the bottom divider on cells in the last line. Both
 * methods read span count and orientation from the GridLayoutManager, so the RecyclerView must use
 * one.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class MDGridRvDividerDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    /**
     * Leading adapter positions subtracted before the span tests in getItemOffsets.
     */
    int headerCount = 0;

    public MDGridRvDividerDecoration(Context context, int headerCount, @DrawableRes int divider) {
        // The divider's intrinsic width and height set the thickness of every line and offset.
        this.divider = context.getResources().getDrawable(divider);
        this.headerCount = headerCount;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
        // Number of cells in the final line, e.g. 7 children with 3 spans gives 1, 6 children
        // gives a full line of 3.
        int lastLineItemCount = (childCount % spanCount) == 0 ? spanCount : childCount % spanCount;
        for (int i = 0; i < childCount; i++) {
            boolean lastColumn = false;
            boolean lastRaw = false;
            // In a vertical grid the spans run across, so every spanCount-th child ends a row; in
            // a horizontal grid the roles of row and column swap.
            if (orientation == LinearLayoutManager.VERTICAL) {
                lastColumn = (i + 1) % spanCount == 0;
                // With 7 children and 3 spans, only child 6 counts as the last line and draws no
                // bottom divider.
                lastRaw = i >= childCount - lastLineItemCount;
            } else {
                lastColumn = i >= childCount - lastLineItemCount;
                lastRaw = (i + 1) % spanCount == 0;
            }

            if (!lastRaw)
                drawBottomDivider(c, parent, i);
            if (!lastColumn)
                drawRightDivider(c, parent, i);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
        int adapterPosition = parent.getChildAdapterPosition(view) - headerCount;
        // Only an adjusted position of exactly -1 gets no offsets; with headerCount 0 that is the
        // case where getChildAdapterPosition returns RecyclerView.NO_POSITION.
        if (adapterPosition == -1) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL && (adapterPosition + 1) % spanCount == 0) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else if (orientation == LinearLayoutManager.HORIZONTAL && (adapterPosition + 1) % spanCount == 0) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        }
    }

    private void drawRightDivider(Canvas c, RecyclerView parent, int position) {
        View child = parent.getChildAt(position);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getTop() - params.topMargin;
        // The line extends past the child's bottom by the divider height so it also fills the
        // corner where the right and bottom dividers meet.
        int bottom = child.getBottom() + params.bottomMargin + divider.getIntrinsicHeight();
        int left = child.getRight() + params.rightMargin;
        int right = left + divider.getIntrinsicWidth();
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    private void drawBottomDivider(Canvas c, RecyclerView parent, int position) {
        View child = parent.getChildAt(position);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getBottom() + params.bottomMargin;
        int bottom = top + divider.getIntrinsicHeight();
        int left = child.getLeft() - params.leftMargin;
        // Extends right by the divider width for the same corner, so the bottom lines join with
        // the right lines without a gap.
        int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }
}
