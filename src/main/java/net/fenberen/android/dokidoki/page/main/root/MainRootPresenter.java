package net.fenberen.android.dokidoki.page.main.root;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class MainRootPresenter<V extends MainRootView> extends AppPresenter<V> {
}
