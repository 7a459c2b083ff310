/*
 * Holds a payment request: a buyer name pair, a currency, a reference number, a total and a list
 * of line items, each kept in a mutable holder. Every amount and count is a String, so a number
 * has to be turned into text before it is set (String.valueOf(2) gives "2") and parsed back before
 * any arithmetic. None of these classes implements Serializable, unlike the errand beans.
 */
package com.rensanix.loong.module.order.bean;

import java.util.List;

public class PaymayaPaymentInfo {

    /**
     * Null until set, so reading a name through it needs a null check first.
     */
    private Buyer buyer;
    private String currency;
    private String requestReferenceNumber;
    private String totalAmount;
    /**
     * Null until set, not empty. The getter returns the stored list itself, so changes through it
     * alter this request.
     */
    private List<ItemsBean> items;

    public Buyer getBuyer() {
        return buyer;
    }

    public String getCurrency() {
        return currency;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public String getRequestReferenceNumber() {
        return requestReferenceNumber;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setBuyer(Buyer buyer) {
        this.buyer = buyer;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setRequestReferenceNumber(String requestReferenceNumber) {
        this.requestReferenceNumber = requestReferenceNumber;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Static nested, so a Buyer can be built without a PaymayaPaymentInfo instance.
     */
    public static class Buyer {

        private String firstName;
        private String lastName;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }
    }

    /**
     * num and totalPrice are Strings as well, and nothing here checks that the outer totalAmount
     * equals the sum of the item totals.
     */
    public static class ItemsBean {

        private String goodsName;
        private String num;
        private String totalPrice;

        public String getGoodsName() {
            return goodsName;
        }

        public String getNum() {
            return num;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }
    }
}
