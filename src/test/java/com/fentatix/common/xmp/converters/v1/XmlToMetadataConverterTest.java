/*
 * Reads one v1 annotation point from XMP with the image stored as 4000 by 3000 pixels, and checks
 * its position under each EXIF orientation. The expected points show the coordinates rotated into
 * the upright photo's frame.
 */
package com.fentatix.common.xmp.converters.v1;

import static org.junit.Assert.assertEquals;

import android.media.ExifInterface;

import com.fentatix.common.domain.annotation.Annotation;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.image.ImageDimensions;
import com.fentatix.common.xmp.common.XmpCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Annotations of an old (v1) photo's XMP, stored in the file's pixels, shown on the upright photo. */
@RunWith(RobolectricTestRunner.class)
public class XmlToMetadataConverterTest {

	private static Annotation readAnnotation(int orientation) {
		PhotoMetadata metadata = new PhotoMetadata();
		// The x value "100.9" comes out as 100, so fractional coordinates are truncated rather
		// than rounded.
		XmlToMetadataConverter.setAnnotations(XmpCommon.createCkXmlFromString(
				"<fotoin><tags><tag><message>crack</message><point x=\"100.9\" y=\"20\"/></tag></tags></fotoin>"),
				new ImageDimensions(4000, 3000, orientation), metadata);
		return metadata.getAnnotations().get(0);
	}

	@Test
	public void pointsOfATurnedPhotoAreTurnedWithIt() {
		assertEquals(new Annotation(100, 20, "crack"), readAnnotation(ExifInterface.ORIENTATION_NORMAL));
		// For 90 degrees, (x, y) becomes (height - y, x): (3000 - 20, 100) = (2980, 100). For 180
		// degrees it is (4000 - 100, 3000 - 20) = (3900, 2980), and for 270 degrees it is (y,
		// width - x) = (20, 3900).
		assertEquals(new Annotation(2980, 100, "crack"), readAnnotation(ExifInterface.ORIENTATION_ROTATE_90));
		assertEquals(new Annotation(3900, 2980, "crack"), readAnnotation(ExifInterface.ORIENTATION_ROTATE_180));
		assertEquals(new Annotation(20, 3900, "crack"), readAnnotation(ExifInterface.ORIENTATION_ROTATE_270));
	}
}
