package net.fenberen.android.dokidoki.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;

/**
 * Placeholder row of an empty contribution rank ("no contribution yet").
 */
public class RankEmptyItem extends BaseItem<BaseViewHolder> {

    public RankEmptyItem(int id) {
        // The id is the item's only data; this row binds nothing.
        super(id);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_rank_empty;
    }

    @Override
    public BaseViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new BaseViewHolder(view, adapter);
    }

    /**
     * Left empty on purpose: the layout is fixed and takes no data.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseViewHolder holder, int position, List payloads, boolean selected) {
    }
}
