/*
 * Logs a few unrelated click events, each from a different page, by building a key from a page
 * name and an action with ClickStat.buildKey and passing it in a BaseEvent to EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class MiscEvents {

	/** 搜索页面点击返回 */
	public static void clickSearchReturn() {
		String key = ClickStat.buildKey("SearchPage", "Return");
		EventLogger.logEvent(new BaseEvent(key));
	}

	/**点击ugc页面关闭*/
	public static void clickUgcClose() {
		String key = ClickStat.buildKey("UGCLivePage","Close");
		EventLogger.logEvent(new BaseEvent(key));
	}
	/**点击ugc页面分享*/
	public static void clickUgcShare() {
		String key = ClickStat.buildKey("UGCLivePage","Share");
		EventLogger.logEvent(new BaseEvent(key));
	}
	/**点击ugc页面开始直播*/
	public static void clickUgcStartLive() {
		String key = ClickStat.buildKey("UGCLivePage","StartLive");
		EventLogger.logEvent(new BaseEvent(key));
	}

	public static void switchLanguageError(){
		// Uses the click key form with the page "BasePage" to record a language-switch exception.
		String key = ClickStat.buildKey("BasePage","switchLanguageException");
		EventLogger.logEvent(new BaseEvent(key));
	}

}
