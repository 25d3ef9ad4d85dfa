package com.meizu.mzbasestationsafe;

import android.os.Looper;

import com.meizu.mzbasestationsafe.db.DatabaseHelper;
import com.meizu.mzbasestationsafe.db.MzBasestationSafeProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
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
}
