/*
 * Detects the CPU core count, the CPU max and min frequency, total RAM and the per-app memory
 * class. Each value is cached in Preference, so later launches read the stored value instead of
 * detecting again. Zero means unknown, so any item whose detection failed is retried on the next
 * run. initAsync runs detection on a background thread, then hands the results to AppConfig and
 * refreshes AppLog. The public static fields are written from that thread and stay zero until it
 * has run.
 */
package net.fenberen.android.dokidoki.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.config.app.AppConfig;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.thread.ThreadPlus;

/**
 * detect hardware info
 */
public class HardwareUtils {

    public static int cpuCoreCount;//cpu核数
    public static float cpuMaxFreq; //最高频率
    public static float cpuMinFreq; // 最低频率
    public static int ramMb; // RAM memory in Mb
    public static int maxMemory;

    private static void detectHardwareInfo() {

        // Accepts entries named cpu followed only by digits, such as cpu0 or cpu7, and rejects
        // siblings such as cpufreq or cpuidle.
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String path = pathname.getName();
                if (path.startsWith("cpu")) {
                    for (int i = 3; i < path.length(); i++) {
                        if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            }
        };

        String hardware = Build.HARDWARE;
        String cpuAbi = Build.CPU_ABI;

        // Count CPU cores,it's work on most time,but not all times
        cpuCoreCount = Preference.getInt("hardware_cpu_core", 0);
        if (cpuCoreCount == 0) {
            try {
                // If listFiles returns null, reading length throws; the catch leaves the count at
                // 0.
                cpuCoreCount = new File("/sys/devices/system/cpu/").listFiles(filter).length;
            } catch (Exception e) {
                cpuCoreCount = 0;
            }

            // A 0 result is stored too, and reads the same as never stored, so detection runs
            // again next time.
            Preference.putInt("hardware_cpu_core", cpuCoreCount);
        }

        // Count CPU frequency1
        cpuMaxFreq = Preference.getFloat("hardware_cpu_high", 0f);
        if (cpuMaxFreq == 0) {

            FileReader reader = null;
            BufferedReader br = null;
            try {
                reader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
                br = new BufferedReader(reader);
                int rawFreqInt = Integer.parseInt(br.readLine());
                // The sysfs value is divided by 1000, so 2016000 becomes 2016.0.
                cpuMaxFreq = (float) (rawFreqInt / 1000.0);

            } catch (Exception e) {
                cpuMaxFreq = 0;
            } finally {
                IoUtils.close(br);
                IoUtils.close(reader);
            }

            Preference.putFloat("hardware_cpu_high", cpuMaxFreq);
        }

        // Count CPU frequency2
        cpuMinFreq = Preference.getFloat("hardware_cpu_low", 0f);
        if (cpuMinFreq == 0f) {

            FileReader reader = null;
            BufferedReader br = null;
            try {
                reader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
                br = new BufferedReader(reader);
                int rawFreqInt = Integer.parseInt(br.readLine());
                cpuMinFreq = (float) (rawFreqInt / 1000.0);

            } catch (Exception e) {
                cpuMinFreq = 0;
            } finally {
                IoUtils.close(br);
                IoUtils.close(reader);
            }

            Preference.putFloat("hardware_cpu_low", cpuMinFreq);
        }

        // 系统内存
        ramMb = Preference.getInt("hardware_ram", 0);
        if (ramMb == 0) {

            FileReader fileReader = null;
            BufferedReader reader = null;
            try {
                fileReader = new FileReader("/proc/meminfo");
                reader = new BufferedReader(fileReader);
                String line = reader.readLine();
                // Only the first line of /proc/meminfo is read, and every non-digit is stripped.
                // "MemTotal: 3861572 kB" gives 3861572, which divided by 1000 is 3861.
                int rawRamInt = Integer.parseInt(line.substring(line.indexOf("MemTotal:"))
                        .replaceAll("\\D+", ""));
                ramMb = (int) (rawRamInt / 1000.0);
            } catch (IOException e) {
                ramMb = 0;
            } finally {
                IoUtils.close(reader);
                IoUtils.close(fileReader);
            }

            Preference.putInt("hardware_ram", ramMb);
        }

        // 单个app的可用内存
        maxMemory = Preference.getInt("hardware_max_memory", 0);
        if (maxMemory == 0) {
            ActivityManager am = (ActivityManager) Framework.getApp()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // getMemoryClass returns the per-app heap limit in megabytes.
                maxMemory = Math.min(am.getMemoryClass(), Integer.MAX_VALUE);
            } else {
                maxMemory = 0;
            }

            Preference.putInt("hardware_max_memory", maxMemory);
        }
    }

    public static void initAsync() {
        new ThreadPlus(() -> {
            detectHardwareInfo();
            // Runs after detection, so AppConfig receives the cached or newly detected values
            // rather than the initial zeros.
            AppConfig.updateHardwareInfo(cpuCoreCount, cpuMaxFreq, cpuMinFreq, ramMb, maxMemory);
            AppLog.getInstance().updateReaper();
        }, "HardwareUtils-init", true).start();
    }
}
