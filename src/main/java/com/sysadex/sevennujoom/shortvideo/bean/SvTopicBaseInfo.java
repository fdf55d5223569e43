package com.sysadex.sevennujoom.shortvideo.bean;

import java.io.Serializable;

/**
 * Answer of the topic detail query.
 */
public class SvTopicBaseInfo {
    public int code;
    public DataInfoBean dataInfo;

    /**
     * One topic; a video recorded from the topic's page joins it.
     */
    public static class DataInfoBean implements Serializable {
        public String topicId;
        public String topicName;
        public String topicDes;
    }
}
