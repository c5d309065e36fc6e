/*
 * Immutable snapshot of whether another pin may be added, the maximum allowed and the current
 * count on the photo; both counts are boxed and can be null.
 */
package com.fentatix.photo_editor.ui.plan_pin;

public class PinLimit {
    private final boolean canAddPin;
    private final Integer maxPinNumberLimit;
    private final Integer totalPinOnPhoto;

    public PinLimit(boolean canAddPin, Integer maxPinNumberLimit, Integer totalPinOnPhoto) {
        this.canAddPin = canAddPin;
        this.maxPinNumberLimit = maxPinNumberLimit;
        this.totalPinOnPhoto = totalPinOnPhoto;
    }

    public boolean isCanAddPin() {
        return canAddPin;
    }

    public Integer getMaxPinNumberLimit() {
        return maxPinNumberLimit;
    }

    public Integer getTotalPinOnPhoto() {
        return totalPinOnPhoto;
    }
}
