/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.sysadex.sevennujoom.android.jsonbean;

public class RoomRankBaseBean {
}
