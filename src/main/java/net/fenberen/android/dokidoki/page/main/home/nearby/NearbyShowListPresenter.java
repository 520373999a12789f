package net.fenberen.android.dokidoki.page.main.home.nearby;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.app.DokiView;

public class NearbyShowListPresenter<V extends NearbyShowListView> extends DokiBasePresenter<V> {
}
