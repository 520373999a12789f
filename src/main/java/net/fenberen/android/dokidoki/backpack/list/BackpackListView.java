/*
 * Callbacks a backpack list screen implements, letting the code driving it show loaded item
 * groups, an empty state or an error, and hide the loading indicator.
 */
package net.fenberen.android.dokidoki.backpack.list;

import java.util.List;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.bean.BackpackItemList;

public interface BackpackListView extends AppView {

    void showBackpackItems(List<BackpackItemList> backpackItems);

    void showEmptyView();

    void showError();

    void dismissLoading();

}
