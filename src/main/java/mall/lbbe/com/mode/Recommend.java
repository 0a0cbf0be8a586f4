/*
 * Reply holding a list of ProductBean rows.
 */
package mall.lbbe.com.mode;

import java.util.List;

public class Recommend {
    private List<ProductBean> rows;

    public List<ProductBean> getRows() {
        return rows;
    }
}
