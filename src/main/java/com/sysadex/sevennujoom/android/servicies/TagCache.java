/*
 * Keeps room tags and per-tag host lists in a process-wide singleton, filled by asynchronous API
 * requests. Inner parsers read each JSON reply, then ModelCallback handlers update the caches and
 * answer through PkCallback. The load methods share hostsByTag with the message handlers, which
 * add, remove, reorder or flag hosts in place; writes to it are guarded by the instance lock.
 * loadTags sends the last seen tagVersion, and when the server returns the same version the parser
 * leaves its tags null, so the cached level1Tags are reported instead. Parsed tag lists are also
 * written to a disk file that loadCachedTags reads back.
 */
package com.sysadex.sevennujoom.android.servicies;

import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.b.app.http.listener.ResponseListener;
import com.b.app.http.response.Response;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.Level1Tag;
import com.sysadex.sevennujoom.android.bean.Level2Tag;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgPkStatus;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.pk.PkCallback;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.cache.DiskCache;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.shortvideo.executor.Priority;
import com.sysadex.sevennujoom.shortvideo.executor.PriorityTaskManager;

import java.util.ArrayList;
import java.util.List;

public class TagCache {
	public interface HostCallback {
		void onFailure(int code);

		void onResult(Host host);
	}

	public interface OnCompleteListener {
		void onComplete();
	}

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly constructed
	 * instance.
	 */
	public static volatile TagCache instance;
	/**
	 * Written by TagListParser after each successful tag parse and read back by loadCachedTags.
	 */
	final String cacheFileName = "Tag.tmp";
	/**
	 * Keyed by tag id, with -1 holding the following list from loadFollowingHosts. Lists stored
	 * here are the same objects handed to callbacks, so in-place edits by the handlers below show
	 * up in lists callers already hold.
	 */
	SparseArray<List<Host>> hostsByTag;
	/**
	 * Filled by putTags both in the parser and in loadTags; entries are only added or overwritten
	 * here, never removed.
	 */
	SparseArray<Level1Tag> tagsById;
	List<Level1Tag> level1Tags;

	/**
	 * Sent with every tag request and replaced by the parser whenever the server reports a
	 * different version.
	 */
	String tagVersion;

	/**
	 * Returns null until tags containing that id have been loaded.
	 */
	public Level1Tag getLevel1Tag(int tag) {
		return tagsById.get(tag);
	}

	public static TagCache getInstance() {
		if (instance == null) {
			synchronized (TagCache.class) {
				if (instance == null) {
					instance = new TagCache();
				}
			}
		}

		return instance;
	}

	private TagCache() {
		hostsByTag = new SparseArray<List<Host>>();
		tagsById = new SparseArray<Level1Tag>();
		level1Tags = new ArrayList<Level1Tag>();
	}

	/**
	 * Always fetches tag 107 from the network rather than the cache and reports the first host
	 * whose isPgc() is true. A null or empty reply yields onResult(null).
	 */
	public void fetchPgcHost(final HostCallback callback) {
		fetchHosts(107, new PkCallback<List<Host>>() {
			@Override
			public void onSuccess(long type, int id, List<Host> hostList) {
				if (hostList == null || hostList.size() == 0) {
					callback.onResult(null);
					return;
				}

				for (Host h : hostList) {
					if (h.isPgc()) {
						callback.onResult(h);
						break;
					}
				}

			}

			@Override
			public void onError(int errorId) {
				callback.onFailure(errorId);
			}
		});
	}

	/**
	 * Later entries with the same id overwrite earlier ones; a null list changes nothing.
	 */
	private void putTags(SparseArray<Level1Tag> tagMap,
			List<Level1Tag> tags) {
		if (tags != null) {
			for (Level1Tag tag : tags) {
				tagMap.put(tag.id, tag);
			}
		}
	}

