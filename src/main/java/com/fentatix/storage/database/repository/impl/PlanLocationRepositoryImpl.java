/*
 * Keeps each photo's plan locations as rows of the plan_location table keyed by photo_id,
 * converting them to and from PlanLocation through PlanLocationMapper. Writes replace a photo's
 * stored set. setPlanLocations deletes the photo's rows and then inserts its current list.
 * saveMetadataListPlanLocations deletes rows for all listed photo ids in one call, then makes one
 * insert of every new row. An id of -1 marks a photo without a database id: single-photo methods
 * log an error and touch nothing for it, and the batch method skips it.
 */
package com.fentatix.storage.database.repository.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.plan.PlanLocation;
import com.fentatix.common.domain.plan.PlanLocationList;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.database.FotoInDatabase;
import com.fentatix.storage.database.repository.AbstractRepository;
import com.fentatix.storage.database.repository.PlanLocationRepository;
import com.fentatix.storage.database.repository.action.Delete;
import com.fentatix.storage.database.repository.action.Get;
import com.fentatix.storage.database.repository.action.Insert;
import com.fentatix.storage.database.repository.action.Update;
import com.fentatix.storage.database.repository.mapper.PlanLocationMapper;

import java.util.ArrayList;
import java.util.List;

public class PlanLocationRepositoryImpl extends AbstractRepository implements PlanLocationRepository {

    public PlanLocationRepositoryImpl(Insert insert, Update update, Get get, Delete delete) {
        super(insert, update, get, delete);
    }

    @Override
    public void setPlanLocations(PhotoMetadata photoMetadata) {
        // Read once and used for both the delete and the insert, so both act on the same photo_id.
        long id = photoMetadata.getId();

        // Returning here leaves any stored rows untouched when the photo has no database id.
        if (id == -1L) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR,
                    PlanLocationRepositoryImpl.class, "setPlanLocations()",
                    "Photo id not available");
            return;
        }

        // Delete comes before insert so locations removed from the list are gone afterwards; with
        // a null list only the delete runs.
        deletePinLocations(id);
        insertPlanLocations(photoMetadata, id);
    }

    /**
     * Save all the plans for multiple photos to db.
     *
     * @param p_photoMetadata A list of photo metadata.
     */
    @Override
    public void saveMetadataListPlanLocations(final List<PhotoMetadata> p_photoMetadata) {

        // Example: photos 3 (two locations), -1 and 8 (null list) give ids [3, 8] and two rows for
        // 3, while photo -1 is left alone.
        List<ContentValues> planLocationContentValues = new ArrayList<>();
        List<Long> planLocationPhotoIdList = new ArrayList<>();
        for (PhotoMetadata photoMetadata : p_photoMetadata) {
            long photoId = photoMetadata.getId();
            if (photoId == -1L) {
                continue;
            }
            // Added before the null check so a photo without a list still has its old rows
            // cleared.
            planLocationPhotoIdList.add(photoId);
            PlanLocationList planLocationList = photoMetadata.getPlanLocations();
            if (planLocationList == null) {
                continue;
            }
            for (PlanLocation p : planLocationList) {
                // Each location becomes one row carrying photoId as its photo_id.
                ContentValues pinLocationCv = PlanLocationMapper.toContentValues(p, photoId);
                planLocationContentValues.add(pinLocationCv);
            }
        }

        // Old rows of every listed photo with a database id are removed first, including photos with no new
        // locations, so those end with none. The insert then adds all new rows from one list.
        deletePlanLocationsTransactional(planLocationPhotoIdList);
        insert.insertTransactional("plan_location", planLocationContentValues);
    }

    @Override
    public PhotoMetadata mapPlanLocations(final PhotoMetadata p_metadata) {
        // The given object is returned in every case. Only when the id is known are its plan
        // locations replaced by the stored ones, which is an empty list if no rows match.
        final long id = p_metadata.getId();
        if (id == -1L) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR,
                    PlanLocationRepositoryImpl.class, "mapPlanLocations()",
                    "Photo id not available!");
        } else {
            final PlanLocationList plans = new PlanLocationList();
            // The id is bound as the ? argument; processRow maps each row it is given to one
            // PlanLocation.
            query(
                    get.selectRaw(
                            "SELECT *" +
                                    "            FROM " + "plan_location" +
                                    "          WHERE " + "photo_id" + " = ? ",
                            new String[]{Long.toString(id)}
                    ),
                    new FotoInDatabase.CursorRowHandler() {
                        @Override
                        public void processRow(Cursor cursor) {

                            PlanLocation planLocation = PlanLocationMapper.toPlanLocation(cursor);
                            plans.add(planLocation);
                        }
                    }
            );
            p_metadata.setPlanLocations(plans);
        }
        return p_metadata;
    }

    @Override
    public PlanLocationList getPlanLocations(final long id) {
        // Created before the check so a -1 id returns an empty list, never null.
        final PlanLocationList plans = new PlanLocationList();

        if (id == -1L) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR,
                    PlanLocationRepositoryImpl.class, "getPlanLocations()",
                    "Photo id not available!");
        } else {
            query(
                    get.selectRaw(
                            "SELECT *" +
                                    "            FROM " + "plan_location" +
                                    "          WHERE " + "photo_id" + " = ? ",
                            new String[]{Long.toString(id)}
                    ),
                    new FotoInDatabase.CursorRowHandler() {
                        @Override
                        public void processRow(Cursor cursor) {

                            PlanLocation planLocation = PlanLocationMapper.toPlanLocation(cursor);
                            plans.add(planLocation);
                        }
                    }
            );
        }
        return plans;
    }

    private void insertPlanLocations(PhotoMetadata photoMetadata, long id) {
        // A null list inserts nothing, and the delete already run by setPlanLocations has cleared
        // the photo's rows.
        if (photoMetadata.getPlanLocations() != null) {
            List<ContentValues> planLocationContentValues = new ArrayList<>();
            for (PlanLocation p : photoMetadata.getPlanLocations()) {
                ContentValues pinLocationCv = PlanLocationMapper.toContentValues(p, id);
                planLocationContentValues.add(pinLocationCv);
            }
            insert.insertTransactional("plan_location", planLocationContentValues);
        }
    }

    /**
     * Removes all plan_location rows of one photo; called only from setPlanLocations, before the
     * insert.
     */
    private void deletePinLocations(long id) {
        delete.delete(
                "plan_location",
                "photo_id" + " = ?",
                new String[]{Long.toString(id)}
        );
    }

    private void deletePlanLocationsTransactional(final List<Long> planLocationPhotoIdList) {
        String[] planLocationDeleteArgs = new String[0];
        // Ids become string arguments for the IN clause, one per photo, in list order.
        List<String> whereIn = new ArrayList<>();
        for (Long id : planLocationPhotoIdList) {
            whereIn.add(Long.toString(id));
        }
        planLocationDeleteArgs = whereIn.toArray(new String[whereIn.size()]);
        delete.deleteWithInClause("plan_location", "photo_id", planLocationDeleteArgs, null,
                null);
    }

}
