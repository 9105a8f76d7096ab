/*
 * image is filled only through setImage, which passes the address through AppConfig.onServer. The
 * three-argument constructor sets imageRes, title and tag instead, and leaves image null.
 */
package org.bitspark.android.beans;

import org.bitspark.android.AppConfig;

// A home banner: image address, title and the group or tag it opens.
public class EventBean {
    /**
     * Assigning this public field directly skips the onServer step that setImage applies.
     */
    public String image;
    public String title;
    public int tag;
    /**
     * Boxed, so it stays null for banners made with the no-argument constructor.
     */
    public Integer imageRes;

    public EventBean() {
    }

    public EventBean(int imageRes, String title, int tag) {
        this.imageRes = imageRes;
        this.title = title;
        this.tag = tag;
    }

    public String getImage() { return image; }
    // Addresses starting with "/" are on the service (AppConfig.SERVER).
    public void setImage(String image) { this.image = AppConfig.onServer(image); }
    public String getTitle() { return title; }
    public int getTag() { return tag; }
}
