/*
 * Keeps the process-wide coupon list and uses it to pick a coupon and to order recharge tiers.
 * requestCoupons refills the list from the server and flags the charge channels that have coupons.
 * selectBestCoupon, sortChargeItemsByCoupon and getGoogleChargeItems then read that list together
 * with ChargeChannelManager's channels and items, store the chosen coupon in selectedCoupon, and
 * return tiers with the preferred one moved to the front. Until requestCoupons has answered, the
 * list is empty and no coupon is considered.
 */
package com.sysadex.sevennujoom.android.recharge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.b.app.http.response.Response;
import com.sysadex.sevennujoom.android.bean.ChargeChannelItem;
import com.sysadex.sevennujoom.android.bean.ChargeItem;
import com.sysadex.sevennujoom.android.bean.Coupon;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 代金券管理类
 */

public class CouponManager
{

	/**
	 * Filled by requestCoupons, which locks on this list while replacing its contents;
	 * markCouponChannels takes the same lock.
	 */
	List<Coupon> coupons = new ArrayList<>();

	private String currentChannel;
	/**
	 * Count of leading entries in the last getCouponsSortedByChannel result that match
	 * currentChannel; unchanged when no channel is set.
	 */
	public int sortedChannelCount;

	public static String KEY_COUPON_ID = "key_coupon_id";
	public static String KEY_NOT_USE_COUPON = "key_not_use_coupon";

	/**
	 * A coupon whose channel list contains this id applies to every channel.
	 */
	private static String ALL_CHANNELS_ID = "0";

	private Coupon selectedCoupon;

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static CouponManager INSTANCE = new CouponManager();

	private CouponManager()
	{
	}

	public static CouponManager getInstance()
	{
		return INSTANCE;
	}

	public void requestCoupons()
	{

		ApiRequests.ticketRequest().execute(new BaseCallback()
		{
			@Override
			public void onResponse(Response response)
			{
				// The text from getContentType is parsed as the JSON body; a null result skips the
				// refill below.
				JSONObject jresult = JsonUtil.parseJsonObject(response.getContentType());
				// answers come on the HTTP threads, and two requests may answer at once
				synchronized(coupons)
				{
				// Cleared before the body is checked, so a reply without dataInfo or with a null
				// parsed list leaves no coupons.
				coupons.clear();
				if(jresult != null && jresult.containsKey("dataInfo"))
				{
					String jsonCoupons = jresult.getString("dataInfo");

					List<Coupon> serverCoupons = JsonUtil.parseList(jsonCoupons,Coupon.class);
					if(serverCoupons != null)
					{
						coupons.addAll(serverCoupons);
						// An all-channels coupon already flags every channel, so per-channel
						// matching is skipped; markCouponChannels locks coupons again, which is
						// allowed because Java monitors are reentrant.
						boolean found = markDefaultChannelCoupons();
						if(!found)
						{
							markCouponChannels();
						}
					}
				}
				}
			}
		});
	}

	/**
	 * Stops at the first coupon whose channel list holds the all-channels id and, if one exists,
	 * sets hasCoupon on every item ChargeChannelManager reports as available; returns whether one
	 * was found.
	 */
	boolean markDefaultChannelCoupons()
	{
		boolean found = false;
		for(Coupon c : coupons)
		{
			found = c.channel != null && c.channel.size() > 0
					&& c.channel.contains(ALL_CHANNELS_ID);

			if(found)
				break;
		}
		if(found)
		{
			List<ChargeChannelItem> items = ChargeChannelManager.getInstance().getAvailableItems();
			for(ChargeChannelItem item : items)
			{
				item.hasCoupon = true;
			}
		}

		return found;
	}

