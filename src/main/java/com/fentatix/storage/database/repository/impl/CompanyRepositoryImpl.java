/*
 * Handles the company table and the move of locally held photo data to a company.
 * assignDataToCompany first creates device projects for photos whose project external id has no
 * stored project. It then sets company_id on every photo row whose company_id is -1. A company is
 * read by id into CompanyMetadata and written back with CONFLICT_REPLACE, so updateCompany also
 * inserts a company not yet stored.
 */
package com.fentatix.storage.database.repository.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.company.CompanyMetadata;
import com.fentatix.common.domain.photo.summary.PhotoSummary;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.domain.project.ProjectLocation;
import com.fentatix.storage.database.repository.AbstractRepository;
import com.fentatix.storage.database.repository.CompanyRepository;
import com.fentatix.storage.database.repository.action.Delete;
import com.fentatix.storage.database.repository.action.Get;
import com.fentatix.storage.database.repository.action.Insert;
import com.fentatix.storage.database.repository.action.Update;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;

import java.util.ArrayList;
import java.util.List;

public class CompanyRepositoryImpl extends AbstractRepository implements CompanyRepository {

    public CompanyRepositoryImpl(Insert insert, Update update, Get get, Delete delete) {
        super(insert, update, get, delete);
    }

    @Override
    public void assignDataToCompany(long companyId) {
        // Runs before assignPhotosData, so the photo list is read while the photos' company_id is
        // still unchanged.
        createUnassignedPhotoProjects();
        assignPhotosData(companyId);
    }

    private void createUnassignedPhotoProjects() {
        // Each photo whose project external id findProject cannot resolve leads to a
        // createDeviceProject call built from that photo's own fields.
        for (PhotoSummary photo : FotoInApplication.getPhotoService().getAllPhotos(-1L, 0)) {
            ProjectInfo projectInfo = ProjectSettingsStorage.findProject(photo.getProjectExternalId());
            if (projectInfo == null) {
                List<ProjectLocation> projectLocations = new ArrayList<>();
                // The new project's only location is the photo's longitude and latitude, passed in
                // that order.
                projectLocations.add(
                        new ProjectLocation(Double.valueOf(photo.getLongitude()), Double.valueOf(photo.getLatitude())));

                // Passes id 0L, the photo's project name, location and external id, the default
                // key from ProjectInfo.DEFAULT_PROJECT_KEY_VALUE and an empty final list.
                ProjectSettingsStorage.createDeviceProject(new ProjectInfo(0L, photo.getProject(), ProjectInfo.DEFAULT_PROJECT_KEY_VALUE, photo.getLocation(), projectLocations, photo.getProjectExternalId(), new ArrayList<>()));
            }
        }
    }

    public void assignPhotosData(long companyId) {
        ContentValues valuesForPhotos = new ContentValues();
        valuesForPhotos.put("company_id", companyId);
        // Only rows still holding company_id -1 change, so photos already tied to a company keep
        // theirs; -1 is bound as a string argument.
        update.update("photo", valuesForPhotos, "company_id" + " = ?", new String[]{Long.toString(-1L)});
    }

    private CompanyMetadata readCompanyFromCursor(Cursor cursor) {
        CompanyMetadata company = new CompanyMetadata();
        company.setId(cursor.getLong(cursor.getColumnIndex("company_id")));
        company.setLastUpdatedTime((cursor.getLong(cursor.getColumnIndex("last_updated_time"))));
        company.setReportLastUpdateTime(cursor.getLong(cursor.getColumnIndex("report_last_updated_time")));
        return company;
    }

    @Override
    public CompanyMetadata getCompany(long p_companyId) {
        CompanyMetadata company = null;
        Cursor cursor = null;
        try {
            cursor =
                    get.select(
                            "company",
                            null,
                            "company_id" + " = ?",
                            new String[]{Long.toString(p_companyId)},
                            null,
                            null,
                            null,
                            "1"
                    );

            // With no matching row this returns null at once, and the finally block still closes
            // the cursor.
            boolean hasData = cursor.moveToFirst();
            if (!hasData) {
                return null;
            }
            company = readCompanyFromCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return company;
    }

    @Override
    public void updateCompany(CompanyMetadata company) {
        ContentValues values = new ContentValues();
        values.put("company_id", company.getId());
        values.put("last_updated_time", company.getLastUpdatedTime());
        values.put("report_last_updated_time", company.getReportLastUpdateTime());
        // With CONFLICT_REPLACE, a stored company that clashes on a unique key is replaced;
        // otherwise the row is inserted.
        insert.insertWithOnConflict("company", values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
