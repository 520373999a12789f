package net.fenberen.android.dokidoki.page.child.recommend;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class RecommendPresenter<V extends RecommendView> extends AppPresenter<V> {
}