	/**
	 * Serves the cached list only when the tag key exists and refresh is false; every other case
	 * fetches. A tag cached with an empty list still counts as present. Cached replies pass 0 for
	 * type and id.
	 */
	public synchronized void loadHosts(int tag, boolean refresh, PkCallback<List<Host>> callback) {
		if (hostsByTag.size() > 0) {
			if (hostsByTag.indexOfKey(tag)>-1) {
				if (refresh) {
					fetchHosts(tag, callback);
				} else {
					callback.onSuccess(0, 0, hostsByTag.get(tag));
				}

			} else {
				fetchHosts(tag, callback);
			}

		} else {
			fetchHosts(tag, callback);
		}
	}

	/**
	 * A cache hit answers at once. Otherwise the full tag list is loaded and scanned for tagID,
	 * and callback fires for each tag with that id.
	 */
	public void getTagById(final int tagID, final PkCallback<Level1Tag> callback) {
		if (tagsById.size() > 0) {
			Level1Tag tag = tagsById.get(tagID);
			if (tag != null) {
				callback.onSuccess(0, 0, tag);
			} else {
				loadTags(new PkCallback<List<Level1Tag>>() {

					@Override
					public void onSuccess(long type, int id,
							List<Level1Tag> tags) {
						if(tags!=null){
							for (Level1Tag level1Tag : tags) {
								if(level1Tag.id==tagID){
									callback.onSuccess(0, 0, level1Tag);
								}
							}
						}else{
							putTags(tagsById, tags);
						}
						putTags(tagsById, tags);
					}

					@Override
					public void onError(int errorId) {

					}
				});
			}

		} else {
			loadTags(new PkCallback<List<Level1Tag>>() {

				@Override
				public void onSuccess(long type, int id, List<Level1Tag> tags) {
					if(tags!=null){
						for (Level1Tag level1Tag : tags) {
							if(level1Tag.id==tagID){
								callback.onSuccess(0, 0, level1Tag);
							}
						}
					}
					
					putTags(tagsById, tags);
				}

				@Override
				public void onError(int errorId) {

				}
			});
		}
	}

	/**
	 * Unlike loadHosts, an empty cached list also triggers a fetch before filtering.
	 */
	public synchronized void fetchHostsByRoc(final int tag, final int roc,
			final PkCallback<List<Host>> callback) {
		if (hostsByTag.size() > 0) {
			List<Host> hosts = hostsByTag.get(tag);
			if (hosts != null && hosts.size() > 0) {
				filterHostsByRoc(roc, hosts, callback);
			} else {
				fetchHosts(tag, new PkCallback<List<Host>>() {
					@Override
					public void onSuccess(long type, int id,
							List<Host> hostList) {
						filterHostsByRoc(roc, hostList, callback);
					}

					@Override
					public void onError(int errorId) {

					}
				});
			}

		} else {
			fetchHosts(tag, new PkCallback<List<Host>>() {
				@Override
				public void onSuccess(long type, int id, List<Host> hostList) {
					filterHostsByRoc(roc, hostList, callback);
				}

				@Override
				public void onError(int errorId) {

				}
			});
		}

	}

	/**
	 * Builds a new list of hosts whose roc equals the argument, e.g. roc 3 over hosts with roc 3,
	 * 5, 3 gives two hosts. Null or empty input returns without calling back.
	 */
	private void filterHostsByRoc(int roc, List<Host> hostList,
			PkCallback<List<Host>> callback) {
		if (hostList == null || hostList.size() == 0)
			return;
		List<Host> result = new ArrayList<>();
		for (Host h : hostList) {
			if (h.roc == roc) {
				result.add(h);
			}
		}
		callback.onSuccess(0, 0, result);

	}

