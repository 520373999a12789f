/*
 * Shared string keys for Intent extras and fragment arguments used by the browser screens, plus
 * two HTTP header names. BrowserActivity reads the show_toolbar, use_swipe and referer keys from
 * its launch Intent.
 */
package net.fenberen.android.lib_core.browser;

/**
 * Title: BrowserConstants
 * <p>
 */

public class BrowserConstants {

    public static final String BUNDLE_TIP = "tip";
    public static final String BUNDLE_USE_ANIM = "use_anim";
    public static final String BUNDLE_SLIDE_OUT_LEFT = "slide_out_left";
    public static final String BUNDEL_USE_SWIPE = "use_swipe";
    public static final String BUNDLE_REFERER = "referer";
    public static final String BUNDLE_SWIPE_MODE = "swipe_mode";
    public static final String BUNDLE_SHOW_TOOLBAR = "show_toolbar";

    public static final String HTTP_H_USER_AGENT = "User-Agent";
    public static final String HTTP_H_REFERER = "Referer";


}
