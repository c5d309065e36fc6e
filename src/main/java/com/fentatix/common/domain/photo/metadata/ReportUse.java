/*
 * Parcelable pair of a report id and its use count. writeToParcel and the Parcel constructor must
 * stay in the same order, a long followed by an int, or the values are read back into the wrong
 * fields.
 */
package com.fentatix.common.domain.photo.metadata;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportUse implements Parcelable {

    /**
     * Android uses this CREATOR to rebuild instances, and arrays of them, from a Parcel.
     */
    public final static Creator<ReportUse> CREATOR = new Creator<ReportUse>() {

        @Override
        public ReportUse createFromParcel(Parcel in) {
            return new ReportUse(in);
        }

        @Override
        public ReportUse[] newArray(int size) {
            return new ReportUse[size];
        }
    };
    public long reportId;
    public int numberOfUses;

    /**
     * The fields keep their Java defaults, so reportId and numberOfUses both start at 0.
     */
    public ReportUse() {
    }

    protected ReportUse(Parcel in) {
        reportId = in.readLong();
        numberOfUses = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(reportId);
        dest.writeInt(numberOfUses);
    }

}
