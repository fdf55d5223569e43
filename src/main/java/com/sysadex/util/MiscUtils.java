/*
 * Static helpers for list conversion and random ids.
 */
package com.sysadex.util;

import java.util.List;
import java.util.Random;

public class MiscUtils {

    public static long[] toLongArray(List<Long> source) {
        long[] dest = new long[source.size()];
        int i = 0;

        for(Long it : source) {
            // Unboxing throws NullPointerException on a null element.
            dest[i] = it;
            ++i;
        }

        return dest;
    }

    public static int randomId(){

        // Range is 100 to 999 inclusive.
        return 100 + new Random().nextInt(900);
    }
}
