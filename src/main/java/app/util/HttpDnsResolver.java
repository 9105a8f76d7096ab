/*
 * Resolves host names for OkHttp through a qiniu DnsManager built over four looked-up server
 * addresses. lookup turns each returned record's value into addresses and falls back to the system
 * resolver when no record comes back or anything throws. The source of the first record seen is
 * stored once in SpkApplication.
 */
package app.util;

import app.strings.StringLookup;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.Record;
import com.qiniu.android.dns.local.Resolver;
import com.tencent.mars.xlog.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

import org.bitspark.android.SpkApplication;

public class HttpDnsResolver implements Dns {
    public static final String logTag = StringLookup.lookup("");

    public final DnsManager resolver;

    public static final String[] dnsServers;
    static {
        StringLookup.lookup("");
        dnsServers = new String[]{StringLookup.lookup(""),
            StringLookup.lookup(""),
            StringLookup.lookup(""),
            StringLookup.lookup("")};
    }

    {
        IResolver[] resolvers = new IResolver[dnsServers.length];
        for (int i = 0; i < dnsServers.length; i++) {
            // Each server gets its own Resolver with a timeout argument of 5, passed to the
            // manager in list order.
            resolvers[i] = new Resolver(dnsServers[i], 5);
        }
        resolver = new DnsManager(NetworkInfo.normal, resolvers);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws java.net.UnknownHostException {
        if (resolver == null) {
            return Dns.SYSTEM.lookup(hostname);
        }
        try {
            Log.i(logTag, StringLookup.lookup("") + hostname);
            Record[] ipInfos = this.resolver.queryRecords(hostname);
            Log.i(logTag, StringLookup.lookup("") + hostname + StringLookup.lookup("") + Arrays.toString(ipInfos));
            if (ipInfos.length == 0) {
                return Dns.SYSTEM.lookup(hostname);
            } else {
                List<InetAddress> ips = new ArrayList<>();
                for (Record ipInfo : ipInfos) {
                    // An IP literal value is parsed without another lookup; addresses from every
                    // record are gathered into one list.
                    ips.addAll(Arrays.asList(InetAddress.getAllByName(ipInfo.value)));
                    // Only the first record seen while no source is set is saved; later ones leave
                    // it unchanged.
                    if (SpkApplication.getDnsSource() == null) {
                        SpkApplication.setDnsSource(ipInfo.source);
                        Log.i(logTag, StringLookup.lookup("") + ipInfo);
                    }
                }
                return ips;
            }
        } catch (Exception e) {
            Log.i(logTag, StringLookup.lookup("") + e.toString());
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}
