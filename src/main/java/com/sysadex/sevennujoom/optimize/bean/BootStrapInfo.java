/*
 * Holds a startup rule that fastjson fills from single-letter keys, and decides through isEffect
 * whether the rule applies on this device now. isEffect checks the expiry time, then the platform
 * string, then the version string, and stops at the first check that fails. compareVersion orders
 * dotted version strings for the last check.
 */
package com.sysadex.sevennujoom.optimize.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.sysadex.sevennujoom.android.constant.ApiConstants;

public class BootStrapInfo {
    public static final int TYPE_NOMAL = 0;
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_LOGIN_LOCK = 2;

    @JSONField(name = "s")
    public int setup = TYPE_NOMAL;
    @JSONField(name = "d")
    public int delay;//久等
    @JSONField(name = "e")
    public long expire = 0;//过期时间
    @JSONField(name = "c")
    public String client;//平台
    @JSONField(name = "v")
    public String version;//版本

    public boolean isEffect() {
        long nowTime = System.currentTimeMillis();

        // An expire of 0 means the rule never expires. Any other value is compared with the
        // current epoch milliseconds, so a rule whose expire equals now still applies.
        boolean time =expire >= nowTime || expire == 0;
        if (!time) {
            return false;
        }
        boolean platform = client.equals("all") || client.equals("android");
        if (!platform) {
            return false;
        }
        boolean vs = false;

        if(version.equals("all")){//全部
            vs = true;
        }else {
            //version 不大于当前版本时生效
            if (compareVersion(version, ApiConstants.pendingHost) < 1) {
                vs = true;
            }else {
               vs = false;
            }
        }
        return vs;
    }

    /**
     * Splits both strings on dots and pads the shorter one with "0" segments, so "1.2" equals
     * "1.2.0". Segments are compared as longs, or by String order when either one is not a number.
     * The first unequal segment decides the sign.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
