package belvavia.com.qingchacui.utils;

/**
 * The logged-in user, kept in SPUtils. A guest's id is "0".
 */
public class UserManager {

    public static void login(String userId, String mallType, float withdrawalRate) {
        SPUtils.putString("userId", userId);
        SPUtils.putString("mallType", mallType);
        SPUtils.putFloat("withdrawalRate", withdrawalRate);
    }

    public static String getUserID() {
        return SPUtils.getString("userId", "0");
    }

    public static boolean isLogin() {
        return !"0".equals(getUserID());
    }

    public static String getMallType() {
        return SPUtils.getString("mallType", Constant.MALL_TYPE);
    }

    /**
     * The tax on a withdrawal as a fraction, e.g. 0.1.
     */
    public static float getwithdrawalRate() {
        return SPUtils.getFloat("withdrawalRate", 0);
    }
}
