/*
 * Wraps a list of brand entries with a status code, a message and a total count in one mutable
 * holder. Each Brand in the list carries an int id plus title, link, image and content text. No
 * field is checked or defaulted, so any of them may be null or zero exactly as passed in.
 */
package mall.lbbe.com.mode;

import java.util.List;

public class BrandBean {
    private int code;
    /**
     * total is stored on its own, and nothing here keeps it equal to rows.size().
     */
    private int total;
    private String msg;
    /**
     * The constructor and setRows store the caller's list reference without copying it, so changes
     * made through getRows() are seen by every holder of that list.
     */
    private List<Brand> rows;

    public BrandBean(int code, int total, String msg, List<Brand> rows) {
        this.code = code;
        this.total = total;
        this.msg = msg;
        this.rows = rows;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Brand> getRows() {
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

    public void setRows(List<Brand> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Brand is a non-static inner class, so each instance keeps a hidden reference to a BrandBean,
     * and code outside this class must build it as outer.new Brand(...).
     */
    public class Brand {
        private int brandId;
        private String title;
        private String linkUrl;
        private String imgUrl;
        private String content;

        /**
         * title, linkUrl, imgUrl and content are four adjacent String parameters after the int
         * brandId, so swapping any two of them still compiles.
         */
        public Brand(int brandId, String title, String linkUrl, String imgUrl, String content) {
            this.brandId = brandId;
            this.title = title;
            this.linkUrl = linkUrl;
            this.imgUrl = imgUrl;
            this.content = content;
        }

        public int getBrandId() {
            return brandId;
        }

        public String getContent() {
            return content;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setBrandId(int brandId) {
            this.brandId = brandId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
