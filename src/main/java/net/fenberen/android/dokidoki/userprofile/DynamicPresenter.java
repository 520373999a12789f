package net.fenberen.android.dokidoki.userprofile;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class DynamicPresenter<V extends DynamicView> extends AppPresenter<V> {
}
