/*
 * Tests network reachability by pinging each host in a list a set number of times. It builds one
 * string per host from the round-trip times and an error percentage, then reports the map as a
 * "network_diagnose" event tagged with the label. The builder-style setters configure the label,
 * host list and attempt count before ping() hands doPing to a ThreadPlus. doPing walks the hosts
 * in order and uses isDoingPing to ignore calls made while a run is in progress.
 */
package net.fenberen.android.lib_core.util.helper;

import android.text.TextUtils;

import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.ping.PingResult;

import logging.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.thread.ThreadPlus;

public class NetDiagnoseHelper {
    private String label = "";
    /**
     * Stays true for a whole doPing run, so an overlapping call returns at once without pinging.
     */
    private boolean isDoingPing = false;
    private List<String> mPingList = new ArrayList<>();
    /**
     * Number of ping attempts per host, 20 by default.
     */
    private int mUpLimit;

    public NetDiagnoseHelper() {
        mPingList.add("google.com");
        mPingList.add("facebook.com");
        mPingList.add("Amazon.co.jp");
        mUpLimit = 20;
    }

    private void doPing() {
        if (isDoingPing) return;
        // A null or empty list means nothing is pinged and no event is reported.
        if (mPingList == null || mPingList.isEmpty()) return;
        isDoingPing = true;

        HashMap<String, String> result = new HashMap<>();
        for (String s:mPingList) {
            if (s == null) continue;

            StringBuilder pingResult = new StringBuilder();
            String ip = "";
            int errorCount = 0;
            for (int index = 0; index < mUpLimit; index++) {
                try {
                    Ping pingTool = Ping.onAddress(s);
                    // 超时 1000 毫秒
                    pingTool.setTimeOutMillis(1000);
                    final PingResult pingInfo = pingTool.doPing();
                    // Overwritten on every successful attempt, so it ends up holding the address
                    // from the last one.
                    ip = pingInfo.getAddress().toString();
                    pingResult.append(pingInfo.timeTaken).append(" ");

                    if (!pingInfo.isReachable() || pingInfo.hasError()) {
                        errorCount += 1;
                    }
                    Logger2.debug("doPing result: %s", pingInfo.toString());
                } catch (Exception e) {
                    Logger2.debug("doPing exception: %s", e.toString());
                    errorCount += 1;
                    // A failed attempt records the exception's name and message where the time
                    // would go, and counts as an error.
                    pingResult.append(e.getClass().getSimpleName()).append(":").append(e.getMessage()).append(";");
                }
            }

            if (mUpLimit != 0) {
                // Example: with 20 attempts and 3 errors, 3*100/20f gives 15.0, so " 15.0%" is
                // appended. A limit of 0 means no attempts ran and no percentage is added.
                float errorRate = errorCount*100/(float)mUpLimit;
                pingResult.append(" ").append(errorRate).append("%");
            }

            // The result key becomes the resolved address string if any ping succeeded, and stays
            // the host name otherwise. Two hosts that resolve to the same address share one key,
            // and the later one overwrites the earlier.
            if (!TextUtils.isEmpty(ip)) {
                s = ip;
            }

            result.put(s, pingResult.toString());
        }

        reportResult(result);
        isDoingPing = false;
    }

    private void reportResult(final HashMap<String, String> result) {
        Logger.onEvent("network_diagnose", label, result);
    }

    public void ping(List<String> pingList) {
        // Replaces the stored list before starting, so later runs reuse this list.
        mPingList = pingList;
        ping();
    }

    public NetDiagnoseHelper setLabel(String label) {
        this.label = label;
        return this;
    }

    public NetDiagnoseHelper setPingList(List<String> pingList) {
        mPingList = pingList;
        return this;
    }

    public NetDiagnoseHelper setUpLimit(int upLimit) {
        mUpLimit = upLimit;
        return this;
    }

    public void ping() {
        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                doPing();
            }
        }, "ping", false).start();
    }
}
