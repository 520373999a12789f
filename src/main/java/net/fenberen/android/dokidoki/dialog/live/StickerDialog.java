/*
 * Shows a bottom-sheet grid of face stickers for the live stream and hands the chosen sticker's
 * asset path to a SnowStickerManager. Two parallel lists drive it: stickerResIds supplies the grid
 * icons, and stickerPaths holds the matching asset path at the same index, so a tapped position
 * maps straight to a path. The grid marks the manager's current sticker once both the manager and
 * the adapter exist. The static show creates the dialog only when both context and manager are
 * non-null.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import eu.davidea.flexibleadapter.SelectableAdapter;

import java.util.List;

import kotlin.collections.CollectionsKt;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.dialog.BaseDialog2;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.SnowStickerManager;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.widget.ProRecyclerView;

public final class StickerDialog extends BaseDialog2 {
    public static final Companion Companion = new Companion();
    private SnowStickerManager stickerData;
    private BaseRecyclerAdapter<?> adapter;
    /**
     * Icon order must stay aligned with stickerPaths: both hold fifteen entries, and the entries
     * at the same index describe the same sticker.
     */
    private final List<Integer> stickerResIds = CollectionsKt.listOf(new Integer[]{
            R.drawable.live_stickers_0ff, R.drawable.live_stickers_rabbit, R.drawable.live_sticker_triger_xiari
            , R.drawable.live_stickers_leopard, R.drawable.live_sticker_nose_zhamao2, R.drawable.live_stickers_bear
            , R.drawable.live_sticker_nose_blackcat, R.drawable.live_sticker_nose_dog
            , R.drawable.live_stickers_dog, R.drawable.live_stickers_cat, R.drawable.live_stickers_raccoon
            , R.drawable.live_stickers_hen, R.drawable.live_stickers_squirrel, R.drawable.live_stickers_horn
            , R.drawable.live_sticker_nose_shengdanmao
    });
    private final List<String> stickerPaths = CollectionsKt.listOf(new String[]{
            "", // 无贴纸, 需要放在第一位.
            "stickers/triger_yueliangtu",
            "stickers/triger_xiari",
            "stickers/triger_baowenmao",
            "stickers/nose_zhamao2",
            "stickers/triger_fenxiong",
            "stickers/nose_blackcat",
            "stickers/nose_dog",
            "stickers/triger_weijinqiutian",
            "stickers/triger_huangguanmao",
            "stickers/KaTong5",
            "stickers/triger_aizaiyiqi",
            "stickers/KaTong4",
            "stickers/KaTong3",

            "stickers/nose_shengdanmao",

    });

    public StickerDialog(final Context context) {
        super(context, 2131886094);
    }

    @Override
    protected int createContentView() {
        return 2131493051;
    }

    @Override
    protected void bindViews() {
    }

    @Override
    protected void bindListener() {
    }

    /**
     * Static forwarder so the adapter's anonymous listener can call the private onStickerSelected.
     */
    public static final void handleStickerClick(StickerDialog dialog, int position) {
        dialog.onStickerSelected(position);
    }

    private final void setupStickerList() {
        adapter = new BaseRecyclerAdapter<>(ItemListFactory.toStickerItems( stickerResIds ), new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                handleStickerClick(StickerDialog.this, position);
                return true;
            }
        });
        // Single mode lets the grid hold one highlighted sticker at a time.
        adapter.setMode(SelectableAdapter.Mode.SINGLE);
        ProRecyclerView mRvSticker = (ProRecyclerView) findViewById(R.id.mRvSticker);
        // Five columns, so the fifteen stickers fill three rows.
        mRvSticker.setLayoutManager(new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false));
        mRvSticker.setAdapter(adapter);
        mRvSticker.addItemDecoration(new StickerItemDecoration());

        // selectCurrentSticker runs here and in setStickerData because either may come first. It
        // does nothing until both stickerData and adapter are set, so whichever call comes second
        // performs the selection.
        selectCurrentSticker();
    }

    private final void selectCurrentSticker() {
        if (stickerData != null && adapter != null) {
            String currentPath = stickerData.getCurrentPath();
            if (TextUtils.isEmpty(currentPath)) {
                // If the sticker is empty select default empty sticker.
                if (adapter.getItemCount() > 0) {
                    adapter.toggleSelection(0);
                }
            } else {
                // A path's index in stickerPaths equals its position in the grid, since both lists
                // share one order.
                int currentPosition = stickerPaths.indexOf(currentPath);
                if (adapter.getItemCount() > currentPosition) {
                    adapter.toggleSelection(currentPosition);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        setupBottomSheet();
        setupStickerList();
    }

    private final void setupBottomSheet() {
        try {
            View sheet = this.findViewById(net.fenberen.android.lib_core.R.id.design_bottom_sheet);
            if (sheet != null) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
                behavior.setSkipCollapsed(true);
                // Together with skipCollapsed and not hideable, the sheet opens fully and cannot be
                // dragged into a collapsed or hidden state.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setHideable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private final void onStickerSelected(int position) {
        // Positions outside stickerPaths are ignored, leaving both the grid and the manager
        // untouched.
        if (position >= 0 && position < stickerPaths.size()) {
            adapter.toggleSelection(position);

            if (stickerData != null) {
                // The manager gets the path at the tapped index; position 0 is the slot the list
                // reserves for no sticker.
                stickerData.setStickerPathAsync(stickerPaths.get(position));
            }
        }

    }

    /**
     * Can be called before or after the grid exists; the selection step is repeated so the current
     * sticker is highlighted either way.
     */
    public final void setStickerData(SnowStickerManager stickerData) {
        this.stickerData = stickerData;
        selectCurrentSticker();
    }

    public static final Dialog show(Context context, SnowStickerManager stickerData) {
        return Companion.create(context, stickerData);
    }

    public static final class Companion {
        public final Dialog create(Context context, SnowStickerManager stickerData) {
            // A null context or manager returns null and shows nothing; otherwise the manager is
            // set before show so the dialog can highlight its current sticker.
            if (context != null && stickerData != null) {
                StickerDialog dialog = new StickerDialog(context);
                dialog.setStickerData(stickerData);
                dialog.show();
                return dialog;
            } else {
                return null;
            }
        }

        private Companion() {
        }
    }
}
