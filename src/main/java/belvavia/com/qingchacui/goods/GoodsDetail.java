/*
 * Holds one goods item as parsed from JSON by Gson in getclazz1: names, prices, stock, sales
 * counts, share texts, purchase limits, review tags and an activity start and end. Gson fills
 * fields by name, so each field name must match its JSON key, and keys absent from the JSON leave
 * a field at its default of null, 0 or false. The getters and setters only read and write these
 * fields. Java serialization of an instance also needs the nested activity and the list elements
 * to be Serializable, which activity and CommentStars are.
 */
package belvavia.com.qingchacui.goods;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class GoodsDetail implements Serializable {

    private String id ;   // 	主键
    private String name ;   // 	商品名称
    private String bigPic ;   // 	商品图片
    private String distribution ;   // 	配送说明
    /**
     * Gson reads these as doubles, so a JSON 12.5 becomes 12.5 and a missing key leaves 0.0.
     */
    private double price ;   // 	销售价
    private double mktprice ;   // 	市场价格
    private String intro ;   // 	商品介绍,显示时 "/>" 替换为  width = \"100%\" />
    /**
     * An int; a missing key leaves 0.
     */
    private int store ;   // 	库存
    private String agentPrice ;// 	约定价
    private String agentPrice1 ;// 	代理商价格
    private int buyCount ;// 	销量
    private int virtualBuyCount ;// 	虚拟销量
    private String shareSubTitle ;// 	分享副标题
    private String shareTitle ;// 	分享主标题
    private String discountRate ;// 	折扣率
    private String discount ;//优惠 	实际优惠
    private activity activity ;// 	活动
    private String type;// 	活动所用
    private boolean gabalnara;
    /**
     * Null, not empty, when the JSON has no commentStars key.
     */
    private List<CommentStars> commentStars;
    private List<GoodTag> tagList;
    private int onceMaxLimit;// 限购 单次限购数量
    private int daysMaxLimit;// 限购 限购天数
    private int buyMaxLimit;// 限购 购买限制
    private int daysPurchaseNum;// 限购 天购买量
    /**
     * Read and written by both getPurchaseNum/setPurchaseNum and
     * getBuyPurchaseNum/setBuyPurchaseNum.
     */
    private int purchaseNum;// 限购 购买量
    /**
     * Four String fields declared together; like the rest, they are set from JSON keys of the same
     * names.
     */
    private String shortName,//产品短名
            shareLogo,//分享的图
            pdtDesc,
            productionPlace;//产地
    public String getProductionPlace() {
        return productionPlace;
    }

    public void setProductionPlace(String productionPlace) {
        this.productionPlace = productionPlace;
    }

    public List<GoodTag> getTagList() {
        return tagList;
    }

    public void setTagList(List<GoodTag> tagList) {
        this.tagList = tagList;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getShareLogo() {
        return shareLogo;
    }

    public void setShareLogo(String shareLogo) {
        this.shareLogo = shareLogo;
    }

    public String getPdtDesc() {
        return pdtDesc;
    }

    public void setPdtDesc(String pdtDesc) {
        this.pdtDesc = pdtDesc;
    }

    public List<CommentStars> getCommentStars() {
        return commentStars;
    }

    public void setCommentStars(List<CommentStars> commentStars) {
        this.commentStars = commentStars;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getPurchaseNum() {
        return purchaseNum;
    }

    public void setPurchaseNum(int purchaseNum) {
        this.purchaseNum = purchaseNum;
    }

    public int getOnceMaxLimit() {
        return onceMaxLimit;
    }

    public void setOnceMaxLimit(int onceMaxLimit) {
        this.onceMaxLimit = onceMaxLimit;
    }

    public int getDaysMaxLimit() {
        return daysMaxLimit;
    }

    public void setDaysMaxLimit(int daysMaxLimit) {
        this.daysMaxLimit = daysMaxLimit;
    }

    public int getBuyMaxLimit() {
        return buyMaxLimit;
    }

    public void setBuyMaxLimit(int buyMaxLimit) {
        this.buyMaxLimit = buyMaxLimit;
    }

    public int getDaysPurchaseNum() {
        return daysPurchaseNum;
    }

    public void setDaysPurchaseNum(int daysPurchaseNum) {
        this.daysPurchaseNum = daysPurchaseNum;
    }

    /**
     * Same field as getPurchaseNum; a write through either setter is seen by both getters.
     */
    public int getBuyPurchaseNum() {
        return purchaseNum;
    }

    public void setBuyPurchaseNum(int purchaseNum) {
        this.purchaseNum = purchaseNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public activity getActivity() {
        return activity;
    }

    public void setActivity(activity activity) {
        this.activity = activity;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBigPic() {
        return bigPic;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

    public String getDistribution() {
        return distribution;
    }

    public void setDistribution(String distribution) {
        this.distribution = distribution;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getMktprice() {
        return mktprice;
    }

    public void setMktprice(double mktprice) {
        this.mktprice = mktprice;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }

    public String getAgentPrice() {
        return agentPrice;
    }

    public void setAgentPrice(String agentPrice) {
        this.agentPrice = agentPrice;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public int getVirtualBuyCount() {
        return virtualBuyCount;
    }

    public void setVirtualBuyCount(int virtualBuyCount) {
        this.virtualBuyCount = virtualBuyCount;
    }

    public String getShareSubTitle() {
        return shareSubTitle;
    }

    public void setShareSubTitle(String shareSubTitle) {
        this.shareSubTitle = shareSubTitle;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getAgentPrice1() {
        return agentPrice1;
    }

    public void setAgentPrice1(String agentPrice1) {
        this.agentPrice1 = agentPrice1;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }


    public boolean isGabalnara() {
        return gabalnara;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public void setGabalnara(boolean gabalnara) {
        this.gabalnara = gabalnara;
    }

    /**
     * Sets the thirteen fields named here; the rest keep defaults, for example agentPrice1 null
     * and every purchase limit 0.
     */
    public GoodsDetail(String id, String name, String bigPic, String distribution, double price, double mktprice, String intro, int store, String agentPrice, int buyCount, int virtualBuyCount, String shareSubTitle, String shareTitle) {
        this.id = id;
        this.name = name;
        this.bigPic = bigPic;
        this.distribution = distribution;
        this.price = price;
        this.mktprice = mktprice;
        this.intro = intro;
        this.store = store;
        this.agentPrice = agentPrice;
        this.buyCount = buyCount;
        this.virtualBuyCount = virtualBuyCount;
        this.shareSubTitle = shareSubTitle;
        this.shareTitle = shareTitle;
    }

    /**
     * Lists most fields for logging; tagList, shortName, shareLogo, pdtDesc and productionPlace
     * are not included.
     */
    @Override
    public String toString() {
        return "GoodsDetail{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", bigPic='" + bigPic + '\'' +
                ", distribution='" + distribution + '\'' +
                ", price='" + price + '\'' +
                ", mktprice='" + mktprice + '\'' +
                ", intro='" + intro + '\'' +
                ", store='" + store + '\'' +
                ", agentPrice='" + agentPrice + '\'' +
                ", agentPrice1='" + agentPrice1 + '\'' +
                ", buyCount='" + buyCount + '\'' +
                ", virtualBuyCoun='" + virtualBuyCount + '\'' +
                ", shareSubTitle='" + shareSubTitle + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", discountRate='" + discountRate + '\'' +
                ", discount='" + discount + '\'' +
                ", activity=" + activity +
                ", type='" + type + '\'' +
                ", gabalnara=" + gabalnara +
                ", commentStars=" + commentStars +
                ", onceMaxLimit=" + onceMaxLimit +
                ", daysMaxLimit=" + daysMaxLimit +
                ", buyMaxLimit=" + buyMaxLimit +
                ", daysPurchaseNum=" + daysPurchaseNum +
                ", purchaseNum=" + purchaseNum +
                '}';
    }

    /**
     * Start and end are kept as the strings found in the JSON; no date parsing happens here.
     */
    class activity implements Serializable {

        public String startDate;
        public String endDate;

    }

    /**
     * No-argument constructor; Gson uses one when present to create the instance before setting
     * fields from the JSON.
     */
    public GoodsDetail() {

    }

    /**
     * Returns null for null input and for any parse failure, so callers must check the result
     * before use.
     */
    public static GoodsDetail getclazz1(String json) {
        if (json == null)
            return null;
        GoodsDetail bean = null;
        Gson gson = null;
        // Malformed JSON or a type mismatch, such as text where price expects a number, is printed
        // and leaves bean null.
        try {
            gson = new Gson();
            bean = gson.fromJson(json, GoodsDetail.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;

    }
}
