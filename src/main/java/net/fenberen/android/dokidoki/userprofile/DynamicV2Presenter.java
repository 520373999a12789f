package net.fenberen.android.dokidoki.userprofile;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class DynamicV2Presenter<V extends DynamicV2View> extends AppPresenter<V> {
}
