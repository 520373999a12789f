package net.fenberen.android.lib_core.util.anticrack;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Signs of a stock emulator: its well-known telephony values, build properties and device files.
 */
public class DetectEmulator {

    private static final String[] KNOWN_DEVICE_IDS = {"000000000000000", "e21833235b6eef10", "012345678912345"};
    private static final String[] KNOWN_NUMBERS = {
            "15555215554", "15555215556", "15555215558", "15555215560", "15555215562", "15555215564",
            "15555215566", "15555215568", "15555215570", "15555215572", "15555215574", "15555215576",
            "15555215578", "15555215580", "15555215582", "15555215584"};
    private static final String[] KNOWN_IMSI = {"310260000000000"};
    private static final String[] PIPES = {"/dev/socket/qemud", "/dev/qemu_pipe"};
    private static final String[] GENY_FILES = {"/dev/socket/genyd", "/dev/socket/baseband_genyd"};

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * A null value, which telephony returns when it has none, never matches. Comparison ignores
     * case.
     */
    private static boolean in(String value, String[] known) {
        if (value == null) {
            return false;
        }
        for (String k : known) {
            if (k.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
    public static boolean hasKnownDeviceId(Context context) {
        // Without the phone-state permission this call throws SecurityException. That, a missing
        // telephony service and any other runtime failure all count as no sign.
        try {
            return in(telephony(context).getDeviceId(), KNOWN_DEVICE_IDS);
        } catch (RuntimeException e) {
            return false;
        }
    }

    @SuppressWarnings({"MissingPermission", "HardwareIds"})
    public static boolean hasKnownPhoneNumber(Context context) {
        try {
            // Same failure rule as hasKnownDeviceId: any runtime exception counts as no sign.
            return in(telephony(context).getLine1Number(), KNOWN_NUMBERS);
        } catch (RuntimeException e) {
            return false;
        }
    }

    @SuppressWarnings({"MissingPermission", "HardwareIds"})
    public static boolean hasKnownImsi(Context context) {
        try {
            // Same failure rule as hasKnownDeviceId.
            return in(telephony(context).getSubscriberId(), KNOWN_IMSI);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isOperatorNameAndroid(Context context) {
        try {
            // Compares the operator name, ignoring case; a null name or a failure gives false.
            return "android".equalsIgnoreCase(telephony(context).getNetworkOperatorName());
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean hasEmulatorBuild(Context context) {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        // Values are lowercased first, so case is ignored. A missing Build field becomes "" and
        // matches none of the substring tests.
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("google_sdk") || model.contains("emulator") || model.contains("android sdk built for")
                || product.contains("sdk") || "goldfish".equals(hardware) || "ranchu".equals(hardware);
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.US);
    }

    public static boolean hasPipes() {
        return anyExists(PIPES);
    }

    public static boolean hasGenyFiles() {
        return anyExists(GENY_FILES);
    }

    /**
     * Only existence is checked; any file type counts.
     */
    private static boolean anyExists(String[] paths) {
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when adbd listens on the emulator's local port 5555 (0x15B3) per /proc/net/tcp.
     */
    public static boolean hasEmulatorAdb() {
        try (InputStream in = new FileInputStream("/proc/net/tcp")) {
            // Only what this single read returns, at most 64 KiB, is scanned.
            byte[] data = new byte[64 * 1024];
            int length = in.read(data);
            if (length <= 0) {
                return false;
            }
            String table = new String(data, 0, length, StandardCharsets.US_ASCII);
            for (String line : table.split("\n")) {
                String[] fields = line.trim().split("\\s+");
                // In each row, field 1 is the local "address:port" in hex and field 3 is the
                // state, where "0A" means listening. The header row never matches.
                if (fields.length > 3 && fields[1].endsWith(":15B3") && "0A".equals(fields[3])) {
                    return true;
                }
            }
        } catch (IOException | RuntimeException e) {
            // An unreadable or malformed table counts as no sign.
            return false;
        }
        return false;
    }
}
