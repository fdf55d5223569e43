package com.sysadex.sevennujoom.shortvideo.bean;

import java.io.Serializable;

/**
 * What the publish screen is opened with: the video and the topic it joins.
 */
public class SvPublishNeed implements Serializable {
    public SvFileItem video;
    public String topicId;
    public String topicName;
}
