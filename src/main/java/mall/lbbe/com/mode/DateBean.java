/*
 * Bundles a list of ImageBean entries with a total count and a status code; unlike the other list
 * holders here, it has no message field. Each ImageBean pairs a name, an image URL and a link URL
 * with an int goods id, an int type, and foreign title, summary and foreign image fields.
 * ImageBean is a non-static inner class, so every entry has to be built through a DateBean
 * instance, for example outer.new ImageBean(...).
 */
package mall.lbbe.com.mode;

import java.util.List;

public class DateBean {
    private int total;
    private int code;
    /**
     * The list is stored by reference, and total is not tied to its size.
     */
    private List<ImageBean> rows;

    /**
     * Leaves total and code at 0 and rows at null until the setters run, so a reader of getRows()
     * on such an instance must handle null.
     */
    public DateBean() {
    }

    public DateBean(int total, int code, List<ImageBean> rows) {
        this.total = total;
        this.code = code;
        this.rows = rows;
    }

    public int getCode() {
        return code;
    }

    public List<ImageBean> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setRows(List<ImageBean> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public class ImageBean {
        private String name;
        private String imgUrl;
        private String linkUrl;
        /**
         * The -1 initializer runs before the constructor body, and the constructor, the only one
         * ImageBean has, then overwrites goodsId with its argument.
         */
        private int goodsId = -1;
        /**
         * type is a raw int; no value is named or checked here.
         */
        private int type;
        private String foreignTitle;
        private String summarize;
        private String foreignImgUrl;

        /**
         * goodsId and type are the fourth and fifth arguments and are both ints, so swapping them
         * compiles; the remaining six arguments are Strings.
         */
        public ImageBean(String name, String imgUrl, String linkUrl, int goodsId, int type, String foreignTitle, String summarize, String foreignImgUrl) {
            this.name = name;
            this.imgUrl = imgUrl;
            this.linkUrl = linkUrl;
            this.goodsId = goodsId;
            this.type = type;
            this.foreignTitle = foreignTitle;
            this.summarize = summarize;
            this.foreignImgUrl = foreignImgUrl;
        }

        public String getForeignImgUrl() {
            return foreignImgUrl;
        }

        public String getForeignTitle() {
            return foreignTitle;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getName() {
            return name;
        }

        public String getSummarize() {
            return summarize;
        }

        public int getType() {
            return type;
        }

        public void setForeignImgUrl(String foreignImgUrl) {
            this.foreignImgUrl = foreignImgUrl;
        }

        public void setForeignTitle(String foreignTitle) {
            this.foreignTitle = foreignTitle;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSummarize(String summarize) {
            this.summarize = summarize;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
