/*
 * Event with code 3103 carrying one page of Host results, its page number and whether more pages
 * remain; the constructor's tags parameter is stored as hosts.
 */
package com.sysadex.sevennujoom.home.live.event;

import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.chat.ChatEvents;

import java.util.List;

public class HostListEvent extends ChatEvents.Event {
    /** 当前加载第几页数据 */
    public int page;
    /** 是否还有更多数据可以加载 */
    public boolean hasMore;
    /** 主播列表 */
    public List<Host> hosts;

    public HostListEvent(int page, boolean more, List<Host> tags) {
        super(3103);
        this.page = page;
        this.hasMore = more;
        this.hosts = tags;
    }
}
