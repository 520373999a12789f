/*
 * Shows the backpack item history in a three-column grid, loaded once by its presenter, with a
 * detail panel for the tapped item and a close button. The fragment and its inner GiftAdapter
 * share one gifts list. showItems appends to that list and notifies the adapter, and the click
 * listener reads from it by the position the adapter stored in each cell's tag. The adapter tracks
 * the selected and previous positions so only the affected cells redraw when the selection moves.
 * Both back press and the close button finish the screen.
 */
package net.fenberen.android.dokidoki.backpack.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.BackpackGiftData;
import net.fenberen.android.dokidoki.bean.BackpackItemList;
import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.util.CollectionUtils;

public class BackpackListFragment2 extends AppFragment<BackpackListPresenter2>
        implements BackpackListView3 {

    private RecyclerView recyclerView;
    private GiftAdapter adapter;
    private View emptyView;
    private ViewGroup detailPanel;

    private TextView nameText;
    private TextView expireText;
    private TextView descriptionText;

    /**
     * Shared by reference with GiftAdapter. Replacing this list object would leave the adapter
     * showing the old one, so changes go through addAll.
     */
    private List<BackpackGiftData> gifts;

    private View closeButton;

    public static BackpackListFragment2 newInstance() {
        return new BackpackListFragment2();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_backpack_list2;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {

        emptyView = findViewById(R.id.emptyView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        detailPanel = (ViewGroup) findViewById(R.id.detail_panel);
        nameText = (TextView) findViewById(R.id.name_text);
        expireText = (TextView) findViewById(R.id.expire_text);
        descriptionText = (TextView) findViewById(R.id.description_text);
        closeButton = findViewById(R.id.close_button);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

        closeButton.setOnClickListener((v) -> {
            finish();
        });

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The same instance is handed to the adapter, so later additions appear after
        // notifyDataSetChanged.
        gifts = new ArrayList<>();
        adapter = new GiftAdapter(gifts, itemClickListener);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected BackpackListPresenter2 createPresenter(Bundle savedInstanceState) {
        return new BackpackListPresenter2();
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == null) return;
            if (gifts == null || gifts.size() == 0) return;
            // The position comes from the tag that onBindViewHolder set under R.id.view_holder.
            final int pos = (Integer) v.getTag(R.id.view_holder);
            detailPanel.setVisibility(View.VISIBLE);
            nameText.setText(gifts.get(pos).displayName);
            // isPermanent == 1 shows the Forever text. Any other value shows a countdown to
            // endTime.
            String expire = gifts.get(pos).isPermanent == 1 ? getString(R.string.Common_Forever) :
                    TimeFormatUtils.formatCountdown(gifts.get(pos).endTime);
            expireText.setText(expire);
            descriptionText.setText(gifts.get(pos).description);
            // Called last, so the adapter redraws this cell as selected and the previously
            // selected cell as unselected.
            adapter.setSelectedPosition(pos);
        }
    };

    @Override
    public void showItems(BackpackItemList backpackItemList) {
        // A null list, missing items or an empty list show the empty view and leave the existing
        // gifts untouched.
        if (backpackItemList != null && backpackItemList.items != null
                && backpackItemList.items.size() != 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            if (gifts == null) {
                gifts = new ArrayList<>();
            }
            // Appends rather than replaces, so each call adds to what earlier calls put in the
            // list.
            gifts.addAll(backpackItemList.items);
            adapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadError() {
        ToastUtils2.ToastHelper.show(net.fenberen.android.lib_core.R.string.Common_LoadFailed);
    }

    /**
     * Holds the cell's root, icon and label, found once per inflated view.
     */
    class GiftViewHolder extends RecyclerView.ViewHolder {

        View itemRoot;
        ImageView iconView;
        TextView labelView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.icon_view);
            labelView = (TextView) itemView.findViewById(R.id.label_text);
        }
    }

    class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<BackpackGiftData> gifts;
        private View.OnClickListener clickListener;
        /**
         * -1 means no position. Both fields start there until the first tap.
         */
        private int selectedPosition = -1;
        private int previousPosition = -1;

        public GiftAdapter(List<BackpackGiftData> gifts, View.OnClickListener clickListener) {
            this.gifts = gifts;
            this.clickListener = clickListener;
        }

        /**
         * Redraws the new and old positions, skipping any outside the list. For example, moving
         * from 2 to 5 redraws cells 5 and 2, while a first pick with previousPosition -1 redraws
         * only the new cell.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            if (selectedPosition >= 0 && selectedPosition < gifts.size()) {
                notifyItemChanged(selectedPosition);
            }
            if (previousPosition >= 0 && previousPosition < gifts.size()) {
                notifyItemChanged(previousPosition);
            }
            previousPosition = position;
        }

        @Override
        public int getItemCount() {
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Out-of-range positions and null entries leave the holder unbound.
            if (gifts == null || position >= gifts.size() || position < 0) return;
            if (gifts.get(position) == null) return;
            BackpackGiftData gift = gifts.get(position);
            GiftViewHolder giftViewHolder = (GiftViewHolder) holder;
            giftViewHolder.labelView.setText(gift.displayName);

            ImageInfo imageInfo = gift.imageUrl;
            // Loads only the first URL, and only when the image info has at least one.
            if (imageInfo != null && !CollectionUtils.isEmpty(imageInfo.urls)) {
                Glide.with(giftViewHolder.itemView.getContext())
                        .load(gift.imageUrl.urls.get(0))
                        .into(giftViewHolder.iconView);
            }

            // The tag is rewritten on every bind, so it follows the holder's current position for
            // the shared click listener.
            giftViewHolder.itemRoot.setTag(R.id.view_holder, position);
            // The selected state is set on every bind, whether true or false, so a reused holder
            // reflects the current selection.
            if (selectedPosition == position) {
                giftViewHolder.itemRoot.setSelected(true);
            } else {
                giftViewHolder.itemRoot.setSelected(false);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backpack_gift, null);
            RecyclerView.ViewHolder holder = new GiftViewHolder(v);
            // Every cell shares the one listener passed in, which tells cells apart by the tag set
            // at bind time.
            v.setOnClickListener(clickListener);
            return holder;
        }

    }


}
