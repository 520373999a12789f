package net.fenberen.android.dokidoki.page.main.home;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class HomePresenter<V extends HomeView> extends AppPresenter<V> {
}
