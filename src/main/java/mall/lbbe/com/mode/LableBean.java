/*
 * Reply listing labels as rows. Each label has an integer id and a name. Lable is an inner,
 * non-static class of LableBean.
 */
package mall.lbbe.com.mode;

import java.util.List;

public class LableBean {
    private List<Lable> rows;

    public List<Lable> getRows() {
        return rows;
    }

    public class Lable {
        private int labelId;
        private String name;

        public int getLabelId() {
            return labelId;
        }

        public String getName() {
            return name;
        }
    }
}
