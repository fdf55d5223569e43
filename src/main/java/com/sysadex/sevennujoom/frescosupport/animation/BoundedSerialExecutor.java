/*
 * Serial executor: runs one Runnable at a time on the wrapped executor, queuing pending ones
 * newest first and discarding the oldest beyond capacity.
 */
package com.sysadex.sevennujoom.frescosupport.animation;

import android.support.annotation.NonNull;

import com.facebook.common.executors.ConstrainedExecutorService;

import java.util.concurrent.Executor;

public class BoundedSerialExecutor extends ConstrainedExecutorService {

	public BoundedSerialExecutor(Executor executor, int capacity) {
		super("FixSizeSerialExecutor", 1, executor, new BoundedBlockingDeque<Runnable>(capacity));
	}

	@Override
	public void execute(@NonNull Runnable runnable) {
		super.execute(runnable);
	}

}
