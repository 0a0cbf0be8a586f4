/*
 * Reply holding a list of HotBean rows together with a total count.
 */
package mall.lbbe.com.mode;

import java.util.List;

public class HotListBean {
    private int total;
    private List<HotBean> rows;

    public List<HotBean> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }
}
