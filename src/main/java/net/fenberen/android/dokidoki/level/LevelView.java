/*
 * Callbacks that the level presenter drives: loading state, reward badge and dialog, rules page,
 * JavaScript run in the page, and the task list display.
 */
package net.fenberen.android.dokidoki.level;

import java.util.List;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.bean.LevelReward;
import net.fenberen.android.dokidoki.bean.LevelTaskType;

/**
 * 等级页面View
 */
public interface LevelView extends AppView {
    void showLoadingView();

    void showRewardBadge();

    void showRewardDialog(LevelReward reward);

    void openRulesPage();
    void runJavascript(String javascript);

    void showTasks(List<LevelTaskType> tasks);
}
