/*
 * Shows backpack decoration items in a three-column grid, grouped under full-width section
 * headers, with a hint panel for the tapped item and a dialog to start or stop using it. The
 * presenter delivers data through showBackpackItems, which flattens the grouped result into the
 * shared items list that ItemAdapter reads directly; header rows are marked by itemId -1. One
 * click listener serves both each cell and its button, reading the position and state tags that
 * onBindViewHolder stores on those views. The hasNewItem flag is raised while filling and consumed
 * in onSupportVisible.
 */
package net.fenberen.android.dokidoki.backpack.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.backpack.BackpackManager;
import net.fenberen.android.dokidoki.bean.BackpackItem;
import net.fenberen.android.dokidoki.bean.BackpackItemList;
import net.fenberen.android.dokidoki.bean.BackpackItemWrapper;
import net.fenberen.android.dokidoki.live.event.LiveBackpackEvent;
import net.fenberen.android.dokidoki.util.TimeFormatter;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.CollectionUtils;

public class BackpackDecorationsFragment extends DokiBaseFragment implements BackpackDecorationsView {

    private View emptyView;
    private RecyclerView recyclerView;
    private ViewGroup hintLayout;
    private TextView hintTitle, hintTime, hintDesc;

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // newPresenter is protected, so a subclass can override it to supply a different
        // BackpackDecorationsPresenter without touching createPresenter.
        BackpackDecorationsPresenter presenter = newPresenter(savedInstanceState);
        return presenter;
    }

    protected BackpackDecorationsPresenter newPresenter(Bundle savedInstanceState) {
        return new BackpackDecorationsPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_backpack_decoration;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        emptyView = findViewById(R.id.backpack_empty);
        recyclerView = findViewById(R.id.backpack_identity_recyclerview);
        hintLayout = findViewById(R.id.rl_backpack_hint);
        hintTitle = findViewById(R.id.tv_backpack_hint_title);
        hintTime = findViewById(R.id.tv_backpack_hint_time);
        hintDesc = findViewById(R.id.tv_backpack_hint_desc);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Three spans per row; header rows take all three through the span lookup installed in
        // onAttachedToRecyclerView.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter keeps a reference to this same list, so fillItems refills it in place and
        // notifyDataSetChanged shows the new rows; assigning a new list to items afterwards would
        // leave the adapter on the old one.
        items = new ArrayList<>();
        adapter = new ItemAdapter(items, itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    public static BackpackDecorationsFragment newInstance(int tab) {
        BackpackDecorationsFragment fragment = new BackpackDecorationsFragment();
        Bundle args = new Bundle();
        // The tab number is stored in the arguments under the key "tab".
        args.putInt("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showBackpackItems(BackpackItemWrapper result) {
        // A null result, null group list or zero groups goes straight to the empty view without
        // touching items.
        if (result == null || result.items == null || result.items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            try {
                fillItems(result);
                // Filling can still yield nothing, e.g. two groups whose items all fail
                // shouldShowInBackpack, so emptiness is checked again on the flattened list.
                if (items.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Flattened rows: each group gives one header item (itemId -1) followed by its visible items.
     */
    private List<BackpackItem> items;

    /**
     * Only ever set to true by fillItems, and stays true across later fills until onSupportVisible
     * clears it.
     */
    private boolean hasNewItem;

    /**
     * Rebuilds items from the grouped result, keeping only non-null items that pass
     * shouldShowInBackpack and dropping groups that end up with no items.
     */
    private void fillItems(BackpackItemWrapper result) {
        if (result == null || result.items == null || result.items.size() == 0) {
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        // Cleared first so each call replaces the rows instead of appending to the previous fill.
        items.clear();
        for (int i = 0; i < result.items.size(); i++) {
            BackpackItemList itemList = result.items.get(i);
            if (itemList == null || itemList.items == null || itemList.items.size() == 0) {
                continue;
            }
            // A synthetic header row; getItemViewType and getSpanSize both recognise it by itemId
            // -1.
            BackpackItem title = new BackpackItem();
            title.itemId = -1;
            title.displayName = itemList.title;
            items.add(title);
            boolean hasChildren = false;
            for (BackpackItem backpackItem : itemList.items) {
                if (backpackItem == null) {
                    continue;
                }
                if (!BackpackItem.shouldShowInBackpack(backpackItem)) {//有限制的item
                    continue;
                }
                // Once true the flag is not recomputed, so a later item with isNew 0 cannot clear
                // it.
                if (!hasNewItem) {
                    hasNewItem = backpackItem.isNew == 1;
                }
                hasChildren = true;
                items.add(backpackItem);
            }
            // A header whose group had no item pass the filters is taken out again, e.g. a group
            // of three hidden items leaves no title behind.
            if (!hasChildren) {
                items.remove(title);
            }
        }
        // Posted on every fill while the flag is still true, including refreshes before the
        // fragment becomes visible.
        if (hasNewItem) {
            EventManager.postDefaultEvent(new LiveBackpackEvent(true, 1));
        }
    }

    @Override
    public void showLoadFailed() {
        ToastHelper.showToast(R.string.Common_LoadFailed);
    }

    /**
     * 使用弹框
     *
     * @param canUse
     * @param item
     */
    private void showUseDialog(boolean canUse, BackpackItem item) {
        // The dialog's single action button depends on canUse: true labels it "Use" and calls
        // useItem with the item's mid, false labels it "Cancel" and calls cancelUseItem with its
        // type and mid.
        new BaseDialog(getContext()) {
            TextView nameText;
            TextView timeText;
            TextView useText;
            TextView cancelText;
            ImageView closeImage;
            ImageView iconImage;

            @Override
            protected int createContentView() {
                return R.layout.dialog_backpack_prompt;
            }

            @Override
            protected void bindViews() {
                iconImage = (ImageView) findViewById(R.id.item_piece_sdv);
                nameText = (TextView) findViewById(R.id.item_piece_name);
                timeText = (TextView) findViewById(R.id.item_piece_time);
                useText = (TextView) findViewById(R.id.item_piece_use);
                cancelText = (TextView) findViewById(R.id.item_piece_use_cancel);
                closeImage = (ImageView) findViewById(R.id.item_piece_close);
                // The icon is loaded only when the item has at least one image URL; the first one
                // is used.
                if (item.imageUrl != null && !CollectionUtils.isEmpty(item.imageUrl.urls)) {
                    Glide.with(iconImage.getContext()).load(item.imageUrl.urls.get(0)).into(iconImage);
                }
                nameText.setText(item.displayName);
                // "Forever" needs both isPermanent 1 and isLimited 0; e.g. isPermanent 1 with
                // isLimited 1 still shows the formatted endTime.
                timeText.setText(item.isPermanent == 1 && item.isLimited == 0
                        ? BackpackDecorationsFragment.this.getString(R.string.Backpack_Forever)
                        : TimeFormatter.formatEndTime(item.endTime));
                if (canUse) {
                    useText.setText(R.string.Common_Use);
                } else {
                    useText.setText(R.string.Common_Cancel);
                }
            }

            @Override
            protected void bindListener() {
                useText.setOnClickListener(view -> {
                    // With no presenter the tap does nothing and the dialog stays open.
                    if (BackpackDecorationsFragment.this.mPresenter != null) {
                        if (canUse) {
                            ((BackpackDecorationsPresenter) BackpackDecorationsFragment.this.mPresenter).useItem(item.mid);
                        } else {
                            ((BackpackDecorationsPresenter) BackpackDecorationsFragment.this.mPresenter).cancelUseItem(item.type, item.mid);
                        }
                        dismiss();
                    }
                });
                cancelText.setOnClickListener(view -> dismiss());
                closeImage.setOnClickListener(view -> dismiss());
            }

            @Override
            protected void initViews() {
            }
        }.show();
    }

    @Override
    public void showUseError() {
        ToastHelper.showToast(R.string.Backpack_UseError);
    }

    @Override
    public void showUseErrorAlt() {
        ToastHelper.showToast(R.string.Backpack_UseError);
    }

    private ItemAdapter adapter;
    /**
     * Handles taps from both the cell root and its use button; both carry the row index as a tag
     * set during binding.
     */
    private View.OnClickListener itemClickListener = v -> {
        if (v == null || items == null || items.size() == 0) {
            return;
        }
        int position;
        try {
            // A missing tag, or one that is not an Integer, ends the handler here.
            position = (int) v.getTag(R.id.position);
        } catch (Exception e) {
            return;
        }
        // The index is checked against the current list because it was tagged at bind time and the
        // list may have been refilled since.
        if (position < 0 || position >= items.size() || items.get(position) == null) {
            return;
        }
        BackpackItem item = items.get(position);
        // A Button is not a ViewGroup, so the view's class alone tells a cell tap from a button
        // tap.
        if (v instanceof ViewGroup) {
            //点了条目
            hintLayout.setVisibility(View.VISIBLE);
            hintTitle.setText(item.displayName);
            // Unlike the cell and dialog, the hint shows "Forever" on isPermanent alone, ignoring
            // isLimited.
            hintTime.setText(item.isPermanent == 1 ? getString(R.string.Backpack_Forever) : TimeFormatter.formatDate(item.endTime));
            hintDesc.setText(item.description);
            adapter.selectItem(position);
        } else if (v instanceof Button) {
            int state;
            try {
                // The state tag is one of the ItemAdapter STATE_ constants written in
                // onBindViewHolder.
                state = (int) v.getTag(R.id.state);
            } catch (Exception e) {
                return;
            }
            switch (state) {
                case ItemAdapter.STATE_CAN_USE://可以使用
                    // The state was fixed at bind time, so expiry is checked again here before
                    // offering the use dialog.
                    if (BackpackItem.isExpired(item)) {
                        ToastHelper.showToast(R.string.Backpack_TimeOut);
                    } else {
                        showUseDialog(true, item);
                    }
                    break;
                case ItemAdapter.STATE_USING://使用中
                    showUseDialog(false, item);
                    break;
                case ItemAdapter.STATE_CAN_NOT_RECEIVE://尚未获得
                    openUrl(item.unreceivedOpenUrl);
                    break;
            }
        }
    };

    /**
     * Empty URLs are ignored, and nothing opens unless the host activity is a BaseActivity; the
     * presenter is told only after the router is called.
     */
    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (_mActivity instanceof BaseActivity) {
            UrlRouter.open(url, (BaseActivity) _mActivity);
            if (mPresenter != null) {
                ((BackpackDecorationsPresenter) mPresenter).onUrlOpened();
            }
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // When a new item was seen, the entrance is set to "decoration" once and the flag cleared,
        // so the next visibility does nothing until a fill finds another new item.
        if (hasNewItem) {
            BackpackManager.getInstance().setEntrance("decoration");
            hasNewItem = false;
        }
    }

    class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * These values are stored as the R.id.state tag on the use button and switched on in
         * itemClickListener.
         */
        private static final int STATE_CAN_NOT_RECEIVE = 103;//尚未获得此形象
        private static final int STATE_USING = 102;//取消使用此形象
        private static final int STATE_CAN_USE = 101;//使用此形象

        private List<BackpackItem> itemList;
        private View.OnClickListener clickListener;

        public ItemAdapter(List<BackpackItem> list, View.OnClickListener clickListener) {
            itemList = list;
            this.clickListener = clickListener;
        }

        /**
         * Returns 1 for header rows, 2 for content rows and 0 for an out-of-range or null row;
         * onCreateViewHolder builds holders only for 1 and 2.
         */
        @Override
        public int getItemViewType(int position) {
            if (itemList == null || position >= itemList.size() || position < 0 || itemList.get(position) == null) {
                return 0;
            }
            return itemList.get(position).itemId == -1 ? 1 : 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder holder = null;
            if (i == 1) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.backpack_identity_header_layout, null);
                holder = new HeaderHolder(view);
            } else if (i == 2) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.backpack_identity_content_layout, null);
                ContentHolder vh = new ContentHolder(view);
                holder = vh;
                // Both views share one listener; itemClickListener tells them apart by their
                // class.
                vh.itemView.setOnClickListener(clickListener);
                vh.useButton.setOnClickListener(clickListener);
            }
            return holder;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (itemList == null || i >= itemList.size() || i < 0 || itemList.get(i) == null) {
                return;
            }
            BackpackItem item = itemList.get(i);
            if (viewHolder instanceof HeaderHolder) {
                ((HeaderHolder) viewHolder).titleText.setText(item.displayName);
            } else if (viewHolder instanceof ContentHolder) {
                ContentHolder h = (ContentHolder) viewHolder;
                h.nameText.setText(item.displayName);
                // Received items show their own image, an end time and a use or in-use button;
                // unreceived items that are not expired show the unreceived image and the item's
                // own button text.
                if (item.received == 1) {//获得
                    if (item.imageUrl != null && item.imageUrl.urls != null && item.imageUrl.urls.size() > 0) {
                        Glide.with(h.icon.getContext())
                                .load(item.imageUrl.urls.get(0))
                                .into(h.icon);
                    } else {
                        h.icon.setImageDrawable(null);
                    }

                    if (item.count > 1) {
                        //数量显示
                        h.countText.setVisibility(View.GONE);
                        h.countText.setText("x" + item.count);
                    } else {
                        h.countText.setVisibility(View.GONE);
                        h.countText.setText("x1");
                    }
                    //时间
                    if (item.isPermanent == 1 && item.isLimited == 0) {
                        h.timeText.setText(R.string.Backpack_Forever);
                    } else {
                        // Non-forever items show the time from getFinalEndTime rather than
                        // endTime.
                        h.timeText.setText(TimeFormatter.formatEndTime(item.getFinalEndTime()));
                    }
                    h.timeText.setTextColor(getResources().getColor(R.color.green_1));
                    // isEnabled 1 marks the item in use, so the button gets STATE_USING and a tap
                    // offers to stop using it.
                    if (item.isEnabled == 1) {//使用中
                        h.useButton.setText(R.string.Common_In_USE);
                        h.useButton.setBackgroundResource(R.drawable.shape_retangle_yellow_border);
                        h.useButton.setTextColor(getResources().getColor(R.color.md_yellow_500));
                        h.useButton.setTag(R.id.state, STATE_USING);
                    } else {//未使用
                        h.useButton.setText(R.string.Common_Use);
                        h.useButton.setBackgroundResource(R.drawable.shape_rect_yellow_bg);
                        h.useButton.setTextColor(getResources().getColor(R.color.black));
                        h.useButton.setTag(R.id.state, STATE_CAN_USE);
                    }
                } else if (item.received == 0 && !BackpackItem.isExpired(item)) {//尚未获取
                    if (item.unreceivedImageUrl != null && item.unreceivedImageUrl.urls != null && item.unreceivedImageUrl.urls.size() > 0) {
                        Glide.with(h.icon.getContext())
                                .load(item.unreceivedImageUrl.urls.get(0))
                                .into(h.icon);
                    } else {
                        h.icon.setImageDrawable(null);
                    }
                    //数量
                    h.countText.setVisibility(View.GONE);
                    h.timeText.setText(R.string.Backpack_Notget);
                    h.timeText.setTextColor(getResources().getColor(R.color.red));
                    h.useButton.setText(item.unreceivedButtonText);
                    //使用
                    h.useButton.setTag(R.id.state, STATE_CAN_NOT_RECEIVE);
                    h.useButton.setBackgroundResource(R.drawable.shape_rect_yellow_bg);
                    h.useButton.setTextColor(getResources().getColor(R.color.black));
                }
                // Set on every bind so a recycled holder always carries its current row index.
                h.itemView.setTag(R.id.position, i);
                h.useButton.setTag(R.id.position, i);
                // Selection is redrawn from selectedPosition on each bind, which is why selectItem
                // notifies both old and new rows.
                if (selectedPosition == i) {
                    h.itemView.setSelected(true);
                } else {
                    h.itemView.setSelected(false);
                }
            }
        }

        /**
         * Row shown as selected; -1 means none.
         */
        private int selectedPosition = -1;
        /**
         * Row selected on the previous call, so it can be redrawn unselected.
         */
        private int previousPosition = -1;

        /**
         * Example: selecting 4 then 7 first notifies only 4 (previous is -1), then notifies 7 and
         * 4, so row 4 rebinds without the selected state; out-of-range positions are stored but
         * not notified.
         */
        public void selectItem(int position) {
            if (itemList != null) {
                selectedPosition = position;
                if (selectedPosition >= 0 && selectedPosition < itemList.size()) {
                    notifyItemChanged(selectedPosition);
                }
                //刷新前一次选中的条目
                if (previousPosition >= 0 && previousPosition < itemList.size()) {
                    notifyItemChanged(previousPosition);
                }
                previousPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            return itemList == null ? 0 : itemList.size();
        }

        /**
         * The span lookup is installed only when the RecyclerView already has a GridLayoutManager,
         * so initViews must set the layout manager before the adapter.
         */
        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int i) {
                        if (itemList == null || i >= itemList.size() || i < 0) {
                            return 1;
                        } else {
                            BackpackItem backpackItem = itemList.get(i);
                            if (backpackItem.itemId == -1) {
                                // Header rows take all three spans, one full row of the grid built
                                // in initViews.
                                return 3;
                            } else {
                                return 1;
                            }
                        }
                    }
                });
            }
        }

        /**
         * Caches the views of a content cell, including the use button that shares the cell's
         * click listener.
         */
        class ContentHolder extends RecyclerView.ViewHolder {

            View itemView;
            ImageView icon;
            TextView countText;
            TextView nameText;
            TextView timeText;
            Button useButton;

            public ContentHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.icon = itemView.findViewById(R.id.backpack_identity_img);
                this.countText = itemView.findViewById(R.id.backpack_identity_count);
                this.nameText = itemView.findViewById(R.id.backpack_identity_name);
                this.timeText = itemView.findViewById(R.id.backpack_identity_time);
                this.useButton = itemView.findViewById(R.id.backpack_identity_use);
            }
        }

        class HeaderHolder extends RecyclerView.ViewHolder {

            TextView titleText;

            public HeaderHolder(@NonNull View itemView) {
                super(itemView);
                this.titleText = itemView.findViewById(R.id.backpack_identity_title);
            }
        }
    }
}
