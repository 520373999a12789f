/*
 * Adds an empty spacer row to a list; its height comes from bottom padding set on the container at
 * bind.
 */
package net.fenberen.android.dokidoki.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class DefaultPlaceholderItem extends BaseItem<DefaultPlaceholderItem.ViewHolder> {

    /**
     * Holds the constructor value, which is also passed to the base constructor; bind treats it as
     * dp.
     */
    private int paddingDp;

    public DefaultPlaceholderItem(int paddingPx) {
        super(paddingPx);
        this.paddingDp = paddingPx;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean isSelected) {
        // Only bottom padding is set: a value of 16 gives dpToPx(16) pixels at the bottom and 0 on
        // the other sides.
        holder.container.setPadding(0, 0, 0, DisplayUtils.dpToPx(paddingDp));
    }


    public static class ViewHolder extends BaseViewHolder {
        RelativeLayout container;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            container = (RelativeLayout) findViewById(R.id.container);
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_placeholder_view;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }
}
