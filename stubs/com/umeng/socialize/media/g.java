/*
 * Stand-in for the Umeng share SDK: a web page to share, with its title, image and description.
 */
package com.umeng.socialize.media;

public class g {

    private final String url;
    private String title;
    private d image;
    private String description;

    public g(String url) {
        this.url = url;
    }

    public void b(String title) {
        this.title = title;
    }

    public void a(d image) {
        this.image = image;
    }

    public void a(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }
}
