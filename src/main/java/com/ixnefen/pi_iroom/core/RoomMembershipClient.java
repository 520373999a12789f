/*
 * Sends room-membership requests to the room server through StatsReporter.report, turning typed
 * requests into JSON and logging each request and response. A change request is answered from
 * ResponseCache when every parsed command qualifies and a fresh entry exists. Otherwise the server
 * result is parsed, its play-target hosts are replaced with values from CdnCacheManager, and the
 * re-serialized JSON is cached. onRefreshResult puts results obtained elsewhere into the same
 * cache under the same key rules.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.aosp.SparseArrayCompat;
import com.ixnefen.pi_iroom.api.HttpClient;
import com.ixnefen.pi_iroom.api.JsonConverter;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.StatsReporter;
import com.ixnefen.pi_iroom.data.ChangeRefreshRequest;
import com.ixnefen.pi_iroom.data.ChangeRefreshResult;
import com.ixnefen.pi_iroom.data.Cmd;
import com.ixnefen.pi_iroom.data.LegacyCmd;
import com.ixnefen.pi_iroom.data.PlayTarget;
import com.ixnefen.pi_iroom.data.ReportAliveRequest;
import com.ixnefen.pi_iroom.utils.Converter;
import com.ixnefen.pi_iroom.utils.LoggingScheduledExecutor;
import com.ixnefen.pi_iroom.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomMembershipClient {
    private final Logger2 logger;
    private final ResponseCache responseCache;
    private final CdnCacheManager rewriter;
    private final StatsReporter roomApi;
    private final JsonConverter jsonConverter;

    /**
     * Bounded map from request keys to result JSON, holding at most maxSize entries for at most
     * ttlMillis each; every access method is synchronized on the cache instance.
     */
    static class ResponseCache {
        long lastCleanupTime;
        long ttlMillis;

        /**
         * Identifies a request by type, device, append flag and room command list; hashCode leaves
         * rooms out when they are null.
         */
        static class CacheKey {
            final int requestType;
            final String device;
            final boolean append;
            final List<Cmd> rooms;

            CacheKey(int requestType, String device, boolean append, List<Cmd> rooms) {
                this.requestType = requestType;
                this.device = device;
                this.append = append;
                this.rooms = rooms;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                CacheKey cacheKey = (CacheKey) o;
                if (requestType != cacheKey.requestType) return false;
                if (append != cacheKey.append) return false;
                if (!device.equals(cacheKey.device)) return false;
                return rooms.equals(cacheKey.rooms);
            }

            @Override
            public int hashCode() {
                int result = requestType;
                result = 31 * result + device.hashCode();
                result = 31 * result + (append ? 1 : 0);
                if (rooms != null) {
                    result = 31 * result + rooms.hashCode();
                }
                return result;
            }
        }

        static class CacheEntry {
            final String payload;
            final long storedAt;

            CacheEntry(String payload, long storedAt) {
                this.payload = payload;
                this.storedAt = storedAt;
            }
        }

        int maxSize;

        /**
         * An entry counts as expired once its age reaches ttlMillis: with the ten-minute TTL, an
         * entry stored at 1,000 ms is expired from 601,000 ms onward.
         */
        final Converter<CacheEntry, Boolean> expiryCheck = new Converter<CacheEntry, Boolean>() {
            @Override
            public Boolean convert(CacheEntry cacheEntry) {
                return cacheEntry.storedAt + ttlMillis <= System.currentTimeMillis();
            }
        };

        /**
         * Entries are stored under CacheKey.hashCode, so lookups go by the hash value alone and
         * CacheKey.equals is never consulted.
         */
        final SparseArrayCompat<CacheEntry> entries = new SparseArrayCompat<>();

        ResponseCache(long ttlMillis, int maxSize) {
            this.ttlMillis = ttlMillis;
            this.maxSize = maxSize;
        }

        /**
         * Returns the payload only while fresh; an expired hit is removed and triggers a sweep,
         * and both misses and expired hits return null.
         */
        synchronized String get(CacheKey key) {
            int hashCode = key.hashCode();
            CacheEntry entry = entries.get(hashCode);
            if (entry != null) {
                if (!expiryCheck.convert(entry)) {
                    return entry.payload;
                } else {
                    entries.remove(hashCode);
                    evictExpired();
                }
            }
            return null;
        }

        /**
         * Evicting first keeps the map within maxSize after the insert; an entry already under the
         * same hash is replaced and its time reset.
         */
        synchronized void put(CacheKey key, String data) {
            evictExpired();
            entries.put(key.hashCode(), new CacheEntry(data, System.currentTimeMillis()));
        }

        synchronized void evictExpired() {
            // trim to below maxSize by dropping the entries at the lowest keys
            while (entries.size() >= maxSize && entries.size() > 0) {
                entries.removeAt(0);
            }
            // The TTL sweep runs at most once per ttlMillis; lastCleanupTime starts at 0, so the
            // first call always sweeps.
            if (lastCleanupTime + ttlMillis > System.currentTimeMillis()) {
                return;
            }
            lastCleanupTime = System.currentTimeMillis();
            // Keys are gathered first and removed after the loop, because removing while iterating
            // would shift the indices the loop uses.
            List<Integer> removeList = new ArrayList<>();
            for (int i = 0, size = entries.size(); i < size; i++) {
                CacheEntry ce = entries.valueAt(i);
                if (expiryCheck.convert(ce)) {
                    removeList.add(entries.keyAt(i));
                }
            }
            for (Integer key : removeList) {
                entries.remove(key);
            }
        }

    }

    public RoomMembershipClient(StatsReporter statsReporter,
                                HttpClient httpClient,
                                JsonConverter jsonConverter,
                                Logger2 logger,
                                String ip,
                                String cdnHost) {
        this.rewriter = new CdnCacheManager(httpClient, jsonConverter, logger);
        this.roomApi = statsReporter;
        this.jsonConverter = jsonConverter;
        this.logger = logger;
        new LoggingScheduledExecutor(1, this.logger);
        // Ten minutes, i.e. 600,000 ms, of freshness and 256 entries.
        responseCache = new ResponseCache(10 * 60 * 1000, 256);
    }

    /**
     * Caches a successful result that was obtained outside callRoomServer; rreq must not be null,
     * since its append flag and rooms form the key. rs is rewritten in place before it is
     * serialized, so the cached JSON holds the resolved hosts.
     */
    public void onRefreshResult(int requestType, String device,
                                ChangeRefreshRequest rreq, ChangeRefreshResult rs,
                                boolean isAdded) {
        if (rs == null ||
                rs.getRs_result() != 0) {
            return;
        }
        ResponseCache.CacheKey cacheKey = new ResponseCache.CacheKey(requestType, device, rreq.isAppend(), rreq.getRooms());
        // a result whose request is already cached is not processed again when isAdded is set
        if (responseCache.get(cacheKey) != null && isAdded) {
            return;
        }
        rewritePlayUrls(rs);
        String rewritten = jsonConverter.changeRefreshResultToJson(rs);
        responseCache.put(cacheKey, rewritten);
    }

    /**
     * Returns true if at least one play target changed, which tells the caller the JSON must be
     * rebuilt; a result with no play targets yields an empty list and false.
     */
    boolean rewritePlayUrls(ChangeRefreshResult rs) {
        boolean modified = false;
        for (PlayTarget pt : rs.getPlay_targets()) {
            List<String> url = pt.getUrl();
            // Only URL lists with an element at index 4 take part; shorter lists are left
            // untouched.
            if (url.size() < 5) {
                continue;
            }
            String urlHost = url.get(4);
            if (TextUtils.isEmpty(urlHost)) {
                continue;
            }
            String ip = rewriter.resolve(urlHost);
            if (!TextUtils.isEmpty(ip)) {
                // url[4] gets the resolved value, pzb_data[4] the extracted host
                url.set(4, ip);
                // pzb_data must also have at least five elements, or List.set throws
                // IndexOutOfBoundsException.
                List<String> pzbData = pt.getPzb_data();
                pzbData.set(4, rewriter.extractHost(urlHost));
                modified = true;
            }
        }
        return modified;
    }

    /**
     * Routes by url path, which must not be null because a switch on a String throws
     * NullPointerException. Unsupported request objects give an empty string. Only the change path
     * reads or writes the cache, and only when forceChange is false.
     */
    String callRoomServer(int requestType, String device, String url, String sroom, Object request, int timeout,
                          boolean forceChange) {
        switch (url) {
            case "/rooms/memberships/new_hb/": {
                String json;
                // A String request is sent as is; the two request classes are serialized through
                // JsonConverter.
                if (request instanceof String) {
                    json = (String) request;
                } else if (request instanceof ReportAliveRequest) {
                    json = jsonConverter.reportRequestToJson((ReportAliveRequest) request);
                } else if (request instanceof ChangeRefreshRequest) {
                    json = jsonConverter.changeRefreshRequestToJson((ChangeRefreshRequest) request);
                } else {
                    logger.warn("RoomServer", "callRoomServer unknown request type");
                    return "";
                }
                logCall(url, sroom, json, true, false);
                String resultJson = roomApi.report(requestType, url, sroom, json, timeout);
                logCall(url, sroom, resultJson, false, false);
                return resultJson;
            }
            case "/rooms/memberships/change/": {
                // currently supports rewriting rooms/memberships/change/
                if (!(request instanceof ChangeRefreshRequest)) {
                    logger.warn("RoomServer",
                            "callRoomServer bad request type");
                    return "";
                }
                ChangeRefreshRequest rreq = (ChangeRefreshRequest) request;
                String json = jsonConverter.changeRefreshRequestToJson(rreq);
                logCall(url, sroom, json, true, false);
                boolean cacheable = true;
                boolean onlyGuest = true;
                // Example: with commands parsed as push 1/play 4 and push 1/play 2, the second
                // stops the loop with cacheable false, so the server is called and nothing is
                // stored. Commands that fail to parse are ignored, so an empty or unparsable list
                // stays cacheable.
                for (Cmd cmd : rreq.getRooms()) {
                    String cmdStr = cmd.getCmd();
                    LegacyCmd legacyCmd = jsonConverter.parseLegacyCmd(cmdStr);
                    // cache only when every parsed room has push mode 1 and play mode 4
                    if (legacyCmd == null) {
                        continue;
                    }
                    if (legacyCmd.getPush_mode() != 1) {
                        cacheable = false;
                        onlyGuest = false;
                        break;
                    }
                    if (legacyCmd.getPlay_mode() != 4) {
                        cacheable = false;
                        break;
                    }
                }
                ResponseCache.CacheKey cacheKey = new ResponseCache.CacheKey(requestType, device, rreq.isAppend(), rreq.getRooms());
                if (!forceChange && cacheable && onlyGuest) { // check cache
                    String cachedData = responseCache.get(cacheKey);
                    if (!TextUtils.isEmpty(cachedData)) { // cache hit
                        logCall(url, sroom, cachedData, false, true);
                        return cachedData;
                    }
                    // cache missed, call rs
                }
                String rs = roomApi.report(requestType, url, sroom, json, timeout);
                logCall(url, sroom, rs, false, false);
                ChangeRefreshResult result = jsonConverter.parseChangeRefreshResult(rs);
                // A missing or failed result goes back to the caller unchanged and is never
                // cached.
                if (result == null || result.getRs_result() != 0) {
                    return rs;
                }
                // rewrite cdn
                if (rewritePlayUrls(result)) {
                    rs = jsonConverter.changeRefreshResultToJson(result);
                }
                // When forceChange is true the store is skipped as well, so any older entry for
                // this key stays in the cache.
                if (!forceChange && cacheable && onlyGuest) {
                    responseCache.put(cacheKey, rs);
                }
                return rs;
            }
            // Refresh and config requests take the same plain pass-through as the default path.
            case "/rooms/memberships/refresh/":
            case "/rooms/memberships/config/":
            default: {
                String json;
                if (request instanceof String) {
                    json = (String) request;
                } else if (request instanceof ReportAliveRequest) {
                    json = jsonConverter.reportRequestToJson((ReportAliveRequest) request);
                } else if (request instanceof ChangeRefreshRequest) {
                    json = jsonConverter.changeRefreshRequestToJson((ChangeRefreshRequest) request);
                } else {
                    logger.warn("RoomServer", "callRoomServer unknown request type");
                    return "";
                }
                logCall(url, sroom, json, true, false);
                String resultJson = roomApi.report(requestType, url, sroom, json, timeout);
                logCall(url, sroom, resultJson, false, false);
                return resultJson;
            }
        }
    }

    private void logCall(String url, String sroom, String json, boolean request, boolean fromCache) {
        // The fromCache flag matters only for responses; a request is always labelled "request".
        String key = request ? "request" :
                fromCache ? "response(cache)" :
                        "response(RS)";
        logger.debug("RoomServer",
                url + " " + key + " " + sroom + " " + json);
    }
}
