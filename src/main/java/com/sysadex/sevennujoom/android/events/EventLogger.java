/*
 * Buffers analytics events in memory and uploads them in JSON batches. logEvent appends to
 * pendingEvents. Once 15 are waiting, the next event instead triggers a pool task that drains the
 * list and sends it together with that event. A daemon thread started by initFlushThread also
 * drains the list every 7 seconds, and flushPending drains it on the caller's thread. Every path
 * copies and clears pendingEvents under lock, then encodes and posts the copy outside it.
 */
package com.sysadex.sevennujoom.android.events;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.StringEncoder;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.optimize.logic.BinaryUploader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EventLogger {
	/**
	 * LogDataAppender uses this as the DiskCache key that it reads and appends to.
	 */
	public static final String logDataKey = "LogData";
	/**
	 * Because the check is >= 15, the event that finds 15 waiting is sent as the 16th in its
	 * batch.
	 */
	private static final int batchSize = 15;
	private static final int flushIntervalMs = 7000;
	private static Object lock = new Object();
	/**
	 * Shared by logEvent, the flush thread and flushPending. Copying and clearing always happen
	 * together under lock, so no other path can add between the two.
	 */
	private static List<BaseEvent> pendingEvents = new ArrayList<BaseEvent>();
	static ArrayBlockingQueue<Runnable> eventQueue = new ArrayBlockingQueue<Runnable>(1024);
	/**
	 * Runs 2 core threads and up to 16. Extra threads start only once the 1024-slot queue is full,
	 * and after that CallerRunsPolicy runs the upload on the thread that called logEvent.
	 */
	static ThreadPoolExecutor executor= new ThreadPoolExecutor(2, 16, 3 , TimeUnit.MINUTES, eventQueue, new ThreadPoolExecutor.CallerRunsPolicy());
	static Thread workerThread;
	static LogFlushWorker flushWorker = new LogFlushWorker();
	/**
	 * Checked by the flush loop after each pass to decide whether to keep running.
	 */
	static boolean running = false;
	// a worker thread flushing events asynchronously
	public static void initFlushThread() {
		// Only the first call creates the thread. As a daemon at minimum priority, it does not
		// keep the process alive.
		if(workerThread == null) {
			workerThread = new Thread(flushWorker);
			workerThread.setDaemon(true);
			workerThread.setPriority(Thread.MIN_PRIORITY);
			startFlushThread();
		}
	}
	
	/**
	 * Thread.start throws IllegalThreadStateException on a thread already started, and
	 * initFlushThread already starts it.
	 */
	public static void startFlushThread() {
		if(workerThread != null) {
			workerThread.start();
			running = true;
		}
	}
	
	/**
	 * Clearing running and interrupting wakes the sleep. The worker then runs one more 7000 ms
	 * pass before returning, so join blocks for about 7 seconds. workerThread stays set afterward,
	 * so initFlushThread will not create another worker.
	 */
	public static void stopFlushThread() {
		if(workerThread != null) {
			try {
				running = false;
				workerThread.interrupt();
				workerThread.join();
			}catch(Exception e) {
				Logger.info(e.getMessage(), e.getMessage());
			}
		}
	}
	
	public static boolean isBatchFull(List list){
		return list.size() >= batchSize;
	}
	
    /**
     * Example: with 15 pending, this call submits a task that copies the 15, clears the list and
     * sends them with this event last, 16 in all. With fewer than 15, the event is only appended.
     */
    private static void enqueue(final BaseEvent event) {
        Logger.debug("FJP", event.toJson());
        if (isBatchFull(pendingEvents)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    List<BaseEvent> list = new ArrayList<BaseEvent>();
                    synchronized (lock) {
                        list.addAll(pendingEvents);
                        pendingEvents.clear();
                    }
                    list.add(event);
                    sendBatch(list);
                }
            });
        } else {
            synchronized (lock) {
                pendingEvents.add(event);
            }
        }
    }
	
	/**
	 * fastjson serializes each BaseEvent into the array, and its string form is what uploadJson
	 * encodes and posts.
	 */
	private static void sendBatch(List<BaseEvent> events) {
        JSONArray jarray = new JSONArray();
		jarray.addAll(events);

        discardBatch(events);

		uploadJson(jarray.toString());
	}
	
	private static void discardBatch(List<BaseEvent> events) {
	}

	/**
	 * Synchronized on the class, so callers reach the unlocked size check in enqueue one at a
	 * time.
	 */
	public static synchronized void logEvent(BaseEvent event) {
		enqueue(event);
	}

	/**
	 * The post runs on the calling thread. If nothing is pending, nothing is sent.
	 */
	public static void flushPending(){
		if(pendingEvents!=null&&pendingEvents.size()>0){
			Logger.info("analytic", "list size ["+pendingEvents.size()+"]");
            JSONArray jarray = new JSONArray();
            synchronized (lock) {
            jarray.addAll(pendingEvents);

            discardBatch(pendingEvents);
			
			pendingEvents.clear();
            }
			uploadJson(jarray.toString());
		}
	}

	/**
	 * Errors are printed and swallowed. The events were already removed from pendingEvents, so a
	 * failed post drops them.
	 */
	private static void uploadJson(String json){
		if (TextUtils.isEmpty(json)){
			return ;
		}
		
		try{
			byte[] data = StringEncoder.encode(json);
			BinaryUploader.postBinary(ApiConstants.countersAppsUrl, data, true);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	
	public static void logClick(String page, String action) {
		logClickWithExtra(page, action, null);
	}
	
	/**
	 * The key is page#action#click, e.g. "ExplorePage" and "Search" give
	 * "ExplorePage#Search#click". When TextHelper.isNullOrEmpty accepts extra, the one-argument
	 * BaseEvent is used.
	 */
	public static void logClickWithExtra(String page, String action, String extra) {
		StringBuilder sb = new StringBuilder();
		sb.append(page).append("#").append(action).append("#").append("click");
		String key = sb.toString();
		BaseEvent event = null;
		if(TextHelper.isNullOrEmpty(extra))
			 event = new BaseEvent(key);
		else
			event = new BaseEvent(key, extra);
		event.setCategory("click");
		logEvent(event);
	}
	
	/**
	 * Every 7000 ms it moves pending events into a local list and sends them. The unlocked size
	 * check skips empty rounds, and the recheck under lock catches a drain by another path in
	 * between.
	 */
	static class LogFlushWorker implements Runnable {

		@Override
		public void run() {
			// after an exception the loop restarts and runs at least one more pass
			while (true) {
				try {
					do {
						Thread.sleep(flushIntervalMs);
						if(pendingEvents.size() > 0) {
							List<BaseEvent> list = new ArrayList<BaseEvent>();
							synchronized (lock) {
								if(pendingEvents.size() > 0) {
									list.addAll(pendingEvents);
									pendingEvents.clear();
								}
							}

							sendBatch(list);
						}
					}while(running);
					// Reached only when a pass ends with running false, which lets the thread
					// finish.
					return;
				} catch (Exception e) {
					Logger.info(e.getMessage(), e.getMessage());
				}
			}
		}
	}
}
