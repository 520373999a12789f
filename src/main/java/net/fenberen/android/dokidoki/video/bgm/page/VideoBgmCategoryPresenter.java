package net.fenberen.android.dokidoki.video.bgm.page;

import android.os.Bundle;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;

/**
 * Reads the category and title from the arguments and hands them to the view once it exists.
 */
public class VideoBgmCategoryPresenter extends DokiBasePresenter<VideoBgmCategoryView> {

    private int categoryId;
    private String title;

    @Override
    protected void onExtras(Bundle bundle) {
        super.onExtras(bundle);
        if (bundle != null) {
            categoryId = bundle.getInt("id");
            title = bundle.getString("title");
        }
    }

    @Override
    protected void onViewCreated(Bundle bundle) {
        super.onViewCreated(bundle);
        mView.setTitle(title);
        mView.showBgmList(categoryId);
    }
}
