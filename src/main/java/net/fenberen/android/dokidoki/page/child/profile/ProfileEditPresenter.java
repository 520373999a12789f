package net.fenberen.android.dokidoki.page.child.profile;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.app.DokiView;

public class ProfileEditPresenter<V extends ProfileEditView> extends DokiBasePresenter<V> {
}
