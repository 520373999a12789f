package net.fenberen.android.dokidoki.page.child.newfriends;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * The new-fans page adds no calls beyond those of DokiView.
 */
public interface NewFunsView extends DokiView {
}
