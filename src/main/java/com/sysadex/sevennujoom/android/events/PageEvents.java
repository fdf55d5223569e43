/*
 * Groups four nested click-event classes, one per page: live-related, live home, search and video
 * tab. Each nested class fixes its page name in its constructor and has a private sendEvent that
 * builds an instance of itself and logs the inherited event string through EventLogger. Because of
 * this, every public method only chooses the access value. The outer class has no state or members
 * of its own.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class PageEvents {

	/** 直播-相关 */
	public static class LiveRelatedEvents extends ClickStat {

		public LiveRelatedEvents(String access) {
			super("LiveRelatedPage", access);
		}

		/**
		 * Each nested class has its own private sendEvent, so the page name comes from the class
		 * the calling method sits in; LiveRelatedEvents.joinVideo and TabVideoEvents.joinVideo
		 * send the same access under different pages.
		 */
		private static void sendEvent(String access) {
			LiveRelatedEvents event = new LiveRelatedEvents(access);
			EventLogger.logEvent(new BaseEvent(event.toEventString()));
		}

		/** 进入直播间 */
		public static void joinLiveRoom() {
			sendEvent("JoinLiveRoom");
		}

		/** 点击视频 */
		public static void joinVideo() {
			sendEvent("JoinVideo");
		}

		/** 点击热门视频 */
		public static void hotVideo() {
			sendEvent("HotVideo");
		}
	}

	/** 直播-首页 */
	public static class LiveEvents extends ClickStat {

		public LiveEvents(String access) {
			super("LivePage", access);
		}

		private static void sendEvent(String access) {
			LiveEvents event = new LiveEvents(access);
			EventLogger.logEvent(new BaseEvent(event.toEventString()));
		}

		/** 点击搜索 */
		public static void search() {
			sendEvent("Search");
		}

		/** 点击消息 */
		public static void messages() {
			sendEvent("Messages");
		}

		/** 点击相关Tab */
		public static void tabRelated() {
			sendEvent("TabRelated");
		}

		/** 点击娱乐Tab */
		public static void tabEntertainment() {
			sendEvent("TabEntertainment");
		}

		/** 点击视频Tab */
		public static void tabVideo() {
			sendEvent("TabVideo");
		}

		/** 在头套列表点击购买 */
		public static void headgearBuy() {
			// The page part of this event comes from this class, "LivePage", not from the headgear
			// list where the tap happens.
			sendEvent("HeadgearBUY");
		}
	}

	/** 搜索 */
	public static class SearchEvents extends ClickStat {

		public SearchEvents(String access) {
			super("SearchPage", access);
		}

		private static void sendEvent(String access) {
			SearchEvents event = new SearchEvents(access);
			EventLogger.logEvent(new BaseEvent(event.toEventString()));
		}

		/** 点击返回 */
		public static void goBack() {
			sendEvent("Return");
		}
	}

	/** 视频Tab */
	public static class TabVideoEvents extends ClickStat {

		public TabVideoEvents(String access) {
			super("TabVideoPage", access);
		}

		private static void sendEvent(String access) {
			TabVideoEvents event = new TabVideoEvents(access);
			EventLogger.logEvent(new BaseEvent(event.toEventString()));
		}

		/** 进入视频播放界面 */
		public static void joinVideo() {
			sendEvent("JoinVideo");
		}
	}
}
