// Stand-in for happy-dns's Record (com.qiniu.android.dns, not served by any registry): value is the address, source the DNS server that gave it.
package com.qiniu.android.dns;

/**
 * No record type or timestamp here, unlike happy-dns.
 */
public class Record {
    public final String value;
    public final int ttl;
    public final String source;

    public Record(String value, int ttl, String server) {
        this.value = value;
        this.ttl = ttl;
        this.source = server;
    }

    @Override
    public String toString() {
        return value + " (ttl " + ttl + ", from " + source + ")";
    }
}
