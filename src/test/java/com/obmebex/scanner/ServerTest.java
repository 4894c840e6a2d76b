package com.obmebex.scanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.obmebex.scanner.prefreancess.Pref;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.ScannerServer;

/**
 * Base of the tests that talk to the server's stand-in: a fresh server (no scans yet) and a fresh
 * Pref for each test, and a wait for the app's background requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    private ScannerServer server;

    @Before
    public void startServer() throws Exception {
        Pref.pref = null;
        server = ScannerServer.start(ScannerServer.PORT, ScannerServer.DATA);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Keeps the main looper running until the condition holds; the requests run on real threads. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for the server's reply", condition.getAsBoolean());
    }

    /** Keeps what a good login of Desert Tours' admin (supplier 101) keeps. */
    protected static Pref signedIn() {
        Pref pref = Pref.getInstance(context());
        pref.setIsUserSuppId(101);
        pref.setSubUserId(0);
        pref.setSupplierType(1);
        pref.setUserName("admin");
        pref.setSupplierName("Desert Tours");
        pref.setSupplierLogo("http://127.0.0.1:" + ScannerServer.PORT + "/logo/101.png");
        return pref;
    }

    /** The text of a screen's TextView (or EditText). */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Hands a reply that the stand-in doesn't give to a screen's handler, as the request's thread does. */
    protected static void reply(Handler handler, String body) {
        Message message = Message.obtain();
        message.obj = body;
        handler.handleMessage(message);
    }

    protected static String startedClass(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
