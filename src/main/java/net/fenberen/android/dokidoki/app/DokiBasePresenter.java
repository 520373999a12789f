package net.fenberen.android.dokidoki.app;

import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.base.BaseView;

/**
 * Presenter base of the pages built on DokiBaseFragment, bound to the page's view type V.
 */
public class DokiBasePresenter<V extends BaseView> extends BasePresenter<V> {

}
