/*
 * Appends timestamped log lines to named files in the app's log directory, one file per name, with
 * five level methods that all go through writeLog. The directory path is fetched and created
 * lazily on the first write and then kept in a static field. Each write opens its file in append
 * mode and closes it again, so no stream is held between calls.
 */
package com.sysadex.sevennujoom.android.util;

import com.sysadex.sevennujoom.android.cache.DiskCache;
import com.sysadex.sevennujoom.shortvideo.base.util.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogger {

	/**
	 * Passing this as name writes to log_video_paly_log.log.
	 */
	public static final String VIDEO_LOG_NAME = "video_paly_log";

	private final static char LEVEL_VERBOSE = 'v';
	private final static char LEVEL_DEBUG = 'd';
	private final static char LEVEL_INFO = 'i';
	private final static char LEVEL_WARN = 'w';
	private final static char LEVEL_ERROR = 'e';

	private static String TAG = "LogToFile";
	private static String logDirectory = null;
	/**
	 * Shared across threads, so writeLog formats with it only inside a synchronized block, since
	 * SimpleDateFormat is not thread-safe.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);

	private static void initLogDirectory() {
		logDirectory = DiskCache.getLogFileDir();
		FileUtils.createDirectory(logDirectory);
	}

	public static void verbose(String tag, String msg, String name) {
		writeLog(LEVEL_VERBOSE, tag, msg, name);
	}

	public static void debug(String tag, String msg, String name) {
		writeLog(LEVEL_DEBUG, tag, msg, name);
	}

	public static void info(String tag, String msg, String name) {
		writeLog(LEVEL_INFO, tag, msg, name);
	}

	public static void warn(String tag, String msg, String name) {
		writeLog(LEVEL_WARN, tag, msg, name);
	}

	public static void error(String tag, String msg, String name) {
		writeLog(LEVEL_ERROR, tag, msg, name);
	}

	private static void writeLog(char level, String tag, String text, String name) {
		if (logDirectory == null) {
			initLogDirectory();
		}
		// Each name maps to its own file; for example, name crash gives log_crash.log in the log
		// directory.
		String logFilePath = logDirectory + "/log_" + name + ".log";
		String time;
		synchronized (dateFormat) {
			time = dateFormat.format(new Date());
		}
		// A line is the time, the level letter, the tag and the text separated by spaces, ending
		// in a newline.
		String log = time + " " + level + " " + tag + " " + text + "\n";
		// Recreates the directory if it was removed after its path was first cached.
		File f = new File(logDirectory);
		if (!f.exists()) {
			f.mkdirs();
		}
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(logFilePath, true)));
			out.write(log);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
