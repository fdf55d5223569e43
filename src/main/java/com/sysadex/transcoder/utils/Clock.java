/*
 * Returns the current time from a source picked once at construction: the native library call, or
 * the Java wall clock in milliseconds.
 */
package com.sysadex.transcoder.utils;

import com.sysadex.ps_native.PIiLiveBaseJNI;

public class Clock {

    public final static int TYPE_JAVA = 1;
    public final static int TYPE_NATIVE = 2;

    private final int type;

    public Clock(int type) {
        this.type = type;
    }

    public long now() {
        switch (type) {
            case TYPE_NATIVE:
                return PIiLiveBaseJNI.a();
            case TYPE_JAVA:
            // Any type other than TYPE_NATIVE, including unknown values, falls back to the Java
            // clock.
            default:
                return System.currentTimeMillis();
        }
    }
}
