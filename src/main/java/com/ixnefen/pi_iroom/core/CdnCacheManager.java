/*
 * Rewrites a URL so that its host is replaced by an IP address looked up from an HTTP DNS service,
 * and caches each lookup. resolve extracts the host and checks DnsCache. On a miss, queryDns
 * fetches and parses the JSON answer, keeps only the first result and its first IP, and updates
 * the cache's prune interval from that result's TTL. The answer is then stored with an expiry of
 * now plus TTL. DnsCache methods synchronize on the cache and key entries by the host's hashCode.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.aosp.SparseArrayCompat;
import com.ixnefen.pi_iroom.api.HttpClient;
import com.ixnefen.pi_iroom.api.JsonConverter;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.data.AliyunDNSResponse;
import com.ixnefen.pi_iroom.data.DomainInfo;
import com.ixnefen.pi_iroom.utils.CommonUtils;
import com.ixnefen.pi_iroom.utils.Converter;
import com.ixnefen.pi_iroom.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CdnCacheManager {
  static class CacheEntry {

    final String ip;
    /**
     * Absolute expiry time, compared against System.currentTimeMillis().
     */
    final long expiresAt;

    CacheEntry(String ip, long expiresAt) {
      this.ip = ip;
      this.expiresAt = expiresAt;
    }
  }

  static class DnsCache {
    final SparseArrayCompat<CacheEntry> entries = new SparseArrayCompat<>();
    int maxSize;
    long pruneIntervalMs;
    long lastPruneTime;
    final Converter<CacheEntry, Boolean> entryFilter =
        new Converter<CacheEntry, Boolean>() {
          @Override
          public Boolean convert(CacheEntry entry) {
            // An entry whose expiry equals the current time already counts as expired.
            return entry.expiresAt <= System.currentTimeMillis();
          }
        };

    DnsCache(int maxSize) {
      this.maxSize = maxSize;
    }

    /**
     * Returns null on a miss or on expiry; an expired entry is removed and then prune runs.
     */
    synchronized String get2(String host) {
      int key = host.hashCode();
      CacheEntry entry = entries.get(key);
      if (entry == null) {
        return null;
      } else {
        if (this.entryFilter.convert(entry)) {
          entries.remove(key);
          prune();
          return null;
        }
        return entry.ip;
      }
    }

    synchronized void put(String host, String ip, long ttlMs) {
      prune();
      entries.put(host.hashCode(), new CacheEntry(ip, System.currentTimeMillis() + ttlMs));
    }

    synchronized void prune() {
      // Evicts the entry at index 0 until the size is below maxSize, so with 256 entries a put
      // first drops to 255.
      while (entries.size() >= maxSize && entries.size() > 0) {
        entries.removeAt(0);
      }
      // lastPruneTime starts at 0, so the first call always sweeps; later sweeps wait
      // pruneIntervalMs.
      if (lastPruneTime + pruneIntervalMs > System.currentTimeMillis()) {
        return;
      }
      lastPruneTime = System.currentTimeMillis();
      // Keys are collected first because removing during the index loop would shift later indices.
      List<Integer> keysToPrune = new ArrayList<>();
      int size = entries.size();
      for (int i = 0; i < size; i++) {
        if (entryFilter.convert(entries.valueAt(i))) {
          keysToPrune.add(entries.keyAt(i));
        }
      }
      for (Integer key : keysToPrune) {
        entries.remove(key);
      }
    }

    synchronized void setPruneInterval(long timeMs) {
      pruneIntervalMs = timeMs;
    }
  }

  public String extractHost(String url) {
    if (TextUtils.isEmpty(url)) {
      return "";
    }
    int startIndex = url.indexOf("//") + 2;
    int endIndex = url.indexOf("/", startIndex);
    return startIndex < endIndex ? url.substring(startIndex, endIndex) : "";
  }

  private final Logger2 logger;
  private final DnsCache dnsCache;
  private final HttpClient httpClient;
  private final JsonConverter parser;

  CdnCacheManager(HttpClient httpClient, JsonConverter parser, Logger2 logger) {
    this.httpClient = httpClient;
    this.logger = logger;
    this.parser = parser;
    dnsCache = new DnsCache(256);
  }

  /**
   * Returns null when the body is empty, cannot be parsed, or holds no result or no IP.
   */
  private DomainInfo queryDns(String domain) {
    String json = httpClient.get("https://umc.danuoyi.alicdn.com/multi_dns_resolve", domain);
    if (TextUtils.isEmpty(json)) {
      return null;
    }
    AliyunDNSResponse res = parser.parseAliyunDNSResponse(json);
    if (res != null && res.getDns() != null && res.getDns().size() > 0) {
      AliyunDNSResponse.DnsResult dnsResult = res.getDns().get(0);
      // Each successful query overwrites the prune interval with the newest TTL.
      dnsCache.setPruneInterval(dnsResult.getTtl());
      List<AliyunDNSResponse.IPAddress> ips = dnsResult.getIps();
      if (ips != null && ips.size() > 0) {
        AliyunDNSResponse.IPAddress ip = ips.get(0);
        return new DomainInfo(ip.getIp(), dnsResult.getPort(), dnsResult.getTtl());
      }
    }
    return null;
  }

  public String resolve(String url) {
    // 1. split domain and path
    // 2. query dns, pick first dns[0] and its first ips[0].ip
    String domain = extractHost(url);
    String resolvedIp = dnsCache.get2(domain);
    if (resolvedIp == null) {
      // query dns and cache the result
      DomainInfo query = queryDns(domain);
      if (query == null) {
        return null;
      }
      resolvedIp = query.getIp();
      // Caches the IP under the host so later calls skip the HTTP query until it expires.
      dnsCache.put(domain, resolvedIp, query.getTtl());
    }
    // 3. recompose domain
    String resolved = CommonUtils.replaceHost(url, resolvedIp);
    logger.debug(TAG, "resolve " + url + " to " + resolved);
    return resolved;
  }

  private static final String TAG = "CdnCacheManager";
}
