/*
 * Checks, without any server, three helpers that every request uses: Constant.getUrl and
 * NetworkRequest building the address, BaseResponce parsing the answer's JSON envelope, and
 * DateUtil parsing the server's date text.
 */
package belvavia.com.qingchacui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map;

import belvavia.com.qingchacui.base.BaseResponce;
import belvavia.com.qingchacui.timeUtils.DateUtil;
import belvavia.com.qingchacui.utils.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules every request rests on: the query, the answer's envelope, the server's dates.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    @Test
    public void getUrlSendsEachValueEncodedAndANullOneEmpty() {
        // A LinkedHashMap keeps insertion order, so the expected URL can fix the parameter order.
        // An array value repeats its key, values are form-encoded (a space becomes +, and & and =
        // are escaped), and a null value gives an empty value.
        Map<String, String[]> parameter = new LinkedHashMap<>();
        parameter.put("code", new String[]{"bonus", "team"});
        parameter.put("content", new String[]{"好 A&B=1"});
        parameter.put("agentId", new String[]{null});
        assertEquals("http://h/qcc/Page?code=bonus&code=team&content=%E5%A5%BD+A%26B%3D1&agentId=",
                Constant.getUrl("http://h/qcc/Page", parameter));
        // SERVER is followed by the module, a slash and the request name.
        assertEquals(Constant.SERVER + "qcc/Login", Constant.NetworkRequest("qcc", "Login"));
    }

    @Test
    public void baseResponseReadsTheEnvelopeAndDataAsJsonText() throws Exception {
        BaseResponce ok = BaseResponce.getBaseResponse("{\"success\":true,\"code\":0,\"message\":\"成功\",\"data\":{\"list\":[{\"a\":1}],\"total\":1}}");
        assertTrue(ok.getSuccess());
        // getdata returns the data member as JSON text, which a JSONObject can parse again.
        assertEquals(1, new org.json.JSONObject(ok.getdata()).getJSONArray("list").length());
        BaseResponce refused = BaseResponce.getBaseResponse("{\"success\":false,\"code\":-1,\"message\":\"手机号或密码错误\",\"data\":null}");
        assertFalse(refused.getSuccess());
        // The code is compared as text, so the check holds whatever numeric type getCode returns.
        assertEquals("-1", "" + refused.getCode());
        assertEquals("手机号或密码错误", refused.getMessage());
        // A body that is not JSON, such as an HTML error page, must give a failed response rather
        // than an exception.
        assertFalse(BaseResponce.getBaseResponse("<html>502</html>").getSuccess());
    }

    @Test
    public void dateUtilReadsTheServersDates() throws Exception {
        // Two stamps 61 seconds apart must differ by 61000 ms, which shows minutes and seconds are
        // both read.
        assertEquals(DateUtil.parseDateToMillisecond(DateUtil.parseStringToDate("2024-01-05 10:00:00")) + 61000,
                DateUtil.parseDateToMillisecond(DateUtil.parseStringToDate("2024-01-05 10:01:01")));
        try {
            // Text in any other layout must throw ParseException; reaching the next line fails the
            // test.
            DateUtil.parseStringToDate("05/01/2024");
            throw new AssertionError("no ParseException");
        } catch (ParseException expected) {
        }
    }
}
