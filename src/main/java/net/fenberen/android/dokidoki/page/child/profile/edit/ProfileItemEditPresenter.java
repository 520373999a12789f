package net.fenberen.android.dokidoki.page.child.profile.edit;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.app.DokiView;

public class ProfileItemEditPresenter<V extends ProfileItemEditView> extends DokiBasePresenter<V> {
}
