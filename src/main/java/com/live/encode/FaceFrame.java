package com.live.encode;

/**
 * A face a filter may be asked about.
 */
public class FaceFrame {
}
