// Stand-in for RecyclerView-FlexibleDivider (com.yqritc.recyclerviewflexibledivider, not served): only the members this app calls.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider drawn between the items of a RecyclerView: a filled band of the given colour and size.
 * The last item gets no divider unless showLastDivider was set; a VisibilityProvider can hide
 * the divider of any item.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /** Decides per item whether its divider is hidden. */
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, boolean isLastPosition, RecyclerView parent);
    }

    protected final Paint paint = new Paint();
    protected final int size;
    protected final boolean showLastDivider;
    protected final VisibilityProvider visibilityProvider;

    protected FlexibleDividerDecoration(Builder<?> builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        size = builder.size;
        showLastDivider = builder.showLastDivider;
        visibilityProvider = builder.visibilityProvider;
    }

    /** Whether the child at this adapter position gets a divider. */
    protected boolean hasDivider(int position, RecyclerView parent) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        // Only the single last item counts as last; the library also treats the whole last row of
        // a grid layout that way.
        boolean last = position == count - 1;
        if (last && !showLastDivider) {
            return false;
        }
        return visibilityProvider == null || !visibilityProvider.shouldHideDivider(position, last, parent);
    }

    /** The divider's bounds for this child. */
    protected abstract Rect getDividerBound(int position, RecyclerView parent, View child);

    /** Space reserved for the divider of this child. */
    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasDivider(position, parent)) {
                continue;
            }
            c.drawRect(getDividerBound(position, parent, child), paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasDivider(position, parent)) {
            setItemOffsets(outRect, position, parent);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        protected final Context context;
        private int color = 0xFFE5E5E5;
        private int size = 2;
        private boolean showLastDivider;
        private VisibilityProvider visibilityProvider;

        public Builder(Context context) {
            this.context = context;
        }

        public T color(int color) {
            this.color = color;
            return (T) this;
        }

        public T colorResId(int colorId) {
            return color(context.getResources().getColor(colorId));
        }

        public T size(int size) {
            this.size = size;
            return (T) this;
        }

        public T sizeResId(int sizeId) {
            return size(context.getResources().getDimensionPixelSize(sizeId));
        }

        public T visibilityProvider(VisibilityProvider provider) {
            this.visibilityProvider = provider;
            return (T) this;
        }

        public T showLastDivider() {
            this.showLastDivider = true;
            return (T) this;
        }
    }
}
