package belvavia.com.qingchacui.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A picture of a goods, by its path on the image host.
 */
public class GoodsImage {
    private String big;

    public String getBig() {
        return big;
    }

    public static List<GoodsImage> getclazz2(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<List<GoodsImage>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
