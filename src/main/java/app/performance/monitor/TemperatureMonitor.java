package app.performance.monitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device temperature from the kernel's thermal zones (/sys/class/thermal/thermal_zone*). The
 * hottest zone whose type names the CPU is taken; without such a zone, the hottest zone.
 */
public final class TemperatureMonitor {

    public static class TemperatureInfo {
        /** Degrees Celsius. */
        public float temperature;
        /** The thermal zone type the reading came from. */
        public String type;

        public TemperatureInfo(float temperature, String type) {
            this.temperature = temperature;
            this.type = type;
        }
    }

    private TemperatureMonitor() {
    }

    /** The current reading, or null where no thermal zone can be read. */
    public static TemperatureInfo getTemperatureInfo() {
        // Only entries named thermal_zone* are kept. The listing is null when the directory is
        // missing or cannot be read.
        File[] zones = new File("/sys/class/thermal").listFiles((dir, name) -> name.startsWith("thermal_zone"));
        if (zones == null) {
            return null;
        }
        TemperatureInfo cpu = null;
        TemperatureInfo any = null;
        for (File zone : zones) {
            String raw = readLine(new File(zone, "temp"));
            if (raw == null) continue;
            float value;
            try {
                // Unreadable or non-numeric zones are skipped rather than failing the whole
                // reading.
                value = Float.parseFloat(raw.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            // Kernels report millidegrees; some report whole degrees.
            if (Math.abs(value) > 1000) {
                // 45000 becomes 45.0. Values up to 1000 are kept as degrees.
                value = value / 1000f;
            }
            // Readings at or below 0 or above 150 degrees are skipped.
            if (value <= 0 || value > 150) continue;
            // The type may be null. Such a zone can still win as the hottest overall, but never as
            // the CPU zone.
            String type = readLine(new File(zone, "type"));
            TemperatureInfo info = new TemperatureInfo(value, type);
            // The comparison is strict, so of two equally hot zones the first listed is kept.
            if (any == null || value > any.temperature) {
                any = info;
            }
            if (type != null && type.toLowerCase().contains("cpu") && (cpu == null || value > cpu.temperature)) {
                cpu = info;
            }
        }
        return cpu != null ? cpu : any;
    }

    /**
     * First line of the file, or null on any read failure.
     */
    private static String readLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
