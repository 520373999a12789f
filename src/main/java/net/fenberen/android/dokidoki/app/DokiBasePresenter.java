package net.fenberen.android.dokidoki.app;

import net.fenberen.android.lib_core.base.BasePresenter;

/**
 * Presenter base of the pages built on DokiBaseFragment, bound to a DokiView type V.
 */
public class DokiBasePresenter<V extends DokiView> extends BasePresenter<V> {

}
