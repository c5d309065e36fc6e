/*
 * Parcelable holder for the id of the calling view, the question id and the answer type, so the
 * three can travel in a Bundle and come back equal. writeToParcel and CREATOR must keep the same
 * field order: int, long, then the enum name.
 */
package com.fentatix.report.custom.ui.edit.content.views.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentatix.report.custom.domain.data.AnswerValueType;

public class CallerViewData implements Parcelable {

    private int callerViewId;


    private long questionId;


    /**
     * Must be non-null when the object is parcelled or hashed, since writeToParcel calls name()
     * and hashCode calls hashCode() on it.
     */
    private AnswerValueType answerType;


    /**
     * Used by CREATOR, which fills the fields through the setters.
     */
    public CallerViewData() {
    }


    public CallerViewData(int callerViewId, long questionId, AnswerValueType answerType) {
        this.callerViewId = callerViewId;
        this.questionId = questionId;
        this.answerType = answerType;
    }

    public static final Creator<CallerViewData> CREATOR = new Creator<CallerViewData>() {
        @Override
        public CallerViewData createFromParcel(Parcel parcel) {
            final CallerViewData callerViewData = new CallerViewData();

            callerViewData.setCallerViewId(parcel.readInt());
            callerViewData.setQuestionId(parcel.readLong());
            // Rebuilds the type from the enum name written by writeToParcel, through
            // AnswerValueType.getType.
            callerViewData.setAnswerType(AnswerValueType.getType(parcel.readString()));

            return callerViewData;
        }

        @Override
        public CallerViewData[] newArray(int i) {
            return new CallerViewData[i];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.getCallerViewId());
        parcel.writeLong(this.getQuestionId());
        parcel.writeString(this.getAnswerType().name());
    }

    public final int getCallerViewId() {
        return this.callerViewId;
    }


    public final void setCallerViewId(int callerViewId) {
        this.callerViewId = callerViewId;
    }


    public final long getQuestionId() {
        return this.questionId;
    }


    public final void setQuestionId(long questionId) {
        this.questionId = questionId;
    }


    public final AnswerValueType getAnswerType() {
        return this.answerType;
    }


    public final void setAnswerType(AnswerValueType answerType) {
        this.answerType = answerType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CallerViewData)) return false;

        CallerViewData that = (CallerViewData) o;

        if (this.callerViewId != that.callerViewId) return false;
        if (this.questionId != that.questionId) return false;
        // Enum constants compare by identity.
        if (this.answerType != that.answerType) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = this.callerViewId;
        // Folds the long's high 32 bits into the low ones, as Long.hashCode does. Example:
        // questionId 1L << 32 becomes (1L << 32) ^ 1, which casts to 1 instead of 0.
        result = 31 * result + (int) (this.questionId ^ (this.questionId >>> 32));
        result = 31 * result + this.answerType.hashCode();

        return result;
    }

    @Override
    public String toString() {
        return "CallerViewData{" +
                "callerViewId=" + this.callerViewId +
                ", questionId=" + this.questionId +
                ", answerType=" + this.answerType +
                '}';
    }
}
