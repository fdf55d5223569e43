package com.sysadex.transcoder.functions;

/**
 * A callback without arguments.
 */
public interface Action0 {
    void call();
}
