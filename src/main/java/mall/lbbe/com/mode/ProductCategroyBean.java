/*
 * Reply listing categories as rows, each with an integer id and an image address text, in an inner
 * class.
 */
package mall.lbbe.com.mode;

import java.util.List;

public class ProductCategroyBean {
    private List<CategroyBean> rows;

    public List<CategroyBean> getRows() {
        return rows;
    }

    public class CategroyBean {
        private int categoryId;
        private String imgUrl;

        public int getCategoryId() {
            return categoryId;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
