/*
 * Keeps each photo's annotations as rows of the tag table keyed by photo_id, reading them back
 * into an AnnotationList and rewriting them on save. Saves replace rather than merge. The
 * single-photo path deletes a photo's rows and then inserts its current list. The batch path
 * deletes rows for all listed photo ids in one call, then makes one insert of every new row. An id
 * of -1 marks a photo without a database id: single-photo methods log an error and read or write
 * nothing for it, and the batch path skips it.
 */
package com.fentatix.storage.database.repository.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentatix.common.domain.annotation.Annotation;
import com.fentatix.common.domain.annotation.AnnotationList;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.database.FotoInDatabase;
import com.fentatix.storage.database.repository.AbstractRepository;
import com.fentatix.storage.database.repository.AnnotationRepository;
import com.fentatix.storage.database.repository.action.Delete;
import com.fentatix.storage.database.repository.action.Get;
import com.fentatix.storage.database.repository.action.Insert;
import com.fentatix.storage.database.repository.action.Update;
import com.fentatix.storage.database.repository.mapper.AnnotationMapper;

import java.util.ArrayList;
import java.util.List;

public class AnnotationRepositoryImpl extends AbstractRepository implements AnnotationRepository {

    public AnnotationRepositoryImpl(Insert insert, Update update, Get get, Delete delete) {
        super(insert, update, get, delete);
    }

    @Override
    public void setAnnotations(PhotoMetadata photoMetadata) {
        long id = photoMetadata.getId();
        // -1 means the photo has no database id, so nothing is deleted or inserted and the stored
        // rows stay as they were.
        if (id == -1L) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR,
                    AnnotationRepositoryImpl.class, "setAnnotations()",
                    "Photo id not available!");
            return;
        }

        // Deleting before inserting leaves exactly the photo's current list stored; with a null
        // list only the delete runs, so the photo ends with no rows.
        deleteAnnotations(id);
        insertAnnotations(photoMetadata, id);
    }

    @Override
    public void saveMetadataListAnnotations(final List<PhotoMetadata> p_photoMetadata) {
        // Example: photos with ids 5 (two annotations), -1 and 7 (null list) give photo ids [5, 7]
        // and two rows for 5, while photo -1 is neither deleted nor written.
        List<ContentValues> annotationContentValues = new ArrayList<>();
        List<Long> annotationPhotoIdList = new ArrayList<>();
        for (PhotoMetadata photoMetadata : p_photoMetadata) {
            long photoId = photoMetadata.getId();
            if (photoId == -1L) {
                continue;
            }
            // Recorded before the null check so the photo's old rows are still cleared when it has
            // no list.
            annotationPhotoIdList.add(photoId);
            AnnotationList annotationList = photoMetadata.getAnnotations();
            if (annotationList == null) {
                continue;
            }
            for (Annotation a : annotationList) {
                // Each annotation becomes one tag row carrying photoId as its photo_id.
                ContentValues annotationCv = AnnotationMapper.toContentValues(a, photoId);
                annotationContentValues.add(annotationCv);
            }
        }

        // Old rows of every listed photo with an id are removed first, including photos whose new
        // list is empty or null, so those end with none. The insert then adds the new rows for all photos from one
        // list.
        deleteAnnotationsTransactional(annotationPhotoIdList);
        insert.insertTransactional("tag", annotationContentValues);
    }

    private void insertAnnotations(PhotoMetadata photoMetadata, long id) {
        // A null list inserts nothing; an empty list passes an empty row list to
        // insertTransactional.
        if (photoMetadata.getAnnotations() != null) {
            List<ContentValues> annotationContentValues = new ArrayList<>();
            for (Annotation a : photoMetadata.getAnnotations()) {
                ContentValues annotationCv = AnnotationMapper.toContentValues(a, id);
                annotationContentValues.add(annotationCv);
            }
            insert.insertTransactional("tag", annotationContentValues);
        }
    }

    @Override
    public PhotoMetadata mapAnnotations(final PhotoMetadata p_metadata) {
        // Returns the same object it was given. With id -1 it comes back unchanged; otherwise its
        // annotations are replaced by what the table holds, which is an empty list when no rows
        // match.
        final long id = p_metadata.getId();
        if (id == -1L) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR,
                    AnnotationRepositoryImpl.class, "mapAnnotations()",
                    "Photo id not available!");
        } else {
            final AnnotationList annotations = new AnnotationList();
            // The id is bound as the ? argument, so only rows whose photo_id equals it are read;
            // processRow turns each row it receives into one Annotation.
            query(
                    get.selectRaw(
                            "SELECT *" +
                                    "            FROM " + "tag" +
                                    "          WHERE " + "photo_id" + " = ? ",
                            new String[]{Long.toString(id)}
                    ),
                    new FotoInDatabase.CursorRowHandler() {
                        @Override
                        public void processRow(Cursor cursor) {
                            Annotation a = AnnotationMapper.toAnnotation(cursor);
                            annotations.add(a);
                        }
                    }
            );
            p_metadata.setAnnotations(annotations);
        }
        return p_metadata;
    }

    @Override
    public AnnotationList getAnnotations(final long id) {
        // Created before the id check so a -1 id yields an empty list rather than null, which the
        // caller cannot tell apart from a photo that has no rows.
        final AnnotationList annotations = new AnnotationList();

        if (id == -1L) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR,
                    AnnotationRepositoryImpl.class, "getAnnotations()",
                    "Photo id not available!");
        } else {
            query(
                    get.selectRaw(
                            "SELECT *" +
                                    "            FROM " + "tag" +
                                    "          WHERE " + "photo_id" + " = ? ",
                            new String[]{Long.toString(id)}
                    ),
                    new FotoInDatabase.CursorRowHandler() {
                        @Override
                        public void processRow(Cursor cursor) {
                            Annotation a = AnnotationMapper.toAnnotation(cursor);
                            annotations.add(a);
                        }
                    }
            );
        }

        return annotations;
    }

    /**
     * Removes every tag row of one photo; called only from setAnnotations, ahead of the insert.
     */
    private void deleteAnnotations(long id) {
        delete.delete(
                "tag",
                "photo_id" + " = ?",
                new String[]{Long.toString(id)}
        );
    }

    private void deleteAnnotationsTransactional(final List<Long> annotationPhotoIdList) {
        String[] annotationDeleteArgs = new String[0];
        List<String> whereIn = new ArrayList<>();
        // Ids become string arguments for the IN clause, one per photo, in list order.
        for (Long id : annotationPhotoIdList) {
            whereIn.add(Long.toString(id));
        }
        annotationDeleteArgs = whereIn.toArray(new String[whereIn.size()]);
        delete.deleteWithInClause("tag", "photo_id", annotationDeleteArgs, null,
                null);
    }
}
