/*
 * Keeps a project's plan as three strings set only by the constructor, with no setters, and passes
 * it through an Android Parcel. writeToParcel writes uuid, name and imageUrl. CREATOR reads them
 * back in that order, relying on left-to-right argument evaluation, so the two must stay in step.
 * equals and hashCode cover all three strings. A plan with the same uuid but another name or image
 * URL therefore counts as a different plan.
 */
package com.fentatix.common.domain.project;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A plan (floor plan, site plan) of a project: its id, name and where its image is downloaded from.
 * Pins on the plan (PlanLocation) point to it by uuid.
 */
public class PlanInfo implements Parcelable {

    private String uuid;
    private String name;
    private String imageUrl;

    public static final Parcelable.Creator<PlanInfo> CREATOR = new Creator<PlanInfo>() {
        @Override
        public PlanInfo createFromParcel(Parcel source) {
            return new PlanInfo(source.readString(), source.readString(), source.readString());
        }

        @Override
        public PlanInfo[] newArray(int size) {
            return new PlanInfo[size];
        }
    };

    public PlanInfo(String uuid, String name, String imageUrl) {
        this.uuid = uuid;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(name);
        dest.writeString(imageUrl);
    }

    /**
     * The name is what the plan list shows.
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlanInfo)) return false;

        PlanInfo that = (PlanInfo) o;

        // Each string is compared null-safely, so two nulls match and one null against a value
        // does not.
        if (uuid != null ? !uuid.equals(that.uuid) : that.uuid != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return !(imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null);
    }

    @Override
    public int hashCode() {
        // Starts from the uuid hash, or 0 for null, then folds in name and imageUrl with 31. With
        // all three fields null the result stays 0 at each step: 0, then 31*0+0=0, then 0 again.
        int result = uuid != null ? uuid.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        return result;
    }
}
