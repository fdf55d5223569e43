package com.sysadex.beauty;

/**
 * The beauty SDK's licence data. The app's licence is not part of the sources, so there is no key:
 * the SDK refuses setup and frames pass through unfiltered.
 */
final class AuthPack {
    private AuthPack() {
    }

    static byte[] getAuthData() {
        return new byte[0];
    }
}
