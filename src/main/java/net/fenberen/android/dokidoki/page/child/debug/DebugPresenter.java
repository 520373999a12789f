package net.fenberen.android.dokidoki.page.child.debug;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class DebugPresenter<V extends DebugView> extends AppPresenter<V> {
}
