package belvavia.com.qingchacui.base;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class BaseApi {

    /**
     * Sends a GET to the url; the callback runs on the main thread.
     */
    public static void api(String url, RequestCallBack<String> callBack) {
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, callBack);
    }
}
