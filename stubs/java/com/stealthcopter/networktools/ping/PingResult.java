// Replacement for AndroidNetworkTools (com.stealthcopter.networktools, not served): a ping result.
package com.stealthcopter.networktools.ping;

import java.net.InetAddress;

public class PingResult {
    public final InetAddress ia;
    public boolean isReachable;
    public String error;
    public float timeTaken;

    public PingResult(InetAddress ia) {
        this.ia = ia;
    }

    public InetAddress getAddress() {
        return ia;
    }

    public boolean isReachable() {
        return isReachable;
    }

    public boolean hasError() {
        return error != null;
    }

    public float getTimeTaken() {
        return timeTaken;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "PingResult{ia=" + ia + ", isReachable=" + isReachable + ", error='" + error
                + "', timeTaken=" + timeTaken + "}";
    }
}
