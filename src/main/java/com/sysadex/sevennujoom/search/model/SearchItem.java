/*
 * One row of the topic-and-music list; header rows set only type, and only music rows fill pic and
 * singer.
 */
package com.sysadex.sevennujoom.search.model;

public class SearchItem {

	public static final short TYPE_TOPIC = 1;
	public static final short TYPE_MUSIC = 2;

	public short type;// 1 话题，2 音乐
	public int itemId;
	public String name;
	public int number;
	public String pic;
	public String singer;
}
