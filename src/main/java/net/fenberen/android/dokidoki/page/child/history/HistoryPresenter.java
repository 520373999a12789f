package net.fenberen.android.dokidoki.page.child.history;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class HistoryPresenter<V extends HistoryView> extends AppPresenter<V> {
}
