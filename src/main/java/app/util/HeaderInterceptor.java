/*
 * Works as an OkHttp interceptor that adds this agent string as the User-Agent and optionally logs
 * each exchange. The level can be switched at any time through the public field.
 */
package app.util;

import com.tencent.mars.xlog.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

// Adds the app's agent to each request of the client that names none; at Level.FULL it also logs each request and its answer.
public class HeaderInterceptor implements Interceptor {
    public static final String TAG = "HeaderInterceptor";

    public enum Level {
        NONE, FULL
    }

    public final String agent;
    /**
     * Starts at NONE, so nothing is logged until a caller sets FULL.
     */
    public Level level = Level.NONE;

    public HeaderInterceptor(String agent) {
        this.agent = agent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // An agent already set on the request is kept and never overwritten.
        if (request.header("User-Agent") == null) {
            request = request.newBuilder().header("User-Agent", agent).build();
        }
        if (level == Level.FULL) {
            // Only the method, URL and headers are logged; request and response bodies are never
            // read.
            Log.i(TAG, "--> " + request.method() + " " + request.url() + "\n" + request.headers());
        }
        // An IOException from the rest of the chain passes through, and then no answer line is
        // logged.
        Response response = chain.proceed(request);
        if (level == Level.FULL) {
            Log.i(TAG, "<-- " + response.code() + " " + request.url() + "\n" + response.headers());
        }
        return response;
    }
}
