/*
 * Shows the consumables backpack as a three-column grid, in which each non-empty group gets a
 * full-width title row followed by its gifts, and lets the user inspect, equip, unequip, claim or
 * exchange items. BackpackPresenter sends data through showBackpackItems, and parseGifts flattens
 * it into the gifts list that GiftAdapter holds by reference before notifyDataSetChanged redraws
 * it. One click listener serves both a card and its action button, telling them apart by view
 * class and reading the position and action from view tags set at bind time. The actions open the
 * equip dialog, PiecesExchangeDialog or a URL, and the dialogs call the presenter, whose callbacks
 * pass the new list back to showBackpackItems.
 */
package net.fenberen.android.dokidoki.backpack.list;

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
import net.fenberen.android.dokidoki.widget.ToastUtils2.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import net.fenberen.android.lib_core.util.CollectionUtils;

/**
 * 背包列表页
 */
public class BackpackListFragment3 extends AppFragment<BackpackPresenter> implements BackpackListView {

    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * The flattened rows shown by the grid; the adapter keeps this same list object, and
     * parseGifts clears and refills it in place so that reference stays current.
     */
    private List<BackpackGiftData> gifts;
    private GiftAdapter adapter;
    private ViewGroup infoPanel;
    private TextView nameText;
    private TextView timeText;
    private TextView descText;
    /**
     * Set in parseGifts when any shown gift has isNew == 1 and only cleared by onSupportVisible; a
     * later list without new gifts does not reset it.
     */
    private boolean hasNewGift;
    // 碎片兑换弹窗中当前选择的兑换数量
    int selectedPieces = 0;

    public static BackpackListFragment3 newInstance() {
        return new BackpackListFragment3();

    }

    @Override
    public void showError() {
        ToastHelper.show(R.string.Common_LoadFailed);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        emptyView = findViewById(R.id.rl_empty);
        recyclerView = (RecyclerView) findViewById(R.id.rv_backpack_list);
        infoPanel = (ViewGroup) findViewById(R.id.rl_info_panel);
        nameText = (TextView) findViewById(2131298716);
        timeText = (TextView) findViewById(2131298715);
        descText = (TextView) findViewById(R.id.tv_desc);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

    }

    @Override
    protected BackpackPresenter createPresenter(Bundle savedInstanceState) {
        return new BackpackPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_backpack_list3;
    }

    /**
     * 初始化页面
     *
     * @param savedInstanceState savedInstanceState
     */
    protected void initViews(Bundle savedInstanceState) {
        // Three columns; the span lookup that GiftAdapter installs makes title rows fill all 3.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        gifts = new ArrayList<>();
        adapter = new GiftAdapter(gifts, itemClickListener);
        // setAdapter triggers onAttachedToRecyclerView, which installs the span lookup only if the
        // layout manager is already a GridLayoutManager, so the manager has to be set first.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showEmptyView() {
        ToastHelper.show(2131820592);
    }

    @Override
    public void dismissLoading() {
        ToastHelper.show(2131820592);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // When a parsed list held a new gift, BackpackManager fetches the consumables bag on a
        // worker thread, and the flag is cleared so this runs once until parseGifts sets it again.
        if (hasNewGift) {
            ThreadPlus.submitRunnable(() -> BackpackManager.getInstance().fetchBag("consumables"));
            hasNewGift = false;
        }
    }

