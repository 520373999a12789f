package net.fenberen.android.dokidoki.page.child.recommend;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.app.DokiView;

public class RecommendPresenter<V extends RecommendView> extends DokiBasePresenter<V> {
}
