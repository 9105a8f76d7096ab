// Stand-in for OkGo's Progress (com.lzy.okgo): how much of a download has arrived.
package com.lzy.okgo.model;

/**
 * Only sizes and fraction here; OkGo's Progress also tracks speed and status.
 */
public class Progress {
    public long currentSize;
    public long totalSize = -1;
    public float fraction;
}