	/**
	 * Uses the optimize.response HostListParser, not the inner class of the same name. The reply
	 * is handled on the request callback, outside the caller's lock, so cache writes take the
	 * instance lock themselves. A transport error is reported as -2.
	 */
	private void fetchHosts(final int tag, final PkCallback<List<Host>> callback) {
		ApiRequests.serviceRoomList(tag)
				.setParser(new com.sysadex.sevennujoom.optimize.response.HostListParser())
				.enqueue(new ModelCallback<com.sysadex.sevennujoom.optimize.response.HostListParser>() {

					@Override
					protected void onSuccess(com.sysadex.sevennujoom.optimize.response.HostListParser model) {
						List<Host> hostList = model.hosts;
						if (hostList == null || hostList.size() <= 0) {
							// An empty reply is cached as an empty list, so loadHosts later serves
							// it without refetching.
							hostList = new ArrayList<Host>();
							synchronized (TagCache.this) {
								hostsByTag.put(tag, hostList);
							}
						} else {
							// Walks backwards so removing a host whose getStatus() is 1 does not
							// shift hosts not yet visited.
							for (int i = hostList.size() - 1; i >= 0; i--) {
								Host host = hostList.get(i);
								if (host.getStatus() == 1) {
									hostList.remove(host);
								}
							}
							synchronized (TagCache.this) {
								// SparseArray.append falls back to put when the key is not larger
								// than every existing key, so an existing entry for this tag is
								// replaced.
								hostsByTag.append(tag, hostList);
							}
						}
						callback.onSuccess(0, 0, hostList);
					}

					@Override
					protected void onError() {
						callback.onError(-2);

					}
				});
	}

	/**
	 * Resets and recounts each tag in place from the hosts whose roc equals the tag id, and keeps
	 * only tags with a positive count. The id 0 tag is not reset, so it keeps the 10000 the parser
	 * gives it. Example: ids 0, 2, 5 with host roc 2, 2, 7 keep tag 0 and tag 2 (count 2) and drop
	 * tag 5. hosts must be non-null whenever level2Tags is non-empty.
	 */
	public List<Level2Tag> countHostsPerTag(List<Level2Tag> level2Tags,
			List<Host> hosts) {
		List<Level2Tag> result = new ArrayList<Level2Tag>();
		if (level2Tags != null && level2Tags.size() > 0) {
			for (Level2Tag tag : level2Tags) {
				if (tag.id != 0)
					tag.count = 0;

				for (Host h : hosts) {
					if (level2Tags != null) {
						int roc = h.roc;
						if (roc == tag.id) {
							tag.count++;
						}
					}

				}

				if (tag.count > 0) {
					result.add(tag);
				}
			}

		}
		return result;
	}

	/**
	 * Adds the host to the cached list of its tc only if that list exists, no entry has the same
	 * user id, and getStatus() is 0. Full-activity hosts go to the front. The listener is called
	 * even when nothing was added.
	 */
	public  synchronized void addHost(Host host, OnCompleteListener listener) {
		int tag = host.tc;
		int count = 0;
		if (hostsByTag!=null&hostsByTag.size() > 0) {
			List<Host> hostList = hostsByTag.get(tag);
			if (hostList != null) {
				for (Host h : hostList) {
					if (h.getUserId() == host.getUserId()) {
						count++;
					}
				}
				if (host.getStatus() == 0 && count == 0) {
					if (host.isFullActivity) {
						hostList.add(0, host);
					} else {
						hostList.add(host);
					}
				}

			}

		}
		listener.onComplete();
	}

	public synchronized void markTopHost(final int userID, final String hp,
			final OnCompleteListener listener) {
		// The outer lock only covers scheduling; the reordering runs on a high-priority task that
		// takes the instance lock itself.
		PriorityTaskManager.getInstance().execute(Priority.HIGH, new Runnable() {
			
			@Override
			public void run() {
				synchronized (TagCache.this) {
					if (hostsByTag!=null&hostsByTag.size() > 0) {
						// Removing and re-putting the same key leaves the key count and order
						// unchanged, so the index loop visits each key once.
						for (int j = 0; j < hostsByTag.size(); j++) {
							int key = hostsByTag.keyAt(j);
							List<Host> hostList = hostsByTag.get(key);
							List<Host> allList = new ArrayList<Host>();
							List<Host> subTopList = new ArrayList<Host>();
							List<Host> subNormalList = new ArrayList<Host>();
							if (hostList != null) {
								for (Host host : hostList) {
									if (host.getUserId() == userID) {
										host.isFullActivity = true;
										host.topHp = ApiConstants.resolveUrl(hp);
										// Inserting at index 0 reverses the order of several
										// matching hosts within the same list.
										subTopList.add(0, host);
									} else {
										subNormalList.add(host);
									}
								}
							}

							hostsByTag.remove(key);
							allList.addAll(subTopList);
							allList.addAll(subNormalList);
							// Each list is replaced by a new object, so lists handed out earlier
							// no longer follow the cache.
							hostsByTag.put(key, allList);

						}

						// Runs on the task thread and only when the cache held at least one tag.
						listener.onComplete();

					}
					
				}
			}
		});

	}

