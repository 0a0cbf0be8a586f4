/*
 * Pairs a status code and message with one UserBean, held by reference, so changes made through
 * getUser() show in every holder of that object.
 */
package mall.lbbe.com.mode;

public class UserDataBean {
    private String msg;
    private int code;
    /**
     * user may be null; nothing here checks it before getUser() returns it.
     */
    private UserBean user;

    public UserDataBean(String msg, int code, UserBean user) {
        this.msg = msg;
        this.code = code;
        this.user = user;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserBean getUser() {
        return user;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
