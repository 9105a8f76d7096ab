// Stand-in for happy-dns's NetworkInfo (com.qiniu.android.dns, not served by any registry).
package com.qiniu.android.dns;

/**
 * Holds no network type or provider here, unlike happy-dns.
 */
public class NetworkInfo {
    public static final NetworkInfo normal = new NetworkInfo();
}
