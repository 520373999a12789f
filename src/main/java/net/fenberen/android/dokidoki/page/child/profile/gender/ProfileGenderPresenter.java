package net.fenberen.android.dokidoki.page.child.profile.gender;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.app.DokiView;

public class ProfileGenderPresenter<V extends ProfileGenderView> extends DokiBasePresenter<V> {
}
