/*
 * Produces thumbnails for media described by a PhotoMetadata, reading the source and destination
 * paths from it. start passes image resizing to ImageResizer, createVideoThumbnail takes a frame
 * from a video and writes it as JPEG, and getThumbnailCloudFilename makes a random file name.
 */
package com.fentatix.service.thumbnail;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.image.ImageResizer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class ThumbnailCreationService {


    public static String getThumbnailCloudFilename() {
        // A random UUID makes each call's name distinct, e.g. "<uuid>.jpg"; nothing ties the name
        // to any metadata.
        return UUID.randomUUID().toString() + ".jpg";
    }

    public static void start(PhotoMetadata metadata) {

            String fileToResize = metadata.getFilePath();


            ImageResizer.resizeAndSaveThumbnail(fileToResize, metadata.getThumbnailFilePath());


    }

    public static void createVideoThumbnail(PhotoMetadata metadata) {
        String videoFilePath = metadata.getFilePath();
        String thumbnailFilePath = metadata.getThumbnailFilePath();


        Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
        // createVideoThumbnail returns null when no frame can be read, and in that case no file is
        // written.
        if (videoThumbnail == null) {
            return;
        }
        File imageFile = new File(thumbnailFilePath);

        OutputStream fOut = null;
        try {
            fOut = new BufferedOutputStream(new FileOutputStream(imageFile));
            // Quality 100 is the highest JPEG setting; closing the buffered stream flushes the
            // bytes to the file.
            videoThumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

}
