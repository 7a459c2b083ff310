/*
 * Mutable bean describing one activity: begin and end times, title, rule text, picture, status,
 * type, available days, a full-reduction flag and amount, a money value, an id and a user id.
 * Accessors store and return values unchanged with no validation. Unlike several neighbouring
 * beans, it is not Serializable.
 */
package com.rensanix.loong.module.mine.model.bean;

public class ShareBean{

    /**
     * Begin and end times are longs with no unit fixed by this class, and nothing checks that the
     * end comes after the begin.
     */
    private long activityBeginTime;
    private long activityEndTime;
    /**
     * Picture, status and full-reduction amount are typed Object, so readers must check the
     * runtime type before casting; a wrong cast fails with ClassCastException.
     */
    private Object activityPicture;
    private String activityRule;
    private Object activityStatus;
    private String activityTitle;
    private int activityType;
    private int availableDay;
    private Object fullReductionMoney;
    private int id;
    /**
     * The full-reduction flag is an int, not a boolean, and reads 0 when never set.
     */
    private int isFullReduction;
    /**
     * Money is an int, so only whole amounts fit; a value such as 9.5 cannot be stored.
     */
    private int money;
    private String userId;

    public long getActivityBeginTime() {
        return activityBeginTime;
    }

    public long getActivityEndTime() {
        return activityEndTime;
    }

    public Object getActivityPicture() {
        return activityPicture;
    }

    public String getActivityRule() {
        return activityRule;
    }

    public Object getActivityStatus() {
        return activityStatus;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getAvailableDay() {
        return availableDay;
    }

    public Object getFullReductionMoney() {
        return fullReductionMoney;
    }

    public int getId() {
        return id;
    }

    public int getIsFullReduction() {
        return isFullReduction;
    }

    public int getMoney() {
        return money;
    }

    public String getUserId() {
        return userId;
    }

    public void setActivityBeginTime(long activityBeginTime) {
        this.activityBeginTime = activityBeginTime;
    }

    public void setActivityEndTime(long activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public void setActivityPicture(Object activityPicture) {
        this.activityPicture = activityPicture;
    }

    public void setActivityRule(String activityRule) {
        this.activityRule = activityRule;
    }

    public void setActivityStatus(Object activityStatus) {
        this.activityStatus = activityStatus;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public void setAvailableDay(int availableDay) {
        this.availableDay = availableDay;
    }

    public void setFullReductionMoney(Object fullReductionMoney) {
        this.fullReductionMoney = fullReductionMoney;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsFullReduction(int isFullReduction) {
        this.isFullReduction = isFullReduction;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
