/*
 * Checks that an AnnotationList comes through Android's Parcel with order and null messages
 * intact, and that copy() gives annotations that change independently of the original.
 */
package com.fentatix.common.domain.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A photo's annotations as they travel to the editor and the save service in intents. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnnotationListTest {

	@Test
	public void annotationsSurviveAParcelInOrder() {
		AnnotationList list = new AnnotationList();
		list.add(new Annotation(10, 20, "crack"));
		// A null message checks that absent text makes the trip too.
		list.add(new Annotation(300, 5, null));
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(list, 0);
		// Writing leaves the position at the end, so it must go back to 0 before reading.
		parcel.setDataPosition(0);
		AnnotationList read = parcel.readParcelable(AnnotationList.class.getClassLoader());
		parcel.recycle();
		assertEquals(list, read);
	}

	@Test
	public void aCopyIsChangedWithoutTouchingTheOriginal() {
		AnnotationList list = new AnnotationList();
		list.add(new Annotation(10, 20, "crack"));
		AnnotationList copy = list.copy();
		// Changing the copy's first annotation must leave the original's x at 10.
		copy.get(0).setX(99);
		assertNotSame(list.get(0), copy.get(0));
		assertEquals(10, list.get(0).getX());
	}
}
