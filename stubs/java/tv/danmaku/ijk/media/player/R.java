// Stand-in for the R class of the ijkplayer AAR (not served): its app_name string is the app's.
package tv.danmaku.ijk.media.player;

public final class R {
    public static final class string {
        public static final int app_name = net.fenberen.android.dokidoki.R.string.app_name;
    }
}
