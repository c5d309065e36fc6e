/*
 * Holds one annotation, built either empty and filled by setters or whole through the
 * three-argument constructor.
 */
package com.fentatix.common.domain.json.entity.photo;

/**
 * An annotation on a photo: a point in image pixels and its text.
 */
public class AnnotationJson {

    /**
     * Whole pixels only, so a fractional position has to be rounded before it is stored.
     */
    private int x;
    private int y;
    private String message;

    /**
     * Leaves x and y at 0 and message null until the setters run.
     */
    public AnnotationJson() {
    }

    public AnnotationJson(int x, int y, String message) {
        this.x = x;
        this.y = y;
        this.message = message;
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
}
