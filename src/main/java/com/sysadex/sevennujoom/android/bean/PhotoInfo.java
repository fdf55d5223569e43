/*
 * The type is Serializable, so an instance and its nested list can be put into an Intent or
 * Bundle. Each object in photoInfos, and the List implementation itself, must then be serializable
 * too. Getters and setters only read and write the fields and check nothing.
 */
package com.sysadex.sevennujoom.android.bean;

import java.io.Serializable;
import java.util.List;

public class PhotoInfo implements Serializable {
    public String dirName;
    public int num;
    /**
     * A list of the same type, so one instance can group others, such as the photos under one
     * directory name.
     */
    public List<PhotoInfo> photoInfos;
    public String photoPath;
    public boolean selected;
    public String dbId;
    public String name;

    public String getDirName() {
        return dirName;
    }

    public int getNum() {
        return num;
    }

    public List<PhotoInfo> getPhotoInfos() {
        return photoInfos;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public void setPhotoInfos(List<PhotoInfo> photoInfos) {
        this.photoInfos = photoInfos;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
