/*
 * Runs work on the UI thread now, after a delay, or through a sync variant. AecManager and
 * RoomPeer post their stop calls through runOnUiThread.
 */
package com.sysadex.fission_iroom.api;

import com.google.j2objc.annotations.ObjectiveCName;

// UI任务执行器
public interface UiTaskRunner {
    @ObjectiveCName("runOnUiThreadDelayed:delayMs:")
    void runOnUiThreadDelayed(Runnable runnable, long delay);

    @ObjectiveCName("runOnUiThreadSync:")
    void runOnUiThreadSync(Runnable runnable);

    @ObjectiveCName("runOnUiThread:")
    void runOnUiThread(Runnable runnable);
}
