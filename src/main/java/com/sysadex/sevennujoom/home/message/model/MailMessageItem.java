/*
 * Display model for one mail-box message, built from a MailMessageBean or from sample factories.
 * The query methods let a view decide whether to show a link, a picture or an animated picture,
 * and they format the stored time for the row. Instances come only from the static factories
 * because the constructor is private.
 */
package com.sysadex.sevennujoom.home.message.model;

import android.text.TextUtils;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.MailMessageBean;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.TextHelper;

public class MailMessageItem
{
	public static final int TYPE_SYSTEM = 1;
	public static final int TYPE_GIFT = 3;
	public static final int TYPE_FOLLOW = 4;
	public static final int TYPE_FANS = 5;
	public static final int TYPE_COMMENT = 6;
	public static final int TYPE_LIVE = 7;
	public static final int TYPE_ACTIVITY = 8;
	public static final int TYPE_NOTICE = 9;

	public static final int FLAG_A = 1;
	public static final int FLAG_B = 2;
	public static final int FLAG_C = 3;

	public String title;
	public String content;
	public long time;
	public String picUrl;
	public String link;
	public int messageType;
	public String appUrl;
	public int userType;

	public String htmlContent;

	public String summary;

	public String extra;
	public boolean flagged;

	private MailMessageItem()
	{
	}

	/**
	 * Copies nine values from the bean; summary, extra and flagged are not set here and keep their
	 * defaults (null, null, false).
	 */
	public static MailMessageItem fromBean(MailMessageBean bean)
	{
		MailMessageItem item = new MailMessageItem();
		item.messageType = bean.getMessageType();
		item.link = bean.getLink();
		item.htmlContent = bean.getHtmlF();
		item.content = bean.getContent();
		item.time = bean.getTime();
		item.appUrl = bean.appUrl;
		item.picUrl = bean.getPic();
		item.title =  bean.getTitle();
		item.userType = bean.ut;
		return item;
	}

	public boolean hasLink()
	{
		return !TextUtils.isEmpty(link);
	}

	public boolean isActivityType()
	{
		return messageType == TYPE_ACTIVITY;
	}

	public String getFormattedTime()
	{
		return TextHelper.formatChatTime(time);
	}

	public boolean hasPic()
	{
		return !TextUtils.isEmpty(picUrl);
	}

	/**
	 * hasPic runs first, so a null or empty picUrl returns false before endsWith is called. The
	 * suffix test is case-sensitive: "a.gif" matches, "a.GIF" does not.
	 */
	public boolean isAnimatedPic()
	{
		return hasPic()
				&& (picUrl.endsWith(".gif")
						|| picUrl.endsWith(".webp"));
	}


	/**
	 * The sample factories build on each other. createSampleWithLink and createSampleWithFlag both
	 * start from createSampleWithPic, which starts from createSample, so each keeps the earlier
	 * title, content, time and picture.
	 */
	public static MailMessageItem createSample()
	{
		MailMessageItem item = new MailMessageItem();
		item.title = "test asdsadasdasdas";
		item.content = MyApplication.getInstance().getLocalizedString(R.string.host_stoplive_type_a);
		item.time = System.currentTimeMillis();
		return item;
	}

	public static MailMessageItem createSampleWithPic()
	{
		MailMessageItem item = createSample();
		item.picUrl = "show/image/v3/activity/1498463121059.jpg";
		return item;
	}

	public static MailMessageItem createSampleWithLink()
	{
		MailMessageItem item = createSampleWithPic();
		item.link = "http://www.baidu.com";
		return item;
	}

	public static MailMessageItem createSampleWithFlag()
	{
		MailMessageItem item = createSampleWithPic();
		item.flagged = true;
		return item;
	}
}
