package net.fenberen.android.dokidoki.app;

/**
 * View contract of a DokiBasePresenter's page.
 */
public interface DokiBaseView extends DokiView {
}
