/*
 * Holds the three strings one comment row shows. They are filled either from an SvCommentInfo or,
 * for a sample, from the logged-in user's stored info plus a localized string.
 */
package com.sysadex.sevennujoom.home.message.model;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.shortvideo.bean.SvCommentInfo;

public class CommentItem
{
	public String picUrl;
	public String nickName;
	public String comment;

	/**
	 * The sample takes its picture and nickname from getLoginInfo keys 5 and 2, so it reflects
	 * whoever is logged in.
	 */
	public static CommentItem createSample()
	{
		CommentItem item = new CommentItem();
		item.picUrl = MyApplication.getLoginInfo(5);
		item.nickName = MyApplication.getLoginInfo(2);
		item.comment = MyApplication.getInstance().getLocalizedString(R.string.host_stoplive_type_a);
		return item;
	}

	/**
	 * Copies the three getters one to one; a null info throws NullPointerException.
	 */
	public static CommentItem fromSvCommentInfo(SvCommentInfo info)
	{
		CommentItem item = new CommentItem();
		item.picUrl = info.getUserPic();
		item.nickName = info.getNickName();
		item.comment = info.getComment();
		return item;
	}
}
