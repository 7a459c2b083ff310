/*
 * Plain holder for payment details, with private fields exposed only through getters and setters
 * that contain no logic. It stores times as longs and most amounts as doubles. Several of its
 * fields share names with OrderParamsBean fields but have different types.
 */
package com.rensanix.loong.module.livingPayment.model.bean;

/**
 * <p>提交订单获取的支付详情数据
 */

public class PayDetailBean {
    private String accountNumber;
    private String billNumber;
    /**
     * createTime and deadline are longs here, while OrderParamsBean keeps deadline as a String, so
     * copying between the two needs a conversion.
     */
    private long createTime;
    private String currency;
    private long deadline;
    private double discountMoney;
    private double orderMoney;
    private String payCurrency;
    private String payOrderNo;
    /**
     * payOrderType is an int here but a String in OrderParamsBean.
     */
    private int payOrderType;
    private int payStatus;
    private String paymentName;
    private String phone;
    /**
     * preferentialPrice stays a String, whereas discountMoney, orderMoney and payMoney are
     * doubles.
     */
    private String preferentialPrice;
    /**
     * supplier starts as an empty string, so getSupplier returns "" rather than null unless
     * setSupplier stores null.
     */
    private String supplier = "";
    private double payMoney;
    private String type;
    /**
     * supplierId is an int here, while OrderParamsBean holds supplierId as a String.
     */
    private int supplierId;
    private String extTag;
    private String promoId;
    private String showStatus;

    /**
     * Each getter returns its field directly, with no conversion or formatting.
     */
    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCurrency() {
        return currency;
    }

    public long getDeadline() {
        return deadline;
    }

    public double getDiscountMoney() {
        return discountMoney;
    }

    public String getExtTag() {
        return extTag;
    }

    public double getOrderMoney() {
        return orderMoney;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public String getPayOrderNo() {
        return payOrderNo;
    }

    public int getPayOrderType() {
        return payOrderType;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPreferentialPrice() {
        return preferentialPrice;
    }

    public String getPromoId() {
        return promoId;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public String getSupplier() {
        return supplier;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public String getType() {
        return type;
    }

    /**
     * Each setter stores its argument as given; nothing here checks amounts, times or null
     * strings.
     */
    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setDiscountMoney(double discountMoney) {
        this.discountMoney = discountMoney;
    }

    public void setExtTag(String extTag) {
        this.extTag = extTag;
    }

    public void setOrderMoney(double orderMoney) {
        this.orderMoney = orderMoney;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public void setPayOrderNo(String payOrderNo) {
        this.payOrderNo = payOrderNo;
    }

    public void setPayOrderType(int payOrderType) {
        this.payOrderType = payOrderType;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPreferentialPrice(String preferentialPrice) {
        this.preferentialPrice = preferentialPrice;
    }

    public void setPromoId(String promoId) {
        this.promoId = promoId;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
