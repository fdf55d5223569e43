/*
 * Parses nothing; it only writes the raw response to the debug log under the tag RspCodeParser.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.sysadex.sevennujoom.android.util.Logger;

public class LogResponseParser extends BaseParser {


    @Override
    protected void parseData(String rawData) {
        Logger.debug("RspCodeParser", rawData);
    }
}
