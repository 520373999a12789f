/*
 * Carries one boolean flag as a LiveEvent; isValid is always true, so either value passes.
 */
package net.fenberen.android.dokidoki.gift.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 * 标识
 */
public class BooleanEvent extends LiveEvent {

    public boolean flag;

    public BooleanEvent(boolean flag){
        this.flag = flag;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
