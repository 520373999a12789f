/*
 * Carries a URL to open. isValid defers to StringUtils.isEmpty, so whether a value counts as empty
 * is decided by that helper.
 */
package net.fenberen.android.lib_core.event.common;

import net.fenberen.android.lib_core.event.base.BaseEvent;
import net.fenberen.android.lib_core.util.StringUtils;

/**
 * 处理打开 scheme 链接
 */
public class SchemaEvent extends BaseEvent {

    public String mOpenUrl;

    public SchemaEvent(String openUrl) {
        this.mOpenUrl = openUrl;
    }

    @Override
    public boolean isValid() {
        return !StringUtils.isEmpty(mOpenUrl);
    }

}
