package net.fenberen.android.dokidoki.page.main.home.channel;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.app.DokiView;

public class ShowListPresenter<V extends ShowListView> extends DokiBasePresenter<V> {
}
