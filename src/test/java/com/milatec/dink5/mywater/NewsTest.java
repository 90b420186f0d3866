/*
 * Robolectric tests of the message detail screen, binding to a water station and the new-user
 * page. openMessage opens a message by its message_id extra and waits until the title shows, which
 * marks the detail as loaded. Each station test signs in with a different courier account, and the
 * answers depend on that account's binding.
 */
package com.milatec.dink5.mywater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.milatec.dink5.mywater.ui.MainAty;
import com.milatec.dink5.mywater.ui.NewTryAty;
import com.milatec.dink5.mywater.ui.lar.LarAty;
import com.milatec.dink5.mywater.ui.mine.set.SetAty;
import com.milatec.dink5.mywater.ui.news.NewsdetailsAty;
import com.milatec.frame.config.WeApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends StubServerTest {

    private static NewsdetailsAty openMessage(String messageId) {
        NewsdetailsAty news = start(NewsdetailsAty.class, new Intent().putExtra("message_id", messageId));
        await(() -> text(news, R.id.newsde_tv_title).length() > 0);
        return news;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aRecruitmentShowsTheStationAndAgreeingBindsTheCourier() {
        MainAty main = signIn("13800000002", "123456");
        NewsdetailsAty news = openMessage("1");
        assertEquals("山泉水站招募送水员", text(news, R.id.newsde_tv_title));
        assertEquals("2026-12-10 10:00", text(news, R.id.newsde_tv_time));
        assertEquals("山泉水站诚招送水员，欢迎加入。", text(news, R.id.newsde_tv_content));
        // A recruitment message shows the recruiting station's name, brand, address and distance.
        assertEquals("山泉水站", text(news, R.id.newsdetails_imgv_name));
        assertEquals("怡宝", text(news, R.id.newsdetails__banglv_imgv_name2));
        assertEquals("城西路3号", text(news, R.id.newsdetails_banglv_tv_address));
        assertEquals("853m", text(news, R.id.newsdetails_banglv_tv_distance));
        // The bao marker stays hidden for this account.
        assertEquals(View.GONE, news.findViewById(R.id.newsdetails_imgv_bao).getVisibility());

        // Agreeing binds the courier: the user info in WeApplication takes site_id 2 and status 0,
        // and the settings screen then reads 已绑定.
        news.findViewById(R.id.id_newsde_agree).performClick();
        awaitToast("绑定成功");
        WeApplication app = (WeApplication) news.getApplication();
        assertEquals("2", app.getUserInfo().get("site_id"));
        assertEquals("0", app.getUserInfo().get("status"));
        click(main, R.id.main_btn_set);
        SetAty set = next(main, SetAty.class);
        // Settings shows the state only after its own request returns, hence the wait.
        await(() -> text(set, R.id.set_tv_state).length() > 0);
        assertEquals("已绑定", text(set, R.id.set_tv_state));
    }

    @Test
    public void theOwnStationIsNotBoundAgainAndOtherMessagesHideTheStation() {
        signIn("13800000001", "123456");
        NewsdetailsAty own = openMessage("2");
        // This account is already bound to the message's station: the bao marker shows, and
        // agreeing only toasts, without a dialog.
        assertEquals(View.VISIBLE, own.findViewById(R.id.newsdetails_imgv_bao).getVisibility());
        // Reset so that the null check below sees only dialogs opened by the click.
        ShadowDialog.reset();
        own.findViewById(R.id.id_newsde_agree).performClick();
        assertEquals("您已经绑定该水站了！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        NewsdetailsAty notice = openMessage("3");
        assertEquals("元旦期间正常配送。", text(notice, R.id.newsde_tv_content));
        // Message 3 is a plain notice, so both station blocks are hidden.
        assertEquals(View.GONE, notice.findViewById(R.id.newsde_relay_01).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.newsde_linlay_02).getVisibility());

        // With the server property pointed at an address that can't be reached, the detail never
        // loads, and agreeing before it loads opens no dialog either.
        System.setProperty("mywater.server", "http://127.0.0.1:1");
        NewsdetailsAty unread = start(NewsdetailsAty.class, new Intent().putExtra("message_id", "1"));
        ShadowDialog.reset();
        unread.findViewById(R.id.id_newsde_agree).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theNewUserPageShowsTheServersPage() {
        LarAty lar = start(LarAty.class, new Intent());
        click(lar, R.id.lar_btn_try);
        WebView webView = next(lar, NewTryAty.class).findViewById(R.id.webveiw);
        await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        // The new-user screen loads the server's HTML into its web view; only the opening heading
        // is checked.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.startsWith("<h3>新手体验</h3>"));
    }
}
