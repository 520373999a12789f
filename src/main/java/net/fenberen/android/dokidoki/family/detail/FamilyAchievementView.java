/*
 * Callbacks the achievement presenter uses to drive its screen: closing after a successful save,
 * installing the grid adapter it later refreshes, and rebinding the header to the current slot
 * selection.
 */
package net.fenberen.android.dokidoki.family.detail;

import android.view.View;

import java.util.List;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.family.bean.FamilyAchievement;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface FamilyAchievementView extends AppView {
    void onAchievementsSaved();

    BaseRecyclerAdapter setupAdapter(List<BaseItem> items);

    void showAchievements(FamilySummary summary, View.OnClickListener clickListener, FamilyAchievement[] mSelectedAchievements);
}
