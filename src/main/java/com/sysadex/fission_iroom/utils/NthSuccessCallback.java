package com.sysadex.fission_iroom.utils;

import com.sysadex.fission_iroom.api.ScheduledScreenshotCallback;

/**
 * Forwards a single success to the delegate once the target number of successes is reached;
 * any cancel or failure is forwarded immediately and suppresses the later success.
 */
public class NthSuccessCallback implements ScheduledScreenshotCallback {

    /**
     * Reported to the delegate in place of the id each incoming event carries.
     */
    private final int requestId;
    private final int targetSuccesses;
    private final ScheduledScreenshotCallback delegate;

    private int successCount = 0;
    private boolean finished;

    public NthSuccessCallback(int successes, ScheduledScreenshotCallback callback, int requestId) {
        targetSuccesses = successes;
        delegate = callback;
        this.requestId = requestId;
    }

    @Override
    public void onSuccess(int requestId, String filepath) {
        // Every success is counted, even after finishing. Only the success that makes the count
        // equal the target is forwarded, so later ones are dropped, and a target of zero or less
        // is never reached.
        successCount++;
        if (!finished && targetSuccesses == successCount) delegate.onSuccess(this.requestId, filepath);
    }

    @Override
    public void onCancel(int requestId) {
        finished = true;
        delegate.onCancel(this.requestId);
    }

    @Override
    public void onFail(int requestId) {
        finished = true;
        delegate.onFail(this.requestId);
    }
}
