/*
 * A FlexibleAdapter row with a fixed layout and nothing to bind; the layout from getLayoutRes
 * supplies all of its content.
 */
package net.fenberen.android.dokidoki.family;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;

/**
 * Empty item of the joined family list
 *
 */
public class JoinedFamilyListEmptyItem extends BaseItem<JoinedFamilyListEmptyItem.ViewHolder> {

    /**
     * The given object only goes to BaseItem; this class never reads it.
     */
    public JoinedFamilyListEmptyItem(Object info) {
        super(info);
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View convertView) {
        return new ViewHolder(convertView, adapter);
    }

    /**
     * Left empty because nothing in the row depends on the item data or its position.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List playloads,boolean isRetained) {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_joined_family_list_empty;
    }

    /**
     * Keeps no view references, since binding touches no views.
     */
    public static class ViewHolder extends BaseViewHolder {

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
