package net.fenberen.android.dokidoki.video.bgm.page;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * Page showing one category's music list under its title.
 */
public interface VideoBgmCategoryView extends DokiView {

    void setTitle(String title);

    void showBgmList(int categoryId);
}
