/*
 * Gives every grid item an equal spacing on all sides without doubling gaps between items. Each
 * item carries spacing on its left and bottom, the first row adds it on top, and the last span of
 * each row adds it on the right.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class ShowListGridDivider extends RecyclerView.ItemDecoration {
	/**
	 * Both fields start at 0 until assigned.
	 */
	int spacing;
	int headerCount;

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		GridLayoutManager manager = ((GridLayoutManager) parent.getLayoutManager());
		int spanCount = manager.getSpanCount();
		int adapterPosition = parent.getChildAdapterPosition(view) - headerCount;
		if (adapterPosition < 0) {
			outRect.set(0, 0, 0, 0);
		} else {
			//set top
			if (adapterPosition / spanCount == 0) {
				outRect.top = spacing;
			} else {
				outRect.top = 0;
			}
			//set right
			if (adapterPosition % spanCount == (spanCount - 1)) {
				outRect.right = spacing;
			} else {
				outRect.right = 0;
			}
			outRect.left = spacing;
			outRect.bottom = spacing;
		}
	}
}
