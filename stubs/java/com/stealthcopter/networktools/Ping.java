// Replacement for AndroidNetworkTools (com.stealthcopter.networktools, not served): one ping of a
// host with InetAddress.isReachable, timed in milliseconds.
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Ping {

    private final String mAddress;
    private int mTimeOutMillis = 1000;

    private Ping(String address) {
        mAddress = address;
    }

    public static Ping onAddress(String address) {
        return new Ping(address);
    }

    public Ping setTimeOutMillis(int timeOutMillis) {
        if (timeOutMillis < 0) {
            throw new IllegalArgumentException("Times cannot be less than 0");
        }
        mTimeOutMillis = timeOutMillis;
        return this;
    }

    /**
     * Blocking: resolves the host and pings it once.
     */
    public PingResult doPing() throws UnknownHostException {
        InetAddress address = InetAddress.getByName(mAddress);
        PingResult result = new PingResult(address);
        long start = System.nanoTime();
        try {
            result.isReachable = address.isReachable(mTimeOutMillis);
            if (!result.isReachable) {
                result.error = "Timed Out";
            }
        } catch (IOException e) {
            result.isReachable = false;
            result.error = "IOException: " + e.getMessage();
        }
        result.timeTaken = (System.nanoTime() - start) / 1e6f;
        return result;
    }
}
