/*
 * Carries one status event from a media component to a Handler. It holds a sender id from the ID_
 * constants, a message type from the MSG_ constants, and optional int and string payloads, and
 * toString gives a one-line form for logging.
 */
package com.lorvalio.sixshot;

import android.annotation.SuppressLint;

public class FlyMediaStatusMessage {
	public static final int ID_VIDEO_RECORDER = 1;
	public static final int ID_AUDIO_RECORDER = 2;
	public static final int ID_PUBLISHER = 3;
	public static final int ID_VIDEO_PLAYER = 11;
	public static final int ID_AUDIO_PLAYER = 12;
	public static final int ID_RECEIVER = 13;
	
	/**
	 * Message types reuse the numbers 1 to 3 that sender ids also use, so a value only has meaning
	 * next to the field it was read from.
	 */
	public static final int MSG_START = 1;
	public static final int MSG_STOP = 2;
	public static final int MSG_ERROR = 3;
	public static final int MSG_PAUSE = 4;
	public static final int MSG_RESUME = 5;
	
    /**
     * The constructor sets only the sender, so the type and int stay 0 and the string stays null
     * until their setters run.
     */
    private int senderId = 0;
    private int messageType = 0;
    private int intValue = 0;
    private String strValue = null;

	public FlyMediaStatusMessage(int id) {
		senderId = id;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int msgType) {
		this.messageType = msgType;
	}

	public int getIntValue() {
		return intValue;
	}

	public void setIntValue(int value) {
		this.intValue = value;
	}

	public String getStrValue() {
		return strValue;
	}

	public void setStrValue(String value) {
		this.strValue = value;
	}

	public int getSenderId() {
		return senderId;
	}

	public void setSenderId(int id) {
		this.senderId = id;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public String toString() {
		return String.format("[id=%d, type=%d, int=%d, str=%s]", 
				senderId, messageType, intValue, strValue);
	}	
}
