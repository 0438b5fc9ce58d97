/*
 * Stand-in for the Umeng share SDK: a web page to share. The share board shows its title; no platform app takes the
 * rest here, so the image and description are not kept.
 */
package com.umeng.socialize.media;

public class UMWeb {

    private String title;

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage image) {
    }

    public void setDescription(String description) {
    }

    public String getTitle() {
        return title;
    }
}
