package com.fentatix.common.domain.json.entity.photo;

/**
 * Where a photo was taken on a plan: a point on the plan image and the plan's uuid.
 */
public class PlanLocationJson {

    private int x;
    private int y;
    private String planUuid;

    public PlanLocationJson() {
    }

    public PlanLocationJson(int x, int y, String planUuid) {
        this.x = x;
        this.y = y;
        this.planUuid = planUuid;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String getPlanUuid() {
        return planUuid;
    }

    public void setPlanUuid(String planUuid) {
        this.planUuid = planUuid;
    }
}
