package com.sysadex.sevennujoom.frescosupport;

import com.facebook.imagepipeline.animated.util.AnimatedDrawableUtil;

/**
 * One boolean per animation frame, indexed from 0 to frameCount - 1; all start false.
 */
public class FrameFlags {

  /** The flags array. */
  private final boolean[] flags;

  /**
   * Constructor.
   *
   * @param frameCount the number of frames that this flags object will need to store info for.
   */
  FrameFlags(int frameCount) {

    // A negative frameCount throws NegativeArraySizeException; zero gives an empty set where get
    // and set always throw.
    this.flags = new boolean[frameCount];
  }

  /**
   * Get the value at index frameNumber.
   *
   * @param frameNumber the frame number. This must not be an out of bounds index number
   * @return the flag stored for the frameNumber frame.
   */
  boolean get(int frameNumber) {
    return this.flags[frameNumber];
  }

  /**
   * Sets the given value for all frames in the flags object.
   *
   * @param value the value to assign for all frames.
   */
  void setAll(boolean value) {

    for (int index = 0; index < this.flags.length; index++) {
      this.flags[index] = value;
    }
  }

  /**
   * Clears the value for all frames outside the given range
   *
   * @param startFrame starting range frame number (inclusive)
   * @param endFrame ending range frame number (inclusive)
   */
  void clearOutside(int startFrame, int endFrame) {

    for (int index = 0; index < this.flags.length; index++) {
      // The range test is left to AnimatedDrawableUtil; flags inside the range keep their values.
      if (AnimatedDrawableUtil.isOutsideRange(startFrame, endFrame, index)) {
        this.flags[index] = false;
      }
    }
  }

  /**
   * Set the value at frameNumber.
   *
   * @param frameNumber the frame number to set. This must be an in bounds index number.
   * @param value the value to set.
   */
  void set(int frameNumber, boolean value) {
    this.flags[frameNumber] = value;
  }
}
