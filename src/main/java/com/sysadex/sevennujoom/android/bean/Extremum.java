package com.sysadex.sevennujoom.android.bean;

public class Extremum {
    public String image;
    public int max;
    public int min;

    public Extremum() {
    }

    public Extremum(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public String getImage() {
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

    public void setImage(String image) {
        this.image = image;
    }
}
