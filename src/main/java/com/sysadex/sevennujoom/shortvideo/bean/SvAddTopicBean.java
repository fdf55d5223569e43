package com.sysadex.sevennujoom.shortvideo.bean;

/**
 * A topic to add a video to. isAdd marks the row that offers a new topic, which shows clickDes
 * instead of the number of videos.
 */
public class SvAddTopicBean {
    public int topicId;
    public String topicName;
    public String topicDes;
    public int topicNum;
    public boolean isAdd;
    public String clickDes;
}
