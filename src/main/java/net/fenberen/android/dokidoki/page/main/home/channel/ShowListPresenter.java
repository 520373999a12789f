package net.fenberen.android.dokidoki.page.main.home.channel;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class ShowListPresenter<V extends ShowListView> extends AppPresenter<V> {
}
