package net.fenberen.android.dokidoki.app;

import net.fenberen.android.lib_core.base.BaseLoadView;

/**
 * View contract of a page that loads a list (loading, empty and error states).
 */
public interface DokiLoadView extends DokiView, BaseLoadView {
}
