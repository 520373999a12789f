package cn.com.ixnefen.player;

/**
 * Feature ids of the player, switched on or off through HijkFFOptions.
 */
public final class HijkFFFeatures {
    /** Detect who speaks and at what volume in the played audio. */
    public static final int HIJKMP_FID_PS_MSC_DETECT_SPEAKER_AND_VOLUME = 1;

    /**
     * Holds constants only; there are no instances.
     */
    private HijkFFFeatures() {
    }
}
