package net.fenberen.android.dokidoki.userprofile;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class OwnPresenter<V extends OwnView> extends AppPresenter<V> {
}
