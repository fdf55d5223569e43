package com.live.encode;

/**
 * How the camera renderer draws the preview; the plain renderer has no settings to take.
 */
public class RenderConfig {
}
