/*
 * A tap handler that posts a CountEvent carrying the platform code of its login-history entry to
 * the default event bus. The entry is fixed when the listener is created, so each item reports its
 * own platform.
 */
package net.fenberen.android.dokidoki.page.child.login;

import android.view.View;

import net.fenberen.android.dokidoki.bean.LoginHistoryPlatformsBean;
import net.fenberen.android.dokidoki.event.CountEvent;
import net.fenberen.android.lib_core.event.EventManager;

final class PlatformClickListener implements View.OnClickListener {
  final LoginHistoryPlatformsBean bean;

  @Override
  public final void onClick(View view) {
    EventManager.postDefaultEvent(new CountEvent(bean.platform));
  }

  PlatformClickListener(LoginHistoryPlatformsBean loginHistoryPlatformsBean) {
    this.bean = loginHistoryPlatformsBean;
  }
}
