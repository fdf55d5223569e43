/*
 * Plain holder for a share's title, description, link and image path, filled either by the
 * four-argument constructor or one field at a time.
 */
package com.sysadex.sevennujoom.share;

public class ShareContent {

    public String title;

    public String description;

    public String link;

    public String imagePath;

    public ShareContent(String title, String description, String link, String imagePath) {
        this.title = title;
        this.description = description;
        this.link = link;
        this.imagePath = imagePath;
    }

    public ShareContent() {
    }
}
