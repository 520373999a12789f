package net.fenberen.android.dokidoki.video.bgm.page;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.VideoBgmCategory;
import net.fenberen.android.dokidoki.bean.VideoBgmCategoryList;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Loads the category strip once the enter animation has finished and opens a category page on a
 * click.
 */
public class VideoBgmPresenter extends DokiBasePresenter<VideoBgmView> {

    private List<VideoBgmCategory> categories = new ArrayList<>();
    private BaseRecyclerAdapter adapter;

    @Override
    protected void onViewCreated(Bundle bundle) {
        super.onViewCreated(bundle);
        adapter = mView.showCategories(ItemListFactory.toVideoBgmCategoryItems(categories));
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        loadCategories();
    }

    private void loadCategories() {
        DokiApi.getVideoBgmCategories(new ApiCallback<VideoBgmCategoryList>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(VideoBgmCategoryList result) {
                // An invalid reply keeps the previous categories.
                if (VideoBgmCategoryList.isValid(result)) {
                    categories.clear();
                    categories.addAll(result.list);
                    adapter.refreshList(ItemListFactory.toVideoBgmCategoryItems(categories));
                }
            }
        });
    }

    public void onCategoryClick(int position) {
        if (position >= 0 && position < categories.size()) {
            VideoBgmCategory category = categories.get(position);
            if (!VideoBgmCategory.isValid(category)) {
                return;
            }
            mView.openCategory(category.name, category.id);
        }
    }
}
