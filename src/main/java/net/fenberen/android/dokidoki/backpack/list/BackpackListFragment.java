/*
 * Shows the decoration backpack as a three-column grid in which each non-empty section adds a
 * full-width header row followed by its visible items. The presenter pushes sectioned lists into
 * showGifts, which flattens them into the gifts list that the adapter reads by reference. One
 * click listener serves both row roots and action buttons. A row tap fills the detail panel and
 * moves the highlight, while a button tap reads an action code tagged during binding and opens a
 * confirm dialog or a URL. Dialog confirmations go to the presenter, and its results come back
 * through showGifts.
 */
package net.fenberen.android.dokidoki.backpack.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.BackpackGiftData;
import net.fenberen.android.dokidoki.bean.BackpackItemList;
import net.fenberen.android.dokidoki.giftbackpack.BackpackManager;
import net.fenberen.android.dokidoki.live.event.CountLiveEvent;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import net.fenberen.android.lib_core.util.CollectionUtils;

public class BackpackListFragment extends AppFragment<BackpackListPresenter> implements BackpackListView2 {

    private GiftAdapter adapter;
    /**
     * Flattened rows: header placeholders (itemId -1), each followed by the items of its section.
     * The adapter holds this same instance, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<BackpackGiftData> gifts;
    private View emptyView;
    private RecyclerView recyclerView;
    /**
     * Set while flattening when any shown item has isNew == 1. It stays true until
     * onSupportVisible consumes it, so every rebuild in between posts another count event.
     */
    private boolean hasNewItem;
    /**
     * Detail panel filled by row taps in itemClickListener with the tapped gift's name, expiry and
     * description.
     */
    private ViewGroup detailView;
    private TextView nameView;
    private TextView expireView;
    private TextView descriptionView;

    @Override
    public void showUseFailed() {
        ToastHelper.show(R.string.MyGift_FailedToUse);
    }

    @Override
    public void showLoadFailed() {
        ToastHelper.show(R.string.Common_LoadFailed);
    }

