/*
 * Empty presenter giving ScanActivity the base AppPresenter behaviour.
 */
package net.fenberen.android.dokidoki.page.child.scan;

import net.fenberen.android.dokidoki.app.AppPresenter;

public final class ScanPresenter extends AppPresenter<net.fenberen.android.dokidoki.app.AppView> {
}
