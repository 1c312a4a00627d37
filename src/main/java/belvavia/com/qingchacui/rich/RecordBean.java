/*
 * Holds one record row mapped by Gson by field name. getclazz2 reads a page's list text into rows
 * and gives null on a parse error. A score of 1234 stands for 12.34, as the income screen shows
 * it.
 */
package belvavia.com.qingchacui.rich;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A withdrawal record or an income entry; the score is in hundredths.
 */
public class RecordBean {
    private String createDate;
    private String status;
    private String memo;
    private int score;

    public String getCreateDate() {
        return createDate;
    }

    public String getStatus() {
        return status;
    }

    public String getMemo() {
        return memo;
    }

    public int getScore() {
        return score;
    }

    public static List<RecordBean> getclazz2(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<List<RecordBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
