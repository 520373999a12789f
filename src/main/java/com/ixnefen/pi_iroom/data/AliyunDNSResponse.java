package com.ixnefen.pi_iroom.data;

import java.util.List;

/**
 * Answer of the CDN's multi-domain DNS resolver, parsed with fastjson: one DnsResult per domain,
 * each with its addresses, port and ttl.
 */
public class AliyunDNSResponse {
    /**
     * Filled through setDns from the JSON "dns" key. It stays null when the answer lacks that key,
     * so readers must check for null.
     */
    private List<DnsResult> dns;

    public List<DnsResult> getDns() {
        return dns;
    }

    public void setDns(List<DnsResult> dns) {
        this.dns = dns;
    }

    @Override
    public String toString() {
        return "AliyunDNSResponse{dns=" + dns + "}";
    }

    /**
     * One domain's entry. Port and ttl read 0 when the JSON omits them.
     */
    public static class DnsResult {
        private String host;
        private int port;
        private long ttl;
        private List<IPAddress> ips;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public long getTtl() {
            return ttl;
        }

        public void setTtl(long ttl) {
            this.ttl = ttl;
        }

        public List<IPAddress> getIps() {
            return ips;
        }

        public void setIps(List<IPAddress> ips) {
            this.ips = ips;
        }

        @Override
        public String toString() {
            return "DnsResult{host='" + host + "', port=" + port + ", ttl=" + ttl + ", ips=" + ips + "}";
        }
    }

    /**
     * Each address comes as an object holding "ip". toString prints the bare ip, so lists log as
     * [a, b].
     */
    public static class IPAddress {
        private String ip;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        @Override
        public String toString() {
            return ip;
        }
    }
}
