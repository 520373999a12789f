package net.fenberen.android.dokidoki.page.child.level;

import java.util.List;
import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.bean.LevelReward;
import net.fenberen.android.dokidoki.bean.LevelTaskType;

/**
 * Calls the presenter of LevelFragment makes on it.
 */
public interface LevelView extends DokiView {

    void setCookie(String cookie);

    void showRedHint();

    void showReward(LevelReward reward);

    void showTasks(List<LevelTaskType> taskTypes);

    void openNewbie();

    void hideLoading();

    void showBackButton();

    void onBottomAction();

    void showBackButtonOnError();
}
