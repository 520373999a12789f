/*
 * Shows backpack history items in a three-column grid and opens a detail hint panel when one is
 * tapped. The fragment and its adapter share one items list, so appending to it and calling
 * notifyDataSetChanged redraws the grid. showBackpackItems, the BackpackHistoryView callback, uses
 * the adapter that initViews creates, so initViews must have run first. Each bound row stores its
 * position as a view tag. The shared click listener reads that tag, fills the hint views and asks
 * the adapter to highlight the row. Both the top-bar back button and the system back key call
 * finish.
 */
package net.fenberen.android.dokidoki.backpack.list;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.BackpackItem;
import net.fenberen.android.dokidoki.bean.BackpackItemList;
import net.fenberen.android.dokidoki.util.TimeFormatter;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.util.CollectionUtils;

public class BackpackHistoryFragment extends DokiBaseFragment implements BackpackHistoryView {


    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Same list instance the adapter holds, so changes here are what the grid renders.
     */
    private List<BackpackItem> items;
    private BackpackHistoryAdapter adapter;
    private ViewGroup hintLayout;
    private TextView hintTitleView;
    private TextView hintTimeView;
    private TextView hintDescView;
    private View backButton;

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // Delegates to the protected providePresenter, which a subclass can override to supply
        // another presenter.
        return providePresenter(savedInstanceState);
    }

    protected BackpackHistoryPresenter providePresenter(Bundle savedInstanceState) {
        return new BackpackHistoryPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_backpack_history;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        emptyView = findViewById(R.id.backpack_empty);
        recyclerView = (RecyclerView) findViewById(R.id.backpack_identity_recyclerview);
        hintLayout = (ViewGroup) findViewById(R.id.rl_backpack_hint);
        hintTitleView = (TextView) findViewById(R.id.tv_backpack_hint_title);
        hintTimeView = (TextView) findViewById(R.id.tv_backpack_hint_time);
        hintDescView = (TextView) findViewById(R.id.tv_backpack_hint_desc);
        backButton = findViewById(R.id.tv_topbar_back);
    }

    @Override
    public void showBackpackItems(BackpackItemList itemList) {
        // A null result, a null item list or an empty one shows the empty view and hides the grid.
        // Items appended by earlier calls stay in the list but are hidden.
        if (itemList == null || itemList.items == null || itemList.items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (items == null) {
                items = new ArrayList<>();
            }

            // Appends rather than replaces, so results pile up: two calls with 5 items each leave
            // 10 rows.
            items.addAll(itemList.items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoadError() {
        ToastHelper.show(R.string.Common_LoadFailed);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        backButton.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Three columns laid out vertically; for example, 7 items fill 3 rows, the last holding
        // one item.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // This exact list is passed to the adapter; replacing the field later would detach it from
        // what the grid shows.
        items = new ArrayList<>();
        adapter = new BackpackHistoryAdapter(items, itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    public static BackpackHistoryFragment newInstance() {
        BackpackHistoryFragment fragment = new BackpackHistoryFragment();
        return fragment;
    }

    class BackpackHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<BackpackItem> items;
        private View.OnClickListener clickListener;
        /**
         * -1 means no row is selected. The range checks in select skip notifying such positions.
         */
        private int selectedPosition = -1;
        private int previousPosition = -1;

        public BackpackHistoryAdapter(List<BackpackItem> items, View.OnClickListener clickListener) {
            this.items = items;
            this.clickListener = clickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backpack_history, null);
            BackpackItemViewHolder viewHolder = new BackpackItemViewHolder(view);
            // One listener serves every row; the clicked row is identified by the position tag set
            // in onBindViewHolder.
            view.setOnClickListener(clickListener);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Skips binding when the position is outside the list or the item is null, leaving the
            // holder's previous content.
            if (items != null && position < items.size() && position >= 0 && items.get(position) != null) {
                BackpackItem item = items.get(position);
                BackpackItemViewHolder viewHolder = (BackpackItemViewHolder) holder;
                viewHolder.nameView.setText(item.displayName);
                // Only the first URL is loaded, and only when the URL list is non-empty.
                if (item.imageUrl != null && !CollectionUtils.isEmpty(item.imageUrl.urls)) {
                    Glide.with(viewHolder.itemView.getContext()).load(item.imageUrl.urls.get(0)).into(viewHolder.image);
                }

                // Stores the position so the click listener can find the item without a reference
                // to the holder.
                viewHolder.rootView.setTag(R.id.position, position);

                // Re-applied on every bind because holders are recycled and would otherwise keep
                // another row's selected state.
                if (selectedPosition == position) {
                    viewHolder.rootView.setSelected(true);
                } else {
                    viewHolder.rootView.setSelected(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        // Refreshes the newly selected item and the previously selected one
        public void select(int position) {
            // Example: select(2) then select(5). The first call notifies 2, skipping previous -1.
            // The second notifies 5 and then 2, so row 2 loses its highlight, and previousPosition
            // becomes 5.
            this.selectedPosition = position;
            if (selectedPosition >= 0 && selectedPosition < items.size()) {
                notifyItemChanged(selectedPosition);
            }
            if (previousPosition >= 0 && previousPosition < items.size()) {
                notifyItemChanged(previousPosition);
            }
            previousPosition = position;
        }
    }

    class BackpackItemViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView image;
        TextView nameView;

        public BackpackItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            image = (ImageView) itemView.findViewById(R.id.backpack_identity_img);
            nameView = (TextView) itemView.findViewById(R.id.backpack_identity_name);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ignores clicks before any items have been loaded.
            if (view == null || items == null || items.size() == 0) {
                return;
            }
            // Reads the Integer tag written in onBindViewHolder and unboxes it to an int.
            int position = (int) view.getTag(R.id.position);
            hintLayout.setVisibility(View.VISIBLE);
            hintTitleView.setText(items.get(position).displayName);
            // isPermanent equal to 1 shows the forever label; any other value shows the formatted
            // endTime.
            hintTimeView.setText(items.get(position).isPermanent == 1 ? getString(R.string.Backpack_Forever) : TimeFormatter.formatTime(items.get(position).endTime));
            hintDescView.setText(items.get(position).description);
            // Moves the highlight to the tapped row and refreshes the previously highlighted one.
            adapter.select(position);
        }
    };

}
