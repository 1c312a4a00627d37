/*
 * A comment on a goods as Gson reads it from the server's JSON. getclazz2 turns a JSON list into
 * these beans for the evaluate adapters.
 */
package belvavia.com.qingchacui.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One comment on a goods.
 */
public class EvaluateBean {
    private String memberName;
    private String content;
    private String createDate;

    public String getMemberName() {
        return memberName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * Returns null for text that is no JSON list.
     */
    public static List<EvaluateBean> getclazz2(String json) {
        try {
            // The anonymous TypeToken subclass keeps List<EvaluateBean> as the full type, which
            // Gson needs to build EvaluateBean items rather than maps.
            return new Gson().fromJson(json, new TypeToken<List<EvaluateBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
