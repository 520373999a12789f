/*
 * Holds a stream's play, push and backup URLs and its stream id; hasPlayUrl reports a non-empty
 * play URL.
 */
package net.fenberen.android.dokidoki.live;

import net.fenberen.android.lib_core.util.StringUtils;

public class StreamConfig {

    public String playUrl;

    public String streamId;


    public String pushUrl;

    public String backupUrl;

    public boolean hasPlayUrl() {
        return !StringUtils.isEmpty(playUrl);
    }

}
