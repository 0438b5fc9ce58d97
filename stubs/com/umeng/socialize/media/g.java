/*
 * Stand-in for the Umeng share SDK: a web page to share. The share board shows its title; no platform app takes the
 * rest here, so the image and description are not kept.
 */
package com.umeng.socialize.media;

public class g {

    private String title;

    public g(String url) {
    }

    public void b(String title) {
        this.title = title;
    }

    public void a(d image) {
    }

    public void a(String description) {
    }

    public String getTitle() {
        return title;
    }
}
