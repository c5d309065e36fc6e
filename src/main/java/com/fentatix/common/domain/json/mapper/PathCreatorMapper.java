/*
 * Builds id-keyed tables of PathCreator objects from a JSON path creator list. In the other
 * direction it turns a list of photo metadata into a photo list JSON, stamping each photo with a
 * sequential path creator id. The three map...Paths methods run the same loop and delegate
 * per-entry copying to mapToPathCreator. mapToPathCreatorJsonList changes the PhotoMetadata
 * objects it is given before converting each one with PhotoMetadataToJsonMapper.toJson.
 */
package com.fentatix.common.domain.json.mapper;

import android.util.LongSparseArray;

import com.fentatix.common.domain.json.entity.path_creator.PathCreatorJson;
import com.fentatix.common.domain.json.entity.path_creator.PathCreatorListJson;
import com.fentatix.common.domain.json.entity.photo.PhotoJson;
import com.fentatix.common.domain.json.entity.photo.PhotoListJson;
import com.fentatix.common.domain.pathcreator.PathCreator;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;

import java.util.ArrayList;
import java.util.List;

public class PathCreatorMapper {

    /**
     * This is the first path creator id that mapToPathCreatorJsonList assigns; later ids count up
     * by one in list order.
     */
    public final static int PATH_CREATOR_START_ID = 1;

    private PathCreatorMapper() {
    }


    /**
     * Returns an empty array, never null, when the argument, its list, or the list's contents are
     * missing. Each entry is keyed by the id of its JSON element.
     */
    public static LongSparseArray<PathCreator> mapPhotoPaths(PathCreatorListJson pathCreatorJsonList) {
        LongSparseArray<PathCreator> photoPathCreatorList = new LongSparseArray<>();

        if (pathCreatorJsonList != null && pathCreatorJsonList.getPathCreatorList() != null && !pathCreatorJsonList.getPathCreatorList().isEmpty()) {
            for (PathCreatorJson pathCreatorJson : pathCreatorJsonList.getPathCreatorList()) {

                PathCreator pathCreator = mapToPathCreator(pathCreatorJson);

                // LongSparseArray.append is fastest when keys arrive in ascending order, but
                // out-of-order ids are still placed in sorted position. A repeated id replaces the
                // earlier entry, so the last one wins.
                photoPathCreatorList.append(pathCreatorJson.getId(), pathCreator);
            }
        }
        return photoPathCreatorList;
    }

    /**
     * Same loop and result shape as mapPhotoPaths: empty on missing input, keyed by JSON id, last
     * duplicate wins.
     */
    public static LongSparseArray<PathCreator> mapThumbnailPaths(PathCreatorListJson pathCreatorJsonList) {
        LongSparseArray<PathCreator> thumbnailPathCreatorList = new LongSparseArray<>();

        if (pathCreatorJsonList != null && pathCreatorJsonList.getPathCreatorList() != null && !pathCreatorJsonList.getPathCreatorList().isEmpty()) {

            for (PathCreatorJson pathCreatorJson : pathCreatorJsonList.getPathCreatorList()) {

                PathCreator pathCreator = mapToPathCreator(pathCreatorJson);

                thumbnailPathCreatorList.append(pathCreatorJson.getId(), pathCreator);
            }
        }
        return thumbnailPathCreatorList;
    }

    /**
     * Same loop as the other two methods. Every path field of each entry is copied whatever the
     * table is called.
     */
    public static LongSparseArray<PathCreator> mapReportPaths(PathCreatorListJson thumbnailPathCreatorJsonList) {
        LongSparseArray<PathCreator> reportPathCreatorList = new LongSparseArray<>();

        if (thumbnailPathCreatorJsonList != null && thumbnailPathCreatorJsonList.getPathCreatorList() != null && !thumbnailPathCreatorJsonList.getPathCreatorList().isEmpty()) {

            for (PathCreatorJson pathCreatorJson : thumbnailPathCreatorJsonList.getPathCreatorList()) {

                PathCreator pathCreator = mapToPathCreator(pathCreatorJson);

                reportPathCreatorList.append(pathCreatorJson.getId(), pathCreator);
            }
        }
        return reportPathCreatorList;
    }

    /**
     * A null JSON element yields an empty PathCreator rather than null. It copies four fields:
     * filename, photo path, thumbnail path and report path.
     */
    private static PathCreator mapToPathCreator(PathCreatorJson photoJsonResponse) {
        PathCreator pathCreator = new PathCreator();
        if (photoJsonResponse != null) {
            pathCreator.setFilename(photoJsonResponse.getFilename());
            pathCreator.setPhotoPath(photoJsonResponse.getPhotoPath());
            pathCreator.setThumbnailPath(photoJsonResponse.getThumbnailPath());
            pathCreator.setReportPath(photoJsonResponse.getReportPath());
        }
        return pathCreator;
    }

    /**
     * Walks the photos in order, giving them path creator ids 1, 2, 3 and so on from
     * PATH_CREATOR_START_ID, then converts each to JSON. For example, three photos get ids 1, 2
     * and 3. A null list returns a PhotoListJson whose photos were never set.
     */
    public static PhotoListJson mapToPathCreatorJsonList(List<PhotoMetadata> photoMetadataList) {
        PhotoListJson photoListJson = new PhotoListJson();
        List<PhotoJson> photoJsonList = new ArrayList<>();
        if (photoMetadataList != null) {
            int id = PATH_CREATOR_START_ID;
            for (PhotoMetadata photoMetadata : photoMetadataList) {
                // This writes into the caller's PhotoMetadata, so the passed objects keep the new
                // id after the call returns.
                setPathCreatorId(photoMetadata, id);
                PhotoJson photoJson = PhotoMetadataToJsonMapper.toJson(photoMetadata);
                // Overwrites the id that toJson took from getFotoInId with the metadata's own
                // getId value.
                photoJson.setId(photoMetadata.getId());
                photoJsonList.add(photoJson);
                id++;
            }
            // The photos list is only set when a list was passed in; otherwise PhotoListJson keeps
            // its own default.
            photoListJson.setPhotos(photoJsonList);
        }

        return photoListJson;
    }

    private static void setPathCreatorId(PhotoMetadata photoMetadata, int id) {
        photoMetadata.setPathCreatorId(id);
    }
}
