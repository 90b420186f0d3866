/*
 * Robolectric tests of the settings screen and the screens it opens. Each test signs a seeded
 * courier in against the stub server, then drives taps, typed text and returned results. Most
 * tests check two things: what the screen shows, and what the server kept. To check the server
 * side they sign in again, which reloads the application's user-info map from the server, and
 * compare fields. openSettings returns only after the screen's first answer has arrived. user()
 * rereads the live map on every call, so conditions handed to await see each update.
 */
package com.milatec.dink5.mywater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.milatec.dink5.mywater.ui.MainAty;
import com.milatec.dink5.mywater.ui.lar.LarAty;
import com.milatec.dink5.mywater.ui.lar.LocaAty;
import com.milatec.dink5.mywater.ui.lar.staService;
import com.milatec.dink5.mywater.ui.mine.ClientbeiAty;
import com.milatec.dink5.mywater.ui.mine.set.AboutAty;
import com.milatec.dink5.mywater.ui.mine.set.BangAty;
import com.milatec.dink5.mywater.ui.mine.set.IdeaAty;
import com.milatec.dink5.mywater.ui.mine.set.SetAty;
import com.milatec.dink5.mywater.ui.mine.set.SetnewsAty;
import com.milatec.dink5.mywater.ui.myselectorimg.Myselectorimg;
import com.milatec.frame.config.WeApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SetTest extends StubServerTest {

    /**
     * Taps the settings button on the home screen and opens the started SettingsAty. It waits
     * until the binding-state text is no longer empty, which shows the screen's load request has
     * been answered, so callers can assert on its fields at once.
     */
    private SetAty openSettings(MainAty main) {
        click(main, R.id.main_btn_set);
        SetAty set = next(main, SetAty.class);
        TextView state = set.findViewById(R.id.set_tv_state);
        await(() -> state.getText().length() > 0);
        return set;
    }

    /**
     * Not cached: every call fetches the application's current map, which sign-in and the screens
     * replace or update.
     */
    private static Map<String, String> user() {
        return ((WeApplication) RuntimeEnvironment.getApplication()).getUserInfo();
    }

    @Test
    public void settingsShowTheVersionTheBindingAndSwitchWorkOnTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the location permission and gives GPS a last known fix of 116.5 / 39.95 before
        // staService runs. The final assertions expect exactly these coordinates back from the
        // server, where a plain sign-in gives the seed's 116.4000.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(116.5);
        location.setLatitude(39.95);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // Runs the service's start command once, with flags 0 and start id 1.
        Robolectric.buildService(staService.class).create().startCommand(0, 1);

        SetAty set = openSettings(signIn("13800000001", "123456"));
        assertEquals("1.0", ((TextView) set.findViewById(R.id.set_tv_bbh)).getText().toString());
        assertEquals("已绑定", ((TextView) set.findViewById(R.id.set_tv_state)).getText().toString());
        CheckBox work = set.findViewById(R.id.set_cbox_work);
        assertFalse(work.isChecked());
        click(set, R.id.set_cbox_work);
        // The map's is_work turns "1" only after the server has accepted the switch; the checkbox
        // is read after that.
        await(() -> "1".equals(user().get("is_work")));
        assertTrue(work.isChecked());

        // A second sign-in replaces the map with the server's copy. The three checks below
        // therefore prove the work state and the service's position were stored, not just held
        // locally.
        signIn("13800000001", "123456");
        assertEquals("1", user().get("is_work"));
        assertEquals("116.5", user().get("lon"));
        assertEquals("39.95", user().get("lat"));
    }

    @Test
    public void aFrozenOrUnboundCourierCannotStartWork() {
        SetAty set = openSettings(signIn("13800000003", "123456"));
        click(set, R.id.set_cbox_work);
        // Read without waiting. The refusal toast for the frozen account must appear during the
        // click itself, and the box must stay unchecked.
        assertEquals("您的账号已经被冻结", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) set.findViewById(R.id.set_cbox_work)).isChecked());

        set = openSettings(signIn("13800000002", "123456"));
        // The account ending 02 must load as unbound, and tapping work then gives the not-bound
        // toast instead of switching.
        assertEquals("未绑定", ((TextView) set.findViewById(R.id.set_tv_state)).getText().toString());
        click(set, R.id.set_cbox_work);
        assertEquals("您还未绑定水站", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) set.findViewById(R.id.set_cbox_work)).isChecked());
    }

    @Test
    public void aFailedRequestKeepsTheBindingAndTheWorkState() {
        MainAty main = signIn("13800000001", "123456");
        ((WeApplication) RuntimeEnvironment.getApplication()).setUserInfoItem("c_id", "0");
        SetAty set = openSettings(main);
        assertEquals("已绑定", ((TextView) set.findViewById(R.id.set_tv_state)).getText().toString());
        assertEquals("1", user().get("site_id"));
        CheckBox work = set.findViewById(R.id.set_cbox_work);
        click(set, R.id.set_cbox_work);
        // Passes once the box is unchecked again after the refused request, whether or not it
        // flipped in between.
        await(() -> !work.isChecked());
        // A second failure, this time with the address unreachable. stopServer clears the property
        // after the test.
        System.setProperty("mywater.server", "http://127.0.0.1:1");
        click(set, R.id.set_cbox_work);
        await(() -> !work.isChecked());
    }

    @Test
    public void logoutAndClearingTheCacheAskFirst() throws Exception {
        MainAty main = signIn("13800000001", "123456");
        SetAty set = openSettings(main);
        // A file placed in the cache directory; clearing the cache must delete it.
        File cached = new File(set.getCacheDir(), "image.tmp");
        Files.write(cached.toPath(), new byte[] {1, 2, 3});
        click(set, R.id.set_relay_qin);
        // Nothing is cleared until the confirmation dialog's OK view is clicked. The same OK id is
        // used again for the logout dialog below.
        ShadowDialog.getLatestDialog().findViewById(R.id.builderexit_tv_ok).performClick();
        awaitToast("清理完毕！");
        assertFalse(cached.exists());

        click(set, R.id.fb_set_ok);
        ShadowDialog.getLatestDialog().findViewById(R.id.builderexit_tv_ok).performClick();
        // Confirmed logout must finish both settings and the home screen and start LarAty.
        assertTrue(set.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals(LarAty.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRowsOpenTheirScreens() {
        SetAty set = openSettings(signIn("13800000001", "123456"));
        // next() takes each started intent off the queue, so the rows can be tapped one after
        // another and checked in order.
        click(set, R.id.set_relay_setnews);
        next(set, SetnewsAty.class);
        click(set, R.id.set_relay_bang);
        assertEquals("绑定水站", next(set, BangAty.class).getActionBar().getTitle());
        click(set, R.id.set_relay_idea);
        assertEquals("意见反馈", next(set, IdeaAty.class).getActionBar().getTitle());
        click(set, R.id.set_relay_about);
        WebView about = next(set, AboutAty.class).findViewById(R.id.webview);
        // The about page arrives from the server and is shown through loadDataWithBaseURL, so the
        // test waits until that call has happened.
        await(() -> shadowOf(about).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(about).getLastLoadDataWithBaseURL().data.startsWith("<h3>关于我们</h3>"));
    }

    @Test
    public void personalInfoChangesAreUploadedShownAndKeptByTheServer() throws Exception {
        signIn("13800000001", "123456");
        // Started directly: the signed-in user info already sits in the application.
        SetnewsAty setnews = start(SetnewsAty.class, new Intent());
        assertEquals("张师傅", ((TextView) setnews.findViewById(R.id.setnews_tv_name)).getText().toString());

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File photo = new File(pictures, "head.png");
        // Writes the start of the PNG signature. Next to it goes a non-image file, and the
        // selector must list only one entry.
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        Files.write(new File(pictures, "notes.txt").toPath(), new byte[] {1});
        click(setnews, R.id.mynews_relay_head);
        Myselectorimg selector = next(setnews, Myselectorimg.class);
        ListView list = selector.findViewById(R.id.myselectorimg_lv);
        assertEquals(1, list.getAdapter().getCount());
        // Selects the first row; no view is passed.
        list.performItemClick(null, 0, 0);
        // Robolectric does not hand results back on its own, so the selector's result is passed to
        // the personal-info screen here.
        returnResult(setnews, selector);
        // After the upload step, the map's head holds the local path of the chosen file.
        await(() -> photo.getPath().equals(user().get("head")));

        click(setnews, R.id.setnews_relay_name);
        ClientbeiAty name = next(setnews, ClientbeiAty.class);
        type(name, R.id.clientbei_etxt, "小张");
        click(name, R.id.clientbei_btn_ok);
        // The nickname screen's result must end up in the name text once the server's answer
        // arrives.
        returnResult(setnews, name);
        TextView shownName = setnews.findViewById(R.id.setnews_tv_name);
        await(() -> "小张".equals(shownName.getText().toString()));

        click(setnews, R.id.setnews_relay_address);
        LocaAty loca = next(setnews, LocaAty.class);
        type(loca, R.id.loca_etxt_province, "北京市");
        type(loca, R.id.loca_etxt_city, "北京市");
        type(loca, R.id.loca_etxt_district, "东城区");
        type(loca, R.id.loca_etxt_address, "和平里1号");
        click(loca, R.id.loca_btn_ok);
        // The four typed address fields go back as the location screen's result. Only the detailed
        // address is expected in the name text and in the map.
        returnResult(setnews, loca);
        TextView shownAddress = setnews.findViewById(R.id.setnews_tv_address);
        await(() -> "和平里1号".equals(shownAddress.getText().toString()));
        assertEquals("和平里1号", user().get("address"));

        signIn("13800000001", "123456");
        assertEquals("小张", user().get("nickname"));
        assertEquals("和平里1号", user().get("address"));
        // After a new sign-in, head must be the server's upload URL on the stub's host and port,
        // ending in a number followed by _head, and no longer the local path.
        assertTrue(user().get("head").matches("http://127\\.0\\.0\\.1:\\d+/upload/\\d+_head"));
    }
}
