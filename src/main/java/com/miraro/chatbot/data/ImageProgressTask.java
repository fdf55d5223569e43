/*
 * Polls CommonUtils.getProgress for a task URL and pushes a never-decreasing percentage to a
 * ProcessImageView, ending by sending 101 and removing the task. If one of the first four polls
 * already reports 100, the view is stepped up in random 15–24 increments instead of jumping. After
 * about 60 seconds the loop gives up without removing the task.
 */
package com.miraro.chatbot.data;

import com.miraro.chatbot.utils.CommonUtils;
import com.miraro.chatbot.utils.Logger;
import com.miraro.chatbot.view.ProcessImageView;

import java.util.Random;

public class ImageProgressTask implements Runnable {

	private ProcessImageView progressView;
	private int progress;
	private Random random;
	private String taskUrl;

	public ImageProgressTask(ProcessImageView progressView, String taskUrl) {
		this.progressView = progressView;
		this.taskUrl = taskUrl;
		this.random = new Random();
	}

	@Override
	public void run() {
		long startTime = System.currentTimeMillis();
		int count = 0;
		while (true) {
			int progress = CommonUtils.getProgress(taskUrl);
			count++;
			// The local progress shadows the field; because count is incremented first, only polls
			// one to four can trigger the stepped animation.
			if (progress == 100 && count < 5) {
				Logger.getInstance().printOut1(
						this.taskUrl + " progress:"+this.progress);
			while (this.progress < 100) {
					this.progress += random.nextInt(10) + 15;
					if (this.progress > 100) {
						this.progress = 100;
					}
					progressView.setProgress(this.progress);
					if(this.progress == 100){
						break;
					}
					pause();
				}
			} else {
				if (progress > this.progress) {
					this.progress = progress;
					progressView.setProgress(this.progress);
				}
			}
			if (this.progress >= 100) {
				progressView.setProgress(101);
				CommonUtils.removeTask(taskUrl);
				break;
			}
			pause();
			long spend = System.currentTimeMillis() - startTime;
			if (spend > 60000) {
				break;
			}
		}

	}

	public void pause() {
		try {
			Thread.sleep(random.nextInt(100) + 100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
