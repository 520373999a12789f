/*
 * Draws grid borders beneath the items of a RecyclerView and reserves space for some items. For
 * each attached child that isValidItem accepts, onDraw paints a strip along the child's top and
 * left edges. It adds a strip along the bottom when isLastRow holds, and along the right when the
 * child is the last item or isLastColumn holds. The span count comes from a GridLayoutManager or
 * StaggeredGridLayoutManager and is -1 otherwise. getItemOffsets applies the same edge tests, but
 * only to items that isValidItem rejects: BackpackGiftItem entries whose data type is -1.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import net.fenberen.android.dokidoki.backpack.list.BackpackGiftItem;

public class BackpackGiftItemDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint;
    /**
     * The constructor replaces this value with its argument, which sets the thickness of every
     * strip and offset.
     */
    private int dividerHeight = 2;

    public BackpackGiftItemDecoration(Context context, int dividerHeight, int dividerColor) {
        this.dividerHeight = dividerHeight;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // dividerColor is a color resource id, resolved once here through the context's resources.
        dividerPaint.setColor(context.getResources().getColor(dividerColor));
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Both passes run in onDraw, so the strips are drawn before the children and sit
        // underneath them.
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    /**
     * Returns -1 for any other layout manager. With -1, isLastRow needs the item count minus the
     * position to be at most -1, which no position inside the adapter meets, and isLastColumn only
     * answers true for a GridLayoutManager.
     */
    private int getSpanCount2(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }


    /**
     * Determine whether the position is valid
     * 判断position是否有效
     *
     * @param position     adapter position
     * @param recyclerView the list holding the item
     * @return true if the position is valid, otherwise false; false when there is no list.
     */
    protected boolean isValidItem(int position, RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || !(adapter instanceof FlexibleAdapter)) {
            return true;
        }

        // Adapters that are not FlexibleAdapter and items of other types count as valid, so only
        // BackpackGiftItem entries can be rejected.
        IFlexible item = ((FlexibleAdapter) adapter).getItem(position);
        if (item == null || !(item instanceof BackpackGiftItem)) {
            return true;
        } else {
            // A data type of -1 marks the item invalid; every other type is valid.
            return ((BackpackGiftItem) item).getData().type != -1;
        }
    }

    public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        int itemCount = parent.getChildCount();
        int spanCount = getSpanCount2(parent);

        for (int i = 0; i < itemCount; i++) {
            final View child = parent.getChildAt(i);

            // 当前child的adapter position
            int adapterPosition = parent.getChildAdapterPosition(child);
            if (!isValidItem(adapterPosition, parent)) {
                continue;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin;
            final int top = child.getTop() - params.topMargin;
            // The top strip lies inside the item's top edge, running from the top margin downward
            // by dividerHeight.
            final int bottom = top + dividerHeight;
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }

            // 最后一行额外绘制下方第二条线
            boolean isLastRow = isLastRow(parent, adapterPosition, spanCount);
            if (isLastRow) {
                // The extra bottom strip ends at the bottom margin and extends upward, so it also
                // stays inside the item's bounds.
                final int bottom2 = child.getBottom() + params.bottomMargin;
                final int top2 = bottom2 - dividerHeight;
                if (dividerPaint != null) {
                    canvas.drawRect(left, top2, right, bottom2, dividerPaint);
                }
            }
        }
    }

    public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        int itemCount = parent.getChildCount();

        int spanCount = getSpanCount2(parent);

        for (int i = 0; i < itemCount; i++) {
            final View child = parent.getChildAt(i);

            // 获取真正的position
            int adapterPosition = parent.getChildAdapterPosition(child);
            if (!isValidItem(adapterPosition, parent)) {
                continue;
            }

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;

            // 左侧第一条竖线
            final int left1 = child.getLeft() - params.leftMargin;
            // The left strip runs from the left margin rightward by dividerHeight and spans the
            // item's full height, vertical margins included.
            final int right1 = left1 + dividerHeight;
            if (dividerPaint != null) {
                canvas.drawRect(left1, top, right1, bottom, dividerPaint);
            }

            // 最后一列 或 最后一个 额外绘制右侧第二条竖线
            boolean isLastColumn = isLastItem(parent, adapterPosition)
                    || isLastColumn(parent, adapterPosition, spanCount);
            if (isLastColumn) {
                // The right strip mirrors the left one and ends at the right margin.
                final int right2 = child.getRight() + params.rightMargin;
                final int left2 = right2 - dividerHeight;
                if (dividerPaint != null) {
                    canvas.drawRect(left2, top, right2, bottom, dividerPaint);
                }
            }

        }
    }

    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount) {
        final RecyclerView.LayoutManager viewLayoutManager = parent.getLayoutManager();
        // Uses the span size lookup, so items wider than one span are placed by their real span
        // index; with 3 spans and the default lookup, position 5 has index 2 and counts as last
        // column.
        if (viewLayoutManager instanceof GridLayoutManager
                && ((GridLayoutManager) viewLayoutManager).getSpanSizeLookup()
                .getSpanIndex(pos, spanCount) == spanCount - 1) {
            return true;
        }
        return false;
    }

    private boolean isLastRow(RecyclerView parent, int pos, int spanCount) {
        final int childCount = parent.getAdapter().getItemCount();
        // Counts every position within spanCount of the adapter's end: with 10 items and 4 spans,
        // positions 6 to 9 qualify.
        if ((childCount - pos) <= spanCount) {
            return true;
        }

        return false;
    }

    private boolean isLastItem(RecyclerView parent, int pos) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // True only for the adapter's final position.
        if (adapter.getItemCount() - 1 == pos) {
            return true;
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount2(parent);
        boolean isValid = isValidItem(itemPosition, parent);
        // 只有无效的item留出间距
        if (isValid) {
            return;
        }
        // The top and left offsets match the top and left strips; right and bottom are added only
        // where the extra strips are drawn.
        outRect.top = dividerHeight;
        outRect.left = dividerHeight;
        // 最后一列或最后一个留出第二条竖线
        if (isLastItem(parent, itemPosition) || isLastColumn(parent, itemPosition, spanCount)) {
            outRect.right = dividerHeight;
        }

        // 最后一行留出第二条横线
        if (isLastRow(parent, itemPosition, getSpanCount2(parent))) {
            outRect.bottom = dividerHeight;
        }
    }

}
