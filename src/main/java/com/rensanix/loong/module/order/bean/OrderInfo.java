package com.rensanix.loong.module.order.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the order list (TheOrderList): paging and the orders of that page.
 */
public class OrderInfo {

    private int currentPage;
    private int totalPage;
    private List<OrderCommentListBean> orderCommentList;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<OrderCommentListBean> getOrderCommentList() {
        return orderCommentList;
    }

    /**
     * One order row. Serializable, as it is handed to the rating screen.
     */
    public static class OrderCommentListBean implements Serializable {

        private String id;
        private int seller_id;
        private String seller_name;
        private String seller_picture;
        private String order_name;
        private int order_goods_num;
        private double actual_price;
        private long create_time;
        private int order_status;
        // 1 applied, 2 refused, 3 under approval, 4 refunded
        private int rerund_status;
        private Integer is_order_payment;
        // 1 self-pickup order
        private int is_invite;
        private int orderinviteStatus;
        private String getSellerOrderTime;
        private Integer orderPeople;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getSeller_id() {
            return seller_id;
        }

        public void setSeller_id(int seller_id) {
            this.seller_id = seller_id;
        }

        public String getSeller_name() {
            return seller_name;
        }

        public void setSeller_name(String seller_name) {
            this.seller_name = seller_name;
        }

        public String getSeller_picture() {
            return seller_picture;
        }

        public void setSeller_picture(String seller_picture) {
            this.seller_picture = seller_picture;
        }

        public String getOrder_name() {
            return order_name;
        }

        public void setOrder_name(String order_name) {
            this.order_name = order_name;
        }

        public int getOrder_goods_num() {
            return order_goods_num;
        }

        public void setOrder_goods_num(int order_goods_num) {
            this.order_goods_num = order_goods_num;
        }

        public double getActual_price() {
            return actual_price;
        }

        public void setActual_price(double actual_price) {
            this.actual_price = actual_price;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public int getRerund_status() {
            return rerund_status;
        }

        public void setRerund_status(int rerund_status) {
            this.rerund_status = rerund_status;
        }

        public Integer getIs_order_payment() {
            return is_order_payment;
        }

        public int getIs_invite() {
            return is_invite;
        }

        public void setIs_invite(int is_invite) {
            this.is_invite = is_invite;
        }

        public int getOrderinviteStatus() {
            return orderinviteStatus;
        }

        public String getGetSellerOrderTime() {
            return getSellerOrderTime;
        }

        public Integer getOrderPeople() {
            return orderPeople;
        }
    }
}
