/*
 * Contract the history presenter uses to push the loaded item list or a load failure to its
 * screen.
 */
package net.fenberen.android.dokidoki.backpack.list;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.bean.BackpackItemList;

public interface BackpackListView3 extends AppView {

    void showItems(BackpackItemList backpackItemList);

    void showLoadError();
}
