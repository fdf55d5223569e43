/*
 * Holds one task as decoded from JSON by fastjson, whose @JSONField names map short keys such as
 * "id", "fp", "fn" and "a" onto the fields, with "a" decoded into a list of TaskAward items.
 * Progress is kept in schedule and state, where state takes one of the three STATE_ values.
 * Localised text lives in lg as a JSON string keyed by language, and getContent parses it again on
 * each call. clone gives a shallow copy.
 */
package com.sysadex.sevennujoom.android.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 任务的 数据模型bean
 * */
public class Task implements Serializable, Cloneable {

	/**
	 * 任务还没有达成次级任务数量和目标的任务状态
	 * */
	public static final int STATE_UNDONE = 0;

	/**
	 * 任务达成次级任务数量和目标的任务状态 , 可以领取奖励的状态
	 * */
	public static final int STATE_DONE = 1;

	/**
	 * 任务达成次级任务数量和目标,并且奖励已领取的状态 , 不可以领取奖励的状态
	 * */
	public static final int STATE_FINISHED = 2;

	public static final int TASK_TYPE_STEP = 1; // 分步骤任务

	public static final int TASK_TYPE_TIME = 2; // 有时间限定完成的任务

	public static final int REWARD_TYPE_STAR = 0;

	public static final int REWARD_TYPE_EXP = 1;

	private static final long serialVersionUID = 1L;

	@JSONField(name = "id")
	private int taskId;

	@JSONField(name = "fp")
	private String imageUrl;

	@JSONField(name = "fn")
	private int finishNum;

	@JSONField(name = "a")
	private ArrayList<TaskAward> taskAwards;

	// 按语言键存放内容的 JSON 字符串
	String lg;

	String n;

	public String getLg() {
		return lg;
	}

	public void setLg(String lg) {
		this.lg = lg;
	}

	/**
	 * Parses lg afresh on every call and returns the value under lan; for example lg {"en":"Win 3
	 * games"} with lan "en" yields "Win 3 games". A null or empty lg, or a parse that yields null,
	 * gives an empty string, while a missing key gives whatever getString returns for it.
	 */
	public String getContent(String lan) {
		String content = "";
		if (TextUtils.isEmpty(lg)) {
			return content;
		}

		JSONObject json = JsonUtil.parseObject(lg);
		if (json != null) {
			content = json.getString(lan);
		}
		return content;
	}

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getFinishNum() {
		return finishNum;
	}

	public void setFinishNum(int finishNum) {
		this.finishNum = finishNum;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public ArrayList<TaskAward> getTaskAwards() {
		return taskAwards;
	}

	public void setTaskAwards(ArrayList<TaskAward> taskAwards) {
		this.taskAwards = taskAwards;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	private int state; // 任务状态 1可领奖 2已领取 0未完成

	private int schedule; // 任务进度

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getSchedule() {
		return schedule;
	}

	public void setSchedule(int schedule) {
		this.schedule = schedule;
	}

	@Override
	public Task clone() {
		Logger.log("Task", "clone");
		// 克隆
		Task task = null;
		try {
			task = (Task) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return task;
	}

}