    @Override
    public void showBackpackItems(List<BackpackItemList> gifts) {
        // Null or empty input shows the empty view without touching gifts, so the adapter keeps
        // its previous rows behind the hidden grid.
        if (gifts == null || gifts.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }

        try {
            parseGifts(gifts);

            // Every group can be filtered out, which leaves no rows even though the input list was
            // non-empty.
            if (this.gifts.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Rebuilds gifts as title rows, each followed by the gifts of its group that pass
     * BackpackGiftData.shouldShowInBackpack. Null groups, null or empty item lists and null gifts
     * are skipped. Example: group A with two shown gifts and group B with only hidden ones give
     * [A-title, a1, a2], because B's title is added and then removed.
     */
    private void parseGifts(List<BackpackItemList> items) {
        if (gifts == null) {
            gifts = new ArrayList<>();
        }

        gifts.clear();
        for (int i = 0; i < items.size(); i++) {
            BackpackItemList item = items.get(i);
            if (item == null || item.items == null || item.items.size() == 0) {
                continue;
            }

            // 每组展示一个标题item
            BackpackGiftData sectionGift = new BackpackGiftData();
            // itemId -1 is the marker GiftAdapter uses both for the title view type and for the
            // full-width span.
            sectionGift.itemId = -1;
            sectionGift.displayName = item.title;
            gifts.add(sectionGift);

            // 该组礼物是否存在
            boolean contains = false;
            for (BackpackGiftData gift : item.items) {
                if (gift == null) {
                    continue;
                }

                if (BackpackGiftData.shouldShowInBackpack(gift)) {
                    if (!hasNewGift) {
                        hasNewGift = gift.isNew == 1;
                    }

                    gifts.add(gift);
                    contains = true;
                }
            }

            // 若该组没有礼物，则移除该组标题
            if(!contains) {
                gifts.remove(sectionGift);
            }
        }

        // Posted on every parse while the flag is set, including when it was already true from an
        // earlier list.
        if (hasNewGift) {
            EventManager.postDefaultEvent(new CountLiveEvent(true, 2));
        }
    }

    /**
     * Attached in onCreateViewHolder to each card's root view and to its action button. The
     * position comes from the key_tag_position tag; a missing or non-int tag ends in the catch,
     * and an out-of-range position or null entry is ignored.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null || gifts == null || gifts.size() == 0) {
                return;
            }

            int position;
            try {
                position = (int) view.getTag(R.id.key_tag_position);
            } catch (Exception e) {
                return;
            }

            if (position < 0 || position >= gifts.size() || gifts.get(position) == null) {
                return;
            }

            BackpackGiftData gift = gifts.get(position);
            // A card tap fills the info panel and moves the highlight; the root view takes the
            // ViewGroup branch and the action button the Button branch.
            if (view instanceof ViewGroup) { // show gift info
                infoPanel.setVisibility(View.VISIBLE);
                nameText.setText(gift.displayName);
                // The info panel and the equip dialog test only isPermanent, while the grid card
                // also requires isLimited == 0 and counts down from getFinalEndTime instead.
                timeText.setText(gift.isPermanent == 1 ? getString(R.string.Game_BackpackGiftPermanent) : TimeFormatUtils.formatCountdown(gift.endTime));
                descText.setText(gift.description);

                adapter.setSelectedPosition(position);
            } else if (view instanceof Button) {// 装备
                int buttonAction;
                try {
                    // onBindViewHolder sets this tag from the gift's state: 101 when received and
                    // isEnabled != 1, 102 when received and isEnabled == 1, and 103 when not
                    // received and isExpiredToGet is false.
                    buttonAction = (int) view.getTag(R.id.key_tag_type);
                } catch (Exception e) {
                    return;
                }

                switch (buttonAction) {
                    case 103: // 未领取的点击动作，打开链接
                        openUrl(gift.unreceivedOpenUrl);
                        break;
                    case 102:
                        showGiftDialog(false, gift); // 点击卸下
                        break;
                    case 101:
                        // For 101 the checks run in order: an expired gift only shows a toast, a
                        // gift of type 7 opens the pieces exchange dialog, and any other gift
                        // opens the equip dialog with onGift true.
                        if (BackpackGiftData.isExpired(gift)) {
                            ToastHelper.show(R.string.Game_BackpackEQGiftExpired);
                            break;
                        } else if (gift.type == 7) {
                            showPiecesDialog(gift);
                            break;
                        }

                        showGiftDialog(true, gift); // 点击装备
                        break;
                    default:
                        break;
                }
            }

        }
    };

    /**
     * Does nothing for a null or empty url, or when the host activity is not a BaseActivity. After
     * opening the URL it marks the presenter, so the presenter's next onSupportVisible calls
     * loadGifts.
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url) && _mActivity instanceof BaseActivity) {
            OpenUrlHandler.openUrl(url, _mActivity);
            if (mPresenter != null) {
                mPresenter.markNeedRefresh();
            }
        }
    }

    /**
     * 碎片兑换栏展示
     * @param data
     */
    private void showPiecesDialog(BackpackGiftData data) {
        // Re-checks type 7, so only the type that the click handler routes here opens the exchange
        // dialog.
        if (data == null || data.type != 7) {
            return;
        }
        // The dialog writes selectedPieces on this fragment and calls mPresenter.exchangeGift
        // through it.
        PiecesExchangeDialog dialog = new PiecesExchangeDialog(this, getContext(), data);
        dialog.show();
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public SectionViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_backpack_title);
        }
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView iconImage;
        TextView countText;
        TextView nameText;
        TextView expireText;
        Button actionButton;

        public GiftViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconImage = (ImageView) itemView.findViewById(2131296377);
            countText = (TextView) itemView.findViewById(2131296376);
            nameText = (TextView) itemView.findViewById(2131296378);
            expireText = (TextView) itemView.findViewById(2131296380);
            actionButton = (Button) itemView.findViewById(R.id.btn_action);
        }
    }

