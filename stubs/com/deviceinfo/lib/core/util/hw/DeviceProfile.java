// Stand-in for the device-info library's hardware profile (com.deviceinfo.lib.core.util.hw), which is
// not served: a device counts as slow with fewer than four CPU cores or under 2 GB of memory.
package com.deviceinfo.lib.core.util.hw;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceProfile {
    private static final long SLOW_MEMORY_KB = 2L * 1024 * 1024;

    public static boolean isSlowDevice() {
        if (Runtime.getRuntime().availableProcessors() < 4) {
            return true;
        }
        long memKb = totalMemoryKb();
        return memKb > 0 && memKb < SLOW_MEMORY_KB;
    }

    /** MemTotal of /proc/meminfo in kB, or 0 when it cannot be read. */
    private static long totalMemoryKb() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.replaceAll("[^0-9]", ""));
                }
            }
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
        return 0;
    }
}
