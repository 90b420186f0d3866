/*
 * Tests the Extra and Rules calls against the server the test base provides. A shared listener
 * stores whichever callback arrives. data waits for that callback, requires it to be a success and
 * parses its data.
 */
package com.milatec.dink5.mywater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.dink5.mywater.ui.interfaces.Extra;
import com.milatec.dink5.mywater.ui.interfaces.Rules;
import com.milatec.frame.web.ApiListener;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.xutils.http.RequestParams;

/** The API calls that no screen makes. */
public class ApiTest extends StubServerTest {
    /**
     * Each field holds the last answer of its kind; only result is reset after use.
     */
    private String result;
    private Map<String, String> error;
    private Throwable exception;
    private final ApiListener listener = new ApiListener() {
        @Override
        public void onComplete(RequestParams params, String answer) {
            result = answer;
        }

        @Override
        public void onError(Map<String, String> refusal) {
            error = refusal;
        }

        @Override
        public void onException(Throwable ex) {
            exception = ex;
        }
    };

    private Map<String, String> data() {
        await(() -> result != null || error != null || exception != null);
        assertNotNull(result);
        Map<String, String> data = JSONUtils.parseDataToMap(result);
        // Reset so that a second call in the same test waits for its own answer instead of reading
        // the first one.
        result = null;
        return data;
    }

    @Test
    public void isQrTellsAStationsCodeFromAnUnknownOne() {
        // A station's code gives is_qr 1 and that station's site_id; a phone number gives is_qr 0.
        new Extra().isQR(listener, "QR0002");
        Map<String, String> station = data();
        assertEquals("1", station.get("is_qr"));
        assertEquals("2", station.get("site_id"));
        new Extra().isQR(listener, "13800000001");
        assertEquals("0", data().get("is_qr"));
    }

    @Test
    public void logoImgGivesTheHomeButtonsImageUrls() {
        new Extra().logoImg(listener);
        // Waits on result alone because the answer is a list, which data would parse as a map.
        await(() -> result != null);
        List<Map<String, String>> logos = JSONUtils.parseDataToMapList(result);
        assertEquals(2, logos.size());
        // The image URL is the mywater.server property plus the upload path, so it follows
        // whatever server the test runs against.
        assertEquals(System.getProperty("mywater.server") + "/upload/logo_order.png", logos.get(0).get("img"));
    }

    @Test
    public void codeRulesGiveTheCodeLengthAndWait() {
        new Rules().codeRules(listener);
        Map<String, String> rules = data();
        assertEquals("6", rules.get("length"));
        assertEquals("60", rules.get("wait"));
    }
}
