// Stand-in for happy-dns's DnsManager (com.qiniu.android.dns, not served by any registry): asks its resolvers in turn; an IP address is its own answer.
package com.qiniu.android.dns;

import java.io.IOException;
import java.net.UnknownHostException;

public class DnsManager {
    public final NetworkInfo info;
    public final IResolver[] resolvers;

    public DnsManager(NetworkInfo info, IResolver[] resolvers) {
        this.info = info;
        this.resolvers = resolvers;
    }

    public static boolean isIp(String s) {
        return s.matches("\\d{1,3}(\\.\\d{1,3}){3}") || s.contains(":");
    }

    public Record[] queryRecords(String domain) throws IOException {
        if (domain == null || domain.isEmpty()) {
            throw new UnknownHostException("empty host name");
        }
        if (isIp(domain)) {
            return new Record[]{new Record(domain, -1, null)};
        }
        IOException last = null;
        for (IResolver resolver : resolvers) {
            try {
                Record[] records = resolver.resolve(domain, info);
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
        return new Record[0];
    }
}
