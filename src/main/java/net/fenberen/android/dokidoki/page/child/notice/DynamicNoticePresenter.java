package net.fenberen.android.dokidoki.page.child.notice;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class DynamicNoticePresenter<V extends DynamicNoticeView> extends AppPresenter<V> {
}
