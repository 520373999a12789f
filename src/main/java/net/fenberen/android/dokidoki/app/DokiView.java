package net.fenberen.android.dokidoki.app;

import net.fenberen.android.lib_core.base.BaseView;

/**
 * View contract of the pages built on DokiBaseFragment.
 */
public interface DokiView extends BaseView {
}
