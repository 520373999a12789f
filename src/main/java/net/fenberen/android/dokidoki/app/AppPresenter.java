package net.fenberen.android.dokidoki.app;

import net.fenberen.android.lib_core.base.BasePresenter;

/**
 * Presenter base bound to an AppView type V.
 */
public class AppPresenter<V extends AppView> extends BasePresenter<V> {

}
