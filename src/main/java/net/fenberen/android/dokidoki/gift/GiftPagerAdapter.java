/*
 * Feeds the gift dialog's ViewPager with one page per gift category from the loaded Gifts, plus a
 * final page that always holds the backpack. Pages are built lazily in instantiateItem, and each
 * page holder is stored in pageHolders by position so selectDefaultGift, selectFirstGift,
 * refreshBackpack and clearSelection can reach its RecyclerView adapter later. The static
 * GiftManager.bigGiftCount and giftCount record the page and item to restore. Choosing a different
 * gift calls the dialog's markStopped and starts a new GiftManager session. Danmaku mode changes
 * the column count and the gift source, and removes big gifts from the backpack.
 */
package net.fenberen.android.dokidoki.gift;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.fenberen.android.dokidoki.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.fenberen.android.dokidoki.bean.BackpackGiftData;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.bean.GiftInfo;
import net.fenberen.android.dokidoki.bean.Gifts;
import net.fenberen.android.dokidoki.giftbackpack.BackpackManager;
import net.fenberen.android.dokidoki.item.GiftBackpackItem;
import net.fenberen.android.dokidoki.item.GiftBannerItem;
import net.fenberen.android.dokidoki.item.GiftItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.guide.NewGuideHintView;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BasePagerHolder;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public class GiftPagerAdapter extends PagerAdapter {
    private final Context context;
    private Gifts gifts;
    /**
     * Rebuilt by loadBackpackItems. The backpack page shows this list only after refreshList is
     * called with it, so a reassignment alone does not change what is on screen.
     */
    public ArrayList<GiftBackpackItem> backpackItems = new ArrayList<>();
    /**
     * Holders keyed by page position, with the backpack holder at getCount() - 1. Entries are put
     * when a page is instantiated.
     */
    private SparseArray<BasePagerHolder> pageHolders = new SparseArray<>();
    /**
     * Static and reset by every constructor: 7 with danmaku on, 4 otherwise.
     */
    public static int spanCount = 4;
    public Gift selectedGift;
    public GiftBackpackItem selectedBackpackItem;
    public BackpackGiftData selectedBackpackGift;
    private Function1<Gift, Unit> onGiftSelectedListener;
    private Function1<BackpackGiftData, Unit> onBackpackGiftSelectedListener;
    public GiftDialog dialog;
    private OnBackpackGiftChangedListener onItemUpdateListener;

    /**
     * The order of steps matters. spanCount is set first, then gifts and backpack items are
     * loaded, and the default selection is posted 400 ms later on the pager. If no holder is
     * registered at the restored page index by then, neither branch of selectDefaultGift runs and
     * nothing is selected.
     */
    public GiftPagerAdapter(Context context, ViewPager viewPager, GiftDialog dialog) {
        this.context = context;

        if (LiveManager.getInstance().isDanmakuOn()) {
            spanCount = 7;
        } else {
            spanCount = 4;
        }

        this.dialog = dialog;
        loadGifts();
        loadBackpackItems();
        viewPager.postDelayed(() -> selectDefaultGift(), 400);
    }

    /**
     * 加载背包数据
     */
    private void loadBackpackItems() {
        // The loop walks backwards so that remove(i) does not shift items it has not visited yet.
        // In danmaku mode entries whose gift is a big gift are dropped, e.g. [normal, big, normal]
        // becomes [normal, normal]; entries with a null gift are kept.
        this.backpackItems = ItemListFactory.toGiftBackpackItems(BackpackManager.getInstance().getGiftItems());

        for (int i = backpackItems.size() - 1; i >= 0; i--) {
            if (LiveManager.getInstance().isDanmakuOn()) {
                if (backpackItems.get(i).getBackpackGift().gift != null && backpackItems.get(i).getBackpackGift().gift.isBigGift()) {
                    backpackItems.remove(i);
                }
            }
        }
    }

    public Gifts getGifts() {
        // Returns null and logs GiftsIsNull unless Gifts.isValid passes and the category list
        // exists, so callers must handle null.
        if (Gifts.isValid(gifts) && gifts.gifts != null) {
            return gifts;
        } else {
            AppLog.onEvent("gift_store", "GiftsIsNull");
            return null;
        }
    }

    public void loadGifts() {
        // With danmaku off the raw filtered gifts are used, with it on the normal-gift list;
        // getCount and every gift page read from this field.
        if (!LiveManager.getInstance().isDanmakuOn()) {
            gifts = GiftManager.getInstance().getFilteredRawGifts();
        } else {
            gifts = GiftManager.getInstance().getFilteredNormalGifts();
        }
    }

    /**
     * Reloads the list and, if the backpack page already exists, pushes the list to its adapter
     * and switches the empty view. If the page has not been created yet, createBackpackPage uses
     * the new list when it runs.
     */
    public void refreshBackpack() {
        loadBackpackItems();
        BasePagerHolder holder = pageHolders.get(getCount() - 1);
        if (holder instanceof BackpackGiftPagerHolder) {
            BackpackGiftPagerHolder backpackHolder = (BackpackGiftPagerHolder) holder;
            BaseRecyclerAdapter<GiftBackpackItem> adapter = backpackHolder.adapter;
            if (adapter != null) {
                adapter.refreshList(backpackItems);
                if (backpackItems.size() > 0) {
                    backpackHolder.emptyView.setVisibility(View.GONE);
                } else {
                    backpackHolder.emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Any exception thrown while removing the page view is caught and ignored.
        try {
            container.removeView((View) object);
        } catch (Exception e) {
        }
    }

    public void selectDefaultGift() {
        // bigGiftCount picks the page and giftCount the item inside it; indexes past the end fall
        // back to the first entry.
        BasePagerHolder holder = pageHolders.get(GiftManager.bigGiftCount);
        if (holder instanceof GiftPagerHolder) {
            GiftPagerHolder giftPageHolder = ((GiftPagerHolder) holder);

            // This guards the category read below: a bigGiftCount at or past the end of the list
            // is reset to the first category.
            if (gifts.gifts.size() <= GiftManager.bigGiftCount) {
                GiftManager.bigGiftCount = 0;
            }
            GiftInfo info = gifts.gifts.get(GiftManager.bigGiftCount);
            Gift selectedGift = null;

            // When a banner occupies adapter position 0, adapter positions are gift index + 1, and
            // giftCount is treated as an adapter position. Example: 5 gifts with giftCount 6 gives
            // 6 >= 6, so it resets to 1, gifts[0] is selected and position 1 is highlighted; a
            // giftCount of 0 also becomes 1.
            if (giftPageHolder.adapter.getItem(0) instanceof GiftBannerItem) {
                // 首位是角标，礼物位置要 +1
                if (info.gifts.size() + 1 <= GiftManager.giftCount) {
                    GiftManager.giftCount = 1;
                }

                // 如果切换到角标礼物，进入默认选中第一位
                if (GiftManager.giftCount == 0) {
                    GiftManager.giftCount = 1;
                }

                selectedGift = info.gifts.get(GiftManager.giftCount - 1);
            } else {
                // Without a banner, positions equal gift indexes; e.g. 4 gifts with giftCount 4
                // resets to 0.
                if (info.gifts.size() <= GiftManager.giftCount) {
                    GiftManager.giftCount = 0;
                }
                selectedGift = info.gifts.get(GiftManager.giftCount);
            }

            // 首位是角标时选中角标后的第一个礼物
            if (giftPageHolder.adapter.getItem(0) instanceof GiftBannerItem && GiftManager.giftCount == 0) {
                giftPageHolder.adapter.toggleSelection(1);
            } else {
                giftPageHolder.adapter.toggleSelection(GiftManager.giftCount);
            }

            // 选中位置超过第七个时滚动到可见
            if (GiftManager.giftCount > 6) {
                // The scroll target is an adapter position, so it includes the banner slot when
                // there is one.
                giftPageHolder.recyclerView.smoothScrollToPosition(GiftManager.giftCount);
            }

            // 只有选择新礼物时才会停止计时
            if (giftPageHolder.pageAdapter.selectedGift == null || (selectedGift != null && !giftPageHolder.pageAdapter.selectedGift.id.equals(selectedGift.id))) {
                giftPageHolder.pageAdapter.dialog.markStopped();
                GiftManager.getInstance().initSessionId();
                giftPageHolder.pageAdapter.selectedGift = selectedGift;
            }

            // The listener is called on every run, even when the selection did not change.
            if (onGiftSelectedListener != null) {
                onGiftSelectedListener.invoke(selectedGift);
            }
        } else if (holder instanceof BackpackGiftPagerHolder) {
            BackpackGiftPagerHolder backpackHolder = (BackpackGiftPagerHolder) holder;
            // With an empty backpack nothing is selected and the listener is not called.
            if (backpackItems.size() == 0) return;

            if (backpackItems.size() <= GiftManager.giftCount) {
                GiftManager.giftCount = 0;
            }

            GiftBackpackItem backpackItem = backpackItems.get(GiftManager.giftCount);
            backpackHolder.adapter.toggleSelection(GiftManager.giftCount);

            // 选中位置超过第七个时滚动到可见
            if (GiftManager.giftCount > 6) {
                backpackHolder.recyclerView.smoothScrollToPosition(GiftManager.giftCount);
            }

            // 只有选择新礼物时才会停止计时
            if (backpackHolder.pageAdapter.selectedBackpackGift == null || (backpackItem.getBackpackGift() != null && !backpackItem.getBackpackGift().equals(backpackHolder.pageAdapter.selectedBackpackGift))) {
                backpackHolder.pageAdapter.dialog.markStopped();
                GiftManager.getInstance().initSessionId();
                backpackHolder.pageAdapter.selectedBackpackGift = backpackItem.getBackpackGift();
                backpackHolder.pageAdapter.selectedBackpackItem = backpackItem;
            }

            if (onBackpackGiftSelectedListener != null) {
                onBackpackGiftSelectedListener.invoke(backpackItem.getBackpackGift());
            }
        }
    }

    /**
     * POSITION_NONE makes the ViewPager destroy and re-create every page on notifyDataSetChanged,
     * which rebuilds the holders in pageHolders.
     */
    @Override
    public int getItemPosition(Object object) {
        //it's important to update all the pages
        return POSITION_NONE;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public int getCount() {
        // The count is the categories plus one backpack page, e.g. 3 categories give 4 pages with
        // the backpack at index 3. Without gift data only the backpack page exists.
        if (gifts != null && gifts.gifts != null) {
            return gifts.gifts.size() + 1;
        }

        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The last index is always the backpack, so with a count of 1, position 0 is the backpack.
        if (position == getCount() - 1) {
            return createBackpackPage(container, position); // 背包
        } else {
            return createGiftPage(container, position); // 礼物
        }
    }


    public void setOnItemUpdateListener(OnBackpackGiftChangedListener listener) {
        this.onItemUpdateListener = listener;
    }


    private View createGiftPage(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(2131493219, null);
        view.setTag("scroll_position_" + position);
        container.addView(view);

        GiftPagerHolder pageHolder = new GiftPagerHolder(container.getContext(), view, this);
        pageHolders.put(position, pageHolder);
        // This relies on the RecyclerView already having a BaseRecyclerAdapter once the holder has
        // been constructed.
        BaseRecyclerAdapter<BaseItem> adapter = (BaseRecyclerAdapter<BaseItem>) pageHolder.recyclerView.getAdapter();
        // This local variable hides the field; it is one category's GiftInfo, picked by page
        // position.
        GiftInfo gifts = this.gifts.gifts.get(position);
        List<Gift> totalGift = new ArrayList<>();

        // 全屏礼物添加角标点击位
        if (!LiveManager.getInstance().isDanmakuOn()) {
            // 第一位加角标礼物
            if (gifts.category_banner != null && !StringUtils.isEmpty(gifts.category_banner.event_name)) {
                Gift emptyGift = new Gift();
                emptyGift.category_banner = gifts.category_banner;
                totalGift.add(emptyGift);
            }
        }

        if (gifts.gifts != null) {
            totalGift.addAll(gifts.gifts);
        }
        List<BaseItem> giftItems = ItemListFactory.toGiftItems(totalGift);

        adapter.refreshList(giftItems);
        if (position == 0) {
            // The guide is added only for the first category page; addGiftGuide checks the
            // position and the preference again.
            addGiftGuide(pageHolder, position);
        }
        // The lambda reads onGiftSelectedListener when a click happens, so a listener set after
        // the page was built still receives clicks.
        pageHolder.setCallback(gift -> {
            if (onGiftSelectedListener != null) {
                onGiftSelectedListener.invoke(gift);
            }
            return null;
        });

        return view;
    }

    private View createBackpackPage(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(2131493181, null);
        view.setTag("scroll_position_" + position);
        container.addView(view);

        BackpackGiftPagerHolder backpackHolder = new BackpackGiftPagerHolder(container.getContext(), view, this);
        pageHolders.put(position, backpackHolder);
        BaseRecyclerAdapter<GiftBackpackItem> adapter = (BaseRecyclerAdapter<GiftBackpackItem>) backpackHolder.recyclerView.getAdapter();

        // Points the selection fields at the item in the current list that has the same mid. Each
        // match notifies onItemUpdateListener.
        for (int i = 0; i < backpackItems.size(); i++) {
            GiftBackpackItem backpackItem = backpackItems.get(i);
            if (selectedBackpackGift != null && backpackItem != null && backpackItem.getBackpackGift() != null && TextUtils.equals(selectedBackpackGift.mid, backpackItem.getBackpackGift().mid)) {
                selectedBackpackItem = backpackItem;
                selectedBackpackGift = backpackItem.getBackpackGift();
                if (onItemUpdateListener != null) {
                    onItemUpdateListener.onBackpackGiftChanged(selectedBackpackGift);
                }
            }
        }

        // The list is pushed to the adapter only when it is non-empty; an empty backpack only
        // shows the empty view.
        if (backpackItems.size() > 0) {
            backpackHolder.emptyView.setVisibility(View.GONE);
            adapter.refreshList(backpackItems);
        } else {
            backpackHolder.emptyView.setVisibility(View.VISIBLE);
        }

        backpackHolder.setCallback(backpackGift -> {
            if (onBackpackGiftSelectedListener != null) {
                onBackpackGiftSelectedListener.invoke(backpackGift);
            }
            return null;
        });

        return view;
    }

    public void setOnGiftSelectedListener(Function1<Gift, Unit> onGiftSelectedListener) {
        this.onGiftSelectedListener = onGiftSelectedListener;
    }

    public void updateSelectedBackpackGift(BackpackGiftData giftData) {
        // 更新背包中选中礼物的数据
        if (giftData != null && selectedBackpackGift != null && selectedBackpackItem != null && selectedBackpackItem.viewHolder != null && TextUtils.equals(giftData.mid, selectedBackpackGift.mid)) {
            selectedBackpackItem.bindData(giftData);
            selectedBackpackItem.viewHolder.countText.setText("x" + giftData.count);
        }
    }

    private void addGiftGuide(GiftPagerHolder pageHolder, int position) {
        // One-shot: once the preference is true, the guide listener is never attached again.
        boolean hasGuide = Preference.getBoolean("first_gift_send_guide", false);
        if (hasGuide || position != 0) return;
        pageHolder.recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }

            @Override
            public void onChildViewAttachedToWindow(View view) {
                // The listener removes itself on the first attached child. If that child is not
                // position 0, the flag stays false and the guide can be tried again when a page is
                // next created.
                pageHolder.recyclerView.removeOnChildAttachStateChangeListener(this);
                if (pageHolder.recyclerView.getChildAdapterPosition(view) == 0) {
                    Preference.putBoolean("first_gift_send_guide", true);
                    // After the 500 ms delay the dialog may have closed, so it is checked again
                    // before looking up the view tagged "guide".
                    Framework.getMainHandler().postDelayed(() -> {
                        if (dialog != null && dialog.isShowing()) {
                            View view1 = pageHolder.recyclerView.findViewWithTag("guide");
                            if (view1 != null) {
                                showGuide(view1, ResUtils.getString(2131821246) + "\n" + ResUtils.getString(2131821255));
                            }
                        }
                    }, 500);
                }
            }
        });
    }


    /**
     * Same one-shot pattern as addGiftGuide, with its own preference key; selectFirstGift calls it
     * for the backpack page, and position is not read.
     */
    private void addBackpackGuide(BackpackGiftPagerHolder backpackHolder, int position) {
        boolean hasGuide = Preference.getBoolean("first_backpack_send_guide", false);
        if (hasGuide) return;

        backpackHolder.recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }

            @Override
            public void onChildViewAttachedToWindow(View view) {
                backpackHolder.recyclerView.removeOnChildAttachStateChangeListener(this);
                if (backpackHolder.recyclerView.getChildAdapterPosition(view) == 0) {
                    Preference.putBoolean("first_backpack_send_guide", true);
                    Framework.getMainHandler().postDelayed(() -> {
                        if (dialog != null && dialog.isShowing()) {
                            View view1 = backpackHolder.recyclerView.findViewWithTag("guide");
                            if (view1 != null) {
                                showGuide(view1, ResUtils.getString(2131821276) + "\n" + ResUtils.getString(2131821255));
                            }
                        }
                    }, 500);
                }
            }
        });
    }

    private void showGuide(View view, String content) {
        if (dialog != null) {
            ViewGroup root = (ViewGroup) dialog.findViewById(R.id.container);
            if (root != null) {
                // The context is cast to Activity, so the adapter must be built with an Activity
                // context for the hint to show.
                NewGuideHintView hint = new NewGuideHintView((Activity) context);
                hint.setRootContent(root);
                hint.showAt(view, NewGuideHintView.Placement.TOP);
                hint.setHintText(content);
                hint.show();
            }
        }
    }

    /**
     * 选择指定位置的第一个礼物
     */
    void selectFirstGift(int position) {
        // Both branches select gifts[0] of the page. giftCount becomes 0 when item 0 is a
        // GiftItem, and 1 when a banner sits at position 0.
        BasePagerHolder holder = pageHolders.get(position);
        if (holder instanceof GiftPagerHolder) {
            GiftPagerHolder giftPageHolder = ((GiftPagerHolder) holder);
            Gift selectedGift = gifts.gifts.get(position).gifts.get(0);
            if (giftPageHolder.adapter.getItem(0) instanceof GiftItem) {
                giftPageHolder.adapter.toggleSelection(0);
                GiftManager.giftCount = 0;
            } else {
                giftPageHolder.adapter.toggleSelection(1);
                GiftManager.giftCount = 1;
            }

            // 只有选择新礼物时才会停止计时
            if (giftPageHolder.pageAdapter.selectedGift == null || (selectedGift != null && !giftPageHolder.pageAdapter.selectedGift.id.equals(selectedGift.id))) {
                giftPageHolder.pageAdapter.dialog.markStopped();
                GiftManager.getInstance().initSessionId();
                giftPageHolder.pageAdapter.selectedGift = selectedGift;
            }

            if (onGiftSelectedListener != null) {
                onGiftSelectedListener.invoke(selectedGift);
            }
        } else if (holder instanceof BackpackGiftPagerHolder) {
            BackpackGiftPagerHolder backpackHolder = (BackpackGiftPagerHolder) holder;
            if (backpackItems.size() == 0) return;
            GiftBackpackItem backpackItem = backpackItems.get(0);
            backpackHolder.adapter.toggleSelection(0);

            // 只有选择新礼物时才会停止计时
            if (backpackHolder.pageAdapter.selectedBackpackGift == null || (backpackItem.getBackpackGift() != null && !backpackItem.getBackpackGift().equals(backpackHolder.pageAdapter.selectedBackpackGift))) {
                backpackHolder.pageAdapter.dialog.markStopped();
                GiftManager.getInstance().initSessionId();
                backpackHolder.pageAdapter.selectedBackpackGift = backpackItem.getBackpackGift();
                backpackHolder.pageAdapter.selectedBackpackItem = backpackItem;
            }
            // giftCount is reset after the comparison, so this backpack path always leaves it at
            // 0.
            GiftManager.giftCount = 0;

            if (onBackpackGiftSelectedListener != null) {
                onBackpackGiftSelectedListener.invoke(backpackItem.getBackpackGift());
            }
            // The backpack guide is attempted on every call that reaches the backpack page; the
            // preference check inside keeps it one-shot.
            addBackpackGuide((BackpackGiftPagerHolder) holder, position);
        }
    }

    public void setOnBackpackGiftSelectedListener(Function1<BackpackGiftData, Unit> listener) {
        this.onBackpackGiftSelectedListener = listener;
    }

    public void clearSelection() {
        // Only the backpack selection fields and its highlight are cleared; selectedGift is left
        // as it is.
        this.selectedBackpackGift = null;
        this.selectedBackpackItem = null;
        BasePagerHolder holder = pageHolders.get(getCount() - 1);
        if (holder instanceof BackpackGiftPagerHolder) {
            BaseRecyclerAdapter<GiftBackpackItem> adapter = ((BackpackGiftPagerHolder) holder).adapter;
            if (adapter != null) {
                adapter.clearSelection();
            }
        }
    }

    /**
     * Called from createBackpackPage when a rebuilt backpack page finds the selected backpack gift
     * again by mid.
     */
    public interface OnBackpackGiftChangedListener {
        void onBackpackGiftChanged(BackpackGiftData mGiftData);
    }

}
