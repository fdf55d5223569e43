/*
 * Converts between JSON strings and the room's message, request and result types: parse methods
 * turn incoming text into objects, and the ...ToJson methods serialise outgoing ones. Only
 * PIiRoomMessage and LegacyCmd go both ways here. Change, refresh and report-alive requests are
 * only written, and their results, where present, are only read.
 */
package com.sysadex.fission_iroom.api;

import com.sysadex.fission_iroom.core.PIiRoomMessage;
import com.sysadex.fission_iroom.data.ChangeRefreshResult;
import com.sysadex.fission_iroom.data.ChangeRequest;
import com.sysadex.fission_iroom.data.LegacyCmd;
import com.sysadex.fission_iroom.data.MergeInfo;
import com.sysadex.fission_iroom.data.RefreshRequest;
import com.sysadex.fission_iroom.data.ReportAliveRequest;
import com.sysadex.fission_iroom.data.ReportAliveResult;
import com.sysadex.fission_iroom.data.SplitInfo;
import com.google.j2objc.annotations.ObjectiveCName;

// JSON转换器
public interface JsonConverter {

    @ObjectiveCName("parseMessage:")
    PIiRoomMessage parseMessage(String data);

    @ObjectiveCName("changeRequestToJson:")
    String changeRequestToJson(ChangeRequest changeRequest);

    /**
     * Takes a patch string and yields a ChangeRefreshResult, the type whose nested StreamEventCmd
     * events StreamController.sendStreamEvent accepts.
     */
    @ObjectiveCName("parseChangeRefreshResult:")
    ChangeRefreshResult parseChangeRefreshResult(String patch);

    @ObjectiveCName("refreshRequestToJson:")
    String refreshRequestToJson(RefreshRequest refreshRequest);

    /**
     * Pairs with reportRequestToJson: that method writes the ReportAliveRequest, and this one
     * reads the ReportAliveResult.
     */
    @ObjectiveCName("parseReportAliveResult:")
    ReportAliveResult parseReportAliveResult(String data);

    @ObjectiveCName("reportRequestToJson:")
    String reportRequestToJson(ReportAliveRequest reportAliveRequest);

    @ObjectiveCName("messageToJson:")
    String messageToJson(PIiRoomMessage message);

    @ObjectiveCName("splitInfoToJson:")
    String splitInfoToJson(SplitInfo splitInfo);

    @ObjectiveCName("mergeInfoToJson:")
    String mergeInfoToJson(MergeInfo mergeInfo);

    @ObjectiveCName("legacyCmdToJson:")
    String legacyCmdToJson(LegacyCmd legacycmd);

    @ObjectiveCName("parseLegacyCmd:")
    LegacyCmd parseLegacyCmd(String data);
}
