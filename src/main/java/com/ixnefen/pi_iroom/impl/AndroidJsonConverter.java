/*
 * Stateless singleton that converts protocol objects to and from JSON with fastjson. Most parse
 * methods swallow JSONException and return null, so callers must treat null as unparseable input.
 * parseMessage differs and lets the error reach its caller. The toJson methods serialize the given
 * object directly with fastjson's default settings.
 */
package com.ixnefen.pi_iroom.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ixnefen.pi_iroom.api.JsonConverter;
import com.ixnefen.pi_iroom.core.PIiRoomMessage;
import com.ixnefen.pi_iroom.data.AliyunDNSResponse;
import com.ixnefen.pi_iroom.data.ChangeRefreshRequest;
import com.ixnefen.pi_iroom.data.ChangeRefreshResult;
import com.ixnefen.pi_iroom.data.ConfigResult;
import com.ixnefen.pi_iroom.data.IAEvent;
import com.ixnefen.pi_iroom.data.LegacyCmd;
import com.ixnefen.pi_iroom.data.MergeInfo;
import com.ixnefen.pi_iroom.data.PreloadRequest;
import com.ixnefen.pi_iroom.data.ReportAliveRequest;
import com.ixnefen.pi_iroom.data.ReportAliveResult;
import com.ixnefen.pi_iroom.data.SplitInfo;

import java.util.List;

public class AndroidJsonConverter implements JsonConverter {

    /**
     * Holds no state, so the single instance can be shared across threads.
     */
    private static final AndroidJsonConverter INSTANCE = new AndroidJsonConverter();

    private AndroidJsonConverter() {

    }

    public static AndroidJsonConverter getInstance() {
        return INSTANCE;
    }

    @Override
    public ChangeRefreshResult parseChangeRefreshResult(String str) {
        try {
            // Only JSONException is caught; other runtime exceptions from parsing or from the
            // target class still propagate.
            return JSON.parseObject(str, ChangeRefreshResult.class);
        } catch (JSONException e) {
            // ignore
        }
        return null;
    }

    public List<ChangeRefreshResult> parseChangeRefreshResultList(String str) {
        try {
            // Expects a JSON array at the top level, e.g. [{...},{...}] gives a two-element list;
            // a malformed array yields null rather than a partial list.
            return JSON.parseArray(str, ChangeRefreshResult.class);
        } catch (JSONException e) {
            // ignore
        }
        return null;
    }

    @Override
    public ConfigResult parseConfigResult(String str) {
        try {
            return JSON.parseObject(str, ConfigResult.class);
        } catch (JSONException e) {
            // ignore
        }
        return null;
    }

    @Override
    public IAEvent parseIAEvent(String str) {
        try {
            return JSON.parseObject(str, IAEvent.class);
        } catch (JSONException e) {
            // ignore
        }
        return null;
    }

    @Override
    public LegacyCmd parseLegacyCmd(String str) {
        try {
            return JSON.parseObject(str, LegacyCmd.class);
        } catch (JSONException e) {
            // ignore
        }
        return null;
    }

    public PIiRoomMessage parseMessage(String str) {
        // Unlike the other parsers, malformed input throws JSONException here, so callers must
        // catch it.
        return JSON.parseObject(str, PIiRoomMessage.class);
    }

    @Override
    public ReportAliveResult parseReportAliveResult(String str) {
        try {
            return JSON.parseObject(str, ReportAliveResult.class);
        } catch (JSONException e) {
            // ignore
        }
        return null;
    }

    @Override
    public AliyunDNSResponse parseAliyunDNSResponse(String str) {
        try {
            return JSON.parseObject(str, AliyunDNSResponse.class);
        } catch (JSONException e) {
            // ignore
        }
        return null;
    }

    @Override
    public String reportRequestToJson(ReportAliveRequest request) {
        // Fields come from the object's getters under fastjson's defaults, which leave null-valued
        // fields out of the output.
        return JSON.toJSONString(request);
    }

    @Override
    public String changeRefreshRequestToJson(ChangeRefreshRequest request) {
        return JSON.toJSONString(request);
    }

    @Override
    public String changeRefreshResultToJson(ChangeRefreshResult result) {
        return JSON.toJSONString(result);
    }

    @Override
    public String legacyCmdToJson(LegacyCmd cmd) {
        return JSON.toJSONString(cmd);
    }

    public String iaEventToJson(IAEvent iaEvent) {
        return JSON.toJSONString(iaEvent);
    }

    public String preloadRequestToJson(PreloadRequest preloadRequest) {
        return JSON.toJSONString(preloadRequest);
    }

    @Override
    public String messageToJson(PIiRoomMessage message) {
        return JSON.toJSONString(message);
    }

    public String splitInfoToJson(SplitInfo split) {
        // The split list is written as a nested array of MergeInfo objects.
        return JSON.toJSONString(split);
    }

    public String mergeInfoToJson(MergeInfo merge) {
        return JSON.toJSONString(merge);
    }
}
