/*
 * Names the publisher state codes passed to LivingNative's event callback, each constant keeping
 * its integer code.
 */
package com.sysadex.obs.api;

public enum RtmpStatus {
	OBS_OUTPUT_SUCCESS(0), OBS_OUTPUT_BAD_PATH(-1), OBS_OUTPUT_CONNECT_FAILED(
			-2), OBS_OUTPUT_INVALID_STREAM(-3), OBS_OUTPUT_ERROR(-4), OBS_OUTPUT_DISCONNECTED(
			-5), OBS_OUTPUT_UNSUPPORTED(-6), OBS_OUTPUT_NO_SPACE(-7), OBS_OUTPUT_CONNECT_SUCCESS(
			-8), OBS_OUTPUT_SEND_BYTES(-9),
	OBS_OUTPUT_UNKNOW(-404);
	/**
	 * 状态值
	 */
	private int state;

	private RtmpStatus(int state) {
		this.state = state;
	}

	int getState() {
		return this.state;
	}

	/**
	 * This overloads the enum's built-in valueOf(String) with a lookup by code. Any code without a
	 * case, including -404 itself, returns OBS_OUTPUT_UNKNOW; for example, valueOf(-10) gives
	 * OBS_OUTPUT_UNKNOW.
	 */
	public static RtmpStatus valueOf(int state) {
		RtmpStatus status = RtmpStatus.OBS_OUTPUT_UNKNOW;
		switch (state) {
		case 0:
			status = RtmpStatus.OBS_OUTPUT_SUCCESS;
			break;
		case -1:
			status = RtmpStatus.OBS_OUTPUT_BAD_PATH;
			break;
		case -2:
			status = RtmpStatus.OBS_OUTPUT_CONNECT_FAILED;
			break;
		case -3:
			status = RtmpStatus.OBS_OUTPUT_INVALID_STREAM;
			break;
		case -4:
			status = RtmpStatus.OBS_OUTPUT_ERROR;
			break;
		case -5:
			status = RtmpStatus.OBS_OUTPUT_DISCONNECTED;
			break;
		case -6:
			status = RtmpStatus.OBS_OUTPUT_UNSUPPORTED;
			break;
		case -7:
			status = RtmpStatus.OBS_OUTPUT_NO_SPACE;
			break;
		case -8:
			status = RtmpStatus.OBS_OUTPUT_CONNECT_SUCCESS;
			break;
		case -9:
			status = RtmpStatus.OBS_OUTPUT_SEND_BYTES;
			break;
		default:
			break;
		}
		return status;
	}
}
