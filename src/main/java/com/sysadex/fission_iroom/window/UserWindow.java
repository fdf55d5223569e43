package com.sysadex.fission_iroom.window;

import com.sysadex.fission_iroom.utils.TextUtils;

/**
 * A place for one user's video: position and size in the room layout (-1 width and height is
 * full size), its z order (0 at the bottom), and the uid bound to it, if any.
 */
public class UserWindow {
    private int top;
    private int left;
    private int width;
    private int height;
    private int zIndex;
    private String uid;

    public UserWindow(int top, int left, int width, int height, int zIndex) {
        this(top, left, width, height, zIndex, null);
    }

    public UserWindow(int top, int left, int width, int height, int zIndex, String uid) {
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
        this.zIndex = zIndex;
        this.uid = uid;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getZIndex() {
        return zIndex;
    }

    public String getUid() {
        return uid;
    }

    public boolean userPresent() {
        return !TextUtils.isEmpty(uid);
    }

    public boolean isBoundTo(String uid) {
        return userPresent() && TextUtils.equals(this.uid, uid);
    }

    void bind(String uid) {
        this.uid = uid;
    }

    void unbind() {
        this.uid = null;
    }

    void assignZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    void move(int top, int left) {
        this.top = top;
        this.left = left;
    }

    void update(int top, int left, int width, int height) {
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
    }

    /**
     * The two windows trade places: position, size and z order; each keeps its user.
     */
    void swap(UserWindow other) {
        int t = top, l = left, w = width, h = height, z = zIndex;
        update(other.top, other.left, other.width, other.height);
        zIndex = other.zIndex;
        other.update(t, l, w, h);
        other.zIndex = z;
    }

    public UserWindow copy() {
        return new UserWindow(top, left, width, height, zIndex, uid);
    }

    @Override
    public String toString() {
        return "UserWindow{top=" + top + ", left=" + left + ", width=" + width + ", height=" + height
                + ", z=" + zIndex + ", uid=" + uid + "}";
    }
}
