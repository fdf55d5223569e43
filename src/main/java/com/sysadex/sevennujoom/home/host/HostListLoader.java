/*
 * Process-wide singleton that loads the favorite-rooms host list and passes it to a PkCallback.
 * loadHosts queues ApiRequests.favoriteRooms parsed by HostListParser, and on success reports the
 * parser's tag with a non-null list. On error it reports -2.
 */
package com.sysadex.sevennujoom.home.host;

import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.pk.PkCallback;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;

import java.util.ArrayList;

public class HostListLoader {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile HostListLoader instance;

    private HostListLoader() {
    }

    public static HostListLoader getInstance() {
        if (instance == null) {
            synchronized (HostListLoader.class) {
                if (instance == null)
                    instance = new HostListLoader();
            }
        }
        return instance;
    }

    public void loadHosts(final PkCallback<ArrayList<Host>> callback) {
        ApiRequests.favoriteRooms().withParser(new HostListParser()).enqueue(new ModelCallback<HostListParser>() {
            @Override
            protected void onSuccess(HostListParser model) {
                int tag = model.tag;
                ArrayList<Host> hosts;
                // Any tag other than 1 yields an empty list, even if hosts were parsed.
                if (tag == 1) {
                    hosts = model.hosts;
                    if (hosts != null && hosts.size() > 0) {
                        // Walks backwards so removals don't shift entries not yet visited; hosts
                        // with state 0 are dropped.
                        for (int i = hosts.size() - 1; i >= 0; i--) {
                            Host host = hosts.get(i);
                            if (host.getState() == 0) {
                                hosts.remove(host);
                            }
                        }
                    } else {
                        hosts = new ArrayList<>();
                    }
                } else {
                    hosts = new ArrayList<>();
                }
                callback.onSuccess(0L, tag, hosts);
            }

            @Override
            protected void onError() {
                callback.onError(-2);
            }
        });
    }
}
