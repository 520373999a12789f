/*
 * Callbacks the presenter uses to hand the sectioned backpack list and its failure notices to the
 * screen.
 */
package net.fenberen.android.dokidoki.backpack.list;

import java.util.List;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.bean.BackpackItemList;

public interface BackpackListView2 extends AppView {
    void showUseFailed();

    void showLoadFailed();

    void showDiscardFailed();

    void showGifts(List<BackpackItemList> itemList);
}
