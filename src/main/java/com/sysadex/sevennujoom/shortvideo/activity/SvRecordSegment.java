/*
 * Holds the timing state of one recording segment and can be serialized, but listener and timer
 * are transient, so a deserialized copy has neither. The constructor turns totalSeconds and
 * progressRatio into millisecond totalTime and progress. It then builds a countdown over the
 * remaining time that ticks every frameIntervalMs and reports progress through the
 * CaptureCallback.
 */
package com.sysadex.sevennujoom.shortvideo.activity;

import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.shortvideo.api.CaptureManager;
import com.sysadex.sevennujoom.shortvideo.api.CaptureManager.CaptureCallback;
import com.sysadex.sevennujoom.shortvideo.base.CountDownTimer2;

import java.io.File;
import java.io.Serializable;

public class SvRecordSegment implements Serializable
{
    public float totalSeconds;
    //当前进度0~1
    public float progressRatio;
    
    public int totalTime;
    public int progress;
    public int maxSize;
    
    public long startTime;
    public long elapsedTime;
    public long duration;
    
    public File file;
    public transient CaptureCallback listener;
    public transient CountDownTimer2 timer;
    public long lastTick;
    
    public SvRecordSegment()
    {
    }
    
    /**
     * With isModify false, file is treated as a directory, and a new mp4 named from the current
     * time in milliseconds is placed in it. With isModify true the given file is used as it is.
     */
    public SvRecordSegment(float totalSeconds, float progressRatio, File file, CaptureCallback listener, boolean isModify) {
        this.totalSeconds = totalSeconds;
        this.listener = listener;
        this.progressRatio = progressRatio;
        
        if(isModify){
            this.file = file;
        }else {
            this.file = new File(file, "capture" + System.currentTimeMillis() + ".mp4");
        }
        // Example: if the product were 10000 ms and progressRatio 0.25, progress would be 2500 and
        // the countdown would run for 7500 ms.
        totalTime = (int)(CaptureManager.maxDurationMs * totalSeconds);
        progress = (int)(totalTime * progressRatio);
        maxSize = CaptureManager.frameIntervalMs;//每次定时器触发的间隔
        // listener is called here without a null check, so the constructor needs a non-null
        // callback.
        listener.onRecordSizeChanged(totalTime, progress);
        Logger.log( "recorder", "totalTime = " + totalTime);
        Logger.log( "recorder", "progress = " + progress);
        Logger.log( "recorder", "curProRatio = " + progressRatio);
        
        
        // Runs only for the remaining milliseconds. It is created but not started here.
        timer = new CountDownTimer2(totalTime - progress, maxSize) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The ratio is taken before progress is updated below, so it reflects the previous
                // tick's progress.
                SvRecordSegment.this.progressRatio = (float)progress / totalTime;
                if (listener != null) {
                    progress = (int)(totalTime - millisUntilFinished);
                    //进度落在三分之一附近时回调
                    if(SvRecordSegment.this.progressRatio > 0.33 && SvRecordSegment.this.progressRatio < 0.34){
                    	listener.onPreviewReady(true);
                	}
                    listener.onStateReset();
                    
                    if (progress >= totalTime) {
                		if (listener != null) {
                			listener.onClipDeleted();
                		}
                	}
                }
            }
 
            @Override
            public void onFinish() {
            	if (listener != null) {
            		listener.onClipDeleted();
            		listener.onRecordSizeChanged(totalTime, totalTime);
            	}
            		
            }
        };
    }
 
    public void notifyState() {
		if (progressRatio < 0.33) {
			listener.onPreviewReady(false);
		}

		// A ratio of exactly 0.33 matches neither branch, so no callback is made.
		if (progressRatio > 0.33) {
			listener.onPreviewReady(true);
		}
    }
}
