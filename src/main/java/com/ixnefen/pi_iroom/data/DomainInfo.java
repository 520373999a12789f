package com.ixnefen.pi_iroom.data;

/**
 * One resolved address of a domain: the ip, the port and how long (ms) it may be cached.
 */
public class DomainInfo {
    /**
     * All fields are final and set once, so an instance never changes after construction.
     */
    private final String ip;
    private final int port;
    private final long ttl;

    public DomainInfo(String ip, int port, long ttl) {
        this.ip = ip;
        this.port = port;
        this.ttl = ttl;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public long getTtl() {
        return ttl;
    }

    @Override
    public String toString() {
        return "DomainInfo{ip='" + ip + "', port=" + port + ", ttl=" + ttl + "}";
    }
}
