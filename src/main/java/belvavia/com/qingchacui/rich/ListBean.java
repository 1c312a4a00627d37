package belvavia.com.qingchacui.rich;

import org.json.JSONObject;

/**
 * A page of a list: {"list": [...], "total": n}.
 */
public class ListBean {
    private String list;

    /**
     * The JSON text of the page's list.
     */
    public String getList() {
        return list;
    }

    /**
     * Text that is no JSON object gives a page with no list.
     */
    public static ListBean getListBean(String json) {
        ListBean bean = new ListBean();
        try {
            JSONObject object = new JSONObject(json);
            bean.list = object.optString("list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}
