package net.fenberen.android.dokidoki.app;

/**
 * AppFragment bound to an AppPresenter type P.
 */
public abstract class BaseMvpFragment<P extends AppPresenter> extends AppFragment<P> {
}
