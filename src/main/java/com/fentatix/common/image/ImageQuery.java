package com.fentatix.common.image;

/**
 * Which image file ImageLoader loads and the size of the view it is for; the image is decoded no
 * smaller than needed to fill that size. A size of 0 asks for the full image.
 */
public class ImageQuery {

    private String filename;
    private int width;
    private int height;

    public static ImageQuery fullSize(String filename) {
        final ImageQuery query = new ImageQuery();
        query.setFilename(filename);
        return query;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isFullSize() {
        return width <= 0 || height <= 0;
    }

    @Override
    public String toString() {
        return "ImageQuery{filename='" + filename + "', width=" + width + ", height=" + height + '}';
    }
}
