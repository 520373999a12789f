/*
 * Empty dialog-style base fragment that ties the library base class to DokiBasePresenter
 * presenters and the DokiView contract.
 */
package net.fenberen.android.dokidoki.app;

import net.fenberen.android.lib_core.base.BaseDialogStyleFragment;

public abstract class DokiBaseDialogStyleFragment<P extends DokiBasePresenter> extends BaseDialogStyleFragment<P> implements DokiView {
}
