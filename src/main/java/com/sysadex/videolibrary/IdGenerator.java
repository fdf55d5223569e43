package com.sysadex.videolibrary;

import com.sysadex.videolibrary.engine.EngineProviders;

/**
 * The RTC provider and its app id, set once by the app before the first engine is made; engines
 * configured without an app id take this one.
 */
public final class IdGenerator {
    private static volatile String appId = "";
    private static volatile String provider = EngineProviders.PROVIDER_AGORA;

    private IdGenerator() {
    }

    public static void setAppId(String appId) {
        IdGenerator.appId = appId == null ? "" : appId;
    }

    public static void setProvider(String provider) {
        IdGenerator.provider = provider;
    }

    /** The app id engines use when their config names none. */
    public static String generate() {
        return appId;
    }

    /** The provider whose engine the managers create. */
    public static String getEngineName() {
        return provider;
    }
}
