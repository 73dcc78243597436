package app.cover.core.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.config.ApiUrls;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.FileServer;

/** The server stand-in on a free port, with ApiUrls.baseUrl pointed at it. */
public class TestServer {
    public static HttpServer start() throws IOException {
        HttpServer server = FileServer.start(0, new File("stubs/server/data"));
        ApiUrls.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        return server;
    }

    /** Runs the main looper until done holds: replies arrive from other threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
