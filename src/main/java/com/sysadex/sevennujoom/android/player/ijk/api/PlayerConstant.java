/*
 * Shared mutable static millisecond timestamps that the player reads and writes to log and report
 * first-frame latency.
 */
package com.sysadex.sevennujoom.android.player.ijk.api;

public class PlayerConstant {

	//********************* Player 监控的常量********************
	public static final String DEBUGER_FJP="FJP";
	public static long time_click = 0;
	public static long time_play = 0;
	public static long time_navigate=0;
	public static long time_finished = 0;
	public static long time_call_player = 0;

}
