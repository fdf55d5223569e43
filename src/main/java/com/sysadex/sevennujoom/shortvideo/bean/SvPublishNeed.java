package com.sysadex.sevennujoom.shortvideo.bean;

import java.io.Serializable;

/**
 * What the publish screen is opened with: the video, the topic it joins and the id of the music
 * it was recorded over ("" for none).
 */
public class SvPublishNeed implements Serializable {
    public SvFileItem video;
    public String musicId = "";
    public String topicId;
    public String topicName;
}
