/*
 * Supplies the horizontal category row of the picker. Once the view exists, it asks the view for
 * an adapter over the still empty category list. After the enter animation ends, it fetches
 * categories from DokiApi, replaces the list and refreshes the adapter. A tap maps a row position
 * back to the stored category and asks the view to open that category's music list. categories and
 * the adapter rows hold the same order, so a row position indexes categories directly.
 */
package net.fenberen.android.dokidoki.video.player.bgm;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.VideoBgmCategory;
import net.fenberen.android.dokidoki.bean.VideoBgmCategoryList;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public class VideoBgmCategoryPresenter extends AppPresenter<VideoBgmCategoryView> {

    private List<VideoBgmCategory> categories = new ArrayList<>();
    private BaseRecyclerAdapter adapter;

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        loadCategories();
    }

    @Override
    protected void onViewCreated(Bundle bundle) {
        super.onViewCreated(bundle);
        adapter = mView.createCategoryAdapter(ItemListFactory.toVideoBgmCategoryItems(categories));
    }

    private void loadCategories() {
        DokiApi.getVideoBgmCategories(new ApiCallback<VideoBgmCategoryList>() {

            // Responses that arrive after the view is gone are dropped.
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(VideoBgmCategoryList result) {
                // An invalid result leaves the previous categories and rows untouched.
                if (VideoBgmCategoryList.isValid(result)) {
                    categories.clear();
                    categories.addAll(result.list);
                    adapter.refreshList(ItemListFactory.toVideoBgmCategoryItems(categories));
                }
            }
        });
    }

    /**
     * Out-of-range positions and invalid categories open nothing.
     */
    public void onCategoryClick(int position) {
        if (position >= 0 && position < categories.size()) {
            VideoBgmCategory category = categories.get(position);
            if (!VideoBgmCategory.isValid(category)) {
                return;
            }

            mView.startBgmList(category.name, category.id);
        }
    }
}
