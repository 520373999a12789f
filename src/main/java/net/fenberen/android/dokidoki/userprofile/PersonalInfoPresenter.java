package net.fenberen.android.dokidoki.userprofile;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class PersonalInfoPresenter<V extends PersonalInfoView> extends AppPresenter<V> {
}
