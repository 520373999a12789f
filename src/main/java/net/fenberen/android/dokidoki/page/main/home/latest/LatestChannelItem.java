/*
 * Header cell that hosts a horizontal list of pre-notice items, built once in the constructor from
 * ChannelDataManager. Each bind gives the inner RecyclerView a fresh horizontal layout manager and
 * adapter, and keeps that adapter in a field that toggleItemSelection and updatePreNotice act on.
 * Clicks inside the inner list post a LatestItemClickEvent before the default handling runs. The
 * whole header is hidden when the list is empty.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelDataManager;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.event.EventManager;

public class LatestChannelItem extends BaseItem<LatestChannelItem.LatestChannelViewHolder> {

    /**
     * Built once at construction; later pre-notice changes reach the screen only through
     * updatePreNotice.
     */
    private List<BaseItem> items;
    /**
     * Null until the first bind, so selection toggles and updates before then do nothing; each
     * bind replaces it with the adapter now on screen.
     */
    private BaseRecyclerAdapter adapter;
    private View.OnClickListener clickListener;

    public LatestChannelItem(View.OnClickListener clickListener) {
        super(1);
        this.clickListener = clickListener;

        items = ItemListFactory.toLatestPreNoticeItems(ChannelDataManager.getInstance().getPreNoticeItems(), clickListener);
    }

    public void toggleItemSelection(int position) {
        if (adapter != null) {
            adapter.toggleSelection(position);
        }
    }

    public void updatePreNotice(int position, PreNoticeItem preNotice) {
        if (adapter != null) {
            // Swaps in a new item that wraps the given pre-notice and the same click listener,
            // with a null change payload.
            adapter.updateItem(position, new LatestPreNoticeItem(preNotice, clickListener), null);
        }
    }

    @Override
    public LatestChannelViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View convertView) {
        return new LatestChannelViewHolder(convertView, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LatestChannelViewHolder holder, int position, List payloads, boolean forceBind) {

        holder.container.setOnClickListener(clickListener);

        // The context comes from the most recently created activity rather than from the parent
        // view.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(Framework.getApp().getLastCreatedBaseActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.adapter = new BaseRecyclerAdapter<>(items, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                // The event is posted before delegating to the default click handling, whatever
                // that handling returns.
                EventManager.postDefaultEvent(new LatestItemClickEvent());
                return super.onItemClick(position);
            }
        });
        holder.recyclerView.setAdapter(this.adapter);

        // Both branches set all three views because holders are reused; an empty list hides the
        // recycler, the divider and the container together.
        if (items.size() == 0) {
            holder.recyclerView.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.container.setVisibility(View.GONE);
        } else {
            holder.recyclerView.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_latest_header;
    }

    class LatestChannelViewHolder extends BaseViewHolder {

        View container;
        RecyclerView recyclerView;
        View divider;

        public LatestChannelViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            container = findViewById(R.id.preview_container);
            recyclerView = (RecyclerView) findViewById(R.id.latest_preview_recycler_view);
            divider = findViewById(R.id.latest_recycler_divider);
        }
    }
}
