// Stand-in for happy-dns's Record (com.qiniu.android.dns, not served by any registry): a is the address, f the DNS server that gave it.
package i5;

public class e_2 {
    public final String a;
    public final int c;
    public final String f;

    public e_2(String value, int ttl, String server) {
        this.a = value;
        this.c = ttl;
        this.f = server;
    }

    @Override
    public String toString() {
        return a + " (ttl " + c + ", from " + f + ")";
    }
}
