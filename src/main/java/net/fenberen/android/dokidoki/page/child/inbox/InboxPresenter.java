package net.fenberen.android.dokidoki.page.child.inbox;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class InboxPresenter<V extends InboxView> extends AppPresenter<V> {
}
