/*
 * Adds spacing around RecyclerView items: outer edge spacing at the list's borders and item
 * spacing between neighbours, for grid and linear layout managers. getItemOffsets reads the layout
 * manager's type, orientation and span count. It then hands the item's adapter position and the
 * adapter's item count to the grid or linear routine, which writes the offsets into outRect. Both
 * spacings are fixed at construction and used by every call.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration
{

    /**
     * Outer spacing, applied at the start and end of the list and at both cross-axis sides of a
     * grid.
     */
    private int edgeSpacing;
    /**
     * Gap between neighbouring items, both across and along the scroll axis.
     */
    private int itemSpacing;

    public DividerGridItemDecoration(int edgeSpacing, int itemSpacing)
    {
        this.edgeSpacing = edgeSpacing;
        this.itemSpacing = itemSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        // With no layout manager, outRect is left as RecyclerView passed it, so the item gets no
        // offsets from here.
        if (layoutManager == null)
        {
            return;
        }

        // GridLayoutManager extends LinearLayoutManager, so it must be tested first or grids would
        // fall into the linear branch.
        if (layoutManager instanceof GridLayoutManager)
        {
            int orientation = ((GridLayoutManager) layoutManager).getOrientation();
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            setGridOffsets(orientation, spanCount, outRect, itemPosition, itemCount);
        }
        else if (layoutManager instanceof LinearLayoutManager)
        {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            setLinearOffsets(orientation, outRect, itemPosition, itemCount);
        }

    }


    private void setGridOffsets(int orientation, int spanCount, Rect outRect, int itemPosition, int itemCount)
    {
        int spacingMainDim = 0;
        int spacingSubDim = 0;

        // Total cross-axis spacing in one row, divided equally so every column gives up the same
        // width: edge 10, item 6 and span 3 give 32 in total and about 10.67 per item.
        float spacingSum = edgeSpacing * 2 + itemSpacing * (spanCount - 1);
        float eachItemSubDim = spacingSum / spanCount;

        // Column and row assume each item fills one span, so position 7 with span 3 is column 1 of
        // row 2.
        int column = itemPosition % spanCount;
        int row = itemPosition / spanCount;

        if (orientation == LinearLayoutManager.VERTICAL)
        {
            spacingSubDim = itemSpacing;
            // Only the first span-count positions get edge spacing on the leading side; later rows
            // rely on the previous row's trailing item spacing.
            spacingMainDim = itemPosition < spanCount ? edgeSpacing : 0;

            // Detects the last row so it ends with edge spacing instead of item spacing. With 7
            // items and span 3 the last row is 7 / 3 = 2. With 6 items the count divides evenly,
            // so row + 1 is compared with 6 / 3, which matches rows equal to 1.
            if ((itemCount % spanCount != 0 && itemCount / spanCount == row) || (itemCount % spanCount == 0 && itemCount / spanCount == ++row))
            {
                spacingSubDim = edgeSpacing;
            }

            // A single column has no gaps between columns, and the column formula below would
            // divide by zero.
            if (spanCount == 1)
            {
                outRect.set(edgeSpacing, spacingMainDim, edgeSpacing, spacingSubDim);
                return;
            }

            // Spread the spacing so that every column ends up with the same total width
            float startSpacing = column * (eachItemSubDim - edgeSpacing - edgeSpacing) / (spanCount - 1) + edgeSpacing;
            // With edge 10, item 6 and span 3, columns 0, 1 and 2 get start 10, 5.33, 0.67 and end
            // 0.67, 5.33, 10. Each column gives up 10.67, and one column's end plus the next one's
            // start is 6. The int casts truncate these values.
            float endSpacing = eachItemSubDim - startSpacing;

            outRect.set((int) startSpacing, spacingMainDim, (int) endSpacing, spacingSubDim);
        }
        else
        {
            // Horizontal grids use the same scheme rotated: the scroll-axis offsets go to left and
            // right, and the per-column offsets go to top and bottom.
            spacingSubDim = itemSpacing;
            spacingMainDim = itemPosition < spanCount ? edgeSpacing : 0;

            if ((itemCount % spanCount != 0 && itemCount / spanCount == row) || (itemCount % spanCount == 0 && itemCount / spanCount == ++row))
            {
                spacingSubDim = edgeSpacing;
            }

            if (spanCount == 1)
            {
                outRect.set(spacingMainDim, edgeSpacing, spacingSubDim, edgeSpacing);
                return;
            }

            float delta = column * (eachItemSubDim - edgeSpacing - edgeSpacing) / (spanCount - 1);
            float startSpacing = edgeSpacing + delta;
            float endSpacing = eachItemSubDim - startSpacing;

            outRect.set(spacingMainDim, (int) startSpacing, spacingSubDim, (int) endSpacing);
        }
    }

    private void setLinearOffsets(int orientation, Rect outRect, int itemPosition, int itemCount)
    {
        // In horizontal lists the first item gets edge spacing on the left. The last item gets
        // only edge spacing on the right. Every other item gets item spacing on the right, which
        // forms the gap before its neighbour.
        if (orientation == LinearLayoutManager.HORIZONTAL)
        {
            // A single-item list takes this branch, so its right side gets item spacing, not edge
            // spacing.
            if (itemPosition == 0)
            {
                outRect.set(edgeSpacing, 0, itemSpacing, 0);
            }
            else if (itemPosition == itemCount - 1)
            {
                outRect.set(0, 0, edgeSpacing, 0);
            }
            else
            {
                outRect.set(0, 0, itemSpacing, 0);
            }
        }
        else
        {
            // Vertical lists apply the same rule to top and bottom.
            if (itemPosition == 0)
            {
                outRect.set(0, edgeSpacing, 0, itemSpacing);
            }
            else if (itemPosition == itemCount - 1)
            {
                outRect.set(0, 0, 0, edgeSpacing);
            }
            else
            {
                outRect.set(0, 0, 0, itemSpacing);
            }
        }
    }
}
