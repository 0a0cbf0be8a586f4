/*
 * Carries a page of CommunityListBeam rows with a message, a total count and a status code. Values
 * come only from constructor arguments or setters, and rows is kept as the list passed in.
 */
package mall.lbbe.com.mode;

import java.util.List;

public class CommunityBean {
    private String msg;
    private int total;
    private int code;
    /**
     * total is not derived from the size of rows; the two can disagree.
     */
    private List<CommunityListBeam> rows;

    /**
     * The argument order is msg, total, code, rows, and callers must follow it.
     */
    public CommunityBean(String msg, int total, int code, List<CommunityListBeam> rows) {
        this.msg = msg;
        this.total = total;
        this.code = code;
        this.rows = rows;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<CommunityListBeam> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRows(List<CommunityListBeam> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
