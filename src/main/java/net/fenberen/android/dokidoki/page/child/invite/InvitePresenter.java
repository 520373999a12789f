package net.fenberen.android.dokidoki.page.child.invite;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.AppView;

public class InvitePresenter<V extends InviteView> extends AppPresenter<V> {
}
