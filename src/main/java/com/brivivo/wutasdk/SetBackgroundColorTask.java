/*
 * A queued task that sends a background colour to the native filter when executed; it ignores the
 * frame index it receives.
 */
package com.brivivo.wutasdk;

import com.brivivo.wutasdk.jni.NativeBridge;
import com.brivivo.wutasdk.task.Task;

final class SetBackgroundColorTask extends Task {

    private float blue;
    private float alpha;
    private float green;
    private float red;

    SetBackgroundColorTask(WTSDKImpl wtsdkImpl, float r, float g, float b, float a) {
        super();
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = a;
    }

    @Override
    public final boolean isDone() {
        return true;
    }

    @Override
    public final void execute(int i) {
        // The values are passed in red, green, blue, alpha order, whatever the field declaration
        // order.
        NativeBridge.setFilterParams(red, green, blue, alpha);
    }
}
