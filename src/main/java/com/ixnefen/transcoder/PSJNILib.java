/*
 * Declares the Java side of a native streaming and recording library: integer codes for formats,
 * modes, return values and tracking events, plus static native entry points for global setup,
 * audio encoding, recording, video encode-and-pack, statistics and logging. Recording calls share
 * the long handle that recordInit returns, and audio encoding calls share the handle from
 * audioEncoderInit. GlobalSetAndroidFeature(Context) holds the main Java logic. It packs the SDK
 * level and each internet-capable network into a fixed array of longs and hands that array to
 * native code as little-endian bytes. resetConfig wraps its private native overload and adds a
 * fixed platform string.
 */
package com.ixnefen.transcoder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PSJNILib {
    /**
     * Used only as the tag of the skip messages logged by GlobalSetAndroidFeature.
     */
    private static final String TAG = "PSJNILib";

    /**
     *  视频帧类型 未知
     */
    public final static  int FORMAT_VIDEO_NONE = 0;
    /**
     *  视频帧类型 H264
     */
    public final static  int FORMAT_VIDEO_H264 = 1;

    public final static int PSJNI_POWERINFO_TYPE_BTIRATE = 1;
    public final static int PSJNI_POWERINFO_TYPE_FPS = 2;
    /**
     * Return codes from native calls. INPUT_NULL_BUF and NO_AUDIO_AND_VIDEO_DATA are both -1, so a
     * caller cannot tell them apart by value alone.
     */
    public final static int PSJNI_RET_SUCCESS = 0;
    public final static int PSJNI_RET_INPUT_NULL_BUF = -1;
    public final static int PSJNI_RET_NOT_STARTED = -2;
    public final static int PSJNI_RET_NO_AUDIO_AND_VIDEO_DATA = -1;
    public final static int PSJNI_RET_NO_VIDEO_DATA = 31;
    public final static int PSJNI_RET_NO_AUDIO_DATA = 32;
    /**
     * 网络情况监测失败
     */
    public final static  int PSJNI_RET_NETWORK_UNCONNECTED = 12;
    /**
     *  性能不支持
     */
    public final static  int PSJNI_RET_PERFORMANCE_NOT_ENOUGH = 13;

    public final static int PSJNI_AVENCODE_AND_SEND_MODE = 1;
    public final static int PSJNI_SEND_MODE = 2;
    public final static int PSJNI_AENCODE_AND_SEND_MODE = 3;

    public final static int PSJNI_AUDIO = 1;

    public final static int PSJNI_VIDEO_YV12 = 21;
    public final static int PSJNI_VIDEO_NV21 = 22;
    public final static int PSJNI_VIDEO_NALU_P = 41;
    public final static int PSJNI_VIDEO_NALU_I = 42;
    public final static int PSJNI_CAMERA_BACK = 0;
    public final static int PSJNI_CAMERA_FRONT = 1;
    public final static int PSJNI_ORIENTATION_LANDSCAPE = 0;
    public final static int PSJNI_ORIENTATION_PORTRAIT = 1;
    public static final int PSJNI_AAC_ENCODER = 11;
    /**
     * HE-AAC
     */
    public static final int PSJNI_HEAAC_ENCODER = 12;
    /**
     * HE-AAC V2
     */
    public static final int PSJNI_HEAACV2_ENCODER = 13;

    public final static  int PSL_STOP_REASON_OTHER = 0;
    public final static  int PSL_STOP_REASON_EOS = 1;

    public final static  int PSJNI_TXTYPE_SINGLE_PATH = 0;
    public final static  int PSJNI_TXTYPE_MULTIPATH = 1;

    public final static int IAEVENT_TYPE_INSTANT = 0;
    public final static int IAEVENT_TYPE_STREAM = 1;

    public final static  int STATS_DISABLED = 0;
    public final static  int STATS_ENABLED = 1;

    public final static  int VIDEO_PUSH_DISABLED = 0;
    public final static  int VIDEO_PUSH_ENABLED = 1;

    public final static int EVENT_TRACKING_PUSH_REPEAT_DATASOURCE_FPS = 1;

    public final static int EVENT_TRACKING_PUSH_REPEAT_ENCODED_FPS = 2;

    public final static int EVENT_TRACKING_PUSH_TICK_JOINROOM = 11;

    public final static int EVENT_TRACKING_PUSH_TICK_FIRSTVIDEO = 12;

    public final static int EVENT_TRACKING_PUSH_TICK_FIRSTAUDIO = 13;

    public final static  int PSJNI_RET_DELAY_LARGER_THAN_TARGET = 11;


    public static native  int getdatastatus();
    public static native  int getdatabr();
    public static native  int getnetbr();
    public static native  int getdelayms();
    public static native  String getnodeip();
    public static native  double getPLR();
    public static native  long getTotalSent();
    public static native  int  setTargetDelay(int delayms);

    public static native void GlobalInit(int dump, String dir, String url, int loglevel, String sessionid, String streamid, String path, int startnum);
    /**
     * Returns a handle that audioEncoderInsert and audioEncoderClose take as their first argument.
     */
    public static native long audioEncoderInit(Transcoder TranscoderObj, int nChannelNum, int nSampleRate, int nBitRate, int encoder_type, int nElementSize);
    public static native void  audioEncoderClose(long audioEncoderHandle);
    public static native int audioEncoderInsert(long audioEncoderHandle, byte[] pData, int nSize, long nPts, long nDts, long nIsKey);
    public static native int EnableAVDeltaCorrection(int on);
    public static native void PZBCAddInfo(String dnsUrl, String nodelistUrl);
    public static native int getMPathStatistics(long faddrs[], long fsigs[], String frnames[]);
    public static native int getinfo(int information);

    public native static void onStreamingMute(int on);

    /**
     * Returns a handle that recordStart, recordSample, recordSampleN, recordStop and recordRelease
     * each take as their first argument.
     */
    public static native long recordInit(int audiotype, int ainputtype, int natype, int portal, int sampleRate, int sampleRateOut,  int channelNum, int channelNumOut,
                                         int typeAudio, int nElementSizeIn, int nElementSizeOut);
    public static native int recordStart(long handle, String dir, int loglevel);

    public static native int recordStop(long handle);

    public static native int recordSample(long handle, byte[] pdata, int size, int type,
                                          long pts, long dts, long isHeader);
    /**
     * Same parameters as recordSample, except that the sample is given as a native address instead
     * of a Java byte array.
     */
    public static native int recordSampleN(long handle, long native_addr, int size, int type,
                                           long pts, long dts, long isHeader);

    public static native int recordRelease(long handle);

    public static native void setRotationAndCameraDirection(int rotation, int tFacing);

    public static native int  initEncoderPacker(int Width, int Height, int fps, int bit_rate, int encoder_type, int key_interval,
                                                int channelNumIn, int sampleRateIn, int typeAudioIn);

    /**
     *  视频数据帧入栅栏
     *
     * @param _YUVData 视频数据帧
     * @param format 视频数据帧格式
     * @param height 视频高度
     * @param dts 解码时间戳
     * @param pts  显示时间戳
     * @param idx  帧索引
     * @return 成功 0
     */

    public static native int  encodeFrame(byte[] _YUVData, int format, int height, long dts, long pts, long idx);

    /**
     * Variant of encodeFrame that takes the frame as a native address instead of a Java byte
     * array.
     */
    public static native int  encodeFrameN(long native_addr, int format, int height, long dts, long pts, long idx);


    public static native void  releaseEncoderPacker(int id);

    public static native void  logtofile(int level, String msg);

    public static native int InsertEventTrackingData(int event, long data);

    public static native int setAnalyzeCode(int url, int ret);

    public static native void GlobalRelease();

    public static native void onNetWorkChange(int type);

    public static native int EnableVideoPush(int enable);

    public static native int setAudioParam(int channelNumIn, int sampleRateIn, int sampleRateOut, int type, int nElementSizeIn);

    public static native void setPackerParam(int cmd, int taskID, String type, int ext1, int ext2, int ext3);
    static native int postIAEvent(int type, String data, long timestamp);

    /**
     * Builds the feature block from the SDK level and the device's usable networks, then sends it
     * through the private native overload with the same name. It needs a Context only to reach the
     * ConnectivityManager.
     */
    public static void GlobalSetAndroidFeature(Context context) {
        // Layout: slot 0 holds the SDK level, slot 1 the network count, and each network takes 8
        // slots from index 2 onward (handle, type, subtype, multipath preference, 4 name longs).
        // Since 2 + 8 × 8 = 66, there is room for eight network records.
        long[] features = new long[66];
        // Fill features array with a default value
        for(int i=0; i<features.length; ++i) {
            // Every slot starts at the same fixed fill value, so slots after the last written
            // network record keep it rather than zero.
            features[i] = 0xFFFFEEEEFFFFEEEEL;
        }
        // Add current Android SDK version
        features[0] = Build.VERSION.SDK_INT;

        // Add available networks
        features[1] = 0;
        ConnectivityManager connMgrForAllNets = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getAllNetworks and getNetworkHandle need API 23. Below that, slot 1 stays 0 and no
        // network records are written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connMgrForAllNets != null) {
                long countNetwork = 0;
                // Write cursor into features. Each accepted network advances it by exactly 8.
                int iNextIndex = 2;
                for (Network network : connMgrForAllNets.getAllNetworks()) {
                    long networkHandle = network.getNetworkHandle();
                    int multipathPreference = 0;
                    // getMultipathPreference needs API 26; on older releases the preference is
                    // sent as 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        multipathPreference = connMgrForAllNets.getMultipathPreference(network);
                    }
                    NetworkCapabilities capabilities = connMgrForAllNets.getNetworkCapabilities(network);
                    NetworkInfo netInfo = connMgrForAllNets.getNetworkInfo(network);
                    
                    // An empty name packs to zero longs, so all four name slots are later padded
                    // with 0.
                    String interfaceName = "";
                    LinkProperties linkProps = connMgrForAllNets.getLinkProperties(network);
                    if (linkProps != null && linkProps.getInterfaceName() != null) {
                        interfaceName = linkProps.getInterfaceName();
                    }

                    // A network is recorded only when it has both NetworkInfo and the INTERNET
                    // capability. Otherwise it is logged through PSLog.s and takes no slots.
                    if (netInfo != null) {
                        int netType = netInfo.getType();
                        int subType = netInfo.getSubtype();
                        if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                            // network type and its capabilities
                            // NetworkCapabilities.NET_CAPABILITY_INTERNET means the network may connect to the internet actually
                            features[iNextIndex++] = networkHandle;
                            features[iNextIndex++] = netType;
                            features[iNextIndex++] = subType;

                            // multipath preference
                            features[iNextIndex++] = multipathPreference;

                            // 4 longs (up to 32 chars) for the interface name
                            long[] arrayInterfaceName = toLongArray(interfaceName);
                            // Names longer than 32 characters are cut to their first 32. For
                            // example, "wlan0" packs into one long, and the loop below adds three
                            // zero longs.
                            for (int iIndex1 = 0; iIndex1 < Math.min(4, arrayInterfaceName.length); ++iIndex1) {
                                features[iNextIndex++] = arrayInterfaceName[iIndex1];
                            }
                            // padding with 0
                            for (int iIndex1 = 0; iIndex1 < Math.max(0, 4 - arrayInterfaceName.length); ++iIndex1) {
                                features[iNextIndex++] = 0;
                            }
                            countNetwork++;
                        } else {
                            PSLog.s(TAG, "GlobalSetAndroidFeature network " + networkHandle + " has no CAPABILITY_INTERNET, skip");
                        }
                    } else {
                        PSLog.s(TAG, "GlobalSetAndroidFeature network " + networkHandle + " has no NetworkInfo, skip");
                    }
                }
                // Counts only the networks written as records, not every entry from
                // getAllNetworks.
                features[1] = countNetwork;
            }
        }

        // Commit features to native
        ByteBuffer bb = ByteBuffer.allocate(features.length * 8);
        // 66 longs become 528 bytes. Little-endian order puts each long's lowest byte first, so
        // names packed by toLongArray appear in string order in the byte array.
        bb.order(ByteOrder.LITTLE_ENDIAN).asLongBuffer().put(features);
        // Passes the whole 528-byte array and its length, including any slots still holding the
        // fill value.
        PSJNILib.GlobalSetAndroidFeature(bb.array(), bb.capacity());
    }

    // Pack a string into longs, 8 chars per long, low byte of each char in little endian order
    public static long[] toLongArray(String str) {
        // Rounds up to whole longs: an empty string gives 0 longs, "eth0" gives 1, and a
        // 9-character string gives 2.
        int longLen = (int) Math.ceil(str.length() / 8.0);
        long[] array = new long[longLen];
        for (int iItem = 0; iItem < longLen; ++iItem) {
            for (int iChar = 0; iChar < 8; ++iChar) {
                // Character k of this long is ORed in at bit 8×k. For "eth0", 'e' lands in bits
                // 0–7 and 't' in bits 8–15, and positions past the end add 0, leaving the top four
                // bytes zero.
                array[iItem] = array[iItem] | (((long) getCharAt(str, iItem * 8 + iChar)) << (8 * iChar));
            }
        }
        return array;
    }

    private static char getCharAt(String str, int index) {
        // Returns 0 past the end of the string, so the last long is zero-filled instead of
        // throwing.
        return index < str.length() ? str.charAt(index) : 0;
    }

    /**
     * Native receiver of the packed feature bytes; the public Context overload is its only caller
     * here.
     */
    private static native void GlobalSetAndroidFeature(byte[] features, int len);

    private static native int resetConfig(int txType
            , int audiotype
            , int audioencodertype
            , int milliSectionPerFrame
            , int StreamObjId
            , int loglevel
            , int fec
            , int portal
            , int streammode
            , int groupSize
            , String platformStr);

    /**
     * 直播参数初始化，平台字符串固定为 "P31Android"
     *
     * @param txType                分布式推流时，为1，单级推流时，为0
     * @param audiotype             音频类型
     * @param audioencodertype      音频编码类型
     * @param milliSectionPerFrame  音频帧时长单位毫秒
     */
    public static int resetConfig(int txType
            , int audiotype
            , int audioencodertype
            , int milliSectionPerFrame
            , int StreamObjId
            , int loglevel
            , int fec
            , int portal
            , int streammode
            , int groupSize) {
        // Forwards every argument unchanged, in the same order, with the platform string appended
        // as the last argument.
        return PSJNILib.resetConfig(txType
                , audiotype
                , audioencodertype
                , milliSectionPerFrame
                , StreamObjId
                , loglevel
                , fec
                , portal
                , streammode
                , groupSize
                , "P31Android"
        );
    }
}
