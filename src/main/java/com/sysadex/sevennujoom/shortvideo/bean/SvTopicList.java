/*
 * Two-level getter/setter bean. dataInfo, and each topic's previewList, are plain lists left null
 * when never set.
 */
package com.sysadex.sevennujoom.shortvideo.bean;

import java.util.List;

/**
 * A page of the discover topics, each with a few of its videos.
 */
public class SvTopicList {
    private int code;
    private List<DataInfoBean> dataInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataInfoBean> getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(List<DataInfoBean> dataInfo) {
        this.dataInfo = dataInfo;
    }

    public static class DataInfoBean {
        private int topicId;
        private String topicName;
        /**
         * The count is stored on its own, so it is not derived from previewList.size().
         */
        private int videoCount;
        private List<SvVideoInfo> previewList;

        public int getTopicId() {
            return topicId;
        }

        public void setTopicId(int topicId) {
            this.topicId = topicId;
        }

        public String getTopicName() {
            return topicName;
        }

        public void setTopicName(String topicName) {
            this.topicName = topicName;
        }

        public int getVideoCount() {
            return videoCount;
        }

        public void setVideoCount(int videoCount) {
            this.videoCount = videoCount;
        }

        public List<SvVideoInfo> getPreviewList() {
            return previewList;
        }

        public void setPreviewList(List<SvVideoInfo> previewList) {
            this.previewList = previewList;
        }
    }
}
