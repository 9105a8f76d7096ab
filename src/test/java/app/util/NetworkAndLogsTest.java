package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lzy.okgo.OkGo;

import io.binstream.libtvcar.Libtvcar;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.bitspark.android.AppConfig;
import org.bitspark.android.SpkApplication;
import org.bitspark.android.StandInTest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.data.Session;

/** Jobs 25 (the app's HTTP client), 26 (log files) and 28 (tvcar start). */
public class NetworkAndLogsTest extends StandInTest {

    static String logText() throws Exception {
        String path = LogUtils.findLatestLogFile();
        assertNotNull(path);
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    /** Job 25: sign-in through the app's client, the server named by a host name. */
    @Test
    public void appRequestsGoThroughTheClientWithItsHeadersAndResolver() throws Exception {
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        assertTrue(client.dns() instanceof HttpDnsResolver);
        HeaderInterceptor header = null;
        for (Interceptor i : client.interceptors()) {
            if (i instanceof HeaderInterceptor) header = (HeaderInterceptor) i;
        }
        assertNotNull(header);
        assertEquals(HeaderInterceptor.Level.FULL, header.level);

        String server = AppConfig.SERVER;
        String byName = server.replace("127.0.0.1", "localhost");
        AppConfig.SERVER = byName;
        try {
            signIn("demo", "demo123");
            assertTrue(Session.isActive());
        } finally {
            AppConfig.SERVER = server;
        }
        String log = logText();
        // the interceptor saw the request with its agent (a hidden string: empty) and the stand-in's answer
        assertTrue(log, log.contains("--> GET " + byName + "/api/login"));
        assertTrue(log, log.contains("User-Agent: \n"));
        assertTrue(log, log.contains("<-- 200 " + byName + "/api/login"));
    }

    /** Resolver rules: an address answers itself; a name the stand-in resolver cannot answer goes to the system's. */
    @Test
    public void resolverFallsBackToTheSystem() throws Exception {
        HttpDnsResolver resolver = new HttpDnsResolver();
        List<InetAddress> ip = resolver.lookup("127.0.0.1");
        assertEquals("127.0.0.1", ip.get(0).getHostAddress());
        List<InetAddress> local = resolver.lookup("localhost");
        assertTrue(local.get(0).isLoopbackAddress());
        try {
            resolver.lookup("no-such-host.invalid");
            fail("unknown name resolved");
        } catch (UnknownHostException expected) {
            // the system resolver's answer
        }
    }

    /** Job 26: the start opens the log; findLatestLogFile returns the newest file of the log directory. */
    @Test
    public void startWritesALogFileAndTheNewestIsFound() throws Exception {
        launch();
        String path = LogUtils.findLatestLogFile();
        assertNotNull(path);
        File latest = new File(path);
        assertTrue(latest.length() > 0);
        File dir = latest.getParentFile();
        assertEquals(new File(LogUtils.logBaseDir, LogUtils.logDirName).getAbsolutePath(), dir.getAbsolutePath());

        File older = new File(dir, LogUtils.logFilePrefix + "_19990101.xlog");
        Files.write(older.toPath(), "old".getBytes());
        assertTrue(older.setLastModified(latest.lastModified() - 86_400_000L));
        assertEquals(latest.getAbsolutePath(), LogUtils.findLatestLogFile());
        assertTrue(older.setLastModified(latest.lastModified() + 86_400_000L));
        assertEquals(older.getAbsolutePath(), LogUtils.findLatestLogFile());
        older.delete();
    }

    /** Job 28: starting the application runs TvCarRunnable, which starts the tvcar service. */
    @Test
    public void startingTheAppRunsTvCar() throws Exception {
        Libtvcar.started = false;
        ((SpkApplication) RuntimeEnvironment.getApplication()).onCreate();
        waitFor(() -> Libtvcar.started);
        assertTrue(Libtvcar.started);
    }
}
