/*
 * Sets item spacing for a two-column grid of cards that may follow header rows. Header positions
 * get no offsets; the first data row gets an outer margin above it, every data item gets the inner
 * gap below it, and even and odd data positions get the outer margin on the left or the right
 * side, with half the inner gap toward the other column.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class LatestShowItemGridDivider extends RecyclerView.ItemDecoration {

    int outDivider;
    int innerDivider;
    /**
     * Number of leading adapter positions treated as headers and excluded from spacing.
     */
    int headerCount;

    public LatestShowItemGridDivider(int headerCount, int innerDivider, int outDivider) {
        this.headerCount = headerCount;
        this.innerDivider = innerDivider;
        this.outDivider = outDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager manager = ((GridLayoutManager) parent.getLayoutManager());
        int spanCount = manager.getSpanCount();
        // Subtracting headerCount makes the first data item position 0, so row and column tests
        // ignore header rows.
        int adapterPosition = parent.getChildAdapterPosition(view) - headerCount;
        if (adapterPosition < 0) {
            outRect.set(0, 0, 0, 0);
        } else {
            //set top
            if (adapterPosition / spanCount == 0) {
                outRect.top = outDivider;
            } else {
                outRect.top = 0;
            }
            //set bottom
            outRect.bottom = innerDivider;
            //set left right
            if (adapterPosition % 2 == 0) {
                outRect.left = outDivider;
                outRect.right = innerDivider / 2;
            } else {
                outRect.left = innerDivider / 2;
                outRect.right = outDivider;
            }
            outRect.bottom = innerDivider;
        }
    }
}
