/*
 * Lazily created shared instance that fetches affinity data for a stream and anchor through
 * ApiRequests and relays gained or lost affinity events to one registered listener. A listener
 * must be registered with setUpdateListener before either notify method is called, because both
 * throw IllegalStateException when none is set; clearUpdateListener detaches it. Request results
 * go to a callback passed with each call, so overlapping requests each reach their own callback.
 */
package com.sysadex.sevennujoom.android.biz;

import android.os.Handler;
import android.os.Looper;

import com.sysadex.sevennujoom.android.bean.AffinityInfo;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;

public class AffinityBiz {
    public String TAG = "AffinityBiz";
    private static AffinityBiz instance;
    /**
     * Single listener slot: a later setUpdateListener replaces the earlier listener.
     */
    private AffinityUpdateListener updateListener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public AffinityBiz() {
    }

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating one.
     */
    public static AffinityBiz getInstance() {
        if (instance == null) {
            synchronized(AffinityBiz.class) {
                if (instance == null) {
                    instance = new AffinityBiz();
                }
            }
        }

        return instance;
    }

    /**
     * Both the success and error paths call the given callback, so it must be non-null; a parsed
     * AffinityInfo goes to onAffinityInfo, any error to onFailure.
     */
    public void requestAffinityInfo(String streamId, String anchorId, final AffinityBiz.AffinityInfoCallback callback) {
        ApiRequests.roomCoinRequest(streamId, anchorId).execute(new BeanCallback<AffinityInfo>(AffinityInfo.class) {
            @Override
            protected void onSuccess(AffinityInfo response) {
                callback.onAffinityInfo(response);
            }

            @Override
            protected void onError() {
                callback.onFailure();
            }
        });
    }

    /**
     * Calls the listener directly on the calling thread and throws rather than dropping the event
     * when no listener is registered.
     */
    public void notifyAffinityGained(final int stars, final int loveId) {
        if (updateListener == null) {
            throw new IllegalStateException("Not Set AffinityDataUpdateListener");
        } else {
            updateListener.onAffinityGained(stars, loveId);
        }
    }

    public void notifyAffinityLost(final int stars, final int loveId) {
        if (updateListener == null) {
            throw new IllegalStateException("Not Set AffinityDataUpdateListener");
        } else {
            updateListener.onAffinityLost(stars, loveId);
        }
    }

    public void setUpdateListener(AffinityBiz.AffinityUpdateListener listener) {
        this.updateListener = listener;
    }

    public void clearUpdateListener() {
        if (this.updateListener != null) {
            this.updateListener = null;
        }

    }

    public interface AffinityInfoCallback {
        void onAffinityInfo(AffinityInfo info);

        void onFailure();
    }

    public interface AffinityUpdateListener {
        void onAffinityGained(int stars, int loveId);

        void onAffinityLost(int stars, int loveId);
    }
}