	public synchronized void removeUser(int userID, OnCompleteListener listener) {
		if (hostsByTag!=null&&hostsByTag.size() > 0) {
			int size = hostsByTag.size();
			for (int i = 0; i < size; i++) {
				int key = hostsByTag.keyAt(i);
				// Skips keys of 0 or below, so the following list under -1 is left alone.
				if (key > 0) {
					List<Host> list = hostsByTag.get(key);
					if (list != null && list.size() > 0) {

						// Scans from the end and stops at the first match, so only the last entry
						// for the user is removed from each list. The listener is called in every
						// case.
						for (int j = list.size()-1; j >=0; j--) {
							final Host host=list.get(j);
							int id = host.getUserId();
							if (userID == id) {
								list.remove(host);
								break;
							}

						}
					} 

				}

			}
		}
		listener.onComplete();
	}

	public synchronized void removeHostFromTag(int tag, int userID) {
		List<Host> list = hostsByTag.get(tag);
		if (list != null) {
			for (Host h : list) {
				if (userID == h.getUserId()) {
					list.remove(h);
					// Breaking right after the removal is required, because continuing the
					// for-each over the modified list can throw ConcurrentModificationException.
					break;
				}
			}
		}
	}

	public synchronized void updatePkStatus(MsgPkStatus msgPkStatus) {
		int ast = msgPkStatus.getAst();
		List<Integer> rids = msgPkStatus.getRids();
		if (hostsByTag!=null&&hostsByTag.size() > 0) {
			int size = hostsByTag.size();
			for (int i = 0; i < size; i++) {
				int key = hostsByTag.keyAt(i);
				List<Host> list = hostsByTag.get(key);
				for (Host host : list) {
					int id = host.getRoomId();
					if (rids.contains(id)) {
						// A host whose room id is in rids gets pk flag 0 when ast is 4 or 0 and 1
						// otherwise; for example, ast 2 sets 1.
						if (ast == 4 || ast == 0) {
							host.setPkFlag(0);
						} else {
							host.setPkFlag(1);
						}
					}
				}

			}

		}

	}

	public void loadTags(final PkCallback<List<Level1Tag>> callback) {
		ApiRequests.roomTagRequest(tagVersion)
				.setParser(new TagListParser())
				.enqueue(new ModelCallback<TagListParser>() {

					@Override
					protected void onSuccess(TagListParser model) {
						List<Level1Tag> tags = model.tags;
						// The parser leaves tags null when the version is unchanged or the reply
						// fails, so the last loaded list is reported. Before any load that list is
						// the empty one from the constructor.
						if (tags == null) {
							tags = getLevel1Tags();
						} else {
							level1Tags=tags;
							putTags(tagsById, tags);
						}

						callback.onSuccess(0, 0, tags);
					}

					@Override
					protected void onError() {
						callback.onError(-2);
					}
				});

	}
	
