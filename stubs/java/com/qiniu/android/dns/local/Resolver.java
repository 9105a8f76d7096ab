// Stand-in for happy-dns's local Resolver (com.qiniu.android.dns, not served by any registry): asks one DNS server for A records through dnsjava.
package com.qiniu.android.dns.local;

import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.Record;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Section;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Type;

public class Resolver implements IResolver {
    public final String server;
    public final int timeout;

    /**
     * Takes a server name string and seconds here; happy-dns's local Resolver takes an
     * InetAddress.
     */
    public Resolver(String server, int timeoutSeconds) {
        this.server = server;
        this.timeout = timeoutSeconds;
    }

    @Override
    public Record[] resolve(String domain, NetworkInfo info) throws IOException {
        SimpleResolver resolver = new SimpleResolver(server);
        resolver.setTimeout(Duration.ofSeconds(timeout));
        Message query = Message.newQuery(org.xbill.DNS.Record.newRecord(Name.fromString(domain, Name.root), Type.A, DClass.IN));
        Message answer = resolver.send(query);
        if (answer.getRcode() != Rcode.NOERROR) {
            throw new IOException(domain + ": " + Rcode.string(answer.getRcode()) + " from " + server);
        }
        List<Record> records = new ArrayList<>();
        for (org.xbill.DNS.Record r : answer.getSection(Section.ANSWER)) {
            if (r instanceof ARecord) {
                records.add(new Record(((ARecord) r).getAddress().getHostAddress(), (int) r.getTTL(), server));
            }
        }
        return records.toArray(new Record[0]);
    }
}
