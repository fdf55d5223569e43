package com.sysadex.sevennujoom.union.union.uibean;

import java.util.ArrayList;
import java.util.List;

/**
 * A family's detail page (dataInfo of /family/home/detail): the family, the viewer's standing in it
 * and the viewer's unopened bonus bags.
 */
public class UnionDetailBean {

    public UnionData unionData;
    public UserUnionData userUnionData;
    /** Bonus bags the viewer can still open. */
    public int moneyNumber;

    public static class UnionData {
        public int unionId;
        public String unionName;
        public String unionBadge;
        public String unionNotice;
        /** 0 still gathering responses, 1 founded, 2 dissolved. */
        public int unionStatus;
        public int unionLevel;
        public long unionExperience;
        public int unionRank;
        public int unionNumber;
        /** Requests waiting to be handled. */
        public int replyNumber;
        public ChatRoomData chatRoomData;
        public List<AnchorData> anchorList;
        public PresidentData presidentInfo;
        public ResponseData responseData;
    }

    public static class UserUnionData {
        /** 0 may respond or apply, 1 applied, 5 refused. */
        public Integer userUnionStatus;
        /** When the viewer joined; 0 when not a member. */
        public long joinTime;
        /** 0 member, 4 elder, 8 vice president, 10 president. */
        public int userJob;
    }

    public static class ChatRoomData {
        public String lastSendTime;
        public String lastUserName;
        public String lastContent;
    }

    public static class AnchorData {
        public int anchorId;
        public String anchorName;
        public String anchorPhoto;
        public Integer headgearId = 0;
        /** 1 while live. */
        public int anchorStatus;
    }

    public static class PresidentData {
        public int userId;
        public String userName;
        public String userPhoto;
        public Integer headgearId = 0;
        public Integer vipLevel = 0;
    }

    /** How a family that is still being founded stands. */
    public static class ResponseData {
        /** Responses gathered so far. */
        public Integer badNumber = 0;
        /** Time left to gather them, in milliseconds. */
        public Long failedTime = 0L;
        /** Avatars of those who responded. */
        public ArrayList<String> photoList;
        /** Their headgears, in the same order. */
        public ArrayList<Integer> headgearList;
    }
}
