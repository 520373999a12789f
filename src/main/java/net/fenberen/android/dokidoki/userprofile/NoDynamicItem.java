/*
 * List item that inflates user_profile_no_dynamic_item_layout and, inside a staggered grid,
 * stretches across all columns; its ViewHolder adds nothing to BaseViewHolder.
 */
package net.fenberen.android.dokidoki.userprofile;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;

public class NoDynamicItem extends BaseItem<NoDynamicItem.ViewHolder> {

    @Override
    public int getLayoutRes() {
        return R.layout.user_profile_no_dynamic_item_layout;
    }

    @Override
    public NoDynamicItem.ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View holderView) {
        return new NoDynamicItem.ViewHolder(holderView, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NoDynamicItem.ViewHolder holder, int position, List payloads, boolean enabled) {
        // Only StaggeredGridLayoutManager params are changed, with setFullSpan making the item
        // fill the row. In a GridLayoutManager or a linear list nothing changes here, so a plain
        // grid needs its own span lookup to give this item full width.
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setFullSpan(true);
        }
    }

    /**
     * Protected, so only this package and subclasses can create it; the null is passed straight to
     * BaseItem.
     */
    protected NoDynamicItem() {
        super(null);
    }

    public static class ViewHolder extends BaseViewHolder {
        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
