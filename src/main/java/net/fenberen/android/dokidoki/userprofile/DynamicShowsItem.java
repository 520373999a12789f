package net.fenberen.android.dokidoki.userprofile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.base.BaseViewHolder;

/**
 * The full-width first row of a user's dynamic page: the user's live records in a horizontal
 * list. The header (R.id.containerLayout) opens the whole record list; each cell opens that
 * record (see DynamicShowItem).
 */
public class DynamicShowsItem extends BaseItem<DynamicShowsItem.ViewHolder> {

    private final List<Show> shows;
    private final Context context;
    private final View.OnClickListener clickListener;

    public DynamicShowsItem(List<Show> shows, Context context, View.OnClickListener clickListener) {
        super("dynamic_shows");
        this.shows = shows;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_dynamic_shows;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // A null list shows a count of 0.
        holder.countView.setText(String.valueOf(shows == null ? 0 : shows.size()));
        // The header and the cells share one listener, which tells them apart by view id.
        holder.header.setOnClickListener(clickListener);
        // The layout manager and the inner adapter are created again on every bind, so a rebind
        // shows the current contents of shows.
        holder.listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.listView.setAdapter(new BaseRecyclerAdapter(ItemListFactory.toDynamicShowItems(shows, clickListener)));
    }

    public static class ViewHolder extends BaseViewHolder {
        View header;
        TextView countView;
        RecyclerView listView;

        /**
         * Views are looked up once per holder. The casts fail unless dynamic_shows_count is a
         * TextView and dynamic_shows_list is a RecyclerView.
         */
        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            header = findViewById(R.id.containerLayout);
            countView = (TextView) findViewById(R.id.dynamic_shows_count);
            listView = (RecyclerView) findViewById(R.id.dynamic_shows_list);
        }
    }
}
