/*
 * Lists backpack gifts in a three-column grid with a bottom panel describing the selected gift and
 * a button to send it or, for a gift not yet received, open its link. Items from the presenter go
 * through AnchorItemBuilder.build into BackpackGiftItem wrappers shown by a single-selection
 * BaseRecyclerAdapter; a wrapper whose item type is -1 spans the whole row and opens no detail. A
 * tap toggles selection and stores the item in selectedItem, which the use button reads.
 * newInstance writes the canUse and guestUid arguments, and the presenter's canUse and getGuestUid
 * are consulted when showing and sending.
 */
package net.fenberen.android.dokidoki.backpack.list;

import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import eu.davidea.flexibleadapter.SelectableAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.backpack.BackpackEvent;
import net.fenberen.android.dokidoki.backpack.BackpackItemEvent2;
import net.fenberen.android.dokidoki.backpack.BackpackManager;
import net.fenberen.android.dokidoki.bean.BackpackItem;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.gift.GiftManager;
import net.fenberen.android.dokidoki.item.builder.AnchorItemBuilder;
import net.fenberen.android.dokidoki.live.event.LiveBackpackEvent;
import net.fenberen.android.dokidoki.util.TimeFormatter;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.dokidoki.widget.BackpackGiftItemDecoration;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProButton;
import net.fenberen.android.lib_core.widget.ProTextView;

public class BackpackGiftsFragment extends DokiBaseFragment implements BackpackGiftsView {

