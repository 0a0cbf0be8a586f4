/*
 * Login reply holding a status code, a message, a session token and an integer flag in data, all
 * read through getters.
 */
package mall.lbbe.com.mode;

public class LoginBean {
    private int code;
    private String msg;
    private String token;
    /**
     * 1 means a WeChat account that still has to bind a phone number.
     */
    private int data;

    public int getCode() {
        return code;
    }

    public int getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
