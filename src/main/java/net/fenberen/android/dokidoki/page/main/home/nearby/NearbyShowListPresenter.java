package net.fenberen.android.dokidoki.page.main.home.nearby;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class NearbyShowListPresenter<V extends NearbyShowListView> extends AppPresenter<V> {
}
