/*
 * Bit flags that record which parts of a photo changed. Each constant owns one power-of-two bit,
 * so a set of statuses packs into one int with getStatusValue and unpacks with getStatusFlags. The
 * static sets name common combinations.
 */
package com.fentatix.common.domain.photo.metadata;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;

public enum PhotoMetadataModifiedStatus {
    /**
     * The values are 1, 2, 4, 8 and 16; any new constant needs an unused power of two, or
     * unpacking would report flags that were never set.
     */
    PHOTO_METADATA_STATUS_MODIFIED_OK(1),
    PHOTO_METADATA_STATUS_MODIFIED_THUMBNAIL(2),
    PHOTO_METADATA_STATUS_MODIFIED_PHOTO(4),
    PHOTO_METADATA_STATUS_MODIFIED_METADATA(8),
    PHOTO_METADATA_STATUS_MODIFIED_CLOUD_PROVIDER_METADATA(16);

    /**
     * Packs to 2|4|8|16 = 30.
     */
    public static final Set<PhotoMetadataModifiedStatus> NEW_PHOTO = EnumSet.of(PHOTO_METADATA_STATUS_MODIFIED_THUMBNAIL,
            PHOTO_METADATA_STATUS_MODIFIED_PHOTO, PHOTO_METADATA_STATUS_MODIFIED_METADATA,
            PHOTO_METADATA_STATUS_MODIFIED_CLOUD_PROVIDER_METADATA);

    /**
     * Packs to 2|4|8 = 14, which is NEW_PHOTO without the cloud-provider bit.
     */
    public static final Set<PhotoMetadataModifiedStatus> NEW_PHOTO_DRAWING = EnumSet.of(PHOTO_METADATA_STATUS_MODIFIED_PHOTO,
            PHOTO_METADATA_STATUS_MODIFIED_THUMBNAIL, PHOTO_METADATA_STATUS_MODIFIED_METADATA);

    /**
     * Packs to 4|8 = 12.
     */
    public static final Set<PhotoMetadataModifiedStatus> MODIFIED_PHOTO_DRAWING = EnumSet.of(PHOTO_METADATA_STATUS_MODIFIED_PHOTO,
            PHOTO_METADATA_STATUS_MODIFIED_METADATA);

    public static final Set<PhotoMetadataModifiedStatus> NON_MODIFY_PHOTO = EnumSet.of(PHOTO_METADATA_STATUS_MODIFIED_OK);
    private int modifiedStatusFlag;

    PhotoMetadataModifiedStatus(int flagValue) {
        this.modifiedStatusFlag = flagValue;
    }

    public int getModifiedStatusFlag() {
        return this.modifiedStatusFlag;
    }

    /**
     * A constant is added when all of its bits are present in the value. For example, 12 yields
     * PHOTO and METADATA, and 0 yields an empty set. Bits no constant owns are ignored.
     */
    public static Set<PhotoMetadataModifiedStatus> getStatusFlags(int databaseValue) {
        Set<PhotoMetadataModifiedStatus> outputSet = EnumSet.noneOf(PhotoMetadataModifiedStatus.class);
        for (PhotoMetadataModifiedStatus e : PhotoMetadataModifiedStatus.values()) {
            if ((e.modifiedStatusFlag & databaseValue) == e.modifiedStatusFlag)
                outputSet.add(e);
        }
        return outputSet;
    }

    /**
     * ORs the bits together, so the order does not matter and an empty set gives 0. For example,
     * {OK, THUMBNAIL} gives 3.
     */
    public static int getStatusValue(Set<PhotoMetadataModifiedStatus> flags) {
        int statusValue = 0;
        Iterator<PhotoMetadataModifiedStatus> iterator = flags.iterator();
        while (iterator.hasNext()) {
            PhotoMetadataModifiedStatus flag = iterator.next();
            statusValue |= flag.getModifiedStatusFlag();
        }
        return statusValue;
    }
}
