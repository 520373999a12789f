/*
 * Live event that carries an error code and a message, with validity decided by the code alone.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public class ErrorCodeEvent extends LiveEvent {

    public int code;
    public String message;

    public ErrorCodeEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public boolean isValid() {
        // Only codes -101 through -104 are valid; any other code, for example 0, fails whatever
        // the message says.
        return -101 == this.code ||
                -103 == this.code ||
                -102 == this.code ||
                -104 == this.code;
    }
}
