/*
 * Contract for loading plan locations by photo id, mapping them onto photo metadata, and saving
 * them for one photo or a metadata list.
 */
package com.fentatix.storage.database.repository;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.plan.PlanLocationList;

import java.util.List;

public interface PlanLocationRepository {

    PlanLocationList getPlanLocations(long photoId);

    PhotoMetadata mapPlanLocations(PhotoMetadata photoMetadata);

    void saveMetadataListPlanLocations(List<PhotoMetadata> photoMetadataList);

    void setPlanLocations(PhotoMetadata photo);
}
