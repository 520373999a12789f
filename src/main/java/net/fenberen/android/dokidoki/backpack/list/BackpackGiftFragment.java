/*
 * Shows the backpack's gifts in a three-column grid, with a detail panel for the gift the user
 * picks. The presenter pushes lists in through showGifts or showEmpty. Each grid cell is wired to
 * itemClickListener, which toggles single selection and calls showGiftDetail, and that method
 * records the pick in selectedGift. The use button then reads selectedGift. A received gift that
 * passes the count, validity and expiry checks is sent to the guest uid the presenter holds, while
 * a gift not yet received opens its own URL instead. newInstance stores canUse and guestUid under
 * the same keys the presenter's onExtras reads.
 */
package net.fenberen.android.dokidoki.backpack.list;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.SelectableAdapter;

import java.util.List;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.bean.BackpackGiftData;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.gift.GiftManager;
import net.fenberen.android.dokidoki.giftbackpack.FinishBackpackEvent;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.dokidoki.widget.GiftGridDividerDecoration;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProButton;
import net.fenberen.android.lib_core.widget.ProTextView;

public class BackpackGiftFragment extends AppFragment<BackpackGiftPresenter> implements BackpackGiftView {

    private RecyclerView giftRecyclerView;
    private BaseRecyclerAdapter<BackpackGiftItem> giftAdapter;
    private ProTextView nameText;
    private ProTextView descriptionText;
    private ProButton useButton;
    private View detailPanel;
    private View emptyView;

