/*
 * Holds one reward entry of a task, decoded by fastjson from the short keys "n" (the amount), "p"
 * and "up" (two image URLs).
 */
package com.sysadex.sevennujoom.android.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 任务完成之后可以领取的奖励的实体类
 * */
public class TaskAward implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "n")
	private int awardAmount;

	@JSONField(name = "p")
	private String finishImageUrl;

	/**
	 * Note the keys: "up" fills imageUrl and "p" fills finishImageUrl, not the other way round.
	 */
	@JSONField(name = "up")
	private String imageUrl;

	public int getAwardAmount() {
		return awardAmount;
	}

	public void setAwardAmount(int awardAmount) {
		this.awardAmount = awardAmount;
	}

	public String getFinishImageUrl() {
		return finishImageUrl;
	}

	public void setFinishImageUrl(String finishImageUrl) {
		this.finishImageUrl = finishImageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
