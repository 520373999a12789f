package net.fenberen.android.dokidoki.page.child.profile.gender;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class ProfileGenderPresenter<V extends ProfileGenderView> extends AppPresenter<V> {
}
