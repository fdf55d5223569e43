/*
 * Implements JsonConverter with fastjson. Every to-JSON method hands its bean straight to
 * JSON.toJSONString, so the getters of each bean decide the property names. Every parse method
 * goes through the private parse helper, so a failure reaches callers as a null result instead of
 * an exception.
 */
package com.sysadex.fission_iroom.impl;

import com.alibaba.fastjson.JSON;
import com.sysadex.fission_iroom.api.JsonConverter;
import com.sysadex.fission_iroom.core.PIiRoomMessage;
import com.sysadex.fission_iroom.data.ChangeRefreshResult;
import com.sysadex.fission_iroom.data.ChangeRequest;
import com.sysadex.fission_iroom.data.LegacyCmd;
import com.sysadex.fission_iroom.data.MergeInfo;
import com.sysadex.fission_iroom.data.RefreshRequest;
import com.sysadex.fission_iroom.data.ReportAliveRequest;
import com.sysadex.fission_iroom.data.ReportAliveResult;
import com.sysadex.fission_iroom.data.SplitInfo;

/**
 * JsonConverter on fastjson. A string that does not parse gives null, which the callers report.
 */
public class AndroidJsonConverter implements JsonConverter {

    /**
     * fastjson reports malformed or mistyped text with a RuntimeException; catching that type
     * turns any such failure into null.
     */
    private static <T> T parse(String data, Class<T> type) {
        try {
            return JSON.parseObject(data, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public PIiRoomMessage parseMessage(String data) {
        // Room messages from the server come in here; a line that does not fit PIiRoomMessage
        // yields null.
        return parse(data, PIiRoomMessage.class);
    }

    @Override
    public String changeRequestToJson(ChangeRequest changeRequest) {
        return JSON.toJSONString(changeRequest);
    }

    @Override
    public ChangeRefreshResult parseChangeRefreshResult(String patch) {
        // The patch string is parsed like any other body, and a bad patch also gives null.
        return parse(patch, ChangeRefreshResult.class);
    }

    @Override
    public String refreshRequestToJson(RefreshRequest refreshRequest) {
        return JSON.toJSONString(refreshRequest);
    }

    @Override
    public ReportAliveResult parseReportAliveResult(String data) {
        return parse(data, ReportAliveResult.class);
    }

    @Override
    public String reportRequestToJson(ReportAliveRequest reportAliveRequest) {
        return JSON.toJSONString(reportAliveRequest);
    }

    @Override
    public String messageToJson(PIiRoomMessage message) {
        return JSON.toJSONString(message);
    }

    @Override
    public String splitInfoToJson(SplitInfo splitInfo) {
        return JSON.toJSONString(splitInfo);
    }

    @Override
    public String mergeInfoToJson(MergeInfo mergeInfo) {
        return JSON.toJSONString(mergeInfo);
    }

    @Override
    public String legacyCmdToJson(LegacyCmd legacycmd) {
        return JSON.toJSONString(legacycmd);
    }

    /**
     * Legacy commands are parsed both ways, to and from LegacyCmd.
     */
    @Override
    public LegacyCmd parseLegacyCmd(String data) {
        return parse(data, LegacyCmd.class);
    }
}
