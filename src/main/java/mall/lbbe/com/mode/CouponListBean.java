/*
 * Holds a private code and message with no constructor or accessors, so only code inside this
 * class can reach them.
 */
package mall.lbbe.com.mode;

public class CouponListBean {
    private int code;
    private String msg;
}
