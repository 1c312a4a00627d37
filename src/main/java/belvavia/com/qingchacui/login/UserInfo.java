package belvavia.com.qingchacui.login;

/**
 * The logged-in user as the server gives it, kept by DbUtil.
 */
public class UserInfo {
    private String id;
    private String name;
    private String mobile;
    private int level;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getLevel() {
        return level;
    }
}
