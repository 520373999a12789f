/*
 * Keeps one process-wide device profile: an audio latency, a capability bit mask and a screencast
 * rotation. A native probe measures these on a background thread, and they are cached in shared
 * preferences for one day. setNdSelect must run first, since it loads that cache or starts the
 * probe. Until values arrive, every capability query falls back to DEFAULT_CAPABILITIES through
 * getCapabilityMask. Each support, disable and enable query tests one bit of that mask, and some
 * can also be forced by BuildConfig test flags. Separate helpers check the network address family
 * and the encoder vendor, read system properties and choose a log directory.
 */
package com.ixnefen.transcoder.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.ixnefen.ps_native.PIiLiveBaseJNI;
import com.ixnefen.transcoder.BuildConfig;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.encoder.HwAvcEncoderBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

@SuppressWarnings("JniMissingFunction")
public final class DeviceUtil {
  private static final String TAG = "DeviceUtil";
  /**
   * The WB_BIT values are 0-based bit positions in the capability mask, tested through isBitSet,
   * not masks themselves. For the NOT and DISABLE bits, a set bit turns the feature off.
   */
  public static final int WB_BIT_GROUP_CHAT = 0;
  public static final int WB_BIT_NOT_MODIFY_AUDIO_SETTING = 1;
  public static final int WB_BIT_USE_16K_AUDIO_CAPTURE = 2;
  public static final int WB_BIT_USE_V16_PREVIEW = 3;
  public static final int WB_BIT_NOT_PUSH_STREAM = 4;
  public static final int WB_BIT_AUDIO_PUSH_STREAM = 5;
  public static final int WB_BIT_AUDIO_GROUP_CHAT = 6;
  public static final int WB_BIT_USE_V19_PREVIEW = 7;
  public static final int WB_BIT_DISABLE_AEC_SWITCH_RESTART_AUDIO_CAPTURE = 8;
  @Deprecated
  public static final int WB_BIT_USE_CBR = 9;
  public static final int WB_BIT_DISABLE_CBR = 10;
  public static final int WB_BIT_NO_GL = 11;
  public static final int WB_BIT_CODEC_REVERSE_NV21_NV12 = 12;
  public static final int WB_BIT_CODEC_LIMIT_MIN_RESOLUTION_256x192 = 13;
  public static final int WB_BIT_DISABLE_MULTIPLE_VENC_SIMULTANEOUSLY = 14; // Only support one AVC encoder
  public static final int WB_BIT_DISABLE_STEREO_AUDIO_CAPTURE = 15;
  public static final int WB_BIT_ENABLE_AVC_HP = 20;
  public static final int WB_BIT_MANUALLY_SET_AVC_BP = 21;
  /**
   * 1 | 32 | 64 = 97, which sets bits 0, 5 and 6: group chat, audio push stream and audio group
   * chat.
   */
  private static final int DEFAULT_CAPABILITIES = 1 | 32 | 64; // capabilities enabled by default
  public static final int LATENCY_NOT_RETRIEVED = -1;
  public static final int LATENCY_RETRIEVING = -2;
  public static final int LATENCY_NOT_RECORDED = 0;
  public static final int FALLBACK_LATENCY = 150; // unit: ms
  private static final String PREFS_NAME = "transcoder-sdk-pref";
  private static final String KEY_LAST_CONFIG_TS = "PREF_KEY_CONFIG_LAST_TS";

  /**
   * 1000 * 60 * 60 still fits in an int, and multiplying by 24L makes the product a long:
   * 86,400,000 ms.
   */
  private static final long CONFIG_CACHE_DURATION_MS = 1000 * 60 * 60 * 24L; // 1 day
  private static final String KEY_DEVICE_CAPABILITIES = "PREF_KEY_DEVICE_CAPABILITIES";
  private static final String KEY_AUDIO_LATENCY = "PREF_KEY_AUDIO_LATENCY";
  private static final String KEY_SCREENCAST_ROTATION = "PREF_KEY_SCREENCAST_ROTATION";
  private static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
  private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
  private static final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";

  private DeviceUtil() {
  }

  /**
   * When this is false, getCapabilityMask ignores probed or cached capabilities and returns the
   * defaults.
   */
  private static boolean wbEnabled = true;
  /**
   * Integer.MIN_VALUE means not yet known; setNdSelect and getCapabilityMask treat any negative
   * value as unknown.
   */
  private static int deviceCapabilities = Integer.MIN_VALUE;
  private static int audioLatency = Integer.MIN_VALUE;
  /**
   * Lazy cache for isIntelEncoder: Integer.MIN_VALUE means not yet checked, 1 means yes and 0
   * means no.
   */
  private static int intelEncoderState = Integer.MIN_VALUE;
  private static int screencastRotation = 0;

