/*
 * Receives sensor orientation and writes the raw angle and the angle snapped to the nearest 90
 * degrees into OrientationHelper's fields and its PipeIntBuffer slots 0 and 1.
 */
package com.brivivo.wutasdk.preview;

import android.content.Context;
import android.view.OrientationEventListener;

// 监听设备方向
//
final class DeviceOrientationListener extends OrientationEventListener {

    private OrientationHelper owner;

    DeviceOrientationListener(OrientationHelper owner, Context context, int rate) {
        super(context, rate);
        this.owner = owner;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // Rounds to the nearest quarter turn: 100 gives 145/90 = 1, so 90; 350 gives 395/90 = 4,
        // so 360 % 360 = 0. The unknown value -1 gives 0.
        orientation = orientation % 360;
        owner.screenRotation = ((orientation + 45) / 90) * 90 % 360;
        owner.rawOrientation = orientation;

        owner.orientationValues.setInt(0, owner.rawOrientation);
        owner.orientationValues.setInt(1, owner.screenRotation);
    }
}
