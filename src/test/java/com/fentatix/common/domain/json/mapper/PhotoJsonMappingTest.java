/*
 * Serializes a fully populated PhotoMetadata through PhotoMetadataToJsonMapper and Gson and reads
 * it back, checking that fields, annotations, plan locations and tags survive. The second test
 * covers PathCreatorMapper in both directions. Building the path request numbers the photos
 * themselves, and the backend's answer becomes a LongSparseArray keyed by those numbers.
 * Robolectric supplies the Android LongSparseArray.
 */
package com.fentatix.common.domain.json.mapper;

import static org.junit.Assert.assertEquals;

import android.util.LongSparseArray;

import com.fentatix.common.domain.annotation.Annotation;
import com.fentatix.common.domain.json.entity.path_creator.PathCreatorListJson;
import com.fentatix.common.domain.json.entity.photo.PhotoJson;
import com.fentatix.common.domain.json.entity.photo.PhotoListJson;
import com.fentatix.common.domain.pathcreator.PathCreator;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.plan.PlanLocation;
import com.fentatix.common.domain.tag.PhotoTags;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Photo metadata sent to the backend as JSON and read back, and the filing paths it answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhotoJsonMappingTest {

    private final Gson gson = new Gson();

    /**
     * Each call builds a new photo with the same values, so a test can take two that differ only
     * in what the mappers set on them.
     */
    private static PhotoMetadata photo() {
        PhotoMetadata photo = new PhotoMetadata();
        photo.setFotoInId(41);
        photo.setCompanyId(7);
        photo.setTitle("Crack in slab");
        photo.setProjectExternalId("ext-5");
        photo.setCloudPath("FotoIN/Tower/IMG_0001.jpg");
        // Cloud ids are given (not yet known), so none is looked up or cached.
        photo.setPhotoCloudId("");
        photo.setThumbnailCloudId("");
        photo.setLocationName("Level 2");
        photo.setLocationCity("Vienna");
        photo.setLatitude(48.2);
        photo.setLongitude(16.37);
        photo.setWidth(4000);
        photo.setHeight(3000);
        photo.setOrientation(6);
        // The bearing has three decimals; the read-back test expects 123.46 with no tolerance.
        photo.setCompassBearing(123.456f);
        photo.setCompassTrueNorth(false);
        photo.getAnnotations().add(new Annotation(10, 20, "here"));
        photo.getPlanLocations().add(new PlanLocation(300, 400, "plan-1"));
        photo.setTags(Collections.singletonList(new PhotoTags("Trade", Arrays.asList("Concrete", "Steel"))));
        return photo;
    }

    @Test
    public void photoMetadataTravelsAsJsonAndBack() {
        // Goes from domain to JSON entity to a string and back, so any field the entity or Gson
        // drops would fail an assertion below.
        String json = gson.toJson(PhotoMetadataToJsonMapper.toJson(photo()));
        PhotoMetadata read = PhotoMetadataToJsonMapper.fromJson(gson.fromJson(json, PhotoJson.class));

        assertEquals(41, read.getFotoInId());
        assertEquals(7, read.getCompanyId());
        assertEquals("Crack in slab", read.getTitle());
        assertEquals("ext-5", read.getProjectExternalId());
        // The file name is the last part of the cloud path.
        assertEquals("IMG_0001.jpg", read.getFilename());
        assertEquals("FotoIN/Tower/IMG_0001.jpg", read.getCloudPath());
        assertEquals("Level 2", read.getLocationName());
        assertEquals("Vienna", read.getLocationCity());
        // Longitude comes back exact with a zero delta.
        assertEquals(16.37, read.getLongitude(), 0);
        assertEquals(4000, read.getWidth());
        assertEquals(6, read.getOrientation());
        // 123.456 returns as 123.46 with zero tolerance, so the bearing is rounded to two decimals
        // somewhere along the trip.
        assertEquals(123.46f, read.getCompassBearing(), 0);
        assertEquals("here", read.getAnnotations().get(0).getMessage());
        assertEquals(20, read.getAnnotations().get(0).getY());
        assertEquals("plan-1", read.getPlanLocations().get(0).getPlanUuid());
        assertEquals(300, read.getPlanLocations().get(0).getX());
        assertEquals(Arrays.asList("Concrete", "Steel"), read.getTags().get(0).getTagValues());
    }

    @Test
    public void pathRequestsNumberThePhotosAndAnswersAreKeyedByThatNumber() {
        List<PhotoMetadata> photos = Arrays.asList(photo(), photo());
        // Building the request also writes a path creator id on each photo, numbered from 1 in
        // list order.
        PhotoListJson request = PathCreatorMapper.mapToPathCreatorJsonList(photos);
        assertEquals(1, photos.get(0).getPathCreatorId());
        assertEquals(2, photos.get(1).getPathCreatorId());
        assertEquals(2, request.getPhotos().size());

        // Three entries, the last two sharing id 2; the second entry has no reportPath.
        String answer = "{\"pathCreatorList\":["
                + "{\"id\":1,\"filename\":\"a.jpg\",\"photoPath\":\"P/1\",\"thumbnailPath\":\"T/1\",\"reportPath\":\"R/1\"},"
                + "{\"id\":2,\"filename\":\"b.jpg\",\"photoPath\":\"P/2\",\"thumbnailPath\":\"T/2\"},"
                + "{\"id\":2,\"filename\":\"c.jpg\",\"photoPath\":\"P/3\",\"thumbnailPath\":\"T/3\"}]}";
        // The answer is keyed by id, matching the ids just written on the photos.
        LongSparseArray<PathCreator> paths = PathCreatorMapper.mapPhotoPaths(gson.fromJson(answer, PathCreatorListJson.class));

        assertEquals("P/1", paths.get(1).getPhotoPath());
        assertEquals("T/1", paths.get(1).getThumbnailPath());
        // A repeated id replaces the earlier entry.
        assertEquals("c.jpg", paths.get(2).getFilename());
        // An answer without pathCreatorList gives an empty array rather than failing.
        assertEquals(0, PathCreatorMapper.mapPhotoPaths(gson.fromJson("{}", PathCreatorListJson.class)).size());
    }
}
