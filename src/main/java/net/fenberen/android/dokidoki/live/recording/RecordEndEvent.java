/*
 * Event carrying the result code of a finished recording; RecordingPopLayout treats any non-zero
 * code as an error.
 */
package net.fenberen.android.dokidoki.live.recording;

public class RecordEndEvent {

    public int resultCode;

    public RecordEndEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
