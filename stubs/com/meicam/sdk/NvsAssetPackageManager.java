// Stand-in for the Meishe short-video SDK (com.meicam.sdk, not served; its engine is not rebuilt).
// Only a licensed streaming context makes one, and the stand-in's never is licensed.
package com.meicam.sdk;

public class NvsAssetPackageManager {
    NvsAssetPackageManager() {
    }

    public int installAssetPackage(String packageFilePath, String licenseFilePath, int type, boolean synchronous,
            StringBuilder packageId) {
        throw new IllegalStateException(NvsStreamingContext.UNLICENSED);
    }
}
