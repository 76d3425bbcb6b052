package com.elrelin.videodownloaderforfb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.data.db.DatabaseManager;

import butterknife.internal.DebouncingOnClickListener;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: a bounded wait that runs the main looper, Room calls off the main thread,
 * and dropping the singletons that would outlive one test's application.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T> T onBackground(Callable<T> callable) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(callable).get();
        } finally {
            executor.shutdown();
        }
    }

    /** Android starts each run in a new process; in one test JVM these singletons would outlive it. */
    public static void resetSingletons() {
        DatabaseManager database = ReflectionHelpers.getStaticField(DatabaseManager.class, "instance");
        if (database != null) {
            database.getDatabase().close();
        }
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Re-enabled by a main-looper post that a test's end drops.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }
}
