/*
 * Holds a recharge activity as bound from JSON, with its start and end times, the user's recharge
 * amount and a list of BoxUiInfo stages under the stage key; getActime builds a display string for
 * the period.
 */
package com.sysadex.sevennujoom.android.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.sysadex.sevennujoom.android.util.TextHelper;

import java.io.Serializable;
import java.util.List;

public class RechargeAcUiBean implements Serializable {

  /**
   * Cache for getActime; it is overwritten on every call, so a value written here directly lasts
   * only until the next call.
   */
  public String acTime;
  @JSONField(name = "activityId")
  private int activityId;
  @JSONField(name = "start")
  private long start;
  @JSONField(name = "myRecharge")
  private int myRecharge;
  @JSONField(name = "end")
  private long end;
  @JSONField(name = "userId")
  private int userId;
  @JSONField(name = "stage")
  private List<BoxUiInfo> boxUiInfos;

  public String getActime() {
    // Formats start and end with TextHelper.formatMonthDotDay and joins the two results with a
    // hyphen.
    acTime = TextHelper.formatMonthDotDay(start) + "-" + TextHelper.formatMonthDotDay(end);
    return acTime;
  }

  public int getActivityId() {
    return activityId;
  }

  public void setActivityId(int activityId) {
    this.activityId = activityId;
  }

  public long getStart() {
    return start;
  }

  public void setStart(long start) {
    this.start = start;
  }

  public int getMyRecharge() {
    return myRecharge;
  }

  public void setMyRecharge(int myRecharge) {
    this.myRecharge = myRecharge;
  }

  public long getEnd() {
    return end;
  }

  public void setEnd(long end) {
    this.end = end;
  }

  public int getUserId() {
    return userId;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public List<BoxUiInfo> getBoxUiInfos() {
    return boxUiInfos;
  }

  public void setBoxUiInfos(List<BoxUiInfo> boxUiInfos) {
    this.boxUiInfos = boxUiInfos;
  }
}
