/*
 * Holds voucher lists, a single mfVoucher entry and paging numbers, all as public fields.
 */
package com.rensanix.loong.module.mine.model.bean;

import java.util.List;

public class VoucherResponse {

    public List<VoucherInfo> allIsVoucher;

    /**
     * Inner, not static: each VoucherInfo needs an enclosing VoucherResponse, created as
     * response.new VoucherInfo(), and keeps a hidden link to it.
     */
    public class VoucherInfo {
        /**
         * Money amounts are strings, so parse them before arithmetic.
         */
        public String fullMoney;
        public int id;
        public String sellerName;
        public int universalId;
        public String supportPlatform;
        public String voucherName;
        public String sellerCatId;
        public int usableSum;
        /***
         * 优惠券控制类型（1： 控制金额，2： 控制数量）
         */
        public int controlType;
        public int status;//是否可用： 0不可用   1可用
        public long startTime;
        public long expireTime;
        public String name;
        public String money;

        /**
         * 1:未领取 显示"立马可领" ;2：已领取未使用;3：已使用;4：已过期;5：未开始
         */
        public int couponStatus;

    }

    public VoucherBackInfo mfVoucher;

    /**
     * Also inner, so it needs an enclosing instance just like VoucherInfo.
     */
    public class VoucherBackInfo  {
        public String id;
        public String money;
        public int status;//1.不可用 2.可用
        public String fullMoney;
    }
    public List<VoucherInfo> deliveryList;
    public int totalPage;
    public int currentPage;
}
