/*
 * Callback contract that hands a View to the caller once it is reported ready.
 */
package net.fenberen.android.dokidoki.gift.callback.view;

import android.view.View;

public interface ViewListener {

    public void onViewReady(View view);
}
