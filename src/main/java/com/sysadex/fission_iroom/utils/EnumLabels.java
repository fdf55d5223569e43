/*
 * Maps integer role, error and message-type codes to fixed label strings for logging. Every switch
 * falls back to "UNKNOWN", so no input throws. describeMessageOutput joins its arguments into one
 * space-separated line.
 */
package com.sysadex.fission_iroom.utils;

import com.google.j2objc.annotations.ObjectiveCName;

public final class EnumLabels {

    private EnumLabels() {}

    /**
     * Only 2, 3 and 4 are labelled; any other value, including 1, gives UNKNOWN.
     */
    public static String roleName(int role) {
        String roleName;
        switch (role) {
            case 2:
                roleName = "NORMAL";
                break;
            case 3:
                roleName = "VIEWER";
                break;
            case 4:
                roleName = "FLEX";
                break;
            default:
                roleName = "UNKNOWN";
        }
        return roleName;
    }

    /**
     * The j2objc annotation gives this overload its own Objective-C selector, role:, so it does
     * not collide with roleName(int) there. false yields "NORMAL", the same label as code 2.
     */
    @ObjectiveCName("role:")
    public static String roleName(boolean isViewer) {
        return isViewer ? "VIEWER" : "NORMAL";
    }

    /**
     * Codes 0, 1 and 2 are labelled; any other code gives UNKNOWN.
     */
    public static String errorCodeName(int code) {
        String errorName;
        switch (code) {
            case 0:
                errorName = "VALID";
                break;
            case 1:
                errorName = "ERR_IGNORE";
                break;
            case 2:
                errorName = "ERR_REPORT";
                break;
            default:
                errorName = "UNKNOWN";
        }
        return errorName;
    }

    public static String describeMessageOutput(long roomId,
                                               boolean fromSystem,
                                               String toUid,
                                               int type,
                                               String msg) {
        String messageName;
        // Only types 54, 56 and 57 are labelled; 55 and every other type print UNKNOWN.
        switch (type) {
            case 54:
                messageName = "JOIN";
                break;
            case 56:
                messageName = "LEFT";
                break;
            case 57:
                messageName = "DESTROY";
                break;
            default:
                messageName = "UNKNOWN";
        }
        // System messages name the receiver "all"; otherwise toUid is printed. Example: room 7,
        // type 56, fromSystem true, msg "hi" gives "onMessageOutput LEFT 7 all hi".
        String receiver = fromSystem ? "all" : toUid;
        return "onMessageOutput " + messageName + " " + roomId + " " + receiver + " " + msg;
    }
}
