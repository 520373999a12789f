/*
 * Contract for a profile screen view, extending AppView, through which callers set its title,
 * selected tab index and a WebFragment to show.
 */
package net.fenberen.android.dokidoki.userprofile;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.web.WebFragment;

public interface ProfileView extends AppView {

    void setTitle(String title);

    void setTabIndex(int tabIndex);

    void setData(WebFragment webFragment);
}
