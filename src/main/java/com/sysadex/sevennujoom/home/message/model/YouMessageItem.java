/*
 * Display model for one row of the user's own message list. fromListBean copies the short-named
 * fields of a ListBean and turns bean.nt into a local msgType, with an optional follow state. The
 * remaining methods format the time or test the type, and the sample factories chain on one
 * another to build test rows.
 */
package com.sysadex.sevennujoom.home.message.model;

import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.home.jsonbean.MsgYouJsonBean;

public class YouMessageItem
{
	public static final int TYPE_LIKE = 0;
	public static final int TYPE_REPLY = 1;
	public static final int TYPE_MENTION = 2;

	public static final int SUB_NONE = 0;
	public static final int SUB_ONE = 1;
	public static final int SUB_TWO = 2;
	public static final int SUB_THREE = 3;

	public int msgType;
	public String nickname;
	public String headPic;
	public String userId;
	public long time;
	public String text;
	public int followState;
	public String contentText;
	public String picUrl;
	public String picText;
	public String coverUrl;
	public String videoId;

	public int headgearId;
	public int shineSign;

	private YouMessageItem()
	{

	}

	/**
	 * Copies the plain fields first, then the exdata fields only when exdata is present, so
	 * videoId and coverUrl stay null without it.
	 */
	public static YouMessageItem fromListBean(MsgYouJsonBean.DataInfoBean.ListBean bean)
	{
		YouMessageItem item = new YouMessageItem();
		item.time = bean.dt;
		item.headPic = bean.hp;
		item.nickname = bean.nk;
		item.contentText = bean.ct;
		item.picText = bean.pct;
		item.picUrl = bean.pc;
		item.userId = bean.ud;
		item.headgearId = bean.headgearId;
		item.shineSign = bean.shineSign;
		if (bean.exdata != null)
		{
			item.videoId = bean.exdata.vi;
			item.coverUrl = bean.exdata.ci;
		}

		// maps the server notice type to the local message type
		switch (bean.nt)
		{
			case 1:
				item.msgType = TYPE_LIKE;
				// followState is read only for nt 1; it falls back to SUB_NONE when exdata is
				// null, and for other nt values it stays 0.
				item.followState = bean.exdata != null ? bean.exdata.fs : SUB_NONE;
				break;
			case 2:
				item.msgType = TYPE_MENTION;
				break;
			case 3:
				// Stores the raw value 3, which none of the named TYPE_ constants uses.
				item.msgType = 3;
				break;
			case 4:
				item.msgType = TYPE_REPLY;
				break;
			default:
				break;
		}
		return item;
	}

	public String getFormattedTime()
	{
		return TextHelper.formatChatTime(time);
	}

	/**
	 * Returns true for msgType TYPE_LIKE, which fromListBean sets for nt 1, and also for any item
	 * left at the default 0.
	 */
	public boolean isFollowMessage()
	{
		return msgType == TYPE_LIKE;
	}

	public static YouMessageItem createSampleLike()
	{
		YouMessageItem item = new YouMessageItem();
		item.msgType = TYPE_MENTION;
		item.nickname = "test";
		item.text = "喜欢很久来，来赞一个";
		item.time = System.currentTimeMillis();
		item.picUrl = "show/image/v3/activity/1498463121059.jpg";


		return item;
	}

	public static YouMessageItem createSampleFollow()
	{
		YouMessageItem item= new YouMessageItem();
		item.msgType = TYPE_LIKE;
		item.nickname = "test";
		item.text = "来一波关注";
		item.time = System.currentTimeMillis();
		item.followState = YouMessageItem.SUB_NONE;
		return item;
	}

	public static YouMessageItem createSampleFollowBack()
	{
		// Starts from createSampleFollow and differs from it only in followState.
		YouMessageItem item = createSampleFollow();
		item.followState = YouMessageItem.SUB_TWO;
		return item;
	}

	public static YouMessageItem createSampleReply()
	{
		// Starts from createSampleLike, so it keeps that sample's nickname, time and picUrl and
		// replaces only the type and texts.
		YouMessageItem item = createSampleLike();
		item.msgType = TYPE_REPLY;

		item.text = "回复了你";

		item.contentText = "真牛x，我服了";

		return item;
	}

	public static YouMessageItem createSampleReplyWithText()
	{
		YouMessageItem item = createSampleReply();

		item.text = "回复了你";

		item.contentText = "xxxxxxxxx";

		item.picText = "真牛x，我服了";

		return item;
	}
}
