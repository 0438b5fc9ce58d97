/*
 * Stand-in for the Umeng share SDK: an image to share, by its URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class d {

    private final String imageUrl;

    public d(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
