/*
 * Holds one shopping-cart entry as a mutable, serializable data holder, either a goods line or a
 * title row, with its seller, price, package, label, time-window and money fields, and no logic of
 * its own. Objects are filled either through the no-argument constructor and the setters or all at
 * once through the all-fields constructor. The getters read the fields back unchanged. Nothing
 * here derives one amount from another, so quantities, totals and prices stay consistent only as
 * far as callers write them together.
 */
package com.rensanix.loong.module.home.model.bean;

import java.io.Serializable;

/**
 * Equality is object identity, since equals and hashCode are not overridden, so two entries with
 * the same goodId and specsId count as distinct keys in a set or map.
 */
public class ShopCarGoodsInfo implements Serializable {

    /**
     * The all-fields constructor does not set it, so it stays 0.0 there and after the no-argument
     * constructor until setGoodsMoney is called.
     */
    private double goodsMoney;//商品总金额
    private Long id;//自己购物车集合下标
    private boolean isTitle;//是否是标题
    /**
     * Fixed at 1 so the serialized form stays readable across builds. Serialization finds it by
     * name even though it is package-private, and changing it makes previously stored entries fail
     * to deserialize with InvalidClassException.
     */
    static final long serialVersionUID = 1L;
    private int goodId;//商品id
    /**
     * Boxed, so it is null after the no-argument constructor, and unboxing it to int in arithmetic
     * then throws NullPointerException; the primitive goodId defaults to 0 instead.
     */
    private Integer num;//购买数量

    private int sellerId;//供应商ID
    private String sellerName;//供应商名字
    private String sellerPicture;
    private double logistics;//配送费
    private double limitDeliveryCost;//限制配送费

    /**
     * Held as text, like stock, price and presentPrice, and this class never parses them. Callers
     * using Double.parseDouble or Integer.parseInt must handle null and non-numeric values, which
     * throw.
     */
    private String limitNum;
    private String price;//原价
    private String presentPrice;//赠品价格
    private String goodName;//商品名字
    private String goodPicture;//商品图片
    private String stock;//库存
    /**
     * Nullable like the other Integer fields here. Compare boxed ids with equals, because == on
     * Integer compares references and is only dependable inside the cached range -128 to 127; two
     * Integer values of 200 may compare unequal.
     */
    private Integer specsId;
    private Integer attributeId;//套餐分类id
    private Integer labelId;//标签Id
    private double lunchboxPrice;
    /**
     * Stored as raw long values, independent of the string start and end times below. Nothing
     * checks that startDate comes before endDate.
     */
    private long startDate;//起送时间
    private long endDate;//结束时间
    private int isDiscount;//0 可用套餐 1不可用套餐
    private int status;//0正常 1下架
    private String specs;
    private String label;
    private Integer isSpecs;//是否是套餐
    private long creationTime;
    private Integer isSpecsNum;//判断套餐展示
    private String startTime;
    private String endTime;
    private String startTimeA;
    private String endTimeA;
    /**
     * The money fields are binary doubles, so sums drift: 0.1 + 0.2 yields 0.30000000000000004.
     * Round, or use BigDecimal, before displaying or comparing amounts.
     */
    private double totalMoney;//总价
    private double activityMoney;//活动额外所得之后到商家

    private double money;//总价

    private Integer isAllDay;
    /**
     * Nullable, and this class does not keep it in step with num or presentPriceNumber.
     */
    private Integer originalNumber;//总数量
    private Integer presentPriceNumber;//套餐活动数量
    private double originalMoney;
    private double originalTotalMoney;

    /**
     * Leaves every object field null and every primitive at zero or false. An entry built this way
     * reads as a non-title row with status 0 and isDiscount 0 until the setters run.
     */
    public ShopCarGoodsInfo() {
    }

    /**
     * Copies each argument into the field of the same name; goodsMoney is the only instance field
     * without a parameter. With forty parameters, neighbours of the same type, such as the String
     * times or the double amounts, can be swapped without a compile error, so match argument order
     * to this signature carefully.
     */
    public ShopCarGoodsInfo(Long id, boolean isTitle, int goodId, Integer num, int sellerId, String sellerName, String sellerPicture, double logistics, double limitDeliveryCost, String limitNum, String price, String presentPrice, String goodName, String goodPicture, String stock, Integer specsId, Integer attributeId, Integer labelId, double lunchboxPrice, long startDate, long endDate, int isDiscount, int status, String specs, String label, Integer isSpecs, long creationTime, Integer isSpecsNum, String startTime, String endTime, String startTimeA, String endTimeA, double totalMoney, double activityMoney, double money, Integer isAllDay, Integer originalNumber, Integer presentPriceNumber, double originalMoney, double originalTotalMoney) {
        this.id = id;
        this.isTitle = isTitle;
        this.goodId = goodId;
        this.num = num;
        this.sellerId = sellerId;
        this.sellerName = sellerName;
        this.sellerPicture = sellerPicture;
        this.logistics = logistics;
        this.limitDeliveryCost = limitDeliveryCost;
        this.limitNum = limitNum;
        this.price = price;
        this.presentPrice = presentPrice;
        this.goodName = goodName;
        this.goodPicture = goodPicture;
        this.stock = stock;
        this.specsId = specsId;
        this.attributeId = attributeId;
        this.labelId = labelId;
        this.lunchboxPrice = lunchboxPrice;
        this.startDate = startDate;
        this.endDate = endDate;
        this.isDiscount = isDiscount;
        this.status = status;
        this.specs = specs;
        this.label = label;
        this.isSpecs = isSpecs;
        this.creationTime = creationTime;
        this.isSpecsNum = isSpecsNum;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startTimeA = startTimeA;
        this.endTimeA = endTimeA;
        this.totalMoney = totalMoney;
        this.activityMoney = activityMoney;
        this.money = money;
        this.isAllDay = isAllDay;
        this.originalNumber = originalNumber;
        this.presentPriceNumber = presentPriceNumber;
        this.originalMoney = originalMoney;
        this.originalTotalMoney = originalTotalMoney;
    }

