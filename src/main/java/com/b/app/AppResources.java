/*
 * Holds an integer resource identifier constant for the application name.
 */
package com.b.app;

public final class AppResources {

    public static final class Strings {
        public static final int app_name = 0x7f10007e;
    }

}
