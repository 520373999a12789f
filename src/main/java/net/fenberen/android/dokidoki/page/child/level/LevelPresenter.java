package net.fenberen.android.dokidoki.page.child.level;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class LevelPresenter<V extends LevelView> extends AppPresenter<V> {
}
