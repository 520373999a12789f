/*
 * Page contract: reports whether a page is active or valid, finishes it, and returns results.
 */
package net.fenberen.android.lib_core.base;

import android.os.Bundle;

public interface BaseView {

    boolean isPageActive();

    boolean isPageValid();

    void finish();

    void setFragmentResult(int resultCode, Bundle bundle);

}
