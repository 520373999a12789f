package net.fenberen.android.dokidoki.gift;

import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;

/**
 * Screen size and dp/px helpers (see gift.anim2.DensityUtils) under the name these callers import.
 */
public class DeviceScreenUtils extends DensityUtils {

    /**
     * Not instantiable; only the inherited static helpers are meant to be used.
     */
    private DeviceScreenUtils() {
    }
}
