/*
 * Contract the presenter uses to ask the backpack screen to select a tab.
 */
package net.fenberen.android.dokidoki.giftbackpack;

import net.fenberen.android.dokidoki.app.AppView;

public interface BackpackView extends AppView {

    void selectTab(int backpackTab);
}
