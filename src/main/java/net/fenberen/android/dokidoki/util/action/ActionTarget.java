/*
 * Enumerates share action targets, each holding the lowercase string sent as the "target" of a
 * submitted share action.
 */
package net.fenberen.android.dokidoki.util.action;

public enum ActionTarget {

    SHOW("show"), WEB_VIEW("webview"), VIDEO("video"), QUIZ("quiz"), RATE_APP("rate_app"), DEFAULT("default"), PRIVATE_MSG("private_msg");

    String target;

    ActionTarget(String t) {
        this.target = t;
    }

    public String getTarget() {
        return this.target;
    }
}
