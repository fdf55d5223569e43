package com.sysadex.sevennujoom.shortvideo.bean;

import java.io.Serializable;

/**
 * A video file of the device; duration is the text shown for it, such as "00:15".
 */
public class SvFileItem implements Serializable {
    public String id;
    public String filePath;
    public String name;
    public String duration;
    public int width;
    public int height;
    public boolean isSelect;

    public SvFileItem(String id, String filePath, String name, String duration) {
        this.id = id;
        this.filePath = filePath;
        this.name = name;
        this.duration = duration;
    }
}
