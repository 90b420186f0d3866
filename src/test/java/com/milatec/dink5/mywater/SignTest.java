/*
 * Robolectric tests of signing in, signing up and resetting a password against the stub server.
 * Each test walks from screen to screen through started intents. Server answers are awaited
 * through the toasts they raise or through screens finishing. The stub's record of issued codes
 * stands in for the text message a user would read. openLogin and submitLogin cover the steps
 * repeated across tests. The sign-up test also advances the main looper's clock to check that the
 * code button's countdown ends.
 */
package com.milatec.dink5.mywater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.milatec.dink5.mywater.ui.MainAty;
import com.milatec.dink5.mywater.ui.lar.LarAty;
import com.milatec.dink5.mywater.ui.lar.LoginAty;
import com.milatec.dink5.mywater.ui.lar.Register2Aty;
import com.milatec.dink5.mywater.ui.lar.RegisterAty;
import com.milatec.dink5.mywater.ui.lar.UserAgreementAty;
import com.milatec.dink5.mywater.ui.lar.staService;
import com.milatec.frame.config.WeApplication;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignTest extends StubServerTest {

    /**
     * Opens the login screen the way a user does, from LarAty's login button.
     */
    private LoginAty openLogin() {
        LarAty lar = start(LarAty.class, new Intent());
        click(lar, R.id.lar_btn_login);
        return next(lar, LoginAty.class);
    }

    /**
     * Fills both fields before tapping OK, because the screen reads them only on the tap.
     */
    private void submitLogin(LoginAty login, String account, String password) {
        type(login, R.id.login_etxt_account, account);
        type(login, R.id.login_etxt_pass, password);
        click(login, R.id.fb_login_ok);
    }

    @Test
    public void signInStoresTheUserInfoOpensHomeAndStartsTheLocationService() {
        LarAty lar = start(LarAty.class, new Intent());
        click(lar, R.id.lar_btn_login);
        LoginAty login = next(lar, LoginAty.class);
        submitLogin(login, "13800000001", "123456");
        // The login screen finishes only after a successful answer. Everything checked below has
        // to be in place by then.
        await(login::isFinishing);

        Map<String, String> user = ((WeApplication) login.getApplication()).getUserInfo();
        assertEquals("1", user.get("c_id"));
        assertEquals("张师傅", user.get("nickname"));
        assertEquals("1", user.get("site_id"));
        assertEquals("116.4000", user.get("lon"));
        assertTrue(lar.isFinishing());
        // getNextStartedActivity removes the intent it returns. The home screen and the location
        // service are each expected exactly once.
        assertEquals(MainAty.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(staService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void signInRefusesShortInputLocallyAndAWrongPasswordOnTheServer() {
        LoginAty login = openLogin();
        // Ten digits and then five password characters are refused with toasts during the click
        // itself.
        submitLogin(login, "1380000000", "123456");
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        submitLogin(login, "13800000001", "12345");
        assertEquals("请输入最少6位以上的密码", ShadowToast.getTextOfLatestToast());
        // No dialog has appeared, so neither short input got as far as a request.
        assertNull(ShadowDialog.getLatestDialog());

        submitLogin(login, "13800000001", "654321");
        awaitToast("账号或密码错误");
        assertFalse(login.isFinishing());
        // A wrong password keeps the user on login and starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signUpChecksTheCodeAndCreatesTheAccountThatThenSignsIn() {
        LarAty lar = start(LarAty.class, new Intent());
        click(lar, R.id.lar_btn_register);
        RegisterAty register = next(lar, RegisterAty.class);
        TextView codeButton = register.findViewById(R.id.register_tv_yzm);
        click(register, R.id.register_tv_yzm);
        assertEquals("请先输入手机号", ShadowToast.getTextOfLatestToast());

        type(register, R.id.register_etxt_account, "13911112222");
        click(register, R.id.register_tv_yzm);
        awaitToast("验证码已发送");
        assertFalse(codeButton.isEnabled());
        // The stub server records the code it issued per number; the test reads it from there.
        String code = backend.codes.get("13911112222");
        assertEquals(6, code.length());
        // Builds a wrong code of the same length by changing the first digit: 123456 becomes
        // 223456, and 654321 becomes 154321.
        type(register, R.id.register_etxt_pass, code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        click(register, R.id.fb_register_ok);
        awaitToast("验证码错误");
        assertNull(shadowOf(register).getNextStartedActivity());
        type(register, R.id.register_etxt_pass, code);
        click(register, R.id.fb_register_ok);
        // Peeking leaves the intent in place for next() to take.
        await(() -> shadowOf(register).peekNextStartedActivity() != null);
        Register2Aty register2 = next(register, Register2Aty.class);

        type(register2, R.id.register2_etxt_pass, "abcdef");
        type(register2, R.id.register2_etxt_pass2, "abcdef");
        click(register2, R.id.fb_register2_ok);
        // The agreement checkbox is checked before the passwords are compared.
        assertEquals("请仔细阅读《合同协议》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) register2.findViewById(R.id.cb)).setChecked(true);
        // A trailing space must count as a mismatch, so the two passwords are compared untrimmed.
        type(register2, R.id.register2_etxt_pass2, "abcdef ");
        click(register2, R.id.fb_register2_ok);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(register2, R.id.register2_etxt_pass2, "abcdef");
        click(register2, R.id.fb_register2_ok);
        // A finished sign-up closes the password, code and launcher screens and opens exactly one
        // login screen.
        await(register2::isFinishing);
        assertTrue(register.isFinishing());
        assertTrue(lar.isFinishing());
        LoginAty login = next(register2, LoginAty.class);
        assertNull(shadowOf(register2).getNextStartedActivity());

        // Moves the main looper's clock 61 s forward. The button that was disabled when the code
        // was sent must be enabled again, with its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(codeButton.isEnabled());
        assertEquals("获取验证码", codeButton.getText().toString());

        submitLogin(login, "13911112222", "abcdef");
        await(login::isFinishing);
        assertEquals("13911112222", ((WeApplication) login.getApplication()).getUserInfo().get("account"));
    }

    @Test
    public void aNumberAlreadySignedUpIsRefused() {
        // Goes straight to the sign-up screen with the same type extra that LarAty's register
        // button sets.
        Intent intent = new Intent().putExtra("type", "resPass");
        RegisterAty register = start(RegisterAty.class, intent);
        type(register, R.id.register_etxt_account, "13800000001");
        click(register, R.id.register_tv_yzm);
        awaitToast("验证码已发送");
        type(register, R.id.register_etxt_pass, backend.codes.get("13800000001"));
        click(register, R.id.fb_register_ok);
        await(() -> shadowOf(register).peekNextStartedActivity() != null);
        Register2Aty register2 = next(register, Register2Aty.class);
        ((CheckBox) register2.findViewById(R.id.cb)).setChecked(true);
        type(register2, R.id.register2_etxt_pass, "abcdef");
        type(register2, R.id.register2_etxt_pass2, "abcdef");
        click(register2, R.id.fb_register2_ok);
        // A number that already exists is refused only at the final step, after the code check has
        // passed, and the screen stays open.
        awaitToast("该手机号已注册");
        assertFalse(register2.isFinishing());
    }

    @Test
    public void forgotPasswordSetsANewPasswordForAKnownNumberOnly() {
        LoginAty login = openLogin();
        click(login, R.id.login_tv_findpass);
        RegisterAty register = next(login, RegisterAty.class);
        type(register, R.id.register_etxt_account, "13911119999");
        click(register, R.id.register_tv_yzm);
        // Opened from the login screen, the code request for an unknown number is refused with the
        // "not registered" toast.
        awaitToast("该手机号未注册");

        type(register, R.id.register_etxt_account, "13800000002");
        click(register, R.id.register_tv_yzm);
        awaitToast("验证码已发送");
        type(register, R.id.register_etxt_pass, backend.codes.get("13800000002"));
        click(register, R.id.fb_register_ok);
        await(() -> shadowOf(register).peekNextStartedActivity() != null);
        Register2Aty register2 = next(register, Register2Aty.class);
        // In this flow the agreement row is hidden, so passwords go through without ticking the
        // box.
        assertEquals(View.GONE, register2.findViewById(R.id.ll).getVisibility());
        type(register2, R.id.register2_etxt_pass, "newpass");
        type(register2, R.id.register2_etxt_pass2, "newpass");
        click(register2, R.id.fb_register2_ok);
        await(register2::isFinishing);

        LoginAty again = next(register2, LoginAty.class);
        // After the reset the old password must fail and the new one succeed.
        submitLogin(again, "13800000002", "123456");
        awaitToast("账号或密码错误");
        submitLogin(again, "13800000002", "newpass");
        await(again::isFinishing);
    }

    @Test
    public void theAgreementLinkShowsTheServersAgreement() {
        // Started directly with the extras that the code step would pass on.
        Register2Aty register2 = start(Register2Aty.class, new Intent().putExtra("type", "resPass").putExtra("account", "13911112222"));
        click(register2, R.id.tv);
        UserAgreementAty agreement = next(register2, UserAgreementAty.class);
        WebView webView = agreement.findViewById(R.id.webview);
        await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.startsWith("<h3>用户注册协议</h3>"));
    }
}
