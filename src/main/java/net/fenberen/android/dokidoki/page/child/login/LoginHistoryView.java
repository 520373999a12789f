/*
 * Contract the login history presenter uses to ask its screen to open the about-us page.
 */
package net.fenberen.android.dokidoki.page.child.login;

import net.fenberen.android.dokidoki.app.AppView;

public interface LoginHistoryView extends AppView {
    void openAboutUsPage();
}
