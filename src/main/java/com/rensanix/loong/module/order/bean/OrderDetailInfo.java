/*
 * Holds one order's details as plain data: flat fields for prices, contacts, delivery, seller and
 * status, plus a list of goods lines and a list of status records. Nested beans describe each
 * goods line, each status record, a red packet to share and a seller cashback voucher. Nothing is
 * computed or checked here: getters return fields, setters overwrite them, and about a third of
 * the fields are public and read or written directly with no accessor. Totals, counts and statuses
 * are stored side by side, so keeping them consistent is up to whoever fills the bean.
 */
package com.rensanix.loong.module.order.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Order detail bean. It is Serializable along with its nested types, so the whole graph can be
 * written out. Field names mix snake_case and camelCase; keep them unchanged if a response fills
 * the bean by name.
 */
public class OrderDetailInfo implements Serializable {

    /**
     * Money is held as double, so sums drift: 0.1 + 0.2 gives 0.30000000000000004. Round before
     * display or comparison. Unset primitives read as 0.
     */
    private double actual_price;
    /**
     * Holds the address as one string, with house_number kept in a separate field; nothing here
     * joins the two or checks that they agree.
     */
    private String address;
    /**
     * Typed Object, so a caller must check the runtime type before use. It is null until set.
     */
    private Object completionTime;
    /**
     * A long that reads 0 until set, while reminderTime and getSellerOrderTime are strings. Time
     * values in this bean come in more than one form, so convert them before comparing.
     */
    private long create_time;
    /**
     * A primitive int, so an unset value reads 0 and cannot be told apart from a code of 0. This
     * class defines no meaning for its values.
     */
    private int deliveryMode;
    /**
     * Stored apart from deliveryPre, in the same way that phone pairs with phone_pre and
     * sellerPhone pairs with sellerPhonePre. A display that needs both strings must read the two
     * fields itself.
     */
    private String deliveryPhone;
    private String deliveryPre;
    private String delivery_id;
    private double discount_money;
    /**
     * The field name starts with "get", so its accessors are getGetSellerOrderTime and
     * setGetSellerOrderTime. A binder that works through accessors derives the property name
     * getSellerOrderTime from them, so renaming the field or the methods changes the key it
     * expects.
     */
    private String getSellerOrderTime;
    private String house_number;
    /**
     * Ids differ in type: id and delivery_id are strings, while seller_id and user_id are ints.
     */
    private String id;
    /**
     * Coordinates are strings, so parse them before any arithmetic. They are null until set.
     */
    private String lat;
    private double logistics;
    private String lon;
    private String name;
    /**
     * Kept as its own int and not derived from Goods. Nothing here makes it equal Goods.size() or
     * the sum of GoodsBean.num, so the three can disagree.
     */
    private int order_goods_num;
    private String order_name;
    /**
     * Independent of the orderStatus held in each OrderInfoBean of orderInfo; setting one never
     * updates the others.
     */
    private int order_status;
    private int sex;
    private String phone;
    private String phone_pre;
    private String remark;
    private String reminderTime;
    /**
     * The spelling rerund is carried into getRerund_status and setRerund_status, and OrderInfoBean
     * uses rerundStatus. Any by-name binding depends on these exact spellings.
     */
    private int rerund_status;
    private String sellerPhone;    // 商家手机号
    private String sellerPhonePre;
    /**
     * An int here, so a missing seller id reads 0, the same as an id of 0; user_id behaves the
     * same way.
     */
    private int seller_id;
    private String seller_name;
    private String seller_photo;
    private double subsidyMoney;
    private double total_lunchbox_price;
    private double userPayMoney;
    private int user_id;
    /**
     * The field name is capitalised. Binding by field name therefore uses the key Goods, while
     * binding through getGoods and setGoods uses the property name goods. Keep both spellings in
     * mind before renaming. Java serialization of the bean also needs the list implementation to
     * be Serializable.
     */
    private List<GoodsBean> Goods;
    /**
     * Status records for the order, null until set. Each entry carries its own orderId, and
     * nothing here checks that it matches id.
     */
    private List<OrderInfoBean> orderInfo;
    /**
     * These three are boxed, so they can be null, and unboxing a null into int throws
     * NullPointerException.
     */
    private Integer orderPeople;
    private Integer payType;
    private Integer timeStatus;
    /**
     * Typed Object like completionTime. If the bean is written with Java serialization, whatever
     * object is stored here must be Serializable at runtime, or the write fails with
     * NotSerializableException.
     */
    private Object paymentTime;
    /**
     * Public, with no accessor, and null until assigned.
     */
    public VoucherBackInfo sellerVoucherInfo;//商家优惠信息
    // 1 self-pickup order; orderinviteStatus 1 ready to pick up
    public int is_invite;
    public int orderinviteStatus;
    /**
     * A string, unlike create_time, so parse it before comparing it with other times.
     */
    public String invite_time;
    public String delivery_pickup_num;
    /**
     * The seller's address is a plain public field, next to the address and coordinates of the
     * order itself.
     */
    public String selleraddress;
    /**
     * Unlike lat and lon, these are doubles and read 0.0 when unset, so a missing seller location
     * looks like the point 0,0.
     */
    public double sellerLat;
    public double sellerLon;
    // 1 the order has been rated
    public int orderCommentStatus;
    // reason shown for a cancelled order
    public String statusRemark;
    /**
     * Private, with a getter but no setter, so only code that writes fields directly, such as a
     * field-based deserializer or reflection, can fill it.
     */
    private String activityPicture;
    // red packet to share after ordering; null when there is none
    public PacketShareInfo packetShare;

