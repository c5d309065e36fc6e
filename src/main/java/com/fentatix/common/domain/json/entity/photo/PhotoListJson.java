package com.fentatix.common.domain.json.entity.photo;

import java.util.List;

/**
 * Request body asking the backend for the filing paths of some photos.
 */
public class PhotoListJson {

    private String deviceId;
    private List<PhotoJson> photos;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<PhotoJson> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoJson> photos) {
        this.photos = photos;
    }
}