	public void loadFollowingHosts(final PkCallback<ArrayList<Host>> callback){
		ApiRequests.favoriteRooms().setParser(new HostListParser()).enqueue(new ModelCallback<HostListParser>() {
			@Override
			protected void onSuccess(HostListParser model) {
				ArrayList<Host> hostList=model.hosts;
				int resultType=1;
				// tagType defaults to 1 when the reply has no "tag" field.
				if(model.tagType==1){
					if (hostList != null && hostList.size() > 0) {
						// Backwards iteration allows removing hosts whose getState() is 0. Each
						// kept host takes roomStyle from the st of the tag matching its tc.
						for (int i = hostList.size() - 1; i >= 0; i--) {
							Host host = hostList.get(i);
							if (host.getState() != 0) {
								for (int j=0;j<tagsById.size();j++) {
									int tagId=tagsById.keyAt(j);
									if (host.tc==tagId) {
										host.roomStyle=tagsById.get(tagId).st;
										break;
									}
								}
							} else {
								hostList.remove(host);
							}
						}
						// Type -1 marks a filtered list. Every other path stores an empty list and
						// reports type 1; the id argument carries tagType.
						resultType=-1;
					} else {
						hostList = new ArrayList<Host>();
					}
				}else{
					hostList = new ArrayList<Host>();
				}
				synchronized (TagCache.this) {
					hostsByTag.put(-1, hostList);
				}
				callback.onSuccess(resultType, model.tagType, hostList);
				
			}
			
			@Override
			protected void onError() {
				callback.onError(-2);
			}
		});
	}
	public void loadHostsPage(int tagType,int page,final PkCallback<List<Host>> pkCallback){
		ApiRequests.favoriteCategory(tagType,page).setParser(new HostPageParser()).enqueue(new ModelCallback<HostPageParser>() {

			@Override
			protected void onSuccess(HostPageParser model) {
				List<Host> hostList=model.hosts;
				// A missing or empty page is reported as error 1, which keeps it apart from the
				// transport error -2.
				if(hostList!=null&&hostList.size()>0){
					pkCallback.onSuccess(0, 0, hostList);
				}else{
					pkCallback.onError(1);
				}
				
			}
			
			@Override
			protected void onError() {
				pkCallback.onError(-2);
			}
		});
		
	}

	public List<Level1Tag> getLevel1Tags() {
		return level1Tags;
	}

	/**
	 * Returns an empty list when the file is missing or unparsable and leaves the in-memory caches
	 * untouched.
	 */
	public List<Level1Tag> loadCachedTags() {
		String jsonList = DiskCache.readString(cacheFileName);
		List<Level1Tag> tags=new ArrayList<Level1Tag>();
		if (!TextUtils.isEmpty(jsonList)){
			List<Level1Tag> level1TagsList = JsonUtil.parseList(jsonList,Level1Tag.class);
			if(level1TagsList!=null){
				tags.addAll(level1TagsList);
			}
	
		}
		return tags;
	}

	/**
	 * Reads code, then dataInfo.roomtag, taking the version from "v" and the level-1 tag array
	 * from "d".
	 */
	class TagListParser implements ResponseListener {
		List<Level1Tag> tags;

