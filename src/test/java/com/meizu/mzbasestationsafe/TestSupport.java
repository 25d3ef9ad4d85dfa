package com.meizu.mzbasestationsafe;

import android.os.Looper;

import com.meizu.mzbasestationsafe.db.DatabaseHelper;
import com.meizu.mzbasestationsafe.db.MzBasestationSafeProvider;

import org.robolectric.Robolectric;

import locating.LocatingServer;
import upload.RecordUploader;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test set-up: the app's provider attached as Android attaches it, on this test's own
 * database, and waiting for the app's worker threads.
 */
public final class TestSupport {

    public static MzBasestationSafeProvider attachProvider() throws Exception {
        // DatabaseHelper keeps one instance per process; each test gets a fresh one.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return Robolectric.setupContentProvider(MzBasestationSafeProvider.class);
    }

    /** Runs the main looper until the condition holds, letting worker threads run meanwhile. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the locating server stand-in on a free port, knowing one cell, and points the app at it. */
    public static HttpServer startLocatingServer() throws Exception {
        File table = File.createTempFile("cells", ".txt");
        Files.write(table.toPath(), "10 20 116.4,39.9 A B C D E\n".getBytes());
        HttpServer server = LocatingServer.start(table, 0);
        System.setProperty(RecordUploader.SERVER_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/locate");
        return server;
    }

    public static void stopLocatingServer(HttpServer server) {
        server.stop(0);
        System.clearProperty(RecordUploader.SERVER_URL_PROPERTY);
    }
}
