/*
 * Holds a pin on a plan as mutable x, y and planUuid. It converts to and from PlanLocationJson and
 * moves through an Android Parcel. writeToParcel writes x, y, then planUuid, and CREATOR reads
 * them back in that same order, so the two must change together. equals and hashCode use all three
 * fields, so two pins match only at the same pixel on the same plan.
 */
package com.fentatix.common.domain.plan;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentatix.common.domain.json.entity.photo.PlanLocationJson;

/**
 * Where a photo was taken on a plan of its project: a point on the plan image, in image pixels,
 * and the uuid of the plan (PlanInfo).
 */
public class PlanLocation implements Parcelable {

    private int x;
    private int y;
    private String planUuid;

    public static final Parcelable.Creator<PlanLocation> CREATOR = new Creator<PlanLocation>() {
        @Override
        public PlanLocation createFromParcel(Parcel source) {
            // Java evaluates arguments left to right. The first readInt therefore fills x and the
            // second fills y, matching the write order.
            return new PlanLocation(source.readInt(), source.readInt(), source.readString());
        }

        @Override
        public PlanLocation[] newArray(int size) {
            return new PlanLocation[size];
        }
    };

    public PlanLocation() {
    }

    public PlanLocation(int x, int y, String planUuid) {
        this.x = x;
        this.y = y;
        this.planUuid = planUuid;
    }

    /**
     * Copies the fields straight across. json must not be null, since its getters are called at
     * once.
     */
    public static PlanLocation fromJson(PlanLocationJson json) {
        return new PlanLocation(json.getX(), json.getY(), json.getPlanUuid());
    }

    public PlanLocationJson toJson() {
        return new PlanLocationJson(x, y, planUuid);
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        // Setters change fields that hashCode uses, so a pin held in a HashSet or as a HashMap key
        // must not be changed while it is there.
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeString(planUuid);
    }

    @Override
    public String toString() {
        return "PlanLocation{x=" + x + ", y=" + y + ", planUuid='" + planUuid + "'}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlanLocation)) return false;

        PlanLocation that = (PlanLocation) o;

        if (x != that.x) return false;
        if (y != that.y) return false;
        // This comparison is null-safe: two null uuids are equal, while a null one and a set one
        // are not.
        return !(planUuid != null ? !planUuid.equals(that.planUuid) : that.planUuid != null);
    }

    @Override
    public int hashCode() {
        // Folds x, y and the uuid with the multiplier 31, using 0 for a null uuid. For x=1, y=2
        // and a null uuid: 1, then 31*1+2=33, then 31*33+0=1023.
        int result = x;
        result = 31 * result + y;
        result = 31 * result + (planUuid != null ? planUuid.hashCode() : 0);
        return result;
    }
}
