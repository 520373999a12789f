/*
 * Copies the title and category id from the arguments and hands them to the view when it is
 * created, so onExtras has to run before onViewCreated.
 */
package net.fenberen.android.dokidoki.video.player.bgm;

import android.os.Bundle;

import net.fenberen.android.dokidoki.app.AppPresenter;

public class VideoBgmPagePresenter extends AppPresenter<VideoBgmPageView> {

    private int categoryId;
    private String title;

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
    }

    @Override
    protected void onExtras(Bundle bundle) {
        super.onExtras(bundle);

        // Without arguments both fields keep their defaults, 0 and null.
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
