package net.fenberen.android.dokidoki.page.child.newfriends;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class NewFunsPresenter<V extends NewFunsView> extends AppPresenter<V> {
}
