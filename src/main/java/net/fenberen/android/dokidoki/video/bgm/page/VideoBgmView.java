package net.fenberen.android.dokidoki.video.bgm.page;

import java.util.List;

import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.item.VideoBgmCategoryItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * The picker's main page: a category strip over the recommended and favourite lists.
 */
public interface VideoBgmView extends DokiView {

    BaseRecyclerAdapter showCategories(List<VideoBgmCategoryItem> categories);

    void openCategory(String title, int categoryId);
}
