package belvavia.com.qingchacui.base;

import org.json.JSONObject;

/**
 * The envelope of every answer: {"success", "code", "message", "data"}.
 */
public class BaseResponce {
    private boolean success;
    private int code;
    private String message;
    private String data;

    public boolean getSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The JSON text of data, whether it is an object or a page of a list.
     */
    public String getdata() {
        return data;
    }

    /**
     * Never null: text that is no JSON gives an answer whose success is false.
     */
    public static BaseResponce getBaseResponse(String json) {
        BaseResponce responce = new BaseResponce();
        try {
            JSONObject object = new JSONObject(json);
            responce.success = object.optBoolean("success");
            responce.code = object.optInt("code");
            responce.message = object.optString("message");
            responce.data = object.optString("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responce;
    }
}
