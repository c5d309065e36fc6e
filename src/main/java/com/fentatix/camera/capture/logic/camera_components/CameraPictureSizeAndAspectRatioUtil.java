/*
 * Turns a camera's supported picture sizes into a short menu and supporting values. Sizes are
 * grouped by exact aspect ratio, and each group gives the sizes closest to 8, 2 and 0.5
 * megapixels. Other methods find the size nearest a megapixel target, turn decimal ratios into
 * integer pairs, remove duplicates and round decimals. Everything is static.
 */
package com.fentatix.camera.capture.logic.camera_components;

import com.fentatix.settings.dialog.PictureSizeAndAspectRatio;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Util for generating a List of aspect ratio values for camera picture sizes
 */
public class CameraPictureSizeAndAspectRatioUtil {

	// target megapixel values
	public static double HIGH_QUALITY = 8;
	public static double LOW_QUALITY = 0.5;
	public static double MEDIUM_QUALITY = 2;

	/**
	 * Get list of picture size options closest to the high, medium and low quality megapixel values for each aspect
	 * ratio.
	 */
	public static List<PictureSizeAndAspectRatio> getOptimalPictureSizeOptions(
			List<PictureSizeAndAspectRatio> pictureSizeOptions) {

		List<PictureSizeAndAspectRatio> sizeOptions = new ArrayList<>();

		// Keys use Double equality, so only sizes with identical ratio values share a group, and
		// HashMap leaves the order of groups unspecified.
		HashMap<Double, List<PictureSizeAndAspectRatio>> aspectRatioMap = new HashMap<>();

		for (PictureSizeAndAspectRatio option : pictureSizeOptions) {
			addToMap(aspectRatioMap, option.getAspectRatio(), option);
		}

		for (Double key : aspectRatioMap.keySet()) {

			List<PictureSizeAndAspectRatio> targetSizeOptions = new ArrayList<>();

			List<PictureSizeAndAspectRatio> currentSizeOptions = aspectRatioMap.get(key);

			// Every group holds at least one size, so these lookups never return null; a group
			// with one size gives that size three times with different quality tags.
			PictureSizeAndAspectRatio highQualityPictureSize = getClosestPictureSizeAndAspectRatioFromTargetValues(
					HIGH_QUALITY, currentSizeOptions);

			highQualityPictureSize.setQuality(HIGH_QUALITY);

			targetSizeOptions.add(highQualityPictureSize);

			PictureSizeAndAspectRatio mediumQualityPictureSize = getClosestPictureSizeAndAspectRatioFromTargetValues(
					MEDIUM_QUALITY, currentSizeOptions);

			mediumQualityPictureSize.setQuality(MEDIUM_QUALITY);

			targetSizeOptions.add(mediumQualityPictureSize);

			PictureSizeAndAspectRatio lowQualityPictureSize = getClosestPictureSizeAndAspectRatioFromTargetValues(
					LOW_QUALITY, currentSizeOptions);

			lowQualityPictureSize.setQuality(LOW_QUALITY);

			targetSizeOptions.add(lowQualityPictureSize);

			sizeOptions.addAll(targetSizeOptions);
		}

		return sizeOptions;

	}

	private static void addToMap(HashMap<Double, List<PictureSizeAndAspectRatio>> map, Double key,
			PictureSizeAndAspectRatio sizeAndAspectRatio) {

		if (!map.containsKey(key)) {
			map.put(key, new ArrayList<PictureSizeAndAspectRatio>());
		}

		map.get(key).add(sizeAndAspectRatio);
	}

	/**
	 * Builds a new object from the width and height of the entry with the smallest megapixel gap,
	 * or returns null for an empty list; ties keep the earlier entry. Example: target 8 with 12 MP
	 * and 8.3 MP entries picks 8.3 MP.
	 */
	public static PictureSizeAndAspectRatio getClosestPictureSizeAndAspectRatioFromTargetValues(double targetValue,
			List<PictureSizeAndAspectRatio> list) {

		double minDiff = Double.MAX_VALUE;
		PictureSizeAndAspectRatio closest = null;

		for (PictureSizeAndAspectRatio pictureSize : list) {

			double diff = Math.abs(pictureSize.getMegaPixels() - targetValue);

			if (diff < minDiff) {
				closest = new PictureSizeAndAspectRatio(pictureSize.getWidth(), pictureSize.getHeight());
				minDiff = diff;
			}
		}

		return closest;
	}

	public static void setAspectRatioValues(List<PictureSizeAndAspectRatio> list) {

		for (PictureSizeAndAspectRatio pictureSize : list) {
			int[] fractionFromDouble = convertDecimalToFraction(pictureSize.getAspectRatio());
			pictureSize.setAspectRatioWidth(fractionFromDouble[0]);
			pictureSize.setAspectRatioHeight(fractionFromDouble[1]);
		}
	}

	// continued fraction approximation of the decimal value
	private static int[] convertDecimalToFraction(double x) {

		double tolerance = 1.E-6;
		double h1 = 1;
		double h2 = 0;
		double k1 = 0;
		double k2 = 1;
		double b = x;
		// Example: x = 1.5 gives a = 1 and h1/k1 = 1/1, then a = 2 and 3/2, which matches, so 3:2
		// is returned. The stop test is relative, within x * 1e-6.
		do {
			double a = Math.floor(b);
			double aux = h1;
			h1 = a * h1 + h2;
			h2 = aux;
			aux = k1;
			k1 = a * k1 + k2;
			k2 = aux;
			b = 1 / (b - a);
		} while (Math.abs(x - h1 / k1) > x * tolerance);

		int numerator = (int)h1;
		int denominator = (int)k1;

		return new int[] { numerator, denominator };

	}

	/**
	 * Duplicates are judged by PictureSizeAndAspectRatio's equals and hashCode, and the result
	 * order is unspecified.
	 */
	public static List<PictureSizeAndAspectRatio> getUniqueAspectRatioValues(List<PictureSizeAndAspectRatio> list) {

		HashSet<PictureSizeAndAspectRatio> set = new HashSet<>(list);
		List<PictureSizeAndAspectRatio> outList = new ArrayList<>(set);

		return outList;
	}

	/**
	 * Rounds the double's exact binary value half up, e.g. round(1.125, 2) gives 1.13; negative
	 * places throw IllegalArgumentException.
	 */
	public static double round(double value, int places) {
		if (places < 0) {
			throw new IllegalArgumentException();
		}

		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(places, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}

}
