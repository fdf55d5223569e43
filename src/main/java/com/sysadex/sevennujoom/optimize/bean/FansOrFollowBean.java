/*
 * One entry of a fans or follow list; followStatus holds two flags giving the follow relation in
 * each direction.
 */
package com.sysadex.sevennujoom.optimize.bean;

import java.util.List;

public class FansOrFollowBean {
    public String userId;
    public String userName;
    public String pic;
    public int headgearId;
    public int vip;
    public List<String> userBadge;
    public FsBean followStatus;

    public static class FsBean {
        public boolean isFollowing;
        public boolean isFollower;
    }
}
