// Stand-in for happy-dns's local Resolver (com.qiniu.android.dns, not served by any registry): asks one DNS server for A records through dnsjava.
package j5;

import i5.e_2;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Type;

public class g_2 implements i5.c {
    public final String server;
    public final int timeout;

    public g_2(String server, int timeoutSeconds) {
        this.server = server;
        this.timeout = timeoutSeconds;
    }

    @Override
    public e_2[] a(String domain, com.qiniu.android.dns.a_2 info) throws IOException {
        SimpleResolver resolver = new SimpleResolver(server);
        resolver.setTimeout(Duration.ofSeconds(timeout));
        Message query = Message.newQuery(Record.newRecord(Name.fromString(domain, Name.root), Type.A, DClass.IN));
        Message answer = resolver.send(query);
        if (answer.getRcode() != Rcode.NOERROR) {
            throw new IOException(domain + ": " + Rcode.string(answer.getRcode()) + " from " + server);
        }
        List<e_2> records = new ArrayList<>();
        for (Record r : answer.getSection(Section.ANSWER)) {
            if (r instanceof ARecord) {
                records.add(new e_2(((ARecord) r).getAddress().getHostAddress(), (int) r.getTTL(), server));
            }
        }
        return records.toArray(new e_2[0]);
    }
}
