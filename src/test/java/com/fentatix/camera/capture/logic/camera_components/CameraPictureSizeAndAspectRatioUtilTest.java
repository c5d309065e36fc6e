/*
 * Checks the camera picture-size helper. It picks high, medium and low sizes for each aspect ratio
 * from a mixed list, labels them with ratio and quality tier, finds the size nearest a megapixel
 * target, and rounds numbers. size() builds bare size objects with no quality or ratio set.
 */
package com.fentatix.camera.capture.logic.camera_components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.fentatix.settings.dialog.PictureSizeAndAspectRatio;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraPictureSizeAndAspectRatioUtilTest {

	private static PictureSizeAndAspectRatio size(int width, int height) {
		return new PictureSizeAndAspectRatio(width, height);
	}

	@Test
	public void optimalOptionsPickHighMediumAndLowSizePerAspectRatio() {
		List<PictureSizeAndAspectRatio> options = CameraPictureSizeAndAspectRatioUtil.getOptimalPictureSizeOptions(Arrays.asList(
				size(4000, 3000), size(2048, 1536), size(1600, 1200), size(640, 480),
				size(3840, 2160), size(1920, 1080), size(1280, 720)));
		// Ratio fields are filled here, before the loop below reads them into map keys.
		CameraPictureSizeAndAspectRatioUtil.setAspectRatioValues(options);

		Map<String, String> picked = new HashMap<>();
		for (PictureSizeAndAspectRatio option : options) {
			// Keys join ratio and quality, for example "4:3 2.0". A repeated key would overwrite
			// an earlier one, so comparing the whole map checks for exactly six distinct picks.
			picked.put(option.getAspectRatioWidth() + ":" + option.getAspectRatioHeight() + " " + option.getQuality(),
					option.getWidth() + "x" + option.getHeight());
		}

		Map<String, String> expected = new HashMap<>();
		// Of the four 4:3 sizes, 2048x1536 is left out. The labels 8.0, 2.0 and 0.5 are fixed
		// tiers, not megapixels: 4000x3000 is 12 MP.
		expected.put("4:3 8.0", "4000x3000");
		expected.put("4:3 2.0", "1600x1200");
		expected.put("4:3 0.5", "640x480");
		expected.put("16:9 8.0", "3840x2160");
		expected.put("16:9 2.0", "1920x1080");
		expected.put("16:9 0.5", "1280x720");
		assertEquals(expected, picked);

		List<PictureSizeAndAspectRatio> ratios = CameraPictureSizeAndAspectRatioUtil.getUniqueAspectRatioValues(options);
		// Only 4:3 and 16:9 occur among the six options.
		assertEquals(2, ratios.size());
	}

	@Test
	public void closestSizeIsAFreshCopyAndEmptyListGivesNull() {
		PictureSizeAndAspectRatio first = size(1600, 1200);
		first.setQuality(CameraPictureSizeAndAspectRatioUtil.HIGH_QUALITY);

		// 1600x1200 (1.9 MP) and 1900x1100 (2.1 MP) are equally near 2 MP: the earlier one wins.
		PictureSizeAndAspectRatio closest = CameraPictureSizeAndAspectRatioUtil
				.getClosestPictureSizeAndAspectRatioFromTargetValues(2, Arrays.asList(first, size(1900, 1100)));

		// The result is a new object: the HIGH_QUALITY set on the input is not carried over, so
		// its quality stays 0.0.
		assertNotSame(first, closest);
		assertEquals(1600, closest.getWidth());
		assertEquals(0.0, closest.getQuality(), 0.0);
		assertNull(CameraPictureSizeAndAspectRatioUtil.getClosestPictureSizeAndAspectRatioFromTargetValues(2,
				Collections.<PictureSizeAndAspectRatio>emptyList()));
	}

	@Test
	public void roundKeepsTheExactBinaryValueAndRejectsNegativePlaces() {
		// 2.675 is stored in binary as slightly less than 2.675, so rounding to two places gives
		// 2.67, not 2.68.
		assertEquals(2.67, CameraPictureSizeAndAspectRatioUtil.round(2.675, 2), 0.0);
		assertThrows(IllegalArgumentException.class, () -> CameraPictureSizeAndAspectRatioUtil.round(1.5, -1));
	}
}