  /**
   * @param context only used for shared preferences
   */
  public static void setNdSelect(Context context, int type) {
    // Once both latency and capabilities are non-negative, later calls do nothing. Until then,
    // each call tries the cache and may start a probe.
    if (audioLatency < 0 || deviceCapabilities < 0) {
      SharedPreferences pref = context.getSharedPreferences(
          PREFS_NAME, Context.MODE_PRIVATE);
      final long lastTs = pref.getLong(KEY_LAST_CONFIG_TS, 0);
      // A missing timestamp reads as 0, so the elapsed time is far beyond one day and the cache is
      // skipped.
      if (System.currentTimeMillis() - lastTs < CONFIG_CACHE_DURATION_MS) {
        // retrieve shared preferences
        audioLatency = pref.getInt(KEY_AUDIO_LATENCY, Integer.MIN_VALUE);
        deviceCapabilities = pref.getInt(KEY_DEVICE_CAPABILITIES, Integer.MIN_VALUE);
        screencastRotation = pref.getInt(KEY_SCREENCAST_ROTATION, 0);
        // If the cache holds only one of the two values, or neither, execution falls through and
        // probes again.
        if (audioLatency >= 0 && deviceCapabilities >= 0) return;
      }
      // The application context is handed to the probe thread, which outlives this call and later
      // writes the preferences.
      startProbe(context.getApplicationContext(), type);
    }
  }

  public static void setWbEnable(boolean wbEnable) {
    wbEnabled = wbEnable;
  }

