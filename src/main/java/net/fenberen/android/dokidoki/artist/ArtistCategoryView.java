/*
 * Contract the category presenter uses to drive its screen: beyond the inherited load states,
 * build the adapter and open one category's artists.
 */
package net.fenberen.android.dokidoki.artist;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.ArtistCategory;
import net.fenberen.android.dokidoki.item.ArtistCategoryItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface ArtistCategoryView extends LoadStateView {
    BaseRecyclerAdapter setupAdapter(List<ArtistCategoryItem> items);
    void openArtistList(ArtistCategory.Info category);
}
