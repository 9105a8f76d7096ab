package app.util;

import com.tencent.mars.xlog.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

import org.bitspark.android.SpkApplication;

public class HttpDnsResolver implements Dns {
    public static final String logTag = f2.a_2.a("");

    public final i5.a_2 resolver;

    public static final String[] dnsServers;
    static {
        f2.a_2.a("");
        dnsServers = new String[]{f2.a_2.a(""),
            f2.a_2.a(""),
            f2.a_2.a(""),
            f2.a_2.a("")};
    }

    {
        i5.c[] ress = new i5.c[dnsServers.length];
        for (int i = 0; i < dnsServers.length; i++) {
            ress[i] = new j5.g_2(dnsServers[i], 5);
        }
        resolver = new i5.a_2(com.qiniu.android.dns.a_2.b, ress);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws java.net.UnknownHostException {
        if (resolver == null) {
            return Dns.SYSTEM.lookup(hostname);
        }
        try {
            Log.i(logTag, f2.a_2.a("") + hostname);
            i5.e_2[] ipInfos = this.resolver.b(hostname);
            Log.i(logTag, f2.a_2.a("") + hostname + f2.a_2.a("") + Arrays.toString(ipInfos));
            if (ipInfos.length == 0) {
                return Dns.SYSTEM.lookup(hostname);
            } else {
                List<InetAddress> ips = new ArrayList<>();
                for (i5.e_2 ipInfo : ipInfos) {
                    ips.addAll(Arrays.asList(InetAddress.getAllByName(ipInfo.a)));
                    if (SpkApplication.getDnsSource() == null) {
                        SpkApplication.setDnsSource(ipInfo.f);
                        Log.i(logTag, f2.a_2.a("") + ipInfo);
                    }
                }
                return ips;
            }
        } catch (Exception e) {
            Log.i(logTag, f2.a_2.a("") + e.toString());
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}
