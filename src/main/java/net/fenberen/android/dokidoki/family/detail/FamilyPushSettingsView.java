/*
 * Lets the push settings presenter set the checked state of the two notification switches.
 */
package net.fenberen.android.dokidoki.family.detail;

import net.fenberen.android.dokidoki.app.AppView;

public interface FamilyPushSettingsView extends AppView {
    void setAllMessage(boolean allMessage);
    void setAnchorOnlyMessage(boolean anchorOnly);
}
