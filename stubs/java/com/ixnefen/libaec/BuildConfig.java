// Stand-in for the build flags of the SDK's AEC library (libAEC, native, not available): every
// test switch is off.
package com.ixnefen.libaec;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean TEST_DUMP_PCM = false;

    private BuildConfig() {
    }
}
