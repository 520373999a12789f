package net.fenberen.android.dokidoki.page.child.profile;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class ProfileEditPresenter<V extends ProfileEditView> extends AppPresenter<V> {
}
