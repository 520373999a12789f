/*
 * Event with no payload whose isValid always returns true, so it is never rejected.
 */
package net.fenberen.android.dokidoki.userprofile.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class ProfileRefreshEvent extends BaseEvent {

	@Override
	public boolean isValid() {
		return true;
	}
}
