package net.fenberen.android.dokidoki.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;

/**
 * One relationship choice of the relationship dialog's grid; the chosen cell shows as selected.
 */
public class RelationshipItem extends BaseItem<RelationshipItem.ViewHolder> {

    private final String title;

    public RelationshipItem(String title) {
        // The title is also the item's id passed to super, so two equal titles give equal ids.
        super(title);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_relationship;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        holder.titleView.setText(title);
        // The selected state is set on both the holder and the text, so the cell and its title
        // both show the choice.
        holder.setSelected(selected);
        holder.titleView.setSelected(selected);
    }

    public static class ViewHolder extends BaseViewHolder {
        final TextView titleView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            titleView = (TextView) findViewById(R.id.txt_title);
        }
    }
}
