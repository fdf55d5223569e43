/*
 * Holds a linked user's id, name, head picture and headgear value; two instances are equal when
 * their userId strings match, and two null ids also match.
 */
package com.sysadex.sevennujoom.link.model;

import android.text.TextUtils;

public class LinkUser {
    public String userId;
    public String userName;
    public String headPic;
    public int headgear;

    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof LinkUser) {
                LinkUser other = (LinkUser) obj;
                return TextUtils.equals(other.userId, userId);
            }
        }

        return super.equals(obj);
    }
}
