/*
 * Adds horizontal gaps between StaggeredGridLayoutManager columns: items in the last column get
 * spacing on their left, every other item on its right, with no vertical offset.
 */
package net.fenberen.android.dokidoki.widget;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

public class StaggeredGridItemDecoration extends RecyclerView.ItemDecoration {

int spacing;

@Override
public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();

    //获取是第几列
    int span = params.getSpanIndex();
    //注意 一定是getSpanCount获取的是总列数
    if (span == layoutManager.getSpanCount() - 1) {
        outRect.set(spacing, 0, 0, 0);
    } else {
        outRect.set(0, 0, spacing, 0);
    }
}
}
