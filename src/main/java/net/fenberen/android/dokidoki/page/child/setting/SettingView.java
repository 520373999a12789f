package net.fenberen.android.dokidoki.page.child.setting;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * Calls the presenter of SettingFragment makes on it.
 */
public interface SettingView extends DokiView {

    /**
     * Called when the user asks for the terms page.
     */
    void openTerm();

    void openBlockList();

    void confirmLogout();

    void openNotificationSettings();

    void openAccountBind();

    void setVersionText(String versionText);

    /**
     * size is already formatted text; the view only shows it.
     */
    void setCacheSize(String size);
}
