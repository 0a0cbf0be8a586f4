/*
 * Reply holding only a status code and a message, the same two fields as HttpMode.
 */
package mall.lbbe.com.mode;

public class YZMBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