    public double getActivityMoney() {
        return activityMoney;
    }

    public Integer getAttributeId() {
        return attributeId;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEndTimeA() {
        return endTimeA;
    }

    public int getGoodId() {
        return goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getGoodPicture() {
        return goodPicture;
    }

    public double getGoodsMoney() {
        return goodsMoney;
    }

    public Long getId() {
        return id;
    }

    public Integer getIsAllDay() {
        return isAllDay;
    }

    public int getIsDiscount() {
        return isDiscount;
    }

    public Integer getIsSpecs() {
        return isSpecs;
    }

    public Integer getIsSpecsNum() {
        return isSpecsNum;
    }

    /**
     * Returns the primitive flag, so it is false for entries built with the no-argument
     * constructor until setIsTitle(true) is called.
     */
    public boolean getIsTitle() {
        return isTitle;
    }

    public String getLabel() {
        return label;
    }

    public Integer getLabelId() {
        return labelId;
    }

    public double getLimitDeliveryCost() {
        return limitDeliveryCost;
    }

    public String getLimitNum() {
        return limitNum;
    }

    public double getLogistics() {
        return logistics;
    }

    public double getLunchboxPrice() {
        return lunchboxPrice;
    }

    public double getMoney() {
        return money;
    }

    /**
     * Returns the stored boxed value as it is, which may be null.
     */
    public Integer getNum() {
        return num;
    }

    public double getOriginalMoney() {
        return originalMoney;
    }

    public Integer getOriginalNumber() {
        return originalNumber;
    }

    public double getOriginalTotalMoney() {
        return originalTotalMoney;
    }

    public String getPresentPrice() {
        return presentPrice;
    }

    public Integer getPresentPriceNumber() {
        return presentPriceNumber;
    }

    public String getPrice() {
        return price;
    }

    public int getSellerId() {
        return sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getSellerPicture() {
        return sellerPicture;
    }

    public String getSpecs() {
        return specs;
    }

    public Integer getSpecsId() {
        return specsId;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStartTimeA() {
        return startTimeA;
    }

    public int getStatus() {
        return status;
    }

    public String getStock() {
        return stock;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setActivityMoney(double activityMoney) {
        this.activityMoney = activityMoney;
    }

    public void setAttributeId(Integer attributeId) {
        this.attributeId = attributeId;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEndTimeA(String endTimeA) {
        this.endTimeA = endTimeA;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public void setGoodPicture(String goodPicture) {
        this.goodPicture = goodPicture;
    }

    /**
     * The only way to give goodsMoney a value, since neither constructor assigns it.
     */
    public void setGoodsMoney(double goodsMoney) {
        this.goodsMoney = goodsMoney;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsAllDay(Integer isAllDay) {
        this.isAllDay = isAllDay;
    }

    public void setIsDiscount(int isDiscount) {
        this.isDiscount = isDiscount;
    }

    public void setIsSpecs(Integer isSpecs) {
        this.isSpecs = isSpecs;
    }

    public void setIsSpecsNum(Integer isSpecsNum) {
        this.isSpecsNum = isSpecsNum;
    }

    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelId(Integer labelId) {
        this.labelId = labelId;
    }

    public void setLimitDeliveryCost(double limitDeliveryCost) {
        this.limitDeliveryCost = limitDeliveryCost;
    }

    public void setLimitNum(String limitNum) {
        this.limitNum = limitNum;
    }

    public void setLogistics(double logistics) {
        this.logistics = logistics;
    }

    public void setLunchboxPrice(double lunchboxPrice) {
        this.lunchboxPrice = lunchboxPrice;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    /**
     * Stores only the count and recomputes no total. Raising num from 2 to 3 with a price of 5
     * leaves totalMoney at whatever was last set, such as 10, until the caller updates it.
     */
    public void setNum(Integer num) {
        this.num = num;
    }

    public void setOriginalMoney(double originalMoney) {
        this.originalMoney = originalMoney;
    }

    public void setOriginalNumber(Integer originalNumber) {
        this.originalNumber = originalNumber;
    }

    public void setOriginalTotalMoney(double originalTotalMoney) {
        this.originalTotalMoney = originalTotalMoney;
    }

    public void setPresentPrice(String presentPrice) {
        this.presentPrice = presentPrice;
    }

    public void setPresentPriceNumber(Integer presentPriceNumber) {
        this.presentPriceNumber = presentPriceNumber;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public void setSellerPicture(String sellerPicture) {
        this.sellerPicture = sellerPicture;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public void setSpecsId(Integer specsId) {
        this.specsId = specsId;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeA(String startTimeA) {
        this.startTimeA = startTimeA;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Accepts any string, including null or non-numeric text, and no check against num happens
     * here.
     */
    public void setStock(String stock) {
        this.stock = stock;
    }

    /**
     * Like every setter in this class, it assigns without validation, so negative or NaN amounts
     * are stored as given.
     */
    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }
}
