package net.fenberen.android.dokidoki.page.child.contribution;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class NewContributionPresenter<V extends NewContributionView> extends AppPresenter<V> {
}
