package net.fenberen.android.dokidoki.page.main.home.topic;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class TopicPresenter<V extends TopicShowView> extends AppPresenter<V> {
}
