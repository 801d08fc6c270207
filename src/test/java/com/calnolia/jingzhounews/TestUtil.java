package com.calnolia.jingzhounews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until work that other threads post to it has made the condition true.
 */
public class TestUtil {

    /** A server in the news server's place that answers every request with this status and body. */
    public static HttpServer answering(int status, String body) throws IOException {
        // Binds the host and port the app calls, so it takes the news server's place. The news
        // server must not be running at the same time, and a backlog of 0 means the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("app.news.example"), 80), 0);
        server.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Sends a fixed Content-Length. For an empty body, HttpServer treats length 0 as
            // chunked, not as "no body".
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        return server;
    }

    /**
     * Idles once before the first check so work already posted counts. It then polls every 20 ms
     * for up to 10 seconds, and the final assert checks again so a condition met at the deadline
     * still passes.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
