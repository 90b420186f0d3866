/*
 * Test helpers run each user action through the main looper, the same way the app is driven at run
 * time. start builds an activity all the way to resumed. next takes the most recently queued
 * started intent, which each tap must produce exactly once and in order. click waits out xUtils'
 * repeat-click window before tapping. await repeatedly runs the looper, sleeping between passes so
 * server threads can answer, and gives up after ten seconds.
 */
package com.milatec.dink5.mywater;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.milatec.dink5.mywater.ui.MainAty;
import com.milatec.dink5.mywater.ui.lar.LarAty;
import com.milatec.dink5.mywater.ui.lar.LoginAty;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import backend.Backend;

/**
 * Shared set-up: the stub server in-process on a free port with mywater.server pointing at it, and
 * waiting on the main looper, where the app's answers arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {
    /**
     * Protected so subclasses can read the codes it has issued.
     */
    protected Backend backend;

    @Before
    public void startServer() throws Exception {
        // xUtils keeps the first Application it is given, and each test has its own.
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        // Built anew before every test from the same seed file, and stopped after it.
        backend = new Backend("stubs/server/seed.txt");
        // Start is given port 0; the port it returns becomes the server address the app reads.
        System.setProperty("mywater.server", "http://127.0.0.1:" + backend.start(0));
    }

    @After
    public void stopServer() {
        backend.stop();
        // Clearing the property keeps a test's changed address from reaching the next test.
        System.clearProperty("mywater.server");
    }

    /** Runs the main looper until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        // The deadline is wall-clock time, because the answers come from real server threads. The
        // condition is tested after every looper pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every task already queued on the main looper, which is where the app's answers
            // and toasts are handled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            try {
                // Sleeping gives server and network threads time to post the next answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that the activity started last, which must be of that class. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Removes the intent it returns. If nothing was started, this is null, and the next line
        // fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Lets the answers due come in, as a user waits before the next tap. */
    protected static void settle() {
        // 310 ms, just above the 300 ms window. Waiting through await keeps the looper running, so
        // answers due in that time are handled.
        long end = System.currentTimeMillis() + 310;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Taps a view after settle(); xUtils drops a click that follows another within 300 ms. */
    protected static void click(Activity activity, int id) {
        settle();
        activity.findViewById(id).performClick();
    }

    /** Hands a screen's result to the screen that started it for one. */
    protected static void returnResult(Activity parent, Activity child) {
        // The child's own intent identifies the request the parent made, so the result reaches the
        // matching callback.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs in from the launcher, as a courier does, and returns the home screen. */
    protected static MainAty signIn(String account, String password) {
        LarAty lar = start(LarAty.class, new Intent());
        click(lar, R.id.lar_btn_login);
        LoginAty login = next(lar, LoginAty.class);
        type(login, R.id.login_etxt_account, account);
        type(login, R.id.login_etxt_pass, password);
        click(login, R.id.fb_login_ok);
        // Login finishes only after the server accepts, and the home screen is the activity it
        // started.
        await(login::isFinishing);
        return next(login, MainAty.class);
    }
}
