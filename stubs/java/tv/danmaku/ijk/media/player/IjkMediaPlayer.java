// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk, a native player that is not served):
// only the static members this app calls. Loads no native library; the global player settings
// are kept here, and the native FLV-to-MP4 remux is a plain one: the recorded file's bytes as they are.
package tv.danmaku.ijk.media.player;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {

    private static String logDir;
    private static long pdpFlags;
    private static final List<String> preloaded = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<String, String> pzbInfo = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private static int refreshCount;

    /** The stand-in has no native libraries to load. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void psglobal_init(String logDirectory) {
        logDir = logDirectory;
    }

    public static void psglobal_pdpinit(long flags) {
        pdpFlags = flags;
    }

    public static void psglobal_preload(String url) {
        preloaded.add(url);
    }

    public static void psglobal_pzbcinfo(String url, String pzbData) {
        pzbInfo.put(url, pzbData);
    }

    /** Called when the network changes; the stand-in only counts the calls. */
    public static void psglobal_refresh() {
        refreshCount++;
    }

    /**
     * Remuxes a recorded FLV file to MP4 (native code in the real player, not rebuilt): the
     * stand-in writes mp4Path from the recorded file's bytes (an empty file where the encoder
     * recorded none) and returns 0, or -1, the player's error result, where it cannot write.
     */
    public static int flvtomp4cuttail(String flvPath, String mp4Path, double cutTailSeconds) {
        File flv = new File(flvPath);
        try {
            Files.write(new File(mp4Path).toPath(), flv.isFile() ? Files.readAllBytes(flv.toPath()) : new byte[0]);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static String getLogDir() {
        return logDir;
    }

    public static List<String> getPreloadedUrls() {
        return new ArrayList<>(preloaded);
    }
}
