package mall.lbbe.com.mode;

public class YZMBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
