/*
 * View side of a category page: it shows the list for a category id and sets the title.
 */
package net.fenberen.android.dokidoki.video.player.bgm;

import net.fenberen.android.dokidoki.app.AppView;

public interface VideoBgmPageView extends AppView {
    void showBgmList(int categoryId);

    void setTitle(String title);
}
