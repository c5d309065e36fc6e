package com.fentatix.common.domain.plan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The plan pins of a photo; the twin of AnnotationList.
 */
public class PlanLocationList extends ArrayList<PlanLocation> implements Parcelable {

    private static final long serialVersionUID = 4471927260518375113L;

    public static final Parcelable.Creator<PlanLocationList> CREATOR = new Creator<PlanLocationList>() {
        @Override
        public PlanLocationList createFromParcel(Parcel source) {
            PlanLocationList result = new PlanLocationList();
            int size = source.readInt();
            // Reads the count that writeToParcel wrote first, then that many items.
            while (size-- > 0) {
                result.add((PlanLocation) source.readParcelable(PlanLocation.class.getClassLoader()));
            }
            return result;
        }

        @Override
        public PlanLocationList[] newArray(int size) {
            return new PlanLocationList[size];
        }
    };

    public PlanLocationList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.size());
        for (PlanLocation planLocation : this) {
            dest.writeParcelable(planLocation, flags);
        }
    }

    /**
     * Builds every item anew from x, y and plan uuid, so the copy shares no items with this list.
     */
    public PlanLocationList copy() {
        PlanLocationList result = new PlanLocationList();
        for (PlanLocation item : this) {
            result.add(new PlanLocation(item.getX(), item.getY(), item.getPlanUuid()));
        }
        return result;
    }
}
