/*
 * Stand-in for the OkGo library: how much of a download is written.
 */
package com.lzy.okgo.model;

public class Progress {

    public final long currentSize;
    public final long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }
}
