/*
 * Holds an int range from min to max along with an image, each field read and written through
 * plain accessors.
 */
package com.sysadex.sevennujoom.android.bean;

public class Extremum {
    /** A drawable id (Integer) or a URL (String), as AwardBean.getImageUrl gives it. */
    public Object image;
    public int max;
    public int min;

    public Extremum() {
    }

    /**
     * Arguments run min first, then max, so new Extremum(1, 5) gives min 1 and max 5.
     */
    public Extremum(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public Object getImage() {
        return image;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setImage(Object image) {
        this.image = image;
    }
}
