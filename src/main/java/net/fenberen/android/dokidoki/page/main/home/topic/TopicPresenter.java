package net.fenberen.android.dokidoki.page.main.home.topic;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.app.DokiView;

public class TopicPresenter<V extends TopicShowView> extends DokiBasePresenter<V> {
}
