/*
 * Event carrying whether the network is connected, set once at construction in a public field;
 * isValid reports it valid unconditionally.
 */
package net.fenberen.android.lib_core.event.event;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/*************************************
 * 1. Network Event.
 *
 *************************************/
public class NetworkEvent extends BaseEvent {

    public boolean mConnective;

    public NetworkEvent(boolean connective) {

        mConnective = connective;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
