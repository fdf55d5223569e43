/*
 * Runnable that deletes the given file through CommonUtils.deleteFile when a thread runs it.
 */
package com.miraro.chatbot.init;

import android.content.Context;

import com.miraro.chatbot.utils.CommonUtils;

import java.io.File;

public class FileDeleteTask implements Runnable {

	private File file;
	private Context context;

	public FileDeleteTask(Context context, File file) {
		this.file = file;
		this.context = context;
	}

	@Override
	public void run() {
		CommonUtils.deleteFile(file);
	}
}
