/*
 * Wraps a FlexibleAdapter row view with helpers that find child views by id and set their click
 * listeners or visibility. It also mirrors the adapter's selection onto the row view's selected
 * state.
 */
package net.fenberen.android.lib_core.base;

import android.view.View;

import eu.davidea.viewholders.FlexibleViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class BaseViewHolder extends FlexibleViewHolder {

    public BaseViewHolder(View view, FlexibleAdapter adapter) {
        this(view, adapter, false);
    }

    public BaseViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
    }

    /**
     * 设置 item 被选中（view 改变）
     *
     * @param selected selected
     */
    public void setSelected(boolean selected) {
        itemView.setSelected(selected);
    }


    /**
     * Ids that match no child are ignored.
     */
    public void setOnClickListenerById(int id, View.OnClickListener listener) {
        if (itemView != null) {
            View view = itemView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public void setViewVisibilityById(int id, int visibility) {
        if (itemView == null) {
            return;
        }
        View view = itemView.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Asks the owning adapter using the holder's current position, so the answer follows the
     * adapter's selection set rather than the view's own flag; BaseRecyclerAdapter.setSelected
     * passes this value into setSelected(boolean).
     */
    public boolean isSelected() {
        return mAdapter.isSelected(getFlexibleAdapterPosition());
    }

    public <T extends View> T findViewById(int viewId) {
        return itemView.findViewById(viewId);
    }
}
