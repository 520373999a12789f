package net.fenberen.android.dokidoki.music.util;

/**
 * The song and singer names of the song the user is giving feedback on, kept in memory so the
 * feedback form opens already filled.
 */
public class MusicInfoCache {

    private static final MusicInfoCache INSTANCE = new MusicInfoCache();

    public static MusicInfoCache getInstance() {
        return INSTANCE;
    }

    private String songName = "";
    private String singerName = "";

    private MusicInfoCache() {
    }

    /**
     * Null names are stored as empty, so the getters never return null.
     */
    public void setSongInfo(String songName, String singerName) {
        this.songName = songName == null ? "" : songName;
        this.singerName = singerName == null ? "" : singerName;
    }

    public String getSongName() {
        return songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void clear() {
        songName = "";
        singerName = "";
    }
}
