/*
 * Holds the code and msg fields that replies share, read through getters only.
 */
package mall.lbbe.com.network;

/**
 * The envelope every reply carries.
 */
public class HttpMode {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
