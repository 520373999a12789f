package net.fenberen.android.dokidoki.page.child.profile.edit;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class ProfileItemEditPresenter<V extends ProfileItemEditView> extends AppPresenter<V> {
}
