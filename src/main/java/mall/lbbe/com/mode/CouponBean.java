/*
 * Reply holding an integer code and a data text, read through getters only.
 */
package mall.lbbe.com.mode;

/**
 * data is the url of the new-user coupon image.
 */
public class CouponBean {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
