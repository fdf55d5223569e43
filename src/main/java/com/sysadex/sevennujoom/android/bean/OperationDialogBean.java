/*
 * Carries an int code and one nested DataInfoBean with the link, picture and activity details of a
 * dialog; both levels are plain getter and setter pairs with no JSON key annotations and no
 * checks. dataInfo stays null until setDataInfo is called, so readers must handle a missing nested
 * object.
 */
package com.sysadex.sevennujoom.android.bean;

public class OperationDialogBean {

  private int code;
  private DataInfoBean dataInfo;

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public DataInfoBean getDataInfo() {
    return dataInfo;
  }

  public void setDataInfo(DataInfoBean dataInfo) {
    this.dataInfo = dataInfo;
  }

  /**
   * Static nested, so it can be created without an outer instance; each field is null or 0 until
   * it is set.
   */
  public static class DataInfoBean {

    /**
     * The text fields come in pairs, linkTitle with linkTitleEn and picUrl with picEnUrl; nothing
     * in this class chooses between the two.
     */
    private String linkTitle;
    private String linkTitleEn;
    private String picUrl;
    private String picEnUrl;
    /**
     * activityId is a String, while activityType, linkType, surfing and hostId are ints.
     */
    private String activityId;
    private int activityType;
    private int linkType;
    private String activityUrl;
    private int surfing;
    private int hostId;

    public String getLinkTitle() {
      return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
      this.linkTitle = linkTitle;
    }

    public String getLinkTitleEn() {
      return linkTitleEn;
    }

    public void setLinkTitleEn(String linkTitleEn) {
      this.linkTitleEn = linkTitleEn;
    }

    public String getPicUrl() {
      return picUrl;
    }

    public void setPicUrl(String picUrl) {
      this.picUrl = picUrl;
    }

    public String getPicEnUrl() {
      return picEnUrl;
    }

    public void setPicEnUrl(String picEnUrl) {
      this.picEnUrl = picEnUrl;
    }

    public String getActivityId() {
      return activityId;
    }

    public void setActivityId(String activityId) {
      this.activityId = activityId;
    }

    public int getActivityType() {
      return activityType;
    }

    public void setActivityType(int activityType) {
      this.activityType = activityType;
    }

    public int getLinkType() {
      return linkType;
    }

    public void setLinkType(int linkType) {
      this.linkType = linkType;
    }

    public String getActivityUrl() {
      return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
      this.activityUrl = activityUrl;
    }

    public int getSurfing() {
      return surfing;
    }

    public void setSurfing(int surfing) {
      this.surfing = surfing;
    }

    public int getHostId() {
      return hostId;
    }

    public void setHostId(int hostId) {
      this.hostId = hostId;
    }
  }
}
