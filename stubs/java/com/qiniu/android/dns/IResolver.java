// Stand-in for happy-dns's IResolver (com.qiniu.android.dns, not served by any registry): answers the A records of a name.
package com.qiniu.android.dns;

import java.io.IOException;

public interface IResolver {
    /**
     * Takes the name as a String here; happy-dns passes a Domain.
     */
    Record[] resolve(String domain, NetworkInfo info) throws IOException;
}