  /**
   * The context is not read, so callers may pass null. An API 23 device with mask 97 returns 21;
   * with mask 225 (bit 7 set) it returns 19; with bit 3 or bit 11 set it returns 16.
   */
  public static int codecApiLevel(Context context) {
    final boolean glFlag = isBitSet(getCapabilityMask(), WB_BIT_USE_V16_PREVIEW)
        || noGL()
        || BuildConfig.TEST_FORCE_V16;
    final boolean listApiFlag = isBitSet(getCapabilityMask(), WB_BIT_USE_V19_PREVIEW);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !glFlag) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !listApiFlag) {
        return Build.VERSION_CODES.LOLLIPOP;
      }
      return Build.VERSION_CODES.KITKAT;
    }
    return 16;
  }

  public static boolean supportPushStream(Context context) {
    // The bit works inversely: the default mask 97 lacks bit 4, so push streaming is supported by
    // default.
    return !isBitSet(getCapabilityMask(), WB_BIT_NOT_PUSH_STREAM);
  }

  public static boolean supportAudioPushStream(Context context) {
    return isBitSet(getCapabilityMask(), WB_BIT_AUDIO_PUSH_STREAM);
  }

  public static boolean supportGroupChat(Context context) {
    return isBitSet(getCapabilityMask(), WB_BIT_GROUP_CHAT);
  }

  public static boolean supportAudioGroupChat(Context context) {
    return isBitSet(getCapabilityMask(), WB_BIT_AUDIO_GROUP_CHAT);
  }

  /**
   * Both the OS level and codecApiLevel must reach 19, so any bit that forces the V16 path also
   * disables beautify.
   */
  public static boolean supportBeautify(Context context) {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        && codecApiLevel(context) >= Build.VERSION_CODES.KITKAT;
  }

  public static boolean use16KAudioRecord(Context context) {
    return isBitSet(getCapabilityMask(), WB_BIT_USE_16K_AUDIO_CAPTURE);
  }

  public static boolean supportModifyAudioSetting(Context context) {
    return !isBitSet(getCapabilityMask(), WB_BIT_NOT_MODIFY_AUDIO_SETTING);
  }

  public static boolean supportAecSwitchRestartAudioCapture() {
    return !isBitSet(getCapabilityMask(), WB_BIT_DISABLE_AEC_SWITCH_RESTART_AUDIO_CAPTURE) && !BuildConfig.TEST_AEC_NO_AC_RESTART;
  }

  public static boolean codecLimitMinResolution256x192() {
    return isBitSet(getCapabilityMask(), WB_BIT_CODEC_LIMIT_MIN_RESOLUTION_256x192);
  }

  public static boolean codecReverseNv21Nv12() {
    return isBitSet(getCapabilityMask(), WB_BIT_CODEC_REVERSE_NV21_NV12);
  }

  public static boolean disableCbr() {
    return isBitSet(getCapabilityMask(), WB_BIT_DISABLE_CBR) || BuildConfig.TEST_FORCE_VBR;
  }

  public static boolean disableMultipleVencSimultaneously() {
    // The first call may query the codec through isIntelEncoder. Passing null here works because
    // codecApiLevel ignores its argument.
    return isIntelEncoder() || codecApiLevel(null) < Build.VERSION_CODES.KITKAT
        || isBitSet(getCapabilityMask(), WB_BIT_DISABLE_MULTIPLE_VENC_SIMULTANEOUSLY);
  }

  public static boolean disableStereoAudioCapture() {
    return isBitSet(getCapabilityMask(), WB_BIT_DISABLE_STEREO_AUDIO_CAPTURE);
  }

  public static boolean noGL() {

    return isBitSet(getCapabilityMask(), WB_BIT_NO_GL) || BuildConfig.TEST_FORCE_NGL;
  }

  public static boolean supportVP9() {
    return HwAvcEncoderBase.isCodecSupported(3);
  }

  public static boolean supportHEVC() {
    return HwAvcEncoderBase.isCodecSupported(2);
  }

  public static boolean manuallySetAvcBp() {
    return isBitSet(getCapabilityMask(), WB_BIT_MANUALLY_SET_AVC_BP);
  }

  public static boolean enableAvcHp() {
    return isBitSet(getCapabilityMask(), WB_BIT_ENABLE_AVC_HP) || BuildConfig.TEST_FORCE_HP;
  }

  /**
   * Uses an English locale to build "manufacturer model Android release (build-id incremental)".
   */
  public static String getDeviceId() {
    return String.format(Locale.ENGLISH, "%s %s Android %s (%s %s)",
        Build.MANUFACTURER, Build.MODEL,
        Build.VERSION.RELEASE, Build.ID, Build.VERSION.INCREMENTAL);
  }

  /**
   * Returns 1 for IPv4 only, 2 for IPv6 only, 3 for both, and 1 when no usable address is found.
   * The test flag forces 2.
   */
  public static int getNetworkType() {
    if (BuildConfig.TEST_FORCE_IPV6) {
      return 2;
    }
    boolean supportV4 = false;
    boolean supportV6 = false;
    try {
      Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
      while (networkInterfaceEnumeration.hasMoreElements()) {
        NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
        Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses();
        while (inetAddressEnumeration.hasMoreElements()) {
          InetAddress inetAddress = inetAddressEnumeration.nextElement();
          PSLog.s(TAG, "getNetworkType Network: " + inetAddress.toString());
          if (inetAddress instanceof Inet4Address) {
            // One usable address per family is enough; the short-circuit skips later checks for a
            // family already found.
            supportV4 = supportV4 || isUsableIpv4Address((Inet4Address) inetAddress);
          } else if (inetAddress instanceof Inet6Address) {
            supportV6 = supportV6 || isUsableIpv6Address((Inet6Address) inetAddress);
          }
        }
      }
    } catch (Exception ignored) {
    }
    PSLog.s(TAG, "getNetworkType supportV4? " + supportV4 + " supportV6? " + supportV6);
    if (supportV4 && supportV6) return 3;
    if (supportV4) return 1;
    if (supportV6) return 2;
    return 1; // default back to V4
  }

  public static int screencastRotation() {
    return screencastRotation;
  }

  public static boolean isIntelEncoder() {
    // The codec check runs only once; later calls reuse the stored 0 or 1.
    if (intelEncoderState == Integer.MIN_VALUE) {
      intelEncoderState = HwAvcEncoderBase.isIntelCodec(1) ? 1 : 0;
    }
    return intelEncoderState == 1;
  }

  @Deprecated
  public static String getLogDir(Context context, boolean preferInternal, String sub) {
    // true maps to strategy 1 (the internal files directory). false maps to 3, which takes the
    // default branch (public external storage).
    return getLogDir(context, preferInternal ? 1 : 3, sub);
  }

  private static boolean isUsableIpv4Address(Inet4Address addr) {
    return !addr.isLoopbackAddress();
  }

  private static boolean isUsableIpv6Address(Inet6Address addr) {
    // Loopback, site-local and link-local addresses are rejected, so an interface with only an
    // fe80:: address does not count as IPv6.
    return !addr.isLoopbackAddress() && !addr.isSiteLocalAddress() && !addr.isLinkLocalAddress();
  }

  private static void startProbe(Context appContext, int type) {
    // Each call starts a new thread, so the blocking native probe stays off the caller's thread.
    new Thread(() -> runProbe(type, appContext)).start();
  }

  /**
   * @return audio latency reported by the native probe, or {@code Integer.MIN_VALUE} if none is known yet
   */
  public static int getAudioLatency(Context context) {
    // The context is not read. The value stays Integer.MIN_VALUE until the cache is loaded or a
    // probe completes.
    return audioLatency;
  }


  private static int getCapabilityMask() {
    // With wbEnabled true, a probed mask of 1040 (bits 4 and 10) is returned as is; while it is
    // still Integer.MIN_VALUE, 97 is returned.
    return wbEnabled && deviceCapabilities >= 0 ? deviceCapabilities : DEFAULT_CAPABILITIES;
  }

  public static void setDeviceCapabilitiesForDebug(int bitMask) {
    deviceCapabilities = bitMask;
  }

  public static void setDeviceCapabilitiesForDebug(int bitPos, int bitVal) {
    if (bitVal == 0) {
      // Clears the bit: clearing bit 5 of 97 gives 97 & ~32 = 65. An unknown (negative) mask stays
      // negative, so the defaults still apply.
      deviceCapabilities = ~(1 << bitPos) & deviceCapabilities;
    } else {
      // With bitVal 1 this sets the bit: setting bit 4 of 97 gives 97 | 16 = 113.
      deviceCapabilities = (bitVal << bitPos) | deviceCapabilities;
    }
  }

  /**
   * @param bitNum Bit num starting from 0, eg. bitNum = 3 represents the 4th bit (1000)_2
   */
  private static boolean isBitSet(int number, int bitNum) {
    // Negative numbers always answer false, so an unknown mask never reports a bit. For bitNum 4
    // the mask is 16.
    int mask = 0x01 << bitNum;
    return number >= 0 && (number & mask) == mask;
  }

  private static void runProbe(int type, Context context) {
    // Blocking native call. If the result has fewer than three entries, all state stays unchanged.
    int[] results = PIiLiveBaseJNI.PI_get_audio_delay(type, 8000);
    if (results != null && results.length >= 3) {
      audioLatency = results[0];
      deviceCapabilities = results[1];
      screencastRotation = results[2];
      PSLog.s(TAG, "PIS result: " + audioLatency + " " + deviceCapabilities + " " + screencastRotation);
      // Runs after the log line, so the log shows the raw value. For example, 45 becomes 0 while
      // 270 is kept.
      if (screencastRotation % 90 != 0) screencastRotation = 0;
      // Store results in shared preferences
      if (audioLatency >= 0 && deviceCapabilities >= 0) {
        SharedPreferences pref = context.getSharedPreferences(
            PREFS_NAME, Context.MODE_PRIVATE);
        pref.edit()
            .putInt(KEY_DEVICE_CAPABILITIES, deviceCapabilities)
            .putInt(KEY_SCREENCAST_ROTATION, screencastRotation)
            .putInt(KEY_AUDIO_LATENCY, audioLatency)
            .putLong(KEY_LAST_CONFIG_TS, System.currentTimeMillis())
            .apply();
      }
    }
  }

  public static boolean isMiUI() {
    final String versionCode = getSystemProperty(MIUI_VERSION_CODE_PROP);
    final String versionName = getSystemProperty(MIUI_VERSION_NAME_PROP);
    final String internalStorage = getSystemProperty(MIUI_STORAGE_PROP);
    // True if any one of the three properties reads as non-empty.
    return (!TextUtils.isEmpty(versionCode) || !TextUtils.isEmpty(versionName)
        || !TextUtils.isEmpty(internalStorage));
  }

  private static String getSystemProperty(String propName) {
    String line;
    BufferedReader input = null;
    try {
      // Returns the first output line of getprop, null when there is no output, and null on
      // IOException.
      Process p = Runtime.getRuntime().exec("getprop " + propName);
      input = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"), 1024);
      line = input.readLine();
      input.close();
    } catch (IOException ex) {
      return null;
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return line;
  }

  public static String getLogDir(Context context, int logStrategy, String sub) {
    String logStorageDir;
    switch (logStrategy) {
      case 1:
        // Strategy 1 uses the app's internal files directory, or public external storage when no
        // context is given.
        logStorageDir = context != null ? context.getFilesDir().getAbsolutePath() :
            Environment.getExternalStorageDirectory().getAbsolutePath();
        break;
      case 2:
        // getExternalFilesDir can return null when external storage is unavailable, which also
        // leads to the public external storage fallback.
        logStorageDir = context != null && context.getExternalFilesDir(null) != null ?
            context.getExternalFilesDir(null).getAbsolutePath() :
            Environment.getExternalStorageDirectory().getAbsolutePath();
        break;
      default:
        logStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    if (!TextUtils.isEmpty(sub)) {
      // A null or empty sub returns the base directory itself.
      logStorageDir = logStorageDir + "/" + sub;
    }
    // The mkdirs result is not checked; the path is returned whether or not the directory exists.
    new File(logStorageDir).mkdirs();
    return logStorageDir;
  }
}
