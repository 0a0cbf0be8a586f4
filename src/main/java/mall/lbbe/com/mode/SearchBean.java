/*
 * Wraps one Search payload with a message and a status code. The payload joins a list of
 * ProductBean goods and a list of CommunityListBeam content items, so one result carries both
 * kinds side by side. Search is a non-static inner class and must be created through a SearchBean
 * instance, for example outer.new Search(goods, content).
 */
package mall.lbbe.com.mode;

import java.util.List;

public class SearchBean {
    private String msg;
    private int code;
    private Search data;

    public SearchBean(String msg, int code, Search data) {
        this.msg = msg;
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Search getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Search data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public class Search {
        /**
         * Either list may be null or empty; nothing here gives a default, so readers of
         * getGoodsList() and getContentList() must handle both cases.
         */
        private List<ProductBean> goodsList;
        private List<CommunityListBeam> contentList;

        /**
         * The argument order is goods first, then content; the list element types differ, so
         * swapping them fails to compile.
         */
        public Search(List<ProductBean> goodsList, List<CommunityListBeam> contentList) {
            this.goodsList = goodsList;
            this.contentList = contentList;
        }

        public List<CommunityListBeam> getContentList() {
            return contentList;
        }

        public List<ProductBean> getGoodsList() {
            return goodsList;
        }

        public void setContentList(List<CommunityListBeam> contentList) {
            this.contentList = contentList;
        }

        public void setGoodsList(List<ProductBean> goodsList) {
            this.goodsList = goodsList;
        }
    }
}
