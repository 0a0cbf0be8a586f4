/*
 * Holds a hot_titile string and a type string for one entry; both are set by the constructor and
 * can be changed through setters.
 */
package mall.lbbe.com.mode;

public class HotGVBean {

    private String hot_titile;
    private String type;

    public HotGVBean(String hot_titile, String type) {
        this.hot_titile = hot_titile;
        this.type = type;
    }

    /**
     * The getter keeps the underscore, so the JavaBeans property name is hot_titile.
     */
    public String getHot_titile() {
        return hot_titile;
    }

    public String getType() {
        return type;
    }

    public void setHot_titile(String hot_titile) {
        this.hot_titile = hot_titile;
    }

    public void setType(String type) {
        this.type = type;
    }
}
