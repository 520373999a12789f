package net.fenberen.android.dokidoki.app;

/**
 * View contract of CommonFragment; its presenter is a CommonPresenter, so it is also an
 * ExtendedAppView.
 */
public interface CommonView extends DokiView, ExtendedAppView {
}
