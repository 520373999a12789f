/*
 * Shows the user's backpack props in a three-column grid where each group with visible items
 * becomes a full-width title row followed by those items, and lets the user inspect, use, cancel,
 * convert or claim them. The presenter pushes data into showBackpackItems, which rebuilds the
 * items list in place; the adapter holds that same list, so notifyDataSetChanged is enough to
 * redraw. Each content cell's root and button share one click listener, which reads the row
 * position and button state back from view tags written during binding. Clicks open the hint
 * panel, a confirm dialog, a piece-count dialog or a URL, and confirmed actions go to the
 * presenter. A new-item flag raised while building the list is cleared on the manager once the
 * page becomes visible.
 */
package net.fenberen.android.dokidoki.backpack.list;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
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
import net.fenberen.android.dokidoki.util.MessageUtils;
import net.fenberen.android.dokidoki.util.TimeFormatter;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.CollectionUtils;

/**
 * Description : 背包
 */

public class BackpackPropsFragment extends DokiBaseFragment implements BackpackPropsView {

    /**
     * Receives the same list instance as the items field, so changes to that list reach it
     * directly.
     */
    private IdentityAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Flat rows for the grid, with synthetic headers (itemId -1) mixed among real items; it is
     * cleared and refilled, not replaced, so the adapter keeps seeing it.
     */
    private List<BackpackItem> items;
    private View emptyView;
    private ViewGroup hintView;
    private TextView hintTitleView;
    private TextView hintTimeView;
    private TextView hintDescView;
    /**
     * Becomes true once any visible item has isNew == 1 during list building; only
     * onSupportVisible sets it back to false.
     */
    private boolean hasNewItem;

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // Delegates to newPresenter so a subclass can supply its own presenter; mPresenter is
        // later cast to BackpackPropsPresenter, so an override must return that type.
        return newPresenter(savedInstanceState);
    }

    protected BackpackPropsPresenter newPresenter(Bundle savedInstanceState) {
        return new BackpackPropsPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_backpack_decoration;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        emptyView = findViewById(R.id.backpack_empty);
        recyclerView = (RecyclerView) findViewById(R.id.backpack_identity_recyclerview);
        hintView = (ViewGroup) findViewById(R.id.rl_backpack_hint);
        hintTitleView = (TextView) findViewById(R.id.tv_backpack_hint_title);
        hintTimeView = (TextView) findViewById(R.id.tv_backpack_hint_time);
        hintDescView = (TextView) findViewById(R.id.tv_backpack_hint_desc);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Three spans per row; the span lookup installed when the adapter attaches makes header
        // rows take all three.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        items = new ArrayList<>();
        // The adapter keeps this list reference, and the shared listener resolves clicks against
        // the same list.
        adapter = new IdentityAdapter(items, itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showBackpackItems(BackpackItemWrapper wrapper) {
        // A null or empty wrapper shows the empty view and hides the grid without touching the
        // current list contents.
        if (wrapper == null || wrapper.items == null || wrapper.items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        // Exceptions from building or notifying are caught and ignored, leaving visibility as it
        // was before the call.
        try {
            buildItemList(wrapper);
            // Every group can be filtered out, so the flattened list may still be empty when the
            // wrapper was not.
            if (items.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Flattens the groups into rows. Example: group A holds x (shown) and y (filtered out), group
     * B holds nothing; B is skipped before any header is made and the result is [header A, x].
     */
    private void buildItemList(BackpackItemWrapper wrapper) {
        if (wrapper == null || wrapper.items == null || wrapper.items.size() == 0) {
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        for (int i = 0; i < wrapper.items.size(); i++) {
            BackpackItemList list = wrapper.items.get(i);
            if (list == null || list.items == null || list.items.size() == 0) {
                continue;
            }
            // A header row is a bare BackpackItem; itemId -1 is the marker that getItemViewType
            // and getSpanSize test, so real items must not use -1.
            BackpackItem header = new BackpackItem();
            header.itemId = -1;
            header.displayName = list.title;
            items.add(header);
            // 控制是否显示headerView
            boolean showHeader = false;
            for (BackpackItem listItem : list.items) {
                if (listItem != null && BackpackItem.shouldShowInBackpack(listItem)) {
                    // Once true it stays true, so a later non-new item cannot clear it within this
                    // or a later rebuild.
                    if (!hasNewItem) {
                        hasNewItem = listItem.isNew == 1;
                    }
                    items.add(listItem);
                    showHeader = true;
                }
            }
            // The header was added before scanning its items; it is taken out again when none of
            // them passed the filter.
            if (!showHeader) {
                items.remove(header);
            }
        }
        // Posted after the whole list is built, and again on each rebuild while the flag remains
        // set.
        if (hasNewItem) {
            EventManager.postDefaultEvent(new LiveBackpackEvent(true, 2));
        }
    }

    /**
     * Load failures only toast; the grid and empty view keep whatever they last showed.
     */
    @Override
    public void showLoadFailed() {
        ToastHelper.show(R.string.Common_LoadFailed);
    }

    @Override
    public void showUseError() {
        ToastHelper.show(R.string.Backpack_UseError);
    }

    @Override
    public void showUseErrorAgain() {
        ToastHelper.show(R.string.Backpack_UseError);
    }

    /**
     * Shared by every content cell's root and button; a root click is told apart from a button
     * click by checking whether the view is a ViewGroup or a Button.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == null || items == null || items.size() == 0) {
                return;
            }
            int position;
            try {
                // The position tag is written in onBindViewHolder; an untagged view yields null,
                // and unboxing it throws, which the catch turns into a silent return.
                position = (int) v.getTag(R.id.position);
            } catch (Exception e) {
                return;
            }
            // The tag comes from the last bind, so it is checked against the current list size in
            // case the list shrank since then.
            if (position < 0 || position >= items.size()) {
                return;
            }
            BackpackItem item = items.get(position);
            if (item == null) {
                return;
            }
            if (v instanceof ViewGroup) {
                // 点击整个条目, 显示Hint
                hintView.setVisibility(View.VISIBLE);
                hintTitleView.setText(item.displayName);
                hintTimeView.setText(item.isPermanent == 1 ? getString(R.string.Backpack_Forever) : TimeFormatter.formatTime(item.endTime));
                hintDescView.setText(item.description);
                // Marks this row selected and refreshes the row that was selected before, so only
                // one cell shows the highlight.
                adapter.setSelectedPosition(position);
            } else if (v instanceof Button) {
                // 点击button, 使用或者取消使用道具
                int state;
                try {
                    // The state tag is set only on the button during binding: 101 when the item is
                    // not enabled, 102 when enabled, 103 when unclaimed and still in its period.
                    state = (int) v.getTag(R.id.state);
                } catch (Exception e) {
                    return;
                }
                switch (state) {
                    case 101: //use
                        // Expiry is checked before the type, so an expired piece item gets the
                        // timeout toast rather than the piece dialog; states other than the three
                        // cases do nothing.
                        if (BackpackItem.isExpired(item)) {
                            ToastHelper.show(R.string.Backpack_TimeOut);
                        } else if (item.type == 7) {
                            //道具碎片使用
                            showPieceDialog(item);
                        } else {
                            showUseOrCancelDialog(true, item);
                        }
                        break;
                    case 102: //cancel
                        showUseOrCancelDialog(false, item);
                        break;
                    case 103: //jump
                        // openUrl returns early on an empty URL, so an unclaimed item without one
                        // does nothing.
                        openUrl(item.unreceivedOpenUrl);
                        break;
                }
            }
        }
    };

    /**
     * Holder for a header row, which spans the full grid width.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.backpack_identity_title);
        }
    }

    /**
     * Holder for a content cell; root is the inflated item view itself, and the shared listener
     * relies on it being a ViewGroup to tell root clicks from button clicks.
     */
    static class IdentityViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView icon;
        TextView countText;
        TextView nameText;
        TextView timeText;
        Button useButton;

        public IdentityViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            icon = (ImageView) itemView.findViewById(R.id.backpack_identity_img);
            countText = (TextView) itemView.findViewById(R.id.backpack_identity_count);
            nameText = (TextView) itemView.findViewById(R.id.backpack_identity_name);
            timeText = (TextView) itemView.findViewById(R.id.backpack_identity_time);
            useButton = (Button) itemView.findViewById(R.id.backpack_identity_use);
        }
    }

    /**
     * Renders header rows (view type 1) and content cells (view type 2) from the list it was
     * given, and tracks one selected row for highlighting.
     */
    class IdentityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<BackpackItem> items;
        /**
         * -1 means no row is selected; previousPosition remembers the last selection so it can be
         * refreshed when the selection moves.
         */
        private int selectedPosition = -1;
        private int previousPosition = -1;
        private View.OnClickListener clickListener;

        public IdentityAdapter(List<BackpackItem> items, View.OnClickListener clickListener) {
            this.items = items;
            this.clickListener = clickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // View types come from getItemViewType: 1 for header rows and 2 for content rows.
            switch (viewType) {
                case 1:
                    View headerRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.backpack_identity_header_layout, null);
                    viewHolder = new HeaderViewHolder(headerRoot);
                    break;
                case 2:
                    View contentRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.backpack_identity_content_layout, null);
                    viewHolder = new IdentityViewHolder(contentRoot);
                    ((IdentityViewHolder)viewHolder).root.setOnClickListener(clickListener);
                    ((IdentityViewHolder)viewHolder).useButton.setOnClickListener(clickListener);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Guards against stale positions and null entries before reading the item.
            if (items == null || position >= items.size() || position < 0 || items.get(position) == null) {
                return;
            }
            BackpackItem item = items.get(position);
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).titleText.setText(item.displayName);
            } else if (holder instanceof IdentityViewHolder) {
                IdentityViewHolder vholder = (IdentityViewHolder) holder;
                vholder.nameText.setText(item.displayName);
                // Claimed items show their normal image, validity and a use/in-use button;
                // unclaimed items still in their period show the unclaimed image, a red label and
                // the claim button; other states update only the name and the tags below.
                if (item.received == 1) {
                    // 已经领取
                    if (item.imageUrl != null && !CollectionUtils.isEmpty(item.imageUrl.urls)) {
                        Glide.with(vholder.icon).load(item.imageUrl.urls.get(0)).into(vholder.icon);
                    }
                    if (item.count > 1) {
                        vholder.countText.setVisibility(View.GONE);
                        vholder.countText.setText("x"+item.count);
                    } else {
                        vholder.countText.setVisibility(View.GONE);
                        vholder.countText.setText("x1");
                    }
                    // Forever is shown only for permanent items that are not limited; otherwise
                    // getFinalEndTime is formatted as the validity.
                    if (item.isPermanent == 1 && item.isLimited == 0) {
                        // 非限时永久有效
                        vholder.timeText.setText(R.string.Backpack_Forever);
                    } else {
                        vholder.timeText.setText(TimeFormatter.formatValidTime(item.getFinalEndTime()));
                    }
                    vholder.timeText.setTextColor(getResources().getColor(R.color.green_1));
                    // The button's state tag decides the click action: an enabled item gets 102 so
                    // a tap offers cancel, otherwise 101 so a tap offers use.
                    if (item.isEnabled == 1) {
                        // 已启用
                        vholder.useButton.setText(R.string.Common_In_USE);
                        vholder.useButton.setBackgroundResource(R.drawable.shape_retangle_yellow_border);
                        vholder.useButton.setTextColor(getResources().getColor(R.color.md_yellow_500));
                        vholder.useButton.setTag(R.id.state, 102);
                    } else {
                        vholder.useButton.setText(R.string.Common_Use);
                        vholder.useButton.setBackgroundResource(R.drawable.shape_rect_yellow_bg);
                        vholder.useButton.setTextColor(getResources().getColor(R.color.black));
                        vholder.useButton.setTag(R.id.state, 101);
                    }
                } else if (item.received == 0 && !BackpackItem.isExpiredToGet(item)) {
                    // 未领取且在周期内
                    if (item.unreceivedImageUrl != null && !CollectionUtils.isEmpty(item.unreceivedImageUrl.urls)) {
                        Glide.with(vholder.icon).load(item.unreceivedImageUrl.urls.get(0)).into(vholder.icon);
                    }
                    // 领取按钮
                    vholder.countText.setVisibility(View.GONE);
                    vholder.timeText.setText(R.string.Backpack_Notget);
                    vholder.timeText.setTextColor(getResources().getColor(R.color.red));
                    vholder.useButton.setText(item.unreceivedButtonText);
                    // State 103 makes the click listener open unreceivedOpenUrl.
                    vholder.useButton.setTag(R.id.state, 103);
                    vholder.useButton.setBackgroundResource(R.drawable.shape_rect_yellow_bg);
                    vholder.useButton.setTextColor(getResources().getColor(R.color.black));
                }
                // Tags are rewritten on every bind so a recycled holder maps to its current row,
                // not the one it showed before.
                vholder.root.setTag(R.id.position, position);
                vholder.useButton.setTag(R.id.position, position);
                // Selection is drawn from selectedPosition on each bind, so notifyItemChanged in
                // setSelectedPosition is what moves the highlight.
                if (selectedPosition == position) {
                    vholder.root.setSelected(true);
                } else {
                    vholder.root.setSelected(false);
                }
            }
        }

        /**
         * Refreshes the new row and the old one. Example: selecting 4 and then 7 notifies 7 and 4,
         * then remembers 7; a position outside the list is stored but not notified.
         */
        public void setSelectedPosition(int position) {
            if (items == null) {
                return;
            }
            selectedPosition = position;
            if (selectedPosition >= 0 && selectedPosition < items.size()) {
                notifyItemChanged(selectedPosition);
            }
            if (previousPosition >= 0 && previousPosition < items.size()) {
                notifyItemChanged(previousPosition);
            }
            previousPosition = position;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Header rows give 1 and content rows 2; a missing or null entry gives 0, which no
            // case in onCreateViewHolder handles.
            if (items != null && position < items.size() && position >= 0 && items.get(position) != null) {
                return items.get(position).itemId == -1 ? 1 : 2;
            } else {
                return 0;
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            // Installed on attach, so it applies to whatever GridLayoutManager the RecyclerView
            // already has; header rows take 3 spans, matching the span count set in initViews.
            if (lm instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = ((GridLayoutManager) lm);
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                    @Override
                    public int getSpanSize(int position) {
                        return items != null && position < items.size() && position >= 0 ? (items.get(position).itemId == -1 ? 3 : 1) : 1;
                    }
                });
            }

        }
    }

    /**
     * One dialog serves both actions: isUse picks the button label and whether the presenter's
     * useItem or cancelUseItem receives item.mid.
     */
    private void showUseOrCancelDialog(final boolean isUse, final BackpackItem item) {
        BaseDialog dialog = new BaseDialog(getContext()) {

            ImageView iconView;
            TextView nameText;
            TextView timeText;
            TextView useButton;
            ImageView closeButton;
            TextView cancelButton;

            @Override
            protected int createContentView() {
                return R.layout.dialog_backpack_prompt;
            }

            @Override
            protected void bindViews() {
                iconView = (ImageView) findViewById(R.id.item_piece_sdv);
                nameText = (TextView) findViewById(R.id.item_piece_name);
                timeText = (TextView) findViewById(R.id.item_piece_time);
                useButton = (TextView) findViewById(R.id.item_piece_use);
                cancelButton = (TextView) findViewById(R.id.item_piece_use_cancel);
                closeButton = (ImageView) findViewById(R.id.item_piece_close);
                if (item.imageUrl != null && !CollectionUtils.isEmpty(item.imageUrl.urls)) {
                    Glide.with(iconView).load(item.imageUrl.urls.get(0)).into(iconView);
                }
                nameText.setText(item.displayName);
                // Same validity rule as the hint panel: forever when permanent, otherwise endTime
                // formatted.
                timeText.setText(item.isPermanent == 1 ? BackpackPropsFragment.this.getString(R.string.Backpack_Forever) : TimeFormatter.formatTime(item.endTime));
                if (isUse) {
                    useButton.setText(R.string.Common_Use);
                } else {
                    useButton.setText(R.string.Common_Cancel);
                }
            }

            @Override
            protected void bindListener() {
                useButton.setOnClickListener(v -> {
                    // With no presenter the tap neither calls it nor dismisses the dialog; cancel
                    // and close still dismiss.
                    if (mPresenter != null) {
                        if (isUse) {
                            ((BackpackPropsPresenter) mPresenter).useItem(item.mid);
                        } else {
                            ((BackpackPropsPresenter) mPresenter).cancelUseItem(item.mid);
                        }
                        dismiss();
                    }
                });
                cancelButton.setOnClickListener(v -> dismiss());
                closeButton.setOnClickListener(v -> dismiss());
            }

            @Override
            protected void initViews() {

            }
        };
        dialog.show();
    }

    /**
     * Number of whole conversions chosen in the piece dialog; it lives on the fragment, is reset
     * each time that dialog binds its views, and is read by its use button.
     */
    int pieceUseCount = 0;

    /**
     * Only type 7 items reach this dialog, which lets the user pick how many conversions to make
     * with a seek bar and sends that count to the presenter.
     */
    private void showPieceDialog(final BackpackItem item) {
        if (item == null || item.type != 7) {
            return;
        }
        BaseDialog dialog = new BaseDialog(getContext()) {

            ImageView icon;
            TextView nameText;
            TextView countText;
            TextView useCountText;
            TextView useButton;
            ImageView closeButton;
            SeekBar progressBar;
            ImageView decreaseButton;
            ImageView increaseButton;

            @Override
            protected int createContentView() {
                return R.layout.dialog_backpack_piece;
            }

            @Override
            protected void bindViews() {
                icon = (ImageView) findViewById(R.id.item_piece_sdv);
                nameText = (TextView) findViewById(R.id.item_piece_name);
                countText = (TextView) findViewById(R.id.item_piece_count);
                useCountText = (TextView) findViewById(R.id.item_piece_use_count);
                useButton = (TextView) findViewById(R.id.item_piece_use);
                decreaseButton = (ImageView) findViewById(R.id.item_piece_decrease);
                increaseButton = (ImageView) findViewById(R.id.item_piece_increase);
                progressBar = (SeekBar) findViewById(R.id.item_piece_pb);
                closeButton = (ImageView) findViewById(R.id.item_piece_close);
                if (item.imageUrl != null && !CollectionUtils.isEmpty(item.imageUrl.urls)) {
                    Glide.with(icon).load(item.imageUrl.urls.get(0)).into(icon);
                }
                nameText.setText(item.displayName);
                countText.setText(String.valueOf(item.count));
                // Integer division gives the number of whole conversions the pieces allow.
                // Example: count 25 with needPiecesCount 10 gives 2, so the initial selection is
                // 1; with count 8 it gives 0 and the selection starts at 0.
                int ableUsePieceCount = item.count / item.needPiecesCount;
                pieceUseCount = (ableUsePieceCount >= 1 ? 1 : 0);
                String str1 = String.valueOf(pieceUseCount);
                String str2 = String.valueOf(ableUsePieceCount);
                String content = BackpackPropsFragment.this.getResources().getString(R.string.backpack_piece_use_count, str1, str2);
                SpannableString spannableString = new SpannableString(content);
                ForegroundColorSpan span = new ForegroundColorSpan(BackpackPropsFragment.this.getResources().getColor(R.color.backpack_list_valid_time));
                // Colours the characters starting at index 2 over the length of the selected
                // count, so a two-digit count colours two characters.
                spannableString.setSpan(span, 2, str1.length() + 2, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                useCountText.setText(spannableString);
                // The seek bar range is 0 to the number of affordable conversions, so dragging
                // cannot pick more than the pieces allow.
                progressBar.setMax(ableUsePieceCount);
                progressBar.setProgress(pieceUseCount);
                // Both step buttons are disabled here, leaving the seek bar as the only way to
                // change the count.
                increaseButton.setEnabled(false);
                decreaseButton.setEnabled(false);
            }

            @Override
            protected void bindListener() {
                useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Total pieces consumed is conversions times pieces per conversion;
                        // example: 2 × 10 = 20, which passes against a count of 25.
                        int useNeedCount = pieceUseCount * item.needPiecesCount;
                        if (item.count < useNeedCount) {
                            ToastHelper.show(BackpackPropsFragment.this.getResources().getString(R.string.Backpack_NeedDebrisNums, useNeedCount));
                            return;
                        } else if (pieceUseCount < 1) {
                            ToastHelper.show(BackpackPropsFragment.this.getResources().getString(R.string.Backpack_NeedDebrisNums, item.needPiecesCount));
                            return;
                        } else if (mPresenter != null) {
                            ((BackpackPropsPresenter) mPresenter).usePieces(item.mid, pieceUseCount);
                            dismiss();
                        }
                    }
                });
                progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Accepts a progress only if its pieces fit in the count; since the
                        // maximum is count / needPiecesCount, any in-range progress passes.
                        if (progress * item.needPiecesCount <= item.count) {
                            // Zero is accepted only when count is at most needPiecesCount;
                            // otherwise the bar snaps back to 1, and setProgress fires this
                            // listener again with progress 1. Example: count 25, need 10, dragging
                            // to 0 returns to 1.
                            if (item.count <= item.needPiecesCount || progress >= 1) {
                                pieceUseCount = progress;
                                String str1 = String.valueOf(pieceUseCount);
                                // The upper bound is recomputed from the item each time rather
                                // than read from the seek bar.
                                String str2 = String.valueOf(item.count / item.needPiecesCount);
                                String content = BackpackPropsFragment.this.getResources().getString(R.string.backpack_piece_use_count, str1, str2);
                                SpannableString spannableString = new SpannableString(content);
                                ForegroundColorSpan span = new ForegroundColorSpan(BackpackPropsFragment.this.getResources().getColor(R.color.backpack_list_valid_time));
                                spannableString.setSpan(span, 2, str1.length() + 2, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                                useCountText.setText(spannableString);
                            } else {
                                progressBar.setProgress(1);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                closeButton.setOnClickListener(v -> dismiss());
            }

            @Override
            protected void initViews() {

            }
        };
        dialog.show();
    }

    /**
     * Needs a BaseActivity host to open the URL; after opening it, the presenter is told that an
     * unclaimed item was opened.
     */
    private void openUrl(String url) {
        if (TextUtils.isEmpty(url) || !(_mActivity instanceof BaseActivity)) {
            return;
        }
        MessageUtils.openUrl(url, ((BaseActivity) _mActivity));
        if (mPresenter != null) {
            ((BackpackPropsPresenter) mPresenter).onUnreceivedItemOpened();
        }
    }

    /**
     * Clears the consumables new flag only once the page is visible and resets hasNewItem, so
     * later rebuilds post the event again only if a new item shows up.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (hasNewItem) {
            // 用户点开页面之后再标红
            BackpackManager.getInstance().clearNewFlag("consumables");
            hasNewItem = false;
        }
    }

    /**
     * Creates the fragment with no arguments; all data arrives later through the presenter.
     */
    public static BackpackPropsFragment newInstance() {
        BackpackPropsFragment backpackFragment = new BackpackPropsFragment();
        return backpackFragment;
    }
}
