package net.fenberen.android.lib_core.util.anticrack;

import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DetectDebugger {

    public static boolean isBeingDebugged() {
        // Sees only a Java debugger attached to the VM.
        return Debug.isDebuggerConnected();
    }

    /**
     * True when /proc/self/status names a tracing process (TracerPid other than 0).
     */
    public static boolean hasTracerPid() throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"), 1000)) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("TracerPid:")) {
                    // The value after the label is the tracer's pid, or 0 when no process traces
                    // this one.
                    String pid = line.substring("TracerPid:".length()).trim();
                    return !pid.isEmpty() && !"0".equals(pid);
                }
            }
        }
        // A missing TracerPid line also gives false.
        return false;
    }
}
