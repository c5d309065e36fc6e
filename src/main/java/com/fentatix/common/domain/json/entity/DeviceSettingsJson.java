/*
 * Holds four device settings, a retention period and three flags, as a plain bean that
 * DevicePermissionsAndSettingsJson nests and compares through equals.
 */
package com.fentatix.common.domain.json.entity;

public class DeviceSettingsJson {

    private int photoImageFileRetentionPeriod;
    private boolean skipShowcaseViews;
    private boolean enableProjectPlans;
    private boolean enableVideo;

    public int getPhotoImageFileRetentionPeriod() {
        return photoImageFileRetentionPeriod;
    }

    public void setPhotoImageFileRetentionPeriod(int photoImageFileRetentionPeriod) {
        this.photoImageFileRetentionPeriod = photoImageFileRetentionPeriod;
    }

    public boolean isSkipShowcaseViews() {
        return skipShowcaseViews;
    }

    public void setSkipShowcaseViews(boolean skipShowcaseViews) {
        this.skipShowcaseViews = skipShowcaseViews;
    }

    public boolean isEnableProjectPlans() {
        return enableProjectPlans;
    }

    public void setEnableProjectPlans(boolean enableProjectPlans) {
        this.enableProjectPlans = enableProjectPlans;
    }

    public boolean isEnableVideo() {
        return enableVideo;
    }

    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceSettingsJson that = (DeviceSettingsJson) o;

        if (photoImageFileRetentionPeriod != that.photoImageFileRetentionPeriod) return false;
        if (skipShowcaseViews != that.skipShowcaseViews) return false;
        // enableVideo decides equality, yet hashCode and toString leave it out; two settings
        // differing only there are unequal but share a hash, which still keeps the equals and
        // hashCode contract.
        if (enableVideo != that.enableVideo) return false;
        return enableProjectPlans == that.enableProjectPlans;
    }

    @Override
    public int hashCode() {
        // Starts from the retention period itself; for period 7, skip true and plans false the
        // result is (7 * 31 + 1) * 31 + 0 = 6758.
        int result = photoImageFileRetentionPeriod;
        result = 31 * result + (skipShowcaseViews ? 1 : 0);
        result = 31 * result + (enableProjectPlans ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DeviceSettingsJson{" +
                "photoImageFileRetentionPeriod=" + photoImageFileRetentionPeriod +
                ", skipShowcaseViews=" + skipShowcaseViews +
                ", enableProjectPlans=" + enableProjectPlans +
                '}';
    }
}
