/*
 * Holds an activity's id and name with plain accessors; nothing is checked, and unset fields stay
 * 0 or null.
 */
package com.teltenor.you.uchengdu.view.viewmoudle;

/**
 * An activity open for route entries.
 */
public class ActivitiesIng {
    private int activityId;
    private String name;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