	/**
	 * Sets hasCoupon on each available channel item whose channelSp equals any non-empty channel
	 * id of any coupon, e.g. a coupon listing "google" flags the item with channelSp "google".
	 */
	void markCouponChannels()
	{
		synchronized(coupons)
		{
			for(Coupon c : coupons)
			{
				if(c.channel != null && c.channel.size() > 0)
				{
					for(String s : c.channel)
					{
						if(!TextUtils.isEmpty(s))
						{
							List<ChargeChannelItem> items = ChargeChannelManager.getInstance().getAvailableItems();
							for(ChargeChannelItem item : items)
							{
								if(s.equals(item.channelSp))
									item.hasCoupon = true;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Linear search returning the first coupon with that ticketId, or null when none matches.
	 */
	public Coupon findCouponByTicketId(int id)
	{
		for(Coupon coupon : coupons)
		{
			if(coupon.ticketId == id)
				return coupon;
		}
		return null;
	}

	public void setCurrentChannel(String currentChannel)
	{
		this.currentChannel = currentChannel;
	}

	/**
	 * Considers only channel coupons that have already begun, paired with items whose balance
	 * equals coupon.money (money 0 matches every item). An add-type coupon is worth its own
	 * balance; any other type is worth item.balance * rate truncated, e.g. 0.1 on 1000 gives 100.
	 * The highest worth wins, a tie goes to the earlier endTime, and because the bar starts at 0 a
	 * coupon worth 0 is never picked.
	 */
	public void selectBestCoupon(String channel,List<ChargeItem> items)
	{

		selectedCoupon = null;
		int maxTotal = 0;
		long minEndTime = 0;
		//先找到和当前渠道一致的Coupon
		List<Coupon> channelCoupons = getCouponsForChannel(channel);
		for(Coupon coupon : channelCoupons)
		{
			//暂未开始的优惠券不考虑
			if(coupon.beginTime > System.currentTimeMillis())
				continue;
			//查找赠送钻石数最大的
			for(ChargeItem item : items)
			{
				if(coupon.money == 0 || coupon.money == item.balance)
				{
					if(coupon.useType == Coupon.USE_TYPE_ADD)
					{
						if(coupon.balance > maxTotal)
						{
							maxTotal = coupon.balance;
							minEndTime = coupon.endTime;
							selectedCoupon = coupon;
						}
						else if(coupon.balance == maxTotal)
						{
							if(coupon.endTime < minEndTime)
							{
								minEndTime = coupon.endTime;
								maxTotal = coupon.balance;
								selectedCoupon = coupon;
							}
						}
					}
					else
					{
						int bonus = (int) (item.balance * coupon.rate);
						if(bonus > maxTotal)
						{
							maxTotal = bonus;
							minEndTime = coupon.endTime;
							selectedCoupon = coupon;
						}
						else if(bonus == maxTotal)
						{
							if(coupon.endTime < minEndTime)
							{
								minEndTime = coupon.endTime;
								maxTotal = bonus;
								selectedCoupon = coupon;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns a new list of coupons whose channel list holds the all-channels id or exactly the
	 * given channel; coupons with a null or empty channel list are never included.
	 */
	List<Coupon> getCouponsForChannel(String channel)
	{
		List<Coupon> channelCoupons = new ArrayList<>();
		for(Coupon coupon : coupons)
		{
			if(coupon.channel != null && coupon.channel.size() > 0)
			{
				if(coupon.channel.contains(ALL_CHANNELS_ID))
				{
					channelCoupons.add(coupon);
					continue;
				}
				for(String s : coupon.channel)
				{
					if(!TextUtils.isEmpty(s) && s.equals(channel))
					{
						channelCoupons.add(coupon);
						break;
					}
				}
			}
		}
		return channelCoupons;
	}

	/**
	 * With a current channel set, returns a new list whose first part is the coupons for that
	 * channel or all channels, marked isCurrentChannel and sorted by ascending endTime, followed
	 * by the rest in original order. With no channel set it returns the coupons list itself.
	 */
	public List<Coupon> getCouponsSortedByChannel()
	{
		List<Coupon> result;
		if(!TextUtils.isEmpty(currentChannel))
		{
			result = new ArrayList<>();
			List<Coupon> noCoupons = new ArrayList<>();
			for(Coupon coupon : coupons)
			{
				if(coupon.channel != null && coupon.channel.size() > 0)
				{
					for(String s : coupon.channel)
					{
						if(ALL_CHANNELS_ID.equals(s) || currentChannel.equals(s))
						{
							result.add(coupon);
							coupon.isCurrentChannel = true;
							break;
						}
					}
				}
				if(!coupon.isCurrentChannel)
				{
					noCoupons.add(coupon);
				}
			}

			Collections.sort(result,new Comparator()
			{
				@Override
				public int compare(Object o1,Object o2)
				{
					return compareEndTime((Coupon) o1,(Coupon) o2);
				}

				public int compareEndTime(Coupon coupon1,Coupon coupon2)
				{
					return coupon1.endTime > coupon2.endTime ? 1 : (coupon1.endTime < coupon2.endTime ? -1 : 0);
				}
			});
			// Recorded before the other coupons are appended, so callers can split the list at
			// this index.
			sortedChannelCount = result.size();
			result.addAll(noCoupons);
		}
		else
		{
			result = coupons;
		}
		return result;
	}

	public void clearSelectedCoupon()
	{
		selectedCoupon = null;
	}

	/**
	 * Selects the coupon by ticketId (none when no match) and reorders a copy of the Google charge
	 * items, so the source list is untouched; at most one item is moved to the front.
	 */
	public List<ChargeItem> sortChargeItemsByCoupon(int couponTicketId,int activityCoins)
	{
		clearSelectedCoupon();
		//设置选中的Coupon
		for(Coupon c : coupons)
		{
			if(couponTicketId == c.ticketId)
			{
				selectedCoupon = c;
				break;
			}
		}
		List<ChargeItem> chargeItems = ChargeChannelManager.getInstance().getGoogleChargeItems();
		if(chargeItems == null)
			chargeItems = new ArrayList<>();
		List<ChargeItem> workItems = new ArrayList<>();
		workItems.addAll(chargeItems);
		if(selectedCoupon != null)
		{
			if(selectedCoupon.typeForAdd())
			{
				//按金额限制的将目标金额排在最前
				int index = -1;
				// Moves the first item whose balance equals the coupon's money; with no such item
				// the copy keeps its original order.
				for(int i = 0,size = chargeItems.size(); i < size; i++)
				{
					if(chargeItems.get(i).balance == selectedCoupon.money)
					{
						index = i;
						break;
					}
				}
				if(index != -1)
				{
					List<ChargeItem> orderedItems = new ArrayList<>();
					orderedItems.add(workItems.remove(index));
					orderedItems.addAll(workItems);
					return orderedItems;
				}
				else
				{
					return workItems;
				}
			}
			else if(selectedCoupon.typeForRate())
			{
				//按折扣计算的需要算出补贴后可拿到的钻石数
				int maxGotCoins = 0;
				int targetIndex = -1;
				for(int i = 0,size = chargeItems.size(); i < size; i++)
				{
					ChargeItem item = chargeItems.get(i);
					float balance = (float) item.balance;
					// Example: items 100, 500, 1000 at rate 0.2 give 120, 600, 1200; with
					// activityCoins 550 the 500 item leads, with no activity the 1000 item leads.
					int gotCoins = (int) (balance + item.balance * selectedCoupon.rate);
					if(activityCoins > 0)
					{
						//有活动时，取补贴后达到活动钻石数的最小档位
						if(gotCoins >= activityCoins)
						{
							if(maxGotCoins == 0)
							{
								maxGotCoins = gotCoins;
								targetIndex = i;
							}
							else
							{
								if(gotCoins < maxGotCoins)
								{
									maxGotCoins = gotCoins;
									targetIndex = i;
								}
							}
						}
					}
					else
					{
						if(gotCoins > maxGotCoins)
						{
							maxGotCoins = gotCoins;
							targetIndex = i;
						}
					}
				}
				if(targetIndex != -1)
				{
					List<ChargeItem> orderedItems = new ArrayList<>();
					orderedItems.add(workItems.remove(targetIndex));
					orderedItems.addAll(workItems);
					return orderedItems;
				}
				else
				{
					return workItems;
				}
			}
		}
		//选中项为空
		else
		{
			// Without a coupon, the smallest balance that reaches activityCoins is moved first;
			// with no activity the order is unchanged.
			if(activityCoins > 0)
			{
				int maxGotCoins = 0;
				int targetIndex = -1;
				for(int i = 0,size = chargeItems.size(); i < size; i++)
				{
					ChargeItem item = chargeItems.get(i);
					int gotCoins = item.balance;
					if(gotCoins >= activityCoins)
					{
						if(maxGotCoins == 0)
						{
							maxGotCoins = gotCoins;
							targetIndex = i;
						}
						else
						{
							if(gotCoins < maxGotCoins)
							{
								maxGotCoins = gotCoins;
								targetIndex = i;
							}
						}
					}
				}
				if(targetIndex != -1)
				{
					List<ChargeItem> orderedItems = new ArrayList<>();
					orderedItems.add(workItems.remove(targetIndex));
					orderedItems.addAll(workItems);
					return orderedItems;
				}
				else
				{
					return workItems;
				}
			}
		}
		return workItems;
	}

	/**
	 * Returns null when the google channel is missing, has no items or cannot be used. Otherwise
	 * every item is scored alone or with each google coupon, candidates tied at the highest
	 * positive score are kept, and the winner's item moves to the front of a new list. A winner
	 * with a coupon sets selectedCoupon; otherwise selectedCoupon is left as it was.
	 */
	public List<ChargeItem> getGoogleChargeItems(int activityCoins)
	{
		ChargeChannelItem googleChannelItem = ChargeChannelManager.getInstance().findChannelItem("google",0);
		if(googleChannelItem != null && googleChannelItem.chargeItem != null && googleChannelItem.canUse())
		{
			List<ChargeItem> chargeItems = googleChannelItem.chargeItem;
			List<Coupon> possibleCoupons = getCouponsForChannel("google");
			//按照优惠劵使用规则以及组合优惠规则排列金额
			List<CouponCandidate> bestCandidate = new ArrayList<>();
			CouponCandidate possibleBest;
			if(possibleCoupons != null && possibleCoupons.size() >= 1)
			{
				//评价规则：
				//	满额优惠劵，优惠值 = 优惠券赠送钻石 / 本金额档位
				//	折扣优惠劵，优惠值 = 折扣率
				//	档位自带赠送，优惠值 = 档位赠送钻石 / 本金额档位
				//	遍历所有金额和优惠券组合，取优惠值最大的金额档位值

				float bestCom = 0;
				for(int i = 0; i < chargeItems.size(); i++)
				{
					ChargeItem item = chargeItems.get(i);
					for(int j = 0; j < possibleCoupons.size(); j++)
					{
						CouponCandidate candidate = evaluateCandidate(item,possibleCoupons.get(j),i,j);
						// A score of 0 never enters the list because bestCom starts at 0; an equal
						// score is appended rather than replacing.
						if(candidate.score > bestCom)
						{
							bestCandidate.clear();
							bestCandidate.add(candidate);
							bestCom = candidate.score;
						}
						else if(bestCom != 0 && candidate.score == bestCom)
						{
							bestCandidate.add(candidate);
						}
					}
				}
			}
			else
			{
				float bestCom = 0;
				for(int i = 0; i < chargeItems.size(); i++)
				{
					CouponCandidate candidate = evaluateCandidate(chargeItems.get(i),null,i,0);
					if(candidate.score > bestCom)
					{
						bestCandidate.clear();
						bestCandidate.add(candidate);
						bestCom = candidate.score;
					}
					else if(bestCom != 0 && candidate.score == bestCom)
					{
						bestCandidate.add(candidate);
					}
				}
			}
			if(bestCandidate.size() > 1)
			{
				//多个相同得分Candidate
				possibleBest = pickBestCandidate(bestCandidate,activityCoins,chargeItems,possibleCoupons);
			}
			else if(bestCandidate.size() > 0)
			{
				possibleBest = bestCandidate.get(0);
			}
			else
			{
				possibleBest = pickClosestCandidate(activityCoins,chargeItems);
			}
			bestCandidate.clear();
			List<ChargeItem> orderedItems = null;
			// possibleBest is null only when the item list is empty, and then the original list is
			// returned.
			if(possibleBest != null)
			{
				orderedItems = new ArrayList<>();
				orderedItems.addAll(chargeItems);
				chargeItems = new ArrayList<>();
				ChargeItem topItem = orderedItems.remove(possibleBest.itemIndex);
				chargeItems.add(topItem);
				chargeItems.addAll(orderedItems);
				if(possibleBest.hasCoupon())
				{
					selectedCoupon = possibleCoupons.get(possibleBest.couponIndex);
				}
			}
			return chargeItems;
		}
		return null;
	}

	/**
	 * Returns a coupon-less candidate for the item whose balance is nearest activityCoins, the
	 * earliest winning ties; e.g. balances 100, 500, 1000 with 600 give diffs 500, 100, 400 and
	 * pick index 1. An empty list returns null.
	 */
	CouponCandidate pickClosestCandidate(int activityCoins,List<ChargeItem> chargeItems)
	{
		CouponCandidate possibleBest = new CouponCandidate();
		int lastDiff = -1;
		for(int i = 0; i < chargeItems.size(); i++)
		{
			ChargeItem item = chargeItems.get(i);
			int gotCoins = item.balance;
			int diff = Math.abs(gotCoins - activityCoins);
			if(lastDiff == -1)
			{
				lastDiff = diff;
				possibleBest.itemIndex = i;
			}
			else if(diff < lastDiff)
			{
				possibleBest.itemIndex = i;
				lastDiff = diff;
			}
		}
		if(possibleBest.itemIndex != -1)
		{
			return possibleBest;
		}
		return null;
	}

	//多个相同得分中，取超过活动Coins的最小者，否则取最接近的
	CouponCandidate pickBestCandidate(List<CouponCandidate> candidates,int activityCoins,
																		List<ChargeItem> chargeItems,List<Coupon> coupons)
	{
		// couponIndex values point into the coupons parameter, which is possibleCoupons from
		// getGoogleChargeItems. A zero in lastGotCoins or lastDiff marks that tracker unset, and
		// both trackers write possibleBest, so the last candidate that improved either one is
		// returned.
		CouponCandidate possibleBest = null;
		int lastDiff = 0;
		int lastGotCoins = 0;
		for(CouponCandidate candidate : candidates)
		{
			ChargeItem item = chargeItems.get(candidate.itemIndex);
			int gotCoins;
			if(!candidate.hasCoupon())
			{
				gotCoins = item.allCoins();
			}
			else if(candidate.useType == Coupon.USE_TYPE_ADD)
			{
				Coupon coupon = coupons.get(candidate.couponIndex);
				gotCoins = item.balance + coupon.balance;
			}
			else if(candidate.useType == Coupon.USE_TYPE_RATE)
			{
				Coupon coupon = coupons.get(candidate.couponIndex);
				gotCoins = (int) (item.balance + item.balance * coupon.rate);
			}
			else
			{
				gotCoins = 0;
			}
			if(gotCoins > activityCoins)
			{
				if(lastGotCoins == 0)
				{
					possibleBest = candidate;
					lastGotCoins = gotCoins;
				}
				else
				{
					if(gotCoins < lastGotCoins)
					{
						possibleBest = candidate;
						lastGotCoins = gotCoins;
					}
				}
			}
			else
			{
				int diff = Math.abs(gotCoins - activityCoins);
				if(lastDiff == 0)
				{
					possibleBest = candidate;
					lastDiff = diff;
				}
				else
				{
					if(diff < lastDiff)
					{
						possibleBest = candidate;
						lastDiff = diff;
					}
				}
			}
		}
		return possibleBest;
	}


	/**
	 * The score is a bonus ratio. Without a coupon it is otherBalance / balance, staying 0 with
	 * itemIndex -1 when otherBalance is 0. An add coupon whose money equals the balance scores
	 * coupon.balance / money, and a rate coupon scores its rate. The item's own ratio replaces
	 * either when higher, dropping the coupon index; e.g. balance 1000 with otherBalance 100
	 * scores 0.1, losing to an add coupon giving 200 on 1000.
	 */
	CouponCandidate evaluateCandidate(ChargeItem item,Coupon coupon,int itemIndex,int couponIndex)
	{
		CouponCandidate candidate = new CouponCandidate();
		if(coupon == null)
		{
			if(item.otherBalance != 0)
			{
				candidate.score = (float) item.otherBalance / item.balance;
				candidate.itemIndex = itemIndex;
				candidate.couponIndex = -1;
			}
		}
		else
		{
			if(coupon.typeForAdd() && coupon.money == item.balance)
			{
				float score = (float) coupon.balance / coupon.money;
				if(score > candidate.score)
				{
					candidate.score = score;
					candidate.itemIndex = itemIndex;
					candidate.couponIndex = couponIndex;
					candidate.useType = coupon.useType;
				}
			}
			if(coupon.typeForRate())
			{
				if(coupon.rate > candidate.score)
				{
					candidate.score = coupon.rate;
					candidate.itemIndex = itemIndex;
					candidate.couponIndex = couponIndex;
					candidate.useType = coupon.useType;
				}
			}
			//赠送钻石与第一种情形取最大值即可
			if(item.otherBalance != 0)
			{
				float score = (float) item.otherBalance / item.balance;
				if(score > candidate.score)
				{
					candidate.score = score;
					candidate.itemIndex = itemIndex;
					candidate.couponIndex = -1;
				}
			}
		}
		return candidate;
	}

	/**
	 * One scored pairing of a charge item and an optional coupon; an index of -1 means no coupon
	 * or no item.
	 */
	public static class CouponCandidate
	{
		int couponIndex = -1;
		int itemIndex = -1;
		float score;
		int useType;

		boolean hasCoupon()
		{
			return couponIndex > -1;
		}

		boolean hasItem()
		{
			return itemIndex > -1;
		}
	}

	public Coupon getSelectedCoupon()
	{
		return selectedCoupon;
	}

	public void setSelectedCoupon(Coupon selectedCoupon)
	{
		this.selectedCoupon = selectedCoupon;
	}
}
