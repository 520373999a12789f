/*
 * Contract a login screen implements so its presenter can open the about-us page.
 */
package net.fenberen.android.dokidoki.page.child.login;

import net.fenberen.android.dokidoki.app.AppView;

public interface LoginView extends AppView{
    void openAboutUsPage();
}
