// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk, a native player that is not served):
// only the listener types this app uses.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfo2Listener {
        boolean onInfo(int what, int extra1, int extra2, Object ext);
    }
}
