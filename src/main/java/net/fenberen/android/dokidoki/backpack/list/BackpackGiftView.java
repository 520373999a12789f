/*
 * Contract the gift presenter uses to push either a gift list or the empty state to its screen.
 */
package net.fenberen.android.dokidoki.backpack.list;

import java.util.List;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.bean.BackpackGiftData;

public interface BackpackGiftView extends AppView {
    void showGifts(List<BackpackGiftData> data);

    void showEmpty();
}
