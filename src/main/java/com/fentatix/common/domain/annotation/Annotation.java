/*
 * Value object for one annotation, passed between components as a Parcelable and converted to and
 * from the JSON entity AnnotationJson. The parcel and the three-argument constructor use the same
 * field order, x, y, message, and the CREATOR relies on that.
 */
package com.fentatix.common.domain.annotation;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentatix.common.domain.json.entity.photo.AnnotationJson;

/**
 * A text note pinned to a point of a photo, in image pixels.
 */
public class Annotation implements Parcelable {

    private int x;
    private int y;
    private String message;

    public static final Parcelable.Creator<Annotation> CREATOR = new Creator<Annotation>() {
        @Override
        public Annotation createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so these reads match the writes in
            // writeToParcel: x, then y, then message. Reorder both or neither.
            return new Annotation(source.readInt(), source.readInt(), source.readString());
        }

        @Override
        public Annotation[] newArray(int size) {
            return new Annotation[size];
        }
    };

    public Annotation() {
    }

    public Annotation(int x, int y, String message) {
        this.x = x;
        this.y = y;
        this.message = message;
    }

    public Annotation(Annotation annotation) {
        // Copies field by field. The message String is shared, which does no harm because strings
        // are immutable.
        this(annotation.x, annotation.y, annotation.message);
    }

    public static Annotation fromJson(AnnotationJson json) {
        return new Annotation(json.getX(), json.getY(), json.getMessage());
    }

    public AnnotationJson toJson() {
        return new AnnotationJson(x, y, message);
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        // Nothing written to the parcel is a file descriptor, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeString(message);
    }

    @Override
    public String toString() {
        return "Annotation{x=" + x + ", y=" + y + ", message='" + message + "'}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using instanceof rather than getClass lets a subclass instance equal an Annotation that
        // has the same fields.
        if (!(o instanceof Annotation)) return false;

        Annotation that = (Annotation) o;

        if (x != that.x) return false;
        if (y != that.y) return false;
        // Compares the messages null-safely: two null messages count as equal.
        return !(message != null ? !message.equals(that.message) : that.message != null);
    }

    @Override
    public int hashCode() {
        int result = x;
        result = 31 * result + y;
        // Example: x 2, y 3 and a null message give 2 * 31 + 3 = 65, then 65 * 31 + 0 = 2015.
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }
}
