/*
 * Checks that the package's launcher intent resolves to LarAty, and that each of LarAty's three
 * buttons starts its screen. The register button's intent is checked for its type extra and for
 * the title of the screen it opens.
 */
package com.milatec.dink5.mywater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.milatec.dink5.mywater.ui.MyApplication;
import com.milatec.dink5.mywater.ui.NewTryAty;
import com.milatec.dink5.mywater.ui.lar.LarAty;
import com.milatec.dink5.mywater.ui.lar.LoginAty;
import com.milatec.dink5.mywater.ui.lar.RegisterAty;

import org.junit.Test;

public class StartTest extends StubServerTest {

    @Test
    public void launcherOpensLarAtyWhoseButtonsOpenTheFirstScreens() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, then used as the intent that starts LarAty.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LarAty.class.getName(), launch.getComponent().getClassName());
        LarAty lar = start(LarAty.class, launch);

        click(lar, R.id.lar_btn_login);
        assertTrue(next(lar, LoginAty.class) != null);
        click(lar, R.id.lar_btn_register);
        // Peeked so its extra can be read before next() removes it.
        Intent register = shadowOf(lar).peekNextStartedActivity();
        assertEquals("resPass", register.getStringExtra("type"));
        assertEquals("注册", next(lar, RegisterAty.class).getActionBar().getTitle());
        click(lar, R.id.lar_btn_try);
        assertTrue(next(lar, NewTryAty.class) != null);
    }
}
