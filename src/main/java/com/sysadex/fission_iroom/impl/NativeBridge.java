/*
 * Passes foreground state, frequency toggles and room-server POST requests straight through to
 * static native functions in PIiLiveBaseJNI, adding no checks or state of its own.
 */
package com.sysadex.fission_iroom.impl;

import com.sysadex.fission_iroom.api.LiveBaseApi;
import com.sysadex.ps_native.PIiLiveBaseJNI;

public class NativeBridge implements LiveBaseApi {
    @Override
    public void setForegroundStatus(int isForeground) {
        PIiLiveBaseJNI.Base_Set_Foreground_Status(isForeground);
    }

    @Override
    public void togglePzvtFrequency(int frequency) {
        PIiLiveBaseJNI.togglePzvtFrequency(frequency);
    }

    @Override
    public String postRoomServer(int port, String path, String headers, String data, int timeout) {
        // The string from the native call is returned unchanged.
        return PIiLiveBaseJNI.Room_Server_Post_With_Header(port, path, headers, data, timeout);
    }
}
