/*
 * Carries the fields of an order being built and lets Android parcel them, so the electricity fee
 * screen can keep its form across an instance-state save and restore. writeToParcel writes every
 * field and the Parcel constructor reads them back in the same fixed order. CREATOR gives the
 * framework that constructor when it rebuilds a bean from a Bundle.
 */
package com.rensanix.loong.module.livingPayment.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>提交订单结构
 */
public class OrderParamsBean implements Parcelable {

    public String payOrderNo;
    /**
     * Starts at -1 for beans made with the no-argument constructor; a parceled copy keeps whatever
     * value was written.
     */
    public int paymentId = -1;
    public String payOrderType;
    public String phone;
    public String supplierId;
    public String orderMoney;
    public String preferentialPrice;
    public String deadline;
    public String billNumber;
    public String phoneType;
    public String accountNumber;
    public int device;
    public String promoId;
    public double promoCodeMoney;
    public double promoCodeMoneyCNY;

    public String payAmountMoney;
    public String extTag;
    public String accountName;
    public String phone2;
    /**
     * 保存用户的点击位置
     */
    public int amountPosition = 0;

    public OrderParamsBean() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel stores no field names,
     * so adding or moving a field on one side only shifts every later value.
     */
    public OrderParamsBean(Parcel in) {
        payOrderNo = in.readString();
        paymentId = in.readInt();
        payOrderType = in.readString();
        phone = in.readString();
        supplierId = in.readString();
        orderMoney = in.readString();
        preferentialPrice = in.readString();
        deadline = in.readString();
        billNumber = in.readString();
        phoneType = in.readString();
        accountNumber = in.readString();
        device = in.readInt();
        // amountPosition sits between device and promoId, here and in writeToParcel, not where it
        // is declared.
        amountPosition = in.readInt();
        promoId = in.readString();
        promoCodeMoney = in.readDouble();
        promoCodeMoneyCNY = in.readDouble();
        payAmountMoney = in.readString();
        extTag = in.readString();
        accountName = in.readString();
        phone2 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be written here and read at the matching position in the Parcel
        // constructor.
        dest.writeString(payOrderNo);
        dest.writeInt(paymentId);
        dest.writeString(payOrderType);
        dest.writeString(phone);
        dest.writeString(supplierId);
        dest.writeString(orderMoney);
        dest.writeString(preferentialPrice);
        dest.writeString(deadline);
        dest.writeString(billNumber);
        dest.writeString(phoneType);
        dest.writeString(accountNumber);
        dest.writeInt(device);
        dest.writeInt(amountPosition);
        dest.writeString(promoId);
        dest.writeDouble(promoCodeMoney);
        dest.writeDouble(promoCodeMoneyCNY);
        dest.writeString(payAmountMoney);
        dest.writeString(extTag);
        dest.writeString(accountName);
        dest.writeString(phone2);
    }

    /**
     * The framework uses CREATOR to rebuild beans, for example when getParcelable restores the
     * saved order.
     */
    public static final Creator<OrderParamsBean> CREATOR = new Creator<OrderParamsBean>() {
        @Override
        public OrderParamsBean createFromParcel(Parcel in) {
            return new OrderParamsBean(in);
        }

        @Override
        public OrderParamsBean[] newArray(int size) {
            return new OrderParamsBean[size];
        }
    };
}
