package com.dratavan.erban;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dratavan.erban.application.XChatApplication;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.code.CodeModel;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import erbanserver.ErbanServer;
import io.reactivex.Single;

/**
 * Test support: the server stand-in, started once per sandbox from a test's @BeforeClass (before
 * the app starts) with the app's server setting pointed at it; waiting on the app's Rx calls while
 * the main looper runs; and a signed-up, logged-in account made through the app's own models.
 */
public final class TestServer {

    private static ErbanServer server;
    private static int accounts;

    public static synchronized ErbanServer start() {
        if (server == null) {
            server = new ErbanServer();
            System.setProperty(XChatApplication.SERVER_URL_SETTING, server.start());
        }
        return server;
    }

    /** The value the call emits, or its error rethrown; runs the main looper meanwhile. */
    public static <T> T await(Single<T> call) {
        AtomicReference<T> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        call.subscribe(value::set, error::set);
        for (long end = System.currentTimeMillis() + 30000; value.get() == null && error.get() == null && System.currentTimeMillis() < end; ) {
            idle();
        }
        if (error.get() != null) {
            throw new AssertionError(error.get().getMessage(), error.get());
        }
        assertNotNull("no answer in time", value.get());
        return value.get();
    }

    /** Runs what is due on the main looper and gives background threads a moment. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Signs a new phone account up through CodeModel and AuthModel, logs it in; returns its phone. */
    public static synchronized String newLoggedInAccount() {
        String phone = String.valueOf(13800000000L + (++accounts) + System.nanoTime() % 1000000 * 100);
        await(CodeModel.get().sendCode(phone, 1));
        await(AuthModel.get().register(phone, server.smsCode(phone), "secret1"));
        await(AuthModel.get().login(phone, "secret1"));
        return phone;
    }

    private TestServer() {
    }
}