    /**
     * The last entry passed to showGiftDetail. The use button does nothing while this is null, and
     * a later list refresh does not clear it.
     */
    private BackpackGiftData selectedGift;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The cell's tag must hold its adapter position as an Integer, otherwise the unboxing
            // cast throws.
            final int pos = (Integer) v.getTag();
            // The adapter is in SINGLE mode from initViews, so toggling marks this cell as the
            // selection. Type -1 rows are toggled too, but they leave the detail panel unchanged.
            giftAdapter.toggleSelection(pos);
            BackpackGiftData gift = giftAdapter.getItem(pos).getData();
            if (gift.type != -1) { // type == -1 的条目不是礼物
                showGiftDetail(gift);
            }
        }
    };


    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_backpack_gift;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        giftRecyclerView = (RecyclerView) findViewById(R.id.giftRecyclerView);
        nameText = (ProTextView) findViewById(R.id.nameText);
        descriptionText = (ProTextView) findViewById(R.id.descriptionText);
        useButton = (ProButton) findViewById(R.id.useButton);
        detailPanel = findViewById(R.id.detailPanel);
        emptyView = findViewById(R.id.emptyView);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Nothing happens until a gift cell has been tapped, since only showGiftDetail fills
        // selectedGift.
        useButton.setOnClickListener(v -> {
            if (selectedGift == null) {
                return;
            }
            // received == 1 takes the send path. Any other value takes the URL path in the else
            // branch.
            if (selectedGift.received == 1) {
                // All four checks must pass. A tap on a gift with zero count, or one that is
                // invalid or expired, silently does nothing.
                if (selectedGift.count > 0 && BackpackGiftData.isValid(selectedGift) && Gift.isValid(selectedGift.gift)
                        && !BackpackGiftData.isExpired(selectedGift)) { // 可赠送
                    // Sends with the guest uid the presenter read from the arguments. It then
                    // refreshes the session id, as showGiftDetail also does, and posts
                    // FinishBackpackEvent for its listeners.
                    GiftManager.getInstance().sendBackpackGift(selectedGift, 1, 1, mPresenter.getGuestUid());
                    GiftManager.getInstance().initSessionId();
                    EventManager.postDefaultEvent(new FinishBackpackEvent());
                }
            } else {
                OpenUrlHandler.openUrl(selectedGift.unreceivedOpenUrl, _mActivity);
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Starts from whatever ItemListFactory builds for a null list, so the grid has an adapter
        // before the presenter supplies any gifts.
        List<BackpackGiftItem> items = ItemListFactory.toBackpackGiftItems(null, itemClickListener);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        // Entries of type -1 span all three columns and so take a full row, while gifts take one
        // column each. giftAdapter is null-checked because the lookup is installed before the
        // adapter field is assigned below.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (giftAdapter != null && giftAdapter.getItem(position) != null && giftAdapter.getItem(position).getData().type == -1) {
                    return 3;
                }
                return 1;
            }
        });
        giftRecyclerView.setLayoutManager(gridLayoutManager);
        giftAdapter = new BaseRecyclerAdapter<>(items);
        giftRecyclerView.setAdapter(giftAdapter);
        // Draws 0.5dp dividers between cells in the st_color_n4 color.
        giftRecyclerView.addItemDecoration(new GiftGridDividerDecoration(getContext(),
                DisplayUtils.dpToPx(0.5f),
                R.color.st_color_n4));
        // SINGLE mode keeps at most one cell selected, which matches the single selectedGift the
        // detail panel shows.
        giftAdapter.setMode(SelectableAdapter.Mode.SINGLE);
        // setElevation exists only from API 21, so older devices get a flat detail panel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            detailPanel.setElevation(DisplayUtils.dpToPx(10f));
        }
    }

    @Override
    protected BackpackGiftPresenter createPresenter(Bundle savedInstanceState) {
        return new BackpackGiftPresenter();
    }

    /**
     * A null guestUid reaches the presenter as an empty string, because Bundle.getString with a
     * default returns the default for a null value.
     */
    public static BackpackGiftFragment newInstance(boolean canUse, String guestUid) {
        BackpackGiftFragment fragment = new BackpackGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("canUse", canUse);
        bundle.putString("guestUid", guestUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showGifts(List<BackpackGiftData> data) {
        // Calls that arrive before initViews has built the adapter are ignored.
        if (giftAdapter != null) {
            List<BackpackGiftItem> items = ItemListFactory.toBackpackGiftItems(data, itemClickListener);
            // A list whose only entry is of type -1 counts as empty, since it holds no gift. In
            // that case, and for a null or empty list, the adapter keeps its old items and only
            // the visibility switches.
            if (items == null || items.size() == 0 || (items.size() == 1 && items.get(0).getData().type == -1)) {
                emptyView.setVisibility(View.VISIBLE);
                giftRecyclerView.setVisibility(View.GONE);
            } else {
                giftAdapter.refreshList(items);
                // Visibility is written only when it differs from the current state.
                if (emptyView.getVisibility() != View.GONE) {
                    emptyView.setVisibility(View.GONE);
                }
                if (giftRecyclerView.getVisibility() != View.VISIBLE) {
                    giftRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void showEmpty() {
        giftRecyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Package-private so the click listener can call it. The gift is stored before the null check,
     * so passing null clears selectedGift and leaves the panel as it was.
     */
    void showGiftDetail(BackpackGiftData gift) {
        selectedGift = gift;
        if (selectedGift == null) {
            return;
        }
        // 刷新session id
        GiftManager.getInstance().initSessionId();

        // description
        descriptionText.setText(gift.description);

        // For a received gift the plain name shows, and the send button appears only when the
        // presenter's canUse flag is set.
        if (gift.received == 1) {
            // name
            nameText.setText(gift.displayName);

            if (mPresenter.isCanUse()) { // 可交互时，显示按钮
                useButton.setText(R.string.Backpack_Send);
                useButton.setVisibility(View.VISIBLE);
            } else { // 不可互动时，不显示按钮
                useButton.setVisibility(View.GONE);
            }
        } else {

            // For an unreceived gift the text is the name, two spaces, then a countdown to
            // canReceiveEndTime. Both spans start at name length + 2, so for a 5-character name
            // the text from index 7 to the end is drawn at 12dp in dark gray.
            SpannableString spannableString = new SpannableString(gift.displayName + "  " + TimeFormatUtils.formatCountdown(gift.canReceiveEndTime));
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), gift.displayName.length() + 2,
                    spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.st_dark_gray)), gift.displayName.length() + 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            nameText.setText(spannableString);

            // This button shows regardless of canUse, and tapping it opens unreceivedOpenUrl.
            useButton.setText(gift.unreceivedButtonText);
            useButton.setVisibility(View.VISIBLE);
        }

        // detail panel
        if (detailPanel.getVisibility() != View.VISIBLE) {
            detailPanel.setVisibility(View.VISIBLE);
        }
    }
}
