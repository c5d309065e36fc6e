/*
 * Keeps an ordered list of Annotation objects that can be passed through an Android Parcel and
 * duplicated. writeToParcel writes the element count followed by each annotation. CREATOR reads
 * that count back and then reads that many annotations, so the two must stay in step. The copy
 * constructor and copy() both build new Annotation objects rather than sharing the originals.
 */
package com.fentatix.common.domain.annotation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

@SuppressWarnings("UnusedDeclaration")
public class AnnotationList extends ArrayList<Annotation> implements Parcelable {

    private static final long serialVersionUID = -1837380159016404831L;

    public static final Parcelable.Creator<AnnotationList> CREATOR = new Creator<AnnotationList>() {
        @Override
        public AnnotationList createFromParcel(Parcel source) {
            AnnotationList result = new AnnotationList();
            int size = source.readInt();
            // Counts down from the size written first, so a count of zero yields an empty list.
            while (size-- > 0) {
                result.add((Annotation) source.readParcelable(Annotation.class.getClassLoader()));
            }
            return result;
        }

        @Override
        public AnnotationList[] newArray(int size) {
            return new AnnotationList[size];
        }
    };

    public AnnotationList() {
    }

    /**
     * A null argument gives an empty list.
     */
    public AnnotationList(final AnnotationList pAnnotationList) {
        if (pAnnotationList != null) {
            for (Annotation annotation : pAnnotationList) {
                add(new Annotation(annotation));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.size());
        for (Annotation annotation : this) {
            dest.writeParcelable(annotation, flags);
        }
    }

    public AnnotationList copy() {
        AnnotationList result = new AnnotationList();
        for (Annotation item : this) {
            // Builds each element from its x, y and message only, whereas the copy constructor
            // goes through Annotation's own copy constructor.
            result.add(new Annotation(item.getX(), item.getY(), item.getMessage()));
        }
        return result;
    }
}
