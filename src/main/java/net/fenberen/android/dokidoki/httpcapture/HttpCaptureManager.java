package net.fenberen.android.dokidoki.httpcapture;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenberen.android.lib_core.util.NetworkUtils;

/**
 * The network checks of the capture dialog: is there a network, what does a host resolve to, and
 * how long do pings to an address take.
 */
public class HttpCaptureManager {

    /**
     * Created eagerly; the instance has no mutable fields, so one shared object serves all
     * callers.
     */
    private static final HttpCaptureManager INSTANCE = new HttpCaptureManager();
    /**
     * Takes the number after "time=", e.g. "time=23.4 ms" gives "23.4".
     */
    private static final Pattern PING_TIME = Pattern.compile("time=([0-9.]+)");

    public static HttpCaptureManager getInstance() {
        return INSTANCE;
    }

    private HttpCaptureManager() {
    }

    public boolean checkNetworkConnect() {
        return NetworkUtils.isConnected();
    }

    /**
     * "ipList": the host's addresses (ArrayList of String, empty when it does not resolve);
     * "useTime": how long the lookup took in ms.
     */
    public Map<String, Object> parseDomain(String host) {
        Map<String, Object> result = new HashMap<>();
        ArrayList<String> ipList = new ArrayList<>();
        long start = System.currentTimeMillis();
        try {
            // A host that does not resolve throws here; the exception is swallowed, so ipList
            // stays empty and useTime still covers the attempt.
            for (InetAddress address : InetAddress.getAllByName(host)) {
                ipList.add(address.getHostAddress());
            }
        } catch (Exception ignored) {
        }
        result.put("ipList", ipList);
        // useTime is stored as a boxed Long, not an Integer.
        result.put("useTime", System.currentTimeMillis() - start);
        return result;
    }

    /**
     * Pings the address count times: one entry per reply with its time in ms ("23.4"), then the
     * summary line of ping (empty when ping gave none). Null when ping could not run.
     */
    public ArrayList<String> execPingTime(String ip, int count) {
        // Null or empty address answers null, like a ping that could not start.
        if (ip == null || ip.isEmpty()) {
            return null;
        }
        ArrayList<String> times = new ArrayList<>();
        String summary = "";
        Process process = null;
        try {
            // A count below 1 is raised to 1, since ping -c needs a positive number. The array
            // form passes ip as one argument, with no shell parsing.
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(Math.max(count, 1)), ip});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = PING_TIME.matcher(line);
                if (matcher.find()) {
                    times.add(matcher.group(1));
                } else if (line.startsWith("rtt") || line.startsWith("round-trip")) {
                    summary = line;
                }
            }
            // Output is read to the end before waitFor, so a full pipe cannot stall ping.
            reader.close();
            process.waitFor();
        } catch (Exception e) {
            // Any failure, interruption included, drops the replies gathered so far.
            return null;
        } finally {
            if (process != null) {
                // Ends a ping still running after an exception.
                process.destroy();
            }
        }
        // The summary is always the last entry, even when empty, so the reply count is size() - 1.
        times.add(summary);
        return times;
    }
}
