/*
 * Defines what a follow tab view supports beyond AppView: selecting a tab, setting tabs, and
 * showing or hiding an activity entrance.
 */
package net.fenberen.android.dokidoki.page.main.home.follow;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;

interface FollowTabView extends AppView {
    void setTabIndex(int index);

    void setActivityTab(int tabsResId);

    void showActivityEntrance(ActivityEntranceInfo activityEntranceInfo);

    void hideActivityEntrance();
}