		@Override
		public void onResponse(Response response) {
			JSONObject jsonObject = JsonUtil.parseObject(response.getContentType());
			if (jsonObject != null
					&& jsonObject.getIntValue("code") == 0) {
				jsonObject = jsonObject.getJSONObject("dataInfo");
				if (jsonObject != null) {
					jsonObject = jsonObject.getJSONObject("roomtag");
					if (jsonObject != null) {
						String version = jsonObject.getString("v");
						// an unchanged version leaves the current tags in place
						if (TextUtils.isEmpty(tagVersion)) {
							tagVersion = version;
						} else if (!version.equals(tagVersion)) {
							tagVersion = version;
						} else {
							return;
						}
						String level1TagList = jsonObject.getString("d");
						if (!TextUtils.isEmpty(level1TagList)
								&& !level1TagList.equals("[]")) {
								 tags = JsonUtil.parseList(level1TagList,Level1Tag.class);

							// The size check runs before filtering, so even when every tag has isr
							// 0, the synthetic tags below are still added.
							if (tags != null && tags.size() > 0) {
									 for (int i=tags.size()-1;i>=0;i--) {
										 Level1Tag tag=tags.get(i);
										 if(tag.isr==0){
											 tags.remove(tag); 
										 }else{
											 List<Level2Tag> subTags = tag.sn;
												if (subTags != null && subTags.size() > 0) {
													// Each non-empty subtag list gets a leading id 0
													// entry with count 10000, which countHostsPerTag
													// never resets.
													Level2Tag allTag = new Level2Tag();
													allTag.id = 0;
													allTag.v = MyApplication.appContext
															.getString(R.string.small_tab_all);
													allTag.count = 10000;

													subTags.add(0, allTag);
												}
										 }
								}

									Level1Tag level1Tag = new Level1Tag();
									level1Tag.v = MyApplication.appContext.getString(R.string.following);
									level1Tag.id = -1;
									level1Tag.st=12222;
									

									tags.add(0, level1Tag);
									
									Level1Tag chatRoomTag = new Level1Tag();
									chatRoomTag.v = MyApplication.appContext.getString(R.string.chat_room_level1tag);
									chatRoomTag.id = -2;
									chatRoomTag.st=12223;
									// After the following tag is prepended, the chat tag goes to
									// index 2. Example: filtered [A, B] becomes [F, A, B] and then
									// [F, A, C, B]; with nothing left, [F] becomes [F, C].
									if(tags.size()>=2){
										tags.add(2, chatRoomTag);
									}else{
										tags.add(tags.size(), chatRoomTag);
									}
								putTags(tagsById, tags);
								DiskCache.writeString(cacheFileName, JSON.toJSONString(tags));
							}
						}

					}
				}

			}

		}

	}
	class HostListParser implements ResponseListener{
		private  ArrayList<Host> hosts;
		private int tagType=1;
		@Override
		public void onResponse(Response response) {
			JSONObject jsonObject = JsonUtil.parseObject(response.getContentType());
			if (jsonObject != null && jsonObject.getIntValue("code") == 0){
				 // hosts stays null unless code is 0; each list element is parsed on its own, and
				 // elements that fail to parse are skipped.
				 hosts=new ArrayList<Host>();
				 jsonObject=jsonObject.getJSONObject("dataInfo");
				 if(jsonObject!=null){
					 if(jsonObject.containsKey("tag")){
						 tagType=jsonObject.getInteger("tag");
					 }
					 if(jsonObject.containsKey("data")){
						 jsonObject=jsonObject.getJSONObject("data");
						 if(jsonObject.containsKey("list")){
							 JSONArray jsonarray=jsonObject.getJSONArray("list");
							 if(jsonarray!=null&&jsonarray.size()>0){
								 for (int i=0;i<jsonarray.size();i++) {
									Host host= JsonUtil.parseBean(jsonarray.getString(i), Host.class);
									if(host!=null){
										hosts.add(host);
									} 
								}
							 }
						 }
					 }
				 }
				 
			}
			
		}
		
	}
	class HostPageParser implements ResponseListener {
		private List<Host> hosts;
		private int page;
		private int pageCount;
		private int pageSize;
		private int total;
		@Override
		public void onResponse(Response response) {
			JSONObject jsonObject = JsonUtil.parseObject(response.getContentType());
			String dataList=null;
			if (jsonObject != null && jsonObject.getIntValue("code") == 0){
				if(jsonObject.containsKey("dataInfo")){
					jsonObject=jsonObject.getJSONObject("dataInfo");
					if(jsonObject!=null){
						page=jsonObject.getIntValue("page");
						pageCount=jsonObject.getIntValue("pageCount");
						pageSize=jsonObject.getIntValue("pageSize");
						total=jsonObject.getIntValue("total");
						dataList=jsonObject.getString("list");
						if(!TextUtils.isEmpty(dataList)){
							List<Host> hostsData=JsonUtil.parseList(dataList, Host.class);
							if(hostsData!=null&&hostsData.size()>0){
								// hosts stays null when the list is missing or empty, which
								// loadHostsPage reports as error 1.
								hosts=hostsData;
							}
						}

					}
				}
			}
			
		}
		
	}

}
