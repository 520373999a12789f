/*
 * An event carrying a name and a count, valid only when the name is neither null nor empty.
 */
package net.fenberen.android.dokidoki.family.event;

import android.text.TextUtils;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class StringValueEvent  extends BaseEvent{

    public String name;
    public int count;
    public StringValueEvent(String name, int count) {

        this.name = name;
        this.count = count;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(name);
    }

}
