/*
 * Live event carrying a list of icon ids in a public field; it reports valid even when the list is
 * null or empty.
 */
package net.fenberen.android.dokidoki.live.event;

import java.util.ArrayList;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public final class IconIdsLiveEvent extends LiveEvent {

    public ArrayList<Integer> iconIds;

    public IconIdsLiveEvent(ArrayList<Integer> iconIds) {
        this.iconIds = iconIds;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
