package com.fentatix.settings.dialog;

import com.fentatix.camera.capture.logic.camera_components.CameraPictureSizeAndAspectRatioUtil;

/**
 * A camera picture size with its aspect ratio (width / height), its size in megapixels and the
 * quality level it was picked for. The ratio as a fraction (e.g. 16:9) is filled in by
 * CameraPictureSizeAndAspectRatioUtil.setAspectRatioValues. Stored with Gson, so only plain fields.
 * Two objects are equal when their aspect ratios are, which is what getUniqueAspectRatioValues
 * relies on.
 */
public class PictureSizeAndAspectRatio {

    private int width;
    private int height;
    private int aspectRatioWidth;
    private int aspectRatioHeight;
    private double quality;

    public PictureSizeAndAspectRatio(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Width / height; 0 for a size without height.
     */
    public double getAspectRatio() {
        if (height == 0) {
            return 0;
        }
        return (double) width / height;
    }

    /**
     * Width times height in millions of pixels, rounded to one decimal place
     * (4000 x 3000 gives 12.0).
     */
    public double getMegaPixels() {
        return CameraPictureSizeAndAspectRatioUtil.round(((double) width * height) / 1000000, 1);
    }

    public int getAspectRatioWidth() {
        return aspectRatioWidth;
    }

    public void setAspectRatioWidth(final int aspectRatioWidth) {
        this.aspectRatioWidth = aspectRatioWidth;
    }

    public int getAspectRatioHeight() {
        return aspectRatioHeight;
    }

    public void setAspectRatioHeight(final int aspectRatioHeight) {
        this.aspectRatioHeight = aspectRatioHeight;
    }

    public double getQuality() {
        return quality;
    }

    public void setQuality(final double quality) {
        this.quality = quality;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof PictureSizeAndAspectRatio)) return false;

        return Double.compare(getAspectRatio(), ((PictureSizeAndAspectRatio) o).getAspectRatio()) == 0;
    }

    @Override
    public int hashCode() {
        final long bits = Double.doubleToLongBits(getAspectRatio());
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "PictureSizeAndAspectRatio{" +
                "width=" + width +
                ", height=" + height +
                ", aspectRatio=" + aspectRatioWidth + ":" + aspectRatioHeight +
                ", quality=" + quality +
                '}';
    }
}
