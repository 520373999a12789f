/*
 * Contract for a login screen: open the about-us page and turn its login controls on or off.
 */
package net.fenberen.android.dokidoki.page.child.login;

import net.fenberen.android.dokidoki.app.AppView;

public interface LoginPageView extends AppView {
    void openAboutUsPage();
    void setLoginEnabled(boolean enabled);
}
