// Stand-in for happy-dns's IResolver (com.qiniu.android.dns, not served by any registry): answers the A records of a name.
package i5;

import java.io.IOException;

public interface c {
    e_2[] a(String domain, com.qiniu.android.dns.a_2 info) throws IOException;
}