    RecyclerView recyclerView;
    BaseRecyclerAdapter<BackpackGiftItem> adapter;
    ProTextView nameText;
    ProTextView descText;
    ProButton useButton;
    View bottomView;
    View emptyView;
    /**
     * Set by showItemDetail; null until the first tap on a non-header row, and the use button
     * ignores taps while it is null.
     */
    BackpackItem selectedItem;

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    protected BackpackGiftsPresenter newPresenter(Bundle savedInstanceState) {
        return new BackpackGiftsPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_backpack_gifts;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.backpack_gifts_recyclerview);
        nameText = findViewById(R.id.backpack_gift_name);
        descText = findViewById(R.id.backpack_gift_desc);
        useButton = findViewById(R.id.backpack_gift_use);
        bottomView = findViewById(R.id.backpack_gifts_bottom);
        emptyView = findViewById(R.id.backpack_empty);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedItem != null) {
                    if (selectedItem.received == 1) {//礼物
                        // A received gift is sent only when its count is above zero, it and its
                        // gift pass their validity checks and it has not expired; afterwards
                        // GiftManager is reset and two backpack events are posted.
                        if (selectedItem.count > 0 && BackpackItem.isValid(selectedItem) && Gift.isValid(selectedItem.gift) && !BackpackItem.isExpired(selectedItem)) {
                            //调用赠送接口
                            GiftManager.getInstance().sendGift(selectedItem, 1, 1, ((BackpackGiftsPresenter) mPresenter).getGuestUid());
                            GiftManager.getInstance().reset();
                            EventManager.postDefaultEvent(new BackpackItemEvent2(selectedItem));
                            EventManager.postDefaultEvent(new BackpackEvent());
                        }

                    } else {//有未获得的礼物
                        // Unreceived gifts open their link instead, and the presenter is told
                        // afterwards.
                        UrlRouter.open(selectedItem.unreceivedOpenUrl, (BaseActivity) _mActivity);
                        ((BackpackGiftsPresenter) mPresenter).onUrlOpened();
                    }
                }
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The adapter starts with whatever build returns for a null list, before any data arrives.
        ArrayList<BackpackGiftItem> list = AnchorItemBuilder.build(null, itemClickListener);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // The lookup reads the adapter lazily, so it answers 1 until the adapter is
                // assigned a few lines below.
                if (adapter != null && adapter.getItem(i) != null) {
                    BackpackItem item = adapter.getItem(i).getBackpackItem();
                    if (item.type == -1) {
                        return 3;
                    }
                    return 1;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new BaseRecyclerAdapter<>(list);
        recyclerView.setAdapter(adapter);

        BackpackGiftItemDecoration decoration = new BackpackGiftItemDecoration(getContext(), DisplayUtils.dpToPx(0.5f), R.color.backpack_list_divider);
        recyclerView.addItemDecoration(decoration);
        // Single mode keeps at most one selected row, so toggleSelection in the click listener
        // moves the selection.
        adapter.setMode(SelectableAdapter.Mode.SINGLE);

        // Elevation exists only from API 21, so older devices keep a flat bottom panel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomView.setElevation(DisplayUtils.dpToPx(10.0f));
        }
    }

    public static BackpackGiftsFragment newInstance(boolean canUse, String guestUid) {
        BackpackGiftsFragment fragment = new BackpackGiftsFragment();
        Bundle args = new Bundle();
        args.putBoolean("canUse", canUse);
        args.putString("guestUid", guestUid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showGifts(List<BackpackItem> list) {
        if (adapter != null) {
            List<BackpackGiftItem> wrappedList = AnchorItemBuilder.build(list, itemClickListener);
            // A list holding just one type -1 row counts as empty, e.g. a header with no gifts
            // under it shows the empty view.
            if (wrappedList == null || wrappedList.size() == 0 || (wrappedList.size() == 1 && wrappedList.get(0).getBackpackItem().type == -1)) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                // The adapter list is replaced only in this non-empty branch; on the empty path
                // the old rows stay in the hidden list.
                adapter.refreshList(wrappedList);
                if (emptyView.getVisibility() != View.GONE) {
                    emptyView.setVisibility(View.GONE);
                }
                if (recyclerView.getVisibility() != View.VISIBLE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        }
        // Checked even when the adapter is null, so the new-gift event and entrance are still set.
        if (BackpackManager.getInstance().hasNewGift()) {
            EventManager.postDefaultEvent(new LiveBackpackEvent(true, 0));
            BackpackManager.getInstance().setEntrance("gift");
        }
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view must carry its row index as an Integer tag; a missing tag throws
            // here.
            int position = (int) v.getTag();
            adapter.toggleSelection(position);
            BackpackItem backpackItem = adapter.getItem(position).getBackpackItem();
            // Header rows still toggle selection but leave the detail panel unchanged.
            if (backpackItem.type != -1) {
                showItemDetail(backpackItem);
            }
        }
    };

    void showItemDetail(BackpackItem item) {
        selectedItem = item;
        if (item != null) {
            GiftManager.getInstance().reset();

            descText.setText(item.description);

            if (item.received == 1) {
                nameText.setText(item.displayName);
                // A received gift gets a use button only when the presenter allows use; otherwise
                // the button is hidden.
                if (((BackpackGiftsPresenter) mPresenter).canUse()) {
                    useButton.setText(R.string.Common_Use);
                    useButton.setVisibility(View.VISIBLE);
                } else {
                    useButton.setVisibility(View.GONE);
                }
            } else {
                // The date part starts two characters after the name: for a name of 4 characters
                // the spans cover index 6 to the end, sizing that part to 12dp and colouring it.
                SpannableString string = new SpannableString(item.displayName + "  " + TimeFormatter.formatDate(item.canReceiveEndTime));
                string.setSpan(new AbsoluteSizeSpan(12, true), item.displayName.length() + 2, string.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                string.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.backpack_list_valid_time)), item.displayName.length() + 2, string.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                nameText.setText(string);
                useButton.setText(item.unreceivedButtonText);

                useButton.setVisibility(View.VISIBLE);
            }

            // The bottom panel is shown on the first detail and stays visible afterwards.
            if (bottomView.getVisibility() != View.VISIBLE) {
                bottomView.setVisibility(View.VISIBLE);
            }
        }
    }
}
