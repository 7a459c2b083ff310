/*
 * Response type carrying one user's profile: name, global code, balance, contact details, photo,
 * binding states, password states, coupon and usable counts, and a nested MemberObjBean with
 * paymentpwdFlag, photo, recommended, regIp and level fields. It extends BaseResponse and is
 * Serializable, so the whole object graph, memberObj included, goes through Java serialization
 * together. Accessors store and return values unchanged.
 */
package com.rensanix.loong.module.mine.model.bean;

import com.rensanix.loong.base.BaseResponse;

import java.io.Serializable;

public class UserInfo extends BaseResponse implements Serializable {

    /**
     * Name and global code may be null when never set; the getters return them as stored.
     */
    private String userName;
    private String globalCode;
    /**
     * Balance is a primitive double here, so an unset value reads 0.0, and decimal amounts carry
     * binary rounding.
     */
    private double accountBalance;
    private String modifyThe;
    private String mail;
    private String tel;
    /**
     * Serialized with the outer object; its class must stay Serializable, or writing a UserInfo
     * with a non-null memberObj throws NotSerializableException.
     */
    private MemberObjBean memberObj;
    /**
     * Separate from MemberObjBean's profilePhoto; setting one leaves the other unchanged.
     */
    private String profilePhoto;
    /**
     * Binding states are strings, so checks must compare exact text.
     */
    private String mailBind;
    /**
     * Coupon and usable counts are ints defaulting to 0.
     */
    private int couponNum;
    private String flag;
    private String wechatBind;
    private String facebookBind;
    private String passwordStatus;
    /**
     * Typed Object, so serialization works only if the value stored here is itself Serializable at
     * runtime; otherwise writing fails with NotSerializableException.
     */
    private Object payPasswordStatus;
    private int usableSum;

    public double getAccountBalance() {
        return accountBalance;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public String getFacebookBind() {
        return facebookBind;
    }

    public String getFlag() {
        return flag;
    }

    public String getGlobalCode() {
        return globalCode;
    }

    public String getMail() {
        return mail;
    }

    public String getMailBind() {
        return mailBind;
    }

    public MemberObjBean getMemberObj() {
        return memberObj;
    }

    public String getModifyThe() {
        return modifyThe;
    }

    public String getPasswordStatus() {
        return passwordStatus;
    }

    public Object getPayPasswordStatus() {
        return payPasswordStatus;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getTel() {
        return tel;
    }

    public int getUsableSum() {
        return usableSum;
    }

    public String getUserName() {
        return userName;
    }

    public String getWechatBind() {
        return wechatBind;
    }

    public void setAccountBalance(double accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public void setFacebookBind(String facebookBind) {
        this.facebookBind = facebookBind;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setGlobalCode(String globalCode) {
        this.globalCode = globalCode;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setMailBind(String mailBind) {
        this.mailBind = mailBind;
    }

    public void setMemberObj(MemberObjBean memberObj) {
        this.memberObj = memberObj;
    }

    public void setModifyThe(String modifyThe) {
        this.modifyThe = modifyThe;
    }

    public void setPasswordStatus(String passwordStatus) {
        this.passwordStatus = passwordStatus;
    }

    public void setPayPasswordStatus(Object payPasswordStatus) {
        this.payPasswordStatus = payPasswordStatus;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUsableSum(int usableSum) {
        this.usableSum = usableSum;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWechatBind(String wechatBind) {
        this.wechatBind = wechatBind;
    }

    /**
     * Static nested, so serializing it writes only its own fields and no enclosing UserInfo
     * reference.
     */
    public static class MemberObjBean implements Serializable {

        /**
         * The payment password flag is an int code, not a boolean, and defaults to 0.
         */
        private int paymentpwdFlag;
        private String profilePhoto;
        private int recommended;
        /**
         * Stored as given text; nothing here checks its format.
         */
        private String regIp;
        private int userLevel;

        public int getPaymentpwdFlag() {
            return paymentpwdFlag;
        }

        public String getProfilePhoto() {
            return profilePhoto;
        }

        public int getRecommended() {
            return recommended;
        }

        public String getRegIp() {
            return regIp;
        }

        public int getUserLevel() {
            return userLevel;
        }

        public void setPaymentpwdFlag(int paymentpwdFlag) {
            this.paymentpwdFlag = paymentpwdFlag;
        }

        public void setProfilePhoto(String profilePhoto) {
            this.profilePhoto = profilePhoto;
        }

        public void setRecommended(int recommended) {
            this.recommended = recommended;
        }

        public void setRegIp(String regIp) {
            this.regIp = regIp;
        }

        public void setUserLevel(int userLevel) {
            this.userLevel = userLevel;
        }
    }
}
