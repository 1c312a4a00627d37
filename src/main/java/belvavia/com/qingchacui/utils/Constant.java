package belvavia.com.qingchacui.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class Constant {
    /**
     * The shop's server; tests and the start point it at their own.
     */
    public static String SERVER = "http://127.0.0.1:8080/";
    /**
     * The mall of a guest, before a login names the user's own.
     */
    public static final String MALL_TYPE = "qcc";

    public static String NetworkRequest(String mallType, String name) {
        return SERVER + mallType + "/" + name;
    }

    /**
     * Appends the parameters as a query, URL-encoded in UTF-8: one key=value pair per array
     * element, a null value sent empty.
     */
    public static String getUrl(String url, Map<String, String[]> parameter) {
        StringBuilder builder = new StringBuilder(url);
        char separator = '?';
        for (Map.Entry<String, String[]> entry : parameter.entrySet()) {
            for (String value : entry.getValue()) {
                builder.append(separator).append(encode(entry.getKey())).append('=').append(encode(value));
                separator = '&';
            }
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
