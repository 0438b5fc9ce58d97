/*
 * Stand-in for the Umeng share SDK: an image to share, by its URL. No platform app takes it here, so it keeps nothing.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }
}
