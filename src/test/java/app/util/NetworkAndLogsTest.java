/*
 * Tests that OkGo's shared OkHttpClient resolves names through HttpDnsResolver and carries a
 * HeaderInterceptor whose request and response lines reach the newest log file. They also check
 * that running the application's onCreate sets Libtvcar.started.
 */
package app.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lzy.okgo.OkGo;

import io.binstream.libtvcar.Libtvcar;

import java.io.File;
import java.nio.file.Files;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.bitspark.android.AppConfig;
import org.bitspark.android.SpkApplication;
import org.bitspark.android.StandInTest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.data.Session;

/** The app's HTTP client and the tvcar start; the log file is found in SignInTest. */
public class NetworkAndLogsTest extends StandInTest {

    /**
     * Reads the newest log file as UTF-8 and fails at once if none is found.
     */
    static String logText() throws Exception {
        String path = LogUtils.findLatestLogFile();
        assertNotNull(path);
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    /** Sign-in through the app's client, the server named by a host name. */
    @Test
    public void appRequestsGoThroughTheClientWithItsHeadersAndResolver() throws Exception {
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        assertTrue(client.dns() instanceof HttpDnsResolver);
        HeaderInterceptor header = null;
        for (Interceptor i : client.interceptors()) {
            if (i instanceof HeaderInterceptor) header = (HeaderInterceptor) i;
        }
        assertNotNull(header);

        String server = AppConfig.SERVER;
        // The same server reached by host name, so the request goes through the client's resolver
        // instead of a literal address.
        String byName = server.replace("127.0.0.1", "localhost");
        AppConfig.SERVER = byName;
        try {
            signIn("demo", "demo123");
            assertTrue(Session.isActive());
        } finally {
            // AppConfig.SERVER is static, so it is restored even if the sign-in fails, or later
            // tests would use the host name.
            AppConfig.SERVER = server;
        }
        String log = logText();
        // the interceptor saw the request and the stand-in's answer
        assertTrue(log, log.contains("--> GET " + byName + "/api/login"));
        assertTrue(log, log.contains("<-- 200 " + byName + "/api/login"));
    }

    /** Starting the application runs TvCarRunnable, which starts the tvcar service. */
    @Test
    public void startingTheAppRunsTvCar() throws Exception {
        // Cleared first, so only this onCreate can make the wait succeed.
        Libtvcar.started = false;
        ((SpkApplication) RuntimeEnvironment.getApplication()).onCreate();
        waitFor(() -> Libtvcar.started);
        assertTrue(Libtvcar.started);
    }
}
