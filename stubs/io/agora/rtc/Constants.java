// Stand-in for the Agora RTC SDK (io.agora.rtc:full-sdk is served, but its classes need Android native
// libraries that do not load on the JVM; no media is sent or received here).
package io.agora.rtc;

public class Constants {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
}