    /**
     * 点击礼物的回调
     * @param onGift
     * @param gift
     */
    private void showGiftDialog(final boolean onGift, final BackpackGiftData gift) {
        // The anonymous dialog captures onGift and gift, and its initViews is empty, so bindViews
        // both finds the views and fills them.
        BaseDialog dialog = new BaseDialog(getContext()) {

            TextView timeText;
            ImageView iconImage;
            TextView nameText;
            TextView confirmButton;
            TextView cancelButton;
            ImageView closeButton;

            @Override
            protected void initViews() {

            }

            @Override
            protected void bindViews() {
                iconImage = (ImageView) findViewById(R.id.iv_gift_icon);
                nameText = (TextView) findViewById(R.id.tv_name);
                timeText = (TextView) findViewById(R.id.tv_time);
                confirmButton = (TextView) findViewById(R.id.tv_equip);
                cancelButton = (TextView) findViewById(R.id.tv_cancel);
                closeButton = (ImageView) findViewById(R.id.iv_close);

                if (gift.imageUrl != null && !CollectionUtils.isEmpty(gift.imageUrl.urls)) {
                    Glide.with(iconImage)
                            .load(gift.imageUrl.urls.get(0))
                            .into(iconImage);
                }
                nameText.setText(gift.displayName);
                timeText.setText(gift.isPermanent == 1 ? getString(R.string.Game_BackpackGiftPermanent) : TimeFormatUtils.formatCountdown(gift.endTime));
                // onGift also picks the presenter call that the confirm button makes in
                // bindListener: true calls unequipGift and false calls equipGift.
                if (onGift) {
                    // 显示装备按钮
                    confirmButton.setText(R.string.Game_BackpackEQGift);
                } else {
                    confirmButton.setText(R.string.Common_Cancel);
                }
            }

            @Override
            protected void bindListener() {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a presenter the click is ignored and the dialog stays open.
                        if (mPresenter == null) {
                            return;
                        }

                        if (onGift) {
                            mPresenter.unequipGift(gift.mid);
                        } else {
                            mPresenter.equipGift(gift.mid);
                        }

                        dismiss();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }

            @Override
            protected int createContentView() {
                return R.layout.dialog_backpack_equip;
            }
        };

        dialog.show();
    }

    /**
     * Renders the shared gifts list as title rows (itemId -1, view type 1) and gift cards (view
     * type 2); type 0 is returned for a null entry or an out-of-range position. selectedPosition
     * and previousPosition track the highlighted card, and -1 means none.
     */
    class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<BackpackGiftData> gifts;
        private View.OnClickListener clickListener;
        private int selectedPosition = -1;
        private int previousPosition = -1;

        public GiftAdapter(List<BackpackGiftData> gifts, View.OnClickListener listener) {
            this.gifts = gifts;
            this.clickListener = listener;
        }

        @Override
        public int getItemViewType(int position) {
            if (gifts == null || position >= gifts.size() || position < 0 || gifts.get(position) == null) {
                return 0;
            }

            return gifts.get(position).itemId == -1? 1 : 2;
        }

        @Override
        public int getItemCount() {
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backpack_list_title, null);
                return new SectionViewHolder(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backpack_list_gift, null);
                GiftViewHolder holder = new GiftViewHolder(view);