    /**
     * Static nested, so it serializes without the outer order. Its fields are public and have no
     * accessors.
     */
    public static class PacketShareInfo implements Serializable {
        // 1 nothing to share
        public int status;
        /**
         * Its type must itself be Serializable. Otherwise serializing an order whose packetShare
         * has a non-null mapInfo fails with NotSerializableException.
         */
        public RedPacketBean.MapInfoBean mapInfo;
    }

    /**
     * The only accessor for activityPicture; it returns null unless something wrote the field
     * directly.
     */
    public String getActivityPicture() {
        return activityPicture;
    }

    /**
     * A non-static inner class keeps a hidden reference to its OrderDetailInfo. Serializing it
     * also writes that outer object, and creating one needs an outer instance.
     */
    public class VoucherBackInfo implements Serializable {
        /**
         * Example: voucherCondition 30 with voucherMoney 5 means 5 back once 30 is spent.
         */
        public double voucherCondition;//满多少元
        public double voucherMoney;//返现多少元
        public double limitcontent;//限制条件
    }

    public double getActual_price() {
        return actual_price;
    }

    public String getAddress() {
        return address;
    }

    public Object getCompletionTime() {
        return completionTime;
    }

    /**
     * Returns 0 when the field was never set.
     */
    public long getCreate_time() {
        return create_time;
    }

    public int getDeliveryMode() {
        return deliveryMode;
    }

    public String getDeliveryPhone() {
        return deliveryPhone;
    }

    public String getDeliveryPre() {
        return deliveryPre;
    }

    public String getDelivery_id() {
        return delivery_id;
    }

    public double getDiscount_money() {
        return discount_money;
    }

    /**
     * The doubled "Get" comes from the field name getSellerOrderTime.
     */
    public String getGetSellerOrderTime() {
        return getSellerOrderTime;
    }

    public String getHouse_number() {
        return house_number;
    }

    public String getId() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public double getLogistics() {
        return logistics;
    }

    public String getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    public int getOrder_goods_num() {
        return order_goods_num;
    }

    public String getOrder_name() {
        return order_name;
    }

    public int getOrder_status() {
        return order_status;
    }

    public int getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone_pre() {
        return phone_pre;
    }

