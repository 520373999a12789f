package net.fenberen.android.dokidoki.page.child.newfriends;

import net.fenberen.android.dokidoki.app.AppView;

public interface NewFunsView extends AppView {
}
