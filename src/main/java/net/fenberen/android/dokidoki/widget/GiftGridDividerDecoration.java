/*
 * Spaces and paints dividers around the grid cells of a RecyclerView. getItemOffsets reserves
 * spacing pixels on the left and top of each decorated cell, on the right for the last item or
 * last grid column, and on the bottom for last-row cells. onDraw then fills matching strips in the
 * configured color, horizontal ones first, then vertical. Both steps ask shouldSkipItem, which
 * returns true for cells that do get spacing, so a BackpackGiftItem whose data type is -1 gets
 * neither offset nor stroke. Row and column tests use the span count of a GridLayoutManager or
 * StaggeredGridLayoutManager.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import net.fenberen.android.dokidoki.backpack.list.BackpackGiftItem;

/**
 * 送礼 和 礼物谱 分割线
 */
public class GiftGridDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Fill paint shared by both draw passes; its color is resolved once from the resource id given
     * to the constructor.
     */
    private Paint                 dividerPaint;
    /**
     * Pixel width of every offset and drawn strip; the constructor always replaces this default.
     */
    private int                   spacing = 2;

    public GiftGridDividerDecoration(Context context , int spacing ,int colorId){
        this.spacing = spacing;

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(context.getResources().getColor(colorId));
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    private int getSpanCount(RecyclerView parent){
        // Stays -1 for any other layout manager, so isInLastRow is then never true and no bottom
        // spacing is added.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager){
            spanCount = ((GridLayoutManager)layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager)parent.getLayoutManager()).getSpanCount();
        }
        return spanCount;
    }

    private boolean isLastItem(RecyclerView parent, int position) {
        // Compares against the adapter's current count; with 10 items only position 9 qualifies.
        return position == parent.getAdapter().getItemCount() - 1;
    }

    private boolean isInLastColumn(RecyclerView parent, int position, int spanCount){
        // Only a GridLayoutManager is consulted, and its span lookup gives the column: with 4
        // spans the cell at span index 3 is last. Staggered grids never match here, so only
        // isLastItem gives them a right edge.
        return parent.getLayoutManager() instanceof GridLayoutManager
                && ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup().getSpanIndex(position,spanCount) == spanCount -1;
    }

    private boolean isInLastRow(RecyclerView parent, int position, int spanCount){
        // Treats the final spanCount positions as the last row: with 10 items and 4 spans,
        // positions 6 through 9 qualify.
        return (parent.getAdapter().getItemCount() - position) <= spanCount;
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        int spanCount = getSpanCount(parent);

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);

            // Proceeds when shouldSkipItem returns true, which is the decorated case.
            if(shouldSkipItem(position,parent)){
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                final int right = child.getRight() + params.rightMargin;
                final int top = child.getTop() - params.topMargin;
                // The strip is spacing pixels tall and spans the child's width including its
                // horizontal margins.
                final int bottom = top + spacing;
                if(dividerPaint!=null) {
                    c.drawRect(left, top, right, bottom, dividerPaint);
                }

                // Last-row cells also get a strip along their bottom edge, matching the bottom
                // offset from getItemOffsets.
                if(isInLastRow(parent,position,spanCount)){
                    final int y_bottom = child.getBottom() + params.bottomMargin;
                    final int y_top = y_bottom - spacing;
                    if(dividerPaint!=null) {
                        c.drawRect(left, y_top, right, y_bottom, dividerPaint);
                    }
                }
            }
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        int spanCount = getSpanCount(parent);

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);

            if(shouldSkipItem(position,parent)){
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getTop() - params.topMargin;
                final int bottom = child.getBottom() + params.bottomMargin;
                final int left = child.getLeft() - params.leftMargin;
                // The strip is spacing pixels wide and covers the child's full height including
                // its vertical margins.
                final int right = left + spacing;
                if(dividerPaint!=null) {
                    c.drawRect(left, top, right, bottom, dividerPaint);
                }

                // Same right-edge rule as getItemOffsets, so the closing vertical line appears
                // where right spacing was reserved.
                if( isLastItem(parent, position) || isInLastColumn(parent, position,spanCount)) {
                    final int x_right = child.getRight() + params.rightMargin;
                    final int x_left = x_right - spacing;
                    if(dividerPaint!=null) {
                        c.drawRect(x_left, top, x_right, bottom, dividerPaint);
                    }
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // outRect starts at zero, so returning here leaves undecorated cells with no offset.
        if(!shouldSkipItem(position,parent)){
            return;
        }
        outRect.left = spacing;
        outRect.top = spacing;

        // Only the outermost cell reserves right spacing, because each neighbour already reserves
        // its own left side and the gap would otherwise double.
        if(isLastItem(parent,position) || isInLastColumn(parent,position,getSpanCount(parent))){
            outRect.right = spacing;
        }

        if(isInLastRow(parent,position,getSpanCount(parent))){
            outRect.bottom = spacing;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Horizontal strips are drawn first; where they cross, the vertical strips paint over them
        // in the same color.
        drawHorizontal(canvas, parent);
        drawVertical(canvas, parent);
    }

    protected boolean shouldSkipItem(int position,RecyclerView parent){
        // Without a parent, nothing is decorated.
        if(parent==null){
            return false;
        }
        RecyclerView.Adapter adpter = parent.getAdapter();
        // Any adapter other than FlexibleAdapter, and any item that is not a BackpackGiftItem, is
        // always decorated.
        if (adpter instanceof FlexibleAdapter ){
            IFlexible item = ((FlexibleAdapter) adpter).getItem(position);
            if(item instanceof BackpackGiftItem){
                ((BackpackGiftItem) item).getData();
                // A data type of -1 is the one case excluded from spacing and strokes.
                if(((BackpackGiftItem) item).getData().type == -1){
                    return false;
                }
                return true;
            }
        }
        return true;
    }
}
