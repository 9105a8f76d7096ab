// Stand-in for happy-dns's DnsManager (com.qiniu.android.dns, not served by any registry): asks its resolvers in turn; an IP address is its own answer.
package i5;

import java.io.IOException;
import java.net.UnknownHostException;

public class a_2 {
    public final com.qiniu.android.dns.a_2 info;
    public final c[] resolvers;

    public a_2(com.qiniu.android.dns.a_2 info, c[] resolvers) {
        this.info = info;
        this.resolvers = resolvers;
    }

    public static boolean isIp(String s) {
        return s.matches("\\d{1,3}(\\.\\d{1,3}){3}") || s.contains(":");
    }

    public e_2[] b(String domain) throws IOException {
        if (domain == null || domain.isEmpty()) {
            throw new UnknownHostException("empty host name");
        }
        if (isIp(domain)) {
            return new e_2[]{new e_2(domain, -1, null)};
        }
        IOException last = null;
        for (c resolver : resolvers) {
            try {
                e_2[] records = resolver.a(domain, info);
                if (records != null && records.length > 0) {
                    return records;
                }
            } catch (IOException e) {
                last = e;
            }
        }
        if (last != null) {
            throw last;
        }
        return new e_2[0];
    }
}
