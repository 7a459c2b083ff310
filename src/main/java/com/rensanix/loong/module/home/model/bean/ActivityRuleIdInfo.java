/*
 * Holds a list of activity entries, each pairing an activity id with an activity type as plain
 * ints; the getter returns the list as held, so changes through it alter this object.
 */
package com.rensanix.loong.module.home.model.bean;

import java.util.List;

public class ActivityRuleIdInfo {

    private List<ActivityRuleIdBean> activityRuleId;

    public List<ActivityRuleIdBean> getActivityRuleId() {
        return activityRuleId;
    }

    public void setActivityRuleId(List<ActivityRuleIdBean> activityRuleId) {
        this.activityRuleId = activityRuleId;
    }

    /**
     * One list entry; both ints read as 0 until their setters run.
     */
    public static class ActivityRuleIdBean {
        private int activityId;
        private int activityType;

        public int getActivityId() {
            return activityId;
        }

        public int getActivityType() {
            return activityType;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }
    }
}
