package net.fenberen.android.dokidoki.page.child.level.newbie;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class NewbiePresenter<V extends NewbieView> extends AppPresenter<V> {
}
