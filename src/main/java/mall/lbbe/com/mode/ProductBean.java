/*
 * Describes one product: a goods id and a category id, a name and description, a main image URL, a
 * single imgUrls string, a sell price and a member price as doubles, a sold count, and two
 * integral-related ints. SearchBean.Search carries lists of it beside community content. Every
 * field is set by the eleven-argument constructor and can be replaced by its setter; none is
 * validated.
 */
package mall.lbbe.com.mode;

public class ProductBean {
    private int categoryId;
    private String description;
    private int goodsId;
    /**
     * imgUrls is one String, not a list; nothing here splits or parses it.
     */
    private String imgUrls;
    /**
     * integralFlag is an int rather than a boolean, and no value range is enforced.
     */
    private int integralFlag;
    private String mainImgUrl;
    private int maxIntegral;
    private double memberPrice;
    private String name;
    private double sellPrice;
    private int sold;

    /**
     * The parameters do not follow field order: maxIntegral and memberPrice come before
     * mainImgUrl, so the full sequence is categoryId, description, goodsId, imgUrls, integralFlag,
     * maxIntegral, memberPrice, mainImgUrl, name, sellPrice, sold.
     */
    public ProductBean(int categoryId, String description, int goodsId, String imgUrls, int integralFlag, int maxIntegral, double memberPrice, String mainImgUrl, String name, double sellPrice, int sold) {
        this.categoryId = categoryId;
        this.description = description;
        this.goodsId = goodsId;
        this.imgUrls = imgUrls;
        this.integralFlag = integralFlag;
        this.maxIntegral = maxIntegral;
        this.memberPrice = memberPrice;
        this.mainImgUrl = mainImgUrl;
        this.name = name;
        this.sellPrice = sellPrice;
        this.sold = sold;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getDescription() {
        return description;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getImgUrls() {
        return imgUrls;
    }

    public int getIntegralFlag() {
        return integralFlag;
    }

    public String getMainImgUrl() {
        return mainImgUrl;
    }

    public int getMaxIntegral() {
        return maxIntegral;
    }

    public double getMemberPrice() {
        return memberPrice;
    }

    public String getName() {
        return name;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public int getSold() {
        return sold;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setImgUrls(String imgUrls) {
        this.imgUrls = imgUrls;
    }

    public void setIntegralFlag(int integralFlag) {
        this.integralFlag = integralFlag;
    }

    public void setMainImgUrl(String mainImgUrl) {
        this.mainImgUrl = mainImgUrl;
    }

    public void setMaxIntegral(int maxIntegral) {
        this.maxIntegral = maxIntegral;
    }

    public void setMemberPrice(double memberPrice) {
        this.memberPrice = memberPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }
}
