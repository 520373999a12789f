package net.fenberen.android.dokidoki.gift.util;

/**
 * The same dp/px and screen-size helpers as gift.anim2.DensityUtils, under the name these callers
 * import.
 */
public class DensityUtils extends net.fenberen.android.dokidoki.gift.anim2.DensityUtils {

    /**
     * Not instantiable; only the inherited static helpers are used.
     */
    private DensityUtils() {
    }
}