    @Override
    protected void bindViews(Bundle savedState) {
        emptyView = findViewById(R.id.view_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        detailView = (ViewGroup) findViewById(R.id.detail_view);
        nameView = (TextView) findViewById(2131298716);
        expireView = (TextView) findViewById(R.id.gift_expire);
        descriptionView = (TextView) findViewById(R.id.gift_description);
    }

    @Override
    protected void bindListeners(Bundle savedState) {

    }

    @Override
    protected void initViews(Bundle savedState) {
        // Three columns. The adapter's span lookup gives header rows all 3 spans so that each
        // section starts on a fresh line.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter keeps this exact list, so buildGifts must refill it in place for
        // notifyDataSetChanged to show the new rows.
        gifts = new ArrayList<>();
        adapter = new GiftAdapter(gifts, itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showDiscardFailed() {
        ToastHelper.show(R.string.MyGift_FailedToUse);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (hasNewItem) {
            ThreadPlus.submitRunnable(() -> BackpackManager.getInstance().fetchBag("decoration"));
            hasNewItem = false;
        }
    }

    @Override
    public void showGifts(List<BackpackItemList> itemList) {

        // A null or empty list goes straight to the empty state and returns before any flattening.
        if (itemList == null || itemList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }

        // Non-empty input can still flatten to zero rows when every section is null, empty or
        // fully filtered by shouldShowInBackpack, so the empty check is repeated on the result.
        try {
            buildGifts(itemList);
            if (gifts.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Full refresh, because the flattened list is rebuilt from scratch and any row can
                // change position.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }


    @Override
    protected BackpackListPresenter createPresenter(Bundle savedInstanceState) {
        return new BackpackListPresenter();
    }

    /**
     * Flattens sections into gifts. Example: section A has three items, two of which pass
     * shouldShowInBackpack, and section B's only item fails; the result is [header A, a1, a2]. B's
     * header is added and then removed because nothing followed it.
     */
    private void buildGifts(List<BackpackItemList> itemList) {
        if (gifts == null) {
            gifts = new ArrayList<>();
        }
        gifts.clear();

        for (int i = 0; i < itemList.size(); i++) {
            BackpackItemList backpackItemList = itemList.get(i);
            if (backpackItemList == null || backpackItemList.items == null || backpackItemList.items.size() == 0) {
                continue;
            }
            BackpackGiftData header = new BackpackGiftData();
            // itemId -1 marks a header row. getItemViewType and the span lookup both key on this
            // marker.
            header.itemId = -1;
            header.displayName = backpackItemList.title;
            gifts.add(header);
            // The header is appended first and dropped afterwards if none of the section's items
            // survive the filter.
            boolean isHeaderNeeded = false;
            for (BackpackGiftData item : backpackItemList.items) {
                if (item != null && BackpackGiftData.shouldShowInBackpack(item)) {
                    isHeaderNeeded = true;
                    // Once any item is new, the flag stays set for the rest of this build and
                    // beyond.
                    if (!hasNewItem) {
                        hasNewItem = item.isNew == 1;
                    }
                    gifts.add(item);
                }
            }
            if (!isHeaderNeeded) {
                gifts.remove(header);
            }

        }
        // Announces new items with CountLiveEvent(true, 1) on the default bus after the list is
        // rebuilt.
        if (hasNewItem) {
            EventManager.postDefaultEvent(new CountLiveEvent(true, 1));
        }
    }

    /**
     * Shared by each gift row's root view and its action button, both registered in
     * onCreateViewHolder. The position and action code come from view tags set in
     * onBindViewHolder.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null || gifts == null || gifts.size() == 0) {
                return;
            }
            int position;
            try {
                // A missing tag unboxes null and throws; that is caught and treated as having no
                // position.
                position = (Integer) view.getTag(R.id.item_view);
            } catch (Exception e) {
                return;
            }

            // Guards against tags left from before the list was rebuilt to fewer rows.
            if (position < 0 || position >= gifts.size() || gifts.get(position) == null) {
                return;
            }

            BackpackGiftData gift = gifts.get(position);

            // A ViewGroup click is handled as a row tap. The expiry here uses the full countdown
            // of endTime and checks only isPermanent, whereas the grid cell uses the short form of
            // getFinalEndTime and also checks isLimited.
            if (view instanceof ViewGroup) {
                detailView.setVisibility(View.VISIBLE);
                nameView.setText(gift.displayName);
                expireView.setText(gift.isPermanent == 1
                        ? getString(R.string.Gift_Permanent)
                        : TimeFormatUtils.formatCountdown(gift.endTime));
                descriptionView.setText(gift.description);
                adapter.setSelectedPosition(position);
            } else if (view instanceof Button) {
                int useType;
                try {
                    useType = (Integer) view.getTag(R.id.item_type);
                } catch (Exception e) {
                    return;
                }
                switch (useType) {
                    case 101:
                        if (BackpackGiftData.isExpired(gift)) { // 预览已过期的礼物
                            ToastHelper.show(R.string.my_gift_expired);
                        } else {
                            // Opens the dialog with isUse true; its confirm calls
                            // presenter.discardItem.
                            showGiftDialog(true, gift);
                        }
                        break;
                    case 102:
                        // With isUse false, confirming calls presenter.useItem with the gift's
                        // type.
                        showGiftDialog(false, gift);
                        break;
                    case 103:
                        // Unreceived items open their claim URL, which also tells the presenter to
                        // reload the next time the fragment becomes visible.
                        openUrl(gift.unreceivedOpenUrl);
                        break;
                }
            }
        }
    };

    /**
     * Binds the flattened rows, with view type 1 for a header and 2 for a gift cell.
     * selectedPosition and previousPosition track the highlighted cell, so a change redraws only
     * the old and the new cell.
     */
    class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<BackpackGiftData> gifts;
        private int selectedPosition = -1;
        private int previousPosition = -1;
        private View.OnClickListener clickListener;

        public GiftAdapter(List<BackpackGiftData> gifts, View.OnClickListener clickListener) {
            this.gifts = gifts;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 0 for out-of-range or null rows. Otherwise the -1 itemId marker selects a
            // header (1) over a gift (2).
            if (gifts == null || position >= gifts.size() || position < 0
                    || gifts.get(position) == null) {
                return 0;
            }
            return gifts.get(position).itemId == -1 ? 1 : 2;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
                // Headers take all 3 spans and gifts take 1, so a section of four gifts lays out
                // as a header, then a row of three, then a row of one. initViews sets the layout
                // manager before the adapter so that this check finds it.
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return (gifts != null && position < gifts.size() && position >= 0
                                && gifts.get(position).itemId == -1) ? 3 : 1;
                    }
                });
            }
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {
            // Out-of-range or null rows are left unbound.
            if (gifts == null || position >= gifts.size() || position < 0
                    || gifts.get(position) == null) {
                return;
            }
            BackpackGiftData giftData = gifts.get(position);

            if (vHolder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) vHolder).titleView.setText(giftData.displayName);
            } else if (vHolder instanceof GiftViewHolder) {
                GiftViewHolder holder = (GiftViewHolder) vHolder;
                holder.giftNameView.setText(giftData.displayName);
                // received 1 is an owned item with an icon, an expiry and an action code of 101 or
                // 102. received 0 that has not expired is a claimable item with code 103. Any
                // other row gets only its name and position tags.
                if (giftData.received == 1) {
                    if (giftData.imageUrl != null && giftData.imageUrl.urls != null && giftData.imageUrl.urls.size() > 0) {
                        Glide.with(holder.iconView.getContext())
                                .load(giftData.imageUrl.urls.get(0))
                                .into(holder.iconView);
                    } else {
                        holder.iconView.setImageDrawable(null);
                    }

                    if (giftData.count > 1) {
                        holder.countView.setVisibility(View.GONE);
                        holder.countView.setText("x" + giftData.count);
                    } else {
                        holder.countView.setVisibility(View.GONE);
                        holder.countView.setText("x1");
                    }

                    // The text shows as permanent only when isPermanent is 1 and isLimited is 0;
                    // otherwise it is a short countdown to getFinalEndTime.
                    if (giftData.isPermanent == 1 && giftData.isLimited == 0) {
                        holder.timeView.setText(R.string.Gift_Permanent);
                    } else {
                        holder.timeView.setText(TimeFormatUtils
                                .formatCountdownShort(giftData.getFinalEndTime()));
                    }

                    // 统一成绿色
                    holder.timeView.setTextColor(getResources().getColor(R.color.green_1));

                    // The click listener switches on the action code tagged here; the button's
                    // label, background and text colour change along with it.
                    if (giftData.isEnabled == 1) {
                        holder.actionButton.setText(R.string.MyGift_PutBack);
                        holder.actionButton.setBackgroundResource(R.drawable.selector_alert_action_button_yellow);
                        holder.actionButton.setTextColor(getResources().getColor(R.color.md_yellow_500));
                        holder.actionButton.setTag(R.id.item_type, 102);
                    } else {
                        holder.actionButton.setText(2131820831);
                        holder.actionButton.setBackgroundResource(R.drawable.selector_alert_action_buttom_white);
                        holder.actionButton.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.black));
                        holder.actionButton.setTag(R.id.item_type, 101);
                    }
                } else if (giftData.received == 0 && !BackpackGiftData.isExpired(giftData)) {
                    if (giftData.unreceivedImageUrl != null && giftData.unreceivedImageUrl.urls != null && giftData.unreceivedImageUrl.urls.size() > 0) {
                        Glide.with(holder.iconView.getContext())
                                .load(giftData.unreceivedImageUrl.urls.get(0))
                                .into(holder.iconView);
                    } else {
                        holder.iconView.setImageDrawable(null);
                    }
                    holder.countView.setVisibility(View.GONE);
                    holder.timeView.setText(R.string.MyGift_ToBeClaimed);
                    holder.timeView.setTextColor(getResources().getColor(R.color.red));
                    holder.actionButton.setText(giftData.unreceivedButtonText);
                    holder.actionButton.setTag(R.id.item_type, 103);
                    holder.actionButton.setBackgroundResource(R.drawable.selector_alert_action_buttom_white);
                    holder.actionButton.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.black));
                }
                // Both views carry the adapter position, so the shared listener can find the row
                // whichever of the two is tapped.
                holder.itemView.setTag(R.id.item_view, position);
                holder.actionButton.setTag(R.id.item_view, position);
                // Selection is set both ways because recycled holders may still carry a previous
                // selected state.
                if (selectedPosition == position) {
                    holder.itemView.setSelected(true);
                } else {
                    holder.itemView.setSelected(false);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Click listeners are attached once per holder here rather than on every bind. Headers
            // get none, so tapping a header does nothing.
            switch (viewType) {
                case 1:
                    View headerView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_backpack_gift_header, null);
                    return new HeaderViewHolder(headerView);
                case 2:
                    View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_backpack_gift_item, null);
                    GiftViewHolder holder = new GiftViewHolder(itemView);
                    holder.itemView.setOnClickListener(clickListener);
                    holder.actionButton.setOnClickListener(clickListener);
                    return holder;
            }
            return null;
        }

        /**
         * Redraws the new and the previous cell. Example: with previousPosition 4, selecting 7
         * notifies 7 and then 4 and leaves previousPosition at 7; selecting 7 again notifies 7
         * twice.
         */
        public void setSelectedPosition(int selectedPosition) {
            if (gifts == null) {
                return;
            }
            this.selectedPosition = selectedPosition;
            // Out-of-range positions are stored but not notified.
            if (this.selectedPosition >= 0 && this.selectedPosition < gifts.size()) {
                notifyItemChanged(this.selectedPosition);
            }
            if (previousPosition >= 0 && previousPosition < gifts.size()) {
                notifyItemChanged(previousPosition);
            }
            previousPosition = selectedPosition;
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        /**
         * Holds the title view that onBindViewHolder fills with the section's displayName.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView countView;
        public TextView giftNameView;
        public TextView timeView;
        public Button actionButton;
        public View itemView;

        /**
         * Looks up the cell's child views once. The holder also keeps its own itemView field,
         * pointing at the same root that is passed to the base holder.
         */
        public GiftViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            iconView = (ImageView) itemView.findViewById(R.id.gift_icon);
            countView = (TextView) itemView.findViewById(R.id.gift_count);
            giftNameView = (TextView) itemView.findViewById(R.id.gift_name);
            timeView = (TextView) itemView.findViewById(R.id.gift_time);
            actionButton = (Button) itemView.findViewById(R.id.action_button);
        }
    }

    /**
     * 显示戴上或者预览的对话框
     */
    private void showGiftDialog(final boolean isUse, final BackpackGiftData gift) {
        // Builds an anonymous BaseDialog. isUse changes only the confirm label and which presenter
        // call the confirm button makes.
        new BaseDialog(getContext()) {

            ImageView iconView;
            TextView nameText;
            TextView expireText;
            TextView confirmButton;
            TextView cancelButton;
            ImageView closeButton;

            @Override
            protected int createContentView() {
                return R.layout.dialog_prompt_gift;
            }

            @Override
            protected void bindViews() {
                iconView = (ImageView) findViewById(R.id.gid_icon);
                nameText = (TextView) findViewById(2131297395);
                expireText = (TextView) findViewById(R.id.timeout);
                confirmButton = (TextView) findViewById(R.id.confirm);
                cancelButton = (TextView) findViewById(R.id.cancel);
                closeButton = (ImageView) findViewById(R.id.close);

                // The icon is loaded only when the gift has at least one image URL; otherwise the
                // layout's default is left in place.
                if (gift.imageUrl != null && !CollectionUtils.isEmpty(gift.imageUrl.urls)) {
                    Glide.with(iconView.getContext())
                            .load(gift.imageUrl.urls.get(0))
                            .into(iconView);
                }

                nameText.setText(gift.displayName);
                // Uses the same permanence rule as the grid cell, but counts down to endTime
                // rather than getFinalEndTime.
                expireText.setText(gift.isPermanent == 1 && gift.isLimited == 0
                        ? getString(R.string.Gift_Permanent)
                        : TimeFormatUtils.formatCountdownShort(gift.endTime));
                if (isUse) {
                    confirmButton.setText(2131820831);
                } else {
                    confirmButton.setText(R.string.Common_Cancel);
                }
            }

            @Override
            protected void bindListener() {
                // If the presenter is gone, confirm does nothing and the dialog stays open.
                // Otherwise it sends the request and dismisses at once without waiting; the result
                // arrives through showGifts or a failure toast.
                confirmButton.setOnClickListener(v -> {
                    if (mPresenter == null) {
                        return;
                    }
                    if (isUse) {
                        // With isUse true this sends discardItem, which calls enableBagItem on the
                        // API.
                        mPresenter.discardItem(gift.mid);
                    } else {
                        // With isUse false this sends useItem, which calls disableBagItem and
                        // passes the type on for its follow-up event.
                        mPresenter.useItem(gift.type, gift.mid);
                    }
                    dismiss();
                });
                // Cancel and close both just dismiss, with no request sent.
                cancelButton.setOnClickListener(v -> dismiss());
                closeButton.setOnClickListener(v -> dismiss());
            }

            @Override
            protected void initViews() {

            }
        }.show();
    }

    private void openUrl(String openUrl) {
        // Needs a non-empty URL and a BaseActivity host. Only a URL that is actually opened
        // schedules a reload for when the fragment becomes visible again.
        if (!TextUtils.isEmpty(openUrl) && _mActivity instanceof BaseActivity) {
            OpenUrlHandler.openUrl(openUrl, (BaseActivity) _mActivity);
            if (mPresenter != null) {
                mPresenter.markPendingRefresh();
            }
        }
    }

    @Override
    protected int createContentView(Bundle saveState) {
        return R.layout.fragment_backpack_list;
    }

    public static BackpackListFragment newInstance() {
        BackpackListFragment fragment = new BackpackListFragment();
        // Sets an empty arguments bundle.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

}
