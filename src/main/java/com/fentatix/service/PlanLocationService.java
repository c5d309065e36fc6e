/*
 * Forwards each call unchanged to the PlanLocationRepository. getPlanLocations returns nothing and
 * delegates to the repository's mapPlanLocations, so any result can only come back through the
 * PhotoMetadata passed in.
 */
package com.fentatix.service;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.storage.database.repository.PlanLocationRepository;

@SuppressWarnings("WeakerAccess")
public class PlanLocationService {

    private final PlanLocationRepository repository;

    public PlanLocationService(final PlanLocationRepository repository){
        this.repository = repository;
    }

    public void setPlanLocations(final PhotoMetadata photo){
        repository.setPlanLocations(photo);
    }

    public void getPlanLocations(final PhotoMetadata photo){
        repository.mapPlanLocations(photo);
    }

}
