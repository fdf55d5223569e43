/*
 * Forwards every log call to android.util.Log and also keeps a bounded, newest-first history of
 * entries as maps with message, level, tag and exception keys. pollHistory drains that history and
 * clearHistory empties it. The history is static and guarded by the class lock. Apart from that,
 * the single instance holds a master state and three print flags for System.out output: set the
 * state first, then the flags, then call updateAllOutputs for printAll. Because the constructor is
 * private and SingletonHolder makes the only instance, getInstance() and this are the same object
 * in the instance methods.
 */
package com.miraro.chatbot.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class Logger {

	/**
	 * Used only for messages about this class's own history handling.
	 */
	private static final String LOG_TAG = "elvaLog";
	private static final int MAX_HISTORY = 100;
	/**
	 * Gates the out flags: their setters turn a flag on only while the state is ON.
	 */
	private ToggleState state = ToggleState.CLOSE;
	private boolean out1 = false;
	private boolean out2 = false;
	private boolean out3 = false;
	private boolean allOn = false;
	/**
	 * Shared by every caller and ordered newest first, because entries are added at the head.
	 */
	private static LinkedList<HashMap> history = new LinkedList<HashMap>();

	private Logger(){
		
	}

	public final static Logger getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Adds a log item to the application's history.
	 * 
	 * @param logMap A HashMap that represents a log entry.
	 */
	private static synchronized void addToHistory(HashMap logMap) {
		// The trim happens before the add, so the list settles at 101 entries: with 101 entries,
		// one is removed and one is added.
		if (history.size() > MAX_HISTORY) {
			try {
				history.removeLast();
			} catch (NoSuchElementException e) {
				Log.d(LOG_TAG, "Exception No Such Element", e);
			}
		}
		history.addFirst(logMap);
	}

	public static synchronized void clearHistory() {
		history.clear();
	}

	/**
	 * Returns the history and clears it.
	 * 
	 * @return An ArrayList<HashMap>, or null if history is empty
	 */
	public static synchronized ArrayList<HashMap> pollHistory() {
		// Moves the entries into the list newest first. An empty history gives null rather than an
		// empty list.
		ArrayList history = null;
		if (Logger.history.size() == 0) {
			return null;
		} else {
			history = new ArrayList<HashMap>();
			int size = Logger.history.size();
			for (int i = 0; i < size; i++) {
				try {
					history.add(Logger.history.removeFirst());
				} catch (NoSuchElementException e) {
					Log.d(LOG_TAG, "Exception No Such Element", e);
				}
			}
			Logger.history.clear();
		}
		return history;
	}

	/**
	 * Records a generic entry to the history
	 */
	private static void recordEntry(Integer level, String tag, String log) {
		HashMap logMap = new HashMap();
		logMap.put("message", log);
		logMap.put("level", level);
		logMap.put("tag", tag);
		addToHistory(logMap);
	}

	/**
	 * Records a generic entry to the history, with a throwable
	 */
	private static void recordEntryWithThrowable(Integer level, String tag, String log, Throwable e) {
		HashMap logMap = new HashMap();
		logMap.put("message", log);
		logMap.put("level", level);
		logMap.put("tag", tag);
		logMap.put("exception", getStackTrace(e));
		addToHistory(logMap);
	}

	/**
	 * Records a throwable without a message to the history
	 */
	private static void recordThrowable(Integer level, String tag, Throwable e) {
		// Unlike recordEntry, this puts no "message" key in the map.
		HashMap logMap = new HashMap();
		logMap.put("level", level);
		logMap.put("tag", tag);
		logMap.put("exception", getStackTrace(e));
		addToHistory(logMap);
	}

	/**
	 * Each level method records the entry before forwarding it and returns whatever
	 * android.util.Log returns.
	 */
	public static int verbose(String tag, String text) {
		recordEntry(Log.VERBOSE, tag, text);
		return Log.v(tag, text);
	}

	public static int verboseWithThrowable(String tag, String text,Throwable throwable) {
		recordEntryWithThrowable(Log.VERBOSE, tag, text, throwable);
		return Log.v(tag, text, throwable);
	}

	public static int debug(String tag, String text) {
		recordEntry(Log.DEBUG, tag, text);
		return Log.d(tag, text);
	}

	public static int debugWithThrowable(String tag, String text, Throwable throwable) {
		recordEntryWithThrowable(Log.DEBUG, tag, text, throwable);
		return Log.d(tag, text, throwable);
	}

	public static int info(String tag, String text) {
		recordEntry(Log.INFO, tag, text);
		return Log.i(tag, text);
	}

	public static int infoWithThrowable(String tag, String text, Throwable throwable) {
		recordEntryWithThrowable(Log.INFO, tag, text, throwable);
		return Log.i(tag, text, throwable);
	}

	public static int warn(String tag, String text) {
		recordEntry(Log.WARN, tag, text);
		return Log.w(tag, text);
	}

	public static int logErrorWithThrowable(String tag, String text, Throwable throwable) {
		recordEntryWithThrowable(Log.ERROR, tag, text, throwable);
		return Log.e(tag, text, throwable);
	}

	public static boolean isLoggable(String tag, int level) {
		return Log.isLoggable(tag, level);
	}

	public static int warnThrowable(String tag, Throwable throwable) {
		recordThrowable(Log.WARN, tag, throwable);
		return Log.w(tag, throwable);
	}

	public static int error(String tag, String text) {
		recordEntry(Log.ERROR, tag, text);
		return Log.e(tag, text);
	}

	public static int errorWithThrowable(String tag, String text, Throwable throwable) {
		recordEntryWithThrowable(Log.ERROR, tag, text, throwable);
		return Log.e(tag, text, throwable);
	}

	public static int wtf(String tag, String text) {
		// Level -1 marks wtf entries in the history.
		recordEntry(-1, tag, text);
		return Log.wtf(tag, text);
	}

	public static int wtfThrowable(String tag, Throwable throwable) {
		recordThrowable(-1, tag, throwable);
		return Log.wtf(tag, throwable);
	}

	public static int wtfWithThrowable(String tag, String text, Throwable throwable) {
		recordEntryWithThrowable(-1, tag, text, throwable);
		return Log.wtf(tag, text, throwable);

	}

	public static String getStackTrace(final Throwable throwable) {
		return Log.getStackTraceString(throwable);
	}
	
	/**
	 * Goes straight to android.util.Log and is not recorded in the history.
	 */
	public static int println(int priority, String tag, String msg) {
		return android.util.Log.println(priority, tag, msg);
	}

	/**
	 * 供外部调用的输出打开接口
	 * 
	 * @param state
	 *            状态控制参数ON/CLOSE
	 */
	public void setState(ToggleState state) {
		// Changing the state leaves the out flags as they are, so turning it to CLOSE does not
		// switch off flags that are already on.
		getInstance().state = state;
	}

	/**
	 * 只保留指定的Out打印，关闭其余两个
	 * 
	 * @param paraInt
	 *            1到3
	 */
	public void disableOutput(int paraInt) {
		// Only switches the other two flags off; it never switches the chosen one on.
		if (getInstance().state == ToggleState.CLOSE) {
			System.out
					.println("ShowLog function is closed.If you want to display logs,please add code \" Log.o().showlog(State.ON)\" . ");

		} else {
			switch (paraInt) {
			case 1:
				getInstance().out2 = false;
				getInstance().out3 = false;
				break;

			case 2:
				getInstance().out1 = false;
				getInstance().out3 = false;
				break;

			case 3:
				getInstance().out1 = false;
				getInstance().out2 = false;
				break;
			default:
				System.out
						.println("!The para in this function is between (int) 1 and 3 !");
			}
		}
	}

	/**
	 * out1 out2 out3全部打开时开启全部打印
	 * 
	 * @param toggle
	 *            状态控制参数ON/CLOSE
	 */
	public void updateAllOutputs(ToggleState toggle) {

		// allOn is a snapshot: it changes only when this method is called again, not when the
		// state or flags change afterwards.
		if (toggle == ToggleState.ON && toggle == getInstance().state
				&& getInstance().out1 && getInstance().out2
				&& getInstance().out3) {

			getInstance().allOn = true;

		}

		else {

			getInstance().allOn = false;
		}
	}

	/**
	 * 全部打印打开时输出
	 * 
	 * @param inputMsg
	 *            需要打印的内容
	 */
	public void printAll(String inputMsg) {
		if (getInstance().allOn) {

			System.out.println(inputMsg);

		}
	}

	/**
	 * 开关控制out1
	 * 
	 * @param toggle
	 *            状态控制参数ON/CLOSE
	 */
	public void setOut1(ToggleState toggle) {

		// Asking for ON while the state is CLOSE turns the flag off instead.
		if (toggle == ToggleState.ON && getInstance().state == ToggleState.ON) {

			getInstance().out1 = true;

		} else {

			getInstance().out1 = false;
		}
	}

	/**
	 * out1打开时输出
	 * 
	 * @param inputMsg
	 *            需要打印的内容
	 */
	public void printOut1(String inputMsg) {
		if (getInstance().out1) {

			System.out.println(inputMsg);

		}
	}

	/**
	 * 开关控制out2
	 * 
	 * @param toggle
	 *            状态控制参数ON/CLOSE
	 */
	public void setOut2(ToggleState toggle) {
		if (toggle == ToggleState.ON && getInstance().state == ToggleState.ON) {

			getInstance().out2 = true;

		} else {

			getInstance().out2 = false;
		}
	}

	/**
	 * out2打开时输出
	 * 
	 * @param inputMsg
	 *            需要打印的内容
	 */
	public void printOut2(String inputMsg) {
		// Reads this.out2, which is the same field getInstance() would reach, because only one
		// instance exists.
		if (out2) {

			System.out.println(inputMsg);

		}
	}

	/**
	 * 开关控制out3
	 * 
	 * @param toggle
	 *            状态控制参数ON/CLOSE
	 */

	public void setOut3(ToggleState toggle) {
		if (ToggleState.ON == getInstance().state && toggle == ToggleState.ON) {

			getInstance().out3 = true;

		} else {

			getInstance().out3 = false;
		}
	}

	/**
	 * out3打开时输出
	 * 
	 * @param inputMsg
	 *            需要打印的内容
	 */
	public void printOut3(String inputMsg) {
		if (out3) {

			System.out.println(inputMsg);

		}
	}

	/**
	 * 打印当前Out状态
	 */
	public void printStatus() {
		// Prints one ON or CLOSE line for each flag, but only while the state is ON.
		if (getInstance().state == ToggleState.CLOSE) {
			System.out
					.println(" ShowLog function is closed.If you want to display logs,please add code \" Log.o().showlog(State.ON) \" .");
		} else {
			if (getInstance().out1) {
				System.out
						.println("==========LogStatus===== Log.o().out1(ON)====");
			}

			if (!getInstance().out1) {
				System.out
						.println("==========LogStatus===== Log.o().out1(CLOSE)====");
			}

			if (getInstance().out2) {
				System.out
						.println("==========LogStatus===== Log.o().out2(ON)====");
			}

			if (!getInstance().out2) {
				System.out
						.println("==========LogStatus===== Log.o().out2(CLOSE)====");
			}

			if (getInstance().out3) {
				System.out
						.println("==========LogStatus===== Log.o().out3(ON)====");
			}

			if (!getInstance().out3) {
				System.out
						.println("==========LogStatus===== Log.o().out3(CLOSE)====");
			}
		}

	}

	/**
	 * The instance is created when this holder class is first loaded, that is, on the first
	 * getInstance() call.
	 */
	private static class SingletonHolder {
		private static final Logger instance = new Logger();
	}

}
