/*
 * Event posted after a pre-notice is created or updated; always valid.
 */
package net.fenberen.android.dokidoki.prenotice.presenter;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class PreNoticeSuccessEvent extends BaseEvent {

    @Override
    public boolean isValid() {
        return true;
    }
}
