/*
 * Adds 24dp of space above every item in the sticker grid, leaving the other three sides at zero,
 * which spaces the rows apart.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.lib_core.util.DisplayUtils;

public final class StickerItemDecoration extends RecyclerView.ItemDecoration {

    StickerItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = DisplayUtils.dpToPx(24.0F);
    }
}