    public String getRemark() {
        return remark;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    /**
     * Returns the order-level refund field; each OrderInfoBean keeps its own rerundStatus.
     */
    public int getRerund_status() {
        return rerund_status;
    }

    public String getSellerPhone() {
        return sellerPhone;
    }

    public String getSellerPhonePre() {
        return sellerPhonePre;
    }

    public int getSeller_id() {
        return seller_id;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public String getSeller_photo() {
        return seller_photo;
    }

    public double getSubsidyMoney() {
        return subsidyMoney;
    }

    public double getTotal_lunchbox_price() {
        return total_lunchbox_price;
    }

    public double getUserPayMoney() {
        return userPayMoney;
    }

    public int getUser_id() {
        return user_id;
    }

    /**
     * Returns the stored list itself, not a copy, so changes by the caller show in this bean. It
     * is null until set.
     */
    public List<GoodsBean> getGoods() {
        return Goods;
    }

    /**
     * Returns the stored list itself, or null, with no defensive copy.
     */
    public List<OrderInfoBean> getOrderInfo() {
        return orderInfo;
    }

    public Integer getOrderPeople() {
        return orderPeople;
    }

    public Integer getPayType() {
        return payType;
    }

    public Integer getTimeStatus() {
        return timeStatus;
    }

    public Object getPaymentTime() {
        return paymentTime;
    }

    /**
     * Setters store values as given, with no null or range checks.
     */
    public void setActual_price(double actual_price) {
        this.actual_price = actual_price;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompletionTime(Object completionTime) {
        this.completionTime = completionTime;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDeliveryMode(int deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public void setDeliveryPhone(String deliveryPhone) {
        this.deliveryPhone = deliveryPhone;
    }

    public void setDeliveryPre(String deliveryPre) {
        this.deliveryPre = deliveryPre;
    }

    public void setDelivery_id(String delivery_id) {
        this.delivery_id = delivery_id;
    }

    public void setDiscount_money(double discount_money) {
        this.discount_money = discount_money;
    }

    public void setGetSellerOrderTime(String getSellerOrderTime) {
        this.getSellerOrderTime = getSellerOrderTime;
    }

    public void setHouse_number(String house_number) {
        this.house_number = house_number;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLogistics(double logistics) {
        this.logistics = logistics;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_goods_num(int order_goods_num) {
        this.order_goods_num = order_goods_num;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone_pre(String phone_pre) {
        this.phone_pre = phone_pre;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setRerund_status(int rerund_status) {
        this.rerund_status = rerund_status;
    }

    public void setSellerPhone(String sellerPhone) {
        this.sellerPhone = sellerPhone;
    }

    public void setSellerPhonePre(String sellerPhonePre) {
        this.sellerPhonePre = sellerPhonePre;
    }

    public void setSeller_id(int seller_id) {
        this.seller_id = seller_id;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public void setSeller_photo(String seller_photo) {
        this.seller_photo = seller_photo;
    }

    public void setSubsidyMoney(double subsidyMoney) {
        this.subsidyMoney = subsidyMoney;
    }

    public void setTotal_lunchbox_price(double total_lunchbox_price) {
        this.total_lunchbox_price = total_lunchbox_price;
    }

    public void setUserPayMoney(double userPayMoney) {
        this.userPayMoney = userPayMoney;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public void setGoods(List<GoodsBean> Goods) {
        this.Goods = Goods;
    }

    public void setOrderInfo(List<OrderInfoBean> orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setOrderPeople(Integer orderPeople) {
        this.orderPeople = orderPeople;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public void setTimeStatus(Integer timeStatus) {
        this.timeStatus = timeStatus;
    }

    public void setPaymentTime(Object paymentTime) {
        this.paymentTime = paymentTime;
    }

    /**
     * Static nested, so it can be created and serialized without an OrderDetailInfo.
     */
    public static class GoodsBean implements Serializable {

        /**
         * Boxed, unlike presentPrice and totalPrice, so it can be null, and unboxing a null
         * throws.
         */
        private Double goodsActualPrice;
        private String goodsAttributeLabel;
        private String goodsId;
        private String goodsName;
        private String goodsPhoto;
        private String goodsSpecifications;
        /**
         * Quantity of this line; an unset value reads 0.
         */
        private int num;
        private double presentPrice;
        /**
         * Stored, not computed. With num 2 and presentPrice 12.5, nothing here makes totalPrice
         * equal 25.0, so a caller that relies on the product must check it or calculate it itself.
         */
        private double totalPrice;
        //商品是不是被评价过了
        private int Evaluation = -1;


        /**
         * Returns -1 until setEvaluation is called.
         */
        public int getEvaluation() {
            return Evaluation;
        }

        public Double getGoodsActualPrice() {
            return goodsActualPrice;
        }

        public String getGoodsAttributeLabel() {
            return goodsAttributeLabel;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsPhoto() {
            return goodsPhoto;
        }

        public String getGoodsSpecifications() {
            return goodsSpecifications;
        }

        public int getNum() {
            return num;
        }

        public double getPresentPrice() {
            return presentPrice;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        /**
         * Any value replaces the -1 default, and nothing in the class sets it back. As with Goods,
         * the field name is capitalised while the accessors imply the property evaluation, so
         * binding by field name and binding by accessor use different keys.
         */
        public void setEvaluation(int evaluation) {
            Evaluation = evaluation;
        }

        public void setGoodsActualPrice(Double goodsActualPrice) {
            this.goodsActualPrice = goodsActualPrice;
        }

        public void setGoodsAttributeLabel(String goodsAttributeLabel) {
            this.goodsAttributeLabel = goodsAttributeLabel;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setGoodsPhoto(String goodsPhoto) {
            this.goodsPhoto = goodsPhoto;
        }

        public void setGoodsSpecifications(String goodsSpecifications) {
            this.goodsSpecifications = goodsSpecifications;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setPresentPrice(double presentPrice) {
            this.presentPrice = presentPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }
    }

    /**
     * One entry of orderInfo; it is static nested and Serializable like GoodsBean.
     */
    public static class OrderInfoBean implements Serializable {

        /**
         * A long that reads 0 when unset, the same form as the outer create_time.
         */
        private long createTime;
        private int creator;
        /**
         * Both deleteStatus and disableStatus are primitive ints, so a missing value reads 0 and
         * cannot be told apart from an explicit 0.
         */
        private int deleteStatus;
        private int disableStatus;
        /**
         * This record's own int id, separate from orderId. orderId is a String like the outer id,
         * and nothing here checks that the two match.
         */
        private int id;
        private long lastUpdateTime;
        private int lastUpdateUser;
        private String orderId;
        private int orderStatus;
        private String remark;
        /**
         * The camelCase form of the outer rerund_status, keeping the same misspelling; the two
         * fields are stored independently.
         */
        private int rerundStatus;
        /**
         * Typed Object, so check its runtime type before use.
         */
        private Object versions;

        public long getCreateTime() {
            return createTime;
        }

        public int getCreator() {
            return creator;
        }

        public int getDeleteStatus() {
            return deleteStatus;
        }

        public int getDisableStatus() {
            return disableStatus;
        }

        public int getId() {
            return id;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public int getLastUpdateUser() {
            return lastUpdateUser;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public String getRemark() {
            return remark;
        }

        public int getRerundStatus() {
            return rerundStatus;
        }

        /**
         * Returns whatever object was stored, or null; check its runtime type before casting.
         */
        public Object getVersions() {
            return versions;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setCreator(int creator) {
            this.creator = creator;
        }

        public void setDeleteStatus(int deleteStatus) {
            this.deleteStatus = deleteStatus;
        }

        public void setDisableStatus(int disableStatus) {
            this.disableStatus = disableStatus;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLastUpdateTime(long lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public void setLastUpdateUser(int lastUpdateUser) {
            this.lastUpdateUser = lastUpdateUser;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setRerundStatus(int rerundStatus) {
            this.rerundStatus = rerundStatus;
        }

        /**
         * Accepts any object. For Java serialization the stored value must be Serializable at
         * runtime, or writing the enclosing order fails.
         */
        public void setVersions(Object versions) {
            this.versions = versions;
        }
    }
}
