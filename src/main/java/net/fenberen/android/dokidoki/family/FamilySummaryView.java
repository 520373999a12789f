/*
 * View contract the family summary presenter drives: showSummary renders a summary,
 * setAchievementAdapter installs the achievement pager, and LoadStateView supplies load states.
 */
package net.fenberen.android.dokidoki.family;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.lib_core.base.BasePagerAdapter;

public interface FamilySummaryView extends LoadStateView {
    void showSummary(FamilySummary summary);

    void setAchievementAdapter(BasePagerAdapter adapter);
}
