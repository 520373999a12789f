/*
 * Gives each child of a grid its spacing. Adapter positions below headerCount get no offset. The
 * first row of the remaining items gets edgeSpacing on top, and every item gets spacing below.
 * Even positions get edgeSpacing on the left and half of spacing on the right; odd positions get
 * the mirror of that.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    
    int spacing, edgeSpacing, headerCount;
    
    public GridSpacingItemDecoration(int headerCount ,int spacing, int edgeSpacing) {
        this.headerCount = headerCount;
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
    }
    
    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        
        int columns = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
        // Counts positions from the first non-header item. For example, with headerCount 1,
        // adapter position 1 becomes grid position 0 and adapter position 0 becomes -1.
        int position = parent.getChildAdapterPosition(view) - headerCount;
        if (position < 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        
        // 第一行设置顶部间距
        if (position / columns == 0) outRect.top = edgeSpacing;
        else outRect.top = 0;
        outRect.bottom = spacing;
        // The column is chosen by parity alone, while the span count is used only for the
        // first-row test. For example, grid position 3 gets spacing/2 on the left and edgeSpacing
        // on the right.
        if (position % 2 == 0) {
            //第一列
            outRect.left = edgeSpacing;
            outRect.right = spacing / 2;
        } else {
            //第二列
            outRect.left = spacing / 2;
            outRect.right = edgeSpacing;
        }
        
        // 设置底部间距
        outRect.bottom = spacing;
        
    }
}