                // Root and button share the fragment's listener, which tells them apart by view
                // class.
                holder.rootView.setOnClickListener(clickListener);
                holder.actionButton.setOnClickListener(clickListener);
                return holder;
            }

            return null;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                ((GridLayoutManager) lm).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Title rows take all 3 spans and form a full-width header; every other
                        // row takes 1, so three gifts share a line.
                        return gifts != null && position < gifts.size() && position >= 0 && gifts.get(position).itemId == -1 ? 3 : 1;
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (gifts == null || position >= gifts.size() || position < 0 || gifts.get(position) == null) {
                return;
            }

            BackpackGiftData gift = gifts.get(position);
            if (holder instanceof SectionViewHolder) {
                SectionViewHolder sectionHolder = (SectionViewHolder) holder;
                sectionHolder.titleText.setText(gift.displayName);
            } else if (holder instanceof GiftViewHolder) {
                GiftViewHolder giftHolder = (GiftViewHolder) holder;
                giftHolder.nameText.setText(gift.displayName);

                // For a received gift this loads imageUrl, shows permanence or a countdown in
                // green, and sets the button text, style and action tag from isEnabled.
                if (gift.received == 1) { // 已领取
                    if (gift.imageUrl != null && !CollectionUtils.isEmpty(gift.imageUrl.urls)) {
                        Glide.with(giftHolder.iconImage)
                                .load(gift.imageUrl.urls.get(0))
                                .into(giftHolder.iconImage);
                    }
                    if (gift.count > 1) {
                        giftHolder.countText.setVisibility(View.GONE);
                        giftHolder.countText.setText("x" + gift.count);
                    } else {
                        giftHolder.countText.setVisibility(View.GONE);
                        giftHolder.countText.setText("x1");
                    }

                    // Example: isPermanent 1 with isLimited 1 still shows a short countdown taken
                    // from getFinalEndTime.
                    if (gift.isPermanent == 1 && gift.isLimited == 0) { // 永久
                        giftHolder.expireText.setText(R.string.Game_BackpackGiftPermanent);
                    } else {
                        giftHolder.expireText.setText(TimeFormatUtils.formatCountdownShort(gift.getFinalEndTime()));
                    }
                    giftHolder.expireText.setTextColor(getResources().getColor(R.color.green_1));

                    // 装备按钮
                    if (gift.isEnabled == 1) {
                        giftHolder.actionButton.setText(R.string.Game_BackpackUnEQ);
                        giftHolder.actionButton.setBackgroundResource(R.drawable.common_btn_bg_border);
                        giftHolder.actionButton.setTextColor(getResources().getColor(R.color.md_yellow_500));
                        giftHolder.actionButton.setTag(R.id.key_tag_type, 102);
                    } else {
                        giftHolder.actionButton.setText(R.string.Game_BackpackEQGift);
                        giftHolder.actionButton.setBackgroundResource(R.drawable.common_btn_bg_yellow);
                        giftHolder.actionButton.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.black));
                        giftHolder.actionButton.setTag(R.id.key_tag_type, 101);
                    }
                } else if (gift.received == 0 && !BackpackGiftData.isExpiredToGet(gift)) { // 未领取
                    // Reached only when received == 0 and isExpiredToGet is false; this branch
                    // uses the unreceived image and a red label.
                    if (gift.unreceivedImageUrl != null && !CollectionUtils.isEmpty(gift.unreceivedImageUrl.urls)) {
                        Glide.with(giftHolder.iconImage)
                                .load(gift.unreceivedImageUrl.urls.get(0))
                                .into(giftHolder.iconImage);
                    }

                    giftHolder.countText.setVisibility(View.GONE);
                    giftHolder.expireText.setText(R.string.Game_backpackGiftWillExpired);
                    giftHolder.expireText.setTextColor(getResources().getColor(R.color.red));

                    // The button text comes from the gift's unreceivedButtonText, and the 103 tag
                    // makes a click open unreceivedOpenUrl.
                    giftHolder.actionButton.setText(gift.unreceivedButtonText);
                    giftHolder.actionButton.setTag(R.id.key_tag_type, 103);
                    giftHolder.actionButton.setBackgroundResource(R.drawable.common_btn_bg_yellow);
                    giftHolder.actionButton.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.black));
                }

                // 记录位置
                giftHolder.rootView.setTag(R.id.key_tag_position, position);
                // Both views carry the adapter position so the click handler can look up the gift;
                // the tag is rewritten on every bind because holders are recycled across
                // positions.
                giftHolder.actionButton.setTag(R.id.key_tag_position, position);
                // Selection is set again on each bind so a recycled holder drops another row's
                // highlight.
                if(selectedPosition == position) {
                    giftHolder.rootView.setSelected(true);
                } else {
                    giftHolder.rootView.setSelected(false);
                }
            }
        }

        /**
         * Notifies both the new and the previous position so the old card is redrawn unselected.
         * Example: selecting 4 and then 7 rebinds 7 and 4 and leaves previousPosition at 7;
         * selecting 7 again notifies 7 twice.
         */
        public void setSelectedPosition(int position) {
            if (gifts == null) {
                return;
            }

            selectedPosition = position;

            if (selectedPosition >= 0 && selectedPosition < gifts.size()) {
                notifyItemChanged(selectedPosition);
            }
            if (previousPosition >= 0 && previousPosition < gifts.size()) {
                notifyItemChanged(previousPosition);
            }

            previousPosition = position;
        }
    }
}
