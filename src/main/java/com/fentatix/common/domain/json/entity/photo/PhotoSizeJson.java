package com.fentatix.common.domain.json.entity.photo;

/**
 * Size of a photo in pixels and its EXIF orientation, which travels as text.
 */
public class PhotoSizeJson {

    private int width;
    private int height;
    private String orientation;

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

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
