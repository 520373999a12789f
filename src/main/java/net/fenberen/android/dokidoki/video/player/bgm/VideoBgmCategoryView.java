/*
 * View side of the category row: it builds the row's adapter from items and opens a category's
 * music list by name and id.
 */
package net.fenberen.android.dokidoki.video.player.bgm;

import java.util.List;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.item.VideoBgmCategoryItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface VideoBgmCategoryView extends AppView {

    void startBgmList(String name, int categoryId);

    BaseRecyclerAdapter createCategoryAdapter(List<VideoBgmCategoryItem> items);
}
