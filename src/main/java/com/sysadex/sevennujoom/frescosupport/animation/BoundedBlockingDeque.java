/*
 * Deque whose offer always inserts at the head, first dropping the tail element when full, so the
 * newest entries are taken first.
 */
package com.sysadex.sevennujoom.frescosupport.animation;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 当队列达到最大长度时，先移除队尾的任务；新塞入的任务总是放在队首
 */

public class BoundedBlockingDeque<E> extends LinkedBlockingDeque<E> {

	private int capacity;

	public BoundedBlockingDeque(int capacity) {
		this.capacity = capacity;
	}

	@Override
	public boolean offer(E e) {
		synchronized (this) {
			if (size() == capacity) {
				removeLast();
			}
		}

		return super.offerFirst(e);
	}
}
