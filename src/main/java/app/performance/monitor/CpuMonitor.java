package app.performance.monitor;

import android.os.Process;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU usage from two samples taken some time apart. A sample is {busy, total} time: the whole
 * device's jiffies from /proc/stat where that file is readable, otherwise this process's CPU time
 * against wall time times the number of cores (newer Android versions hide /proc/stat from apps).
 */
public final class CpuMonitor {

    private CpuMonitor() {
    }

    /**
     * One {busy, total} sample. Only the difference between two samples from the same source means
     * anything: the two sources count in different units.
     */
    public static long[] getCpuSamples() {
        long[] device = readProcStat();
        if (device != null) {
            return device;
        }
        // At least 1, so that the total never collapses to zero.
        int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
        // Process CPU ms against wall ms times cores: 500 ms of CPU over 1000 ms on 4 cores gives
        // 500 / 4000 = 12.5%.
        return new long[]{Process.getElapsedCpuTime(), SystemClock.elapsedRealtime() * cores};
    }

    /**
     * Usage between two samples in percent; index 0 is the overall usage (0 to 100). Returns 0 when
     * no time has passed between the samples.
     */
    public static float[] getCpuUsage(long[] first, long[] second) {
        float usage = 0f;
        if (first != null && second != null && first.length >= 2 && second.length >= 2) {
            long busy = second[0] - first[0];
            long total = second[1] - first[1];
            // A zero or negative total, or a falling busy count, leaves 0. This happens when the
            // source changed between the two samples.
            if (total > 0 && busy >= 0) {
                // Capped at 100 in case the busy time runs ahead of the total.
                usage = Math.min(100f, busy * 100f / total);
            }
        }
        return new float[]{usage};
    }

    /** {busy, total} jiffies of all cores from the first line of /proc/stat, or null. */
    private static long[] readProcStat() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String line = reader.readLine();
            if (line == null || !line.startsWith("cpu ")) {
                return null;
            }
            // The line reads "cpu" followed by runs of spaces. Splitting on whitespace makes
            // parts[i] column i.
            String[] parts = line.trim().split("\\s+");
            long total = 0;
            long idle = 0;
            for (int i = 1; i < parts.length; i++) {
                // A non-numeric column throws NumberFormatException, which the catch below turns
                // into null.
                long value = Long.parseLong(parts[i]);
                total += value;
                // idle and iowait columns
                if (i == 4 || i == 5) {
                    idle += value;
                }
            }
            return new long[]{total - idle, total};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
