// Stand-in for happy-dns's NetworkInfo (com.qiniu.android.dns, not served by any registry); b is NetworkInfo.normal.
package com.qiniu.android.dns;

public class a_2 {
    public static final a_2 b = new a_2();
}
