/*
 * Adds nothing to EnterRoomParser and passes all parsing to it.
 */
package com.sysadex.sevennujoom.optimize.response;

public class PlainResponseParser  extends  EnterRoomParser{
    @Override
    protected void parseData(String rawData) {
        super.parseData(rawData);
    }
}
