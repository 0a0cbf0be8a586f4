package mall.lbbe.com.mode;

public class YZMBean {
    private int code;
    private String msg;

    public String getMsg() {
        return msg;
    }
}
