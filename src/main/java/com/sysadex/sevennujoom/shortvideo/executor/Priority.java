/*
 * Task priorities. The pool's comparator subtracts ordinals, so the declaration order HIGH,
 * NORMAL, LOW is also the run order.
 */
package com.sysadex.sevennujoom.shortvideo.executor;

public enum Priority {
    HIGH, NORMAL, LOW
}
