package net.fenberen.android.dokidoki.app;

/**
 * Presenter base bound to an AppView type V; a DokiBasePresenter, so the DokiBaseFragment pages use it too.
 */
public class AppPresenter<V extends AppView> extends DokiBasePresenter<V> {

}
