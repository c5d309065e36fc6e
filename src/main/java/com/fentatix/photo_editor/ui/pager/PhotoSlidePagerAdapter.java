/*
 * Supplies one fragment per metadata id in the list. A file path recognised as video gets a video
 * page and anything else gets a photo page, with the metadata looked up through the application's
 * photo service. fragmentMap mirrors the live fragments by position: getItem fills it and
 * destroyItem clears it. After setData or deletePhoto, getItemPosition makes the pager rebuild any
 * page whose id no longer sits at the position it was built for.
 */
package com.fentatix.photo_editor.ui.pager;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.photo_editor.ui.drawer.PhotoFragment;
import com.fentatix.photo_editor.ui.drawer.VideoFragment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoSlidePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The reference passed to setData is stored as is, and deletePhoto changes this same list in
     * place.
     */
    private List<Long> photos;
    private Map<Integer, Fragment> fragmentMap = new HashMap<>();

    public PhotoSlidePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setData(List<Long> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public List<Long> getData() {
        return this.photos;
    }

    /**
     * Chooses the id to select after removal: the previous one for the last item, the next one
     * otherwise, and -1 when the photo is the only one. Example: with [10,20,30], deleting 30
     * returns 20, deleting 10 returns 20, and deleting 20 returns 30.
     */
    public long deletePhoto(Long metadataId) {
        int indexOf = photos.indexOf(metadataId);
        long photoToSelectId = -1;

        if (indexOf == photos.size() - 1 && photos.size() > 1) {
            //select previous
            photoToSelectId = photos.get(indexOf - 1);
        } else if (indexOf == 0 && photos.size() > 1) {
            //select next
            photoToSelectId = photos.get(indexOf + 1);
        } else if (indexOf != 0 && indexOf != photos.size() - 1) {
            photoToSelectId = photos.get(indexOf + 1);
        }

        // A Long argument selects remove(Object), so this deletes by value and not by index.
        photos.remove(metadataId);
        notifyDataSetChanged();
        return photoToSelectId;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        Long photoId = photos.get(position);
        PhotoMetadata photoMetadata = FotoInApplication.getPhotoService().getPhotoById(photoId);
        Fragment photoFragment = null;

        if (!FilePathHelper.isVideoFile(new File(photoMetadata.getFilePath()).toString())) {
            photoFragment = PhotoFragment.newInstance(photoMetadata, position);
        } else {
            photoFragment = VideoFragment.newInstance(photoMetadata, position);
        }
        fragmentMap.put(position, photoFragment);
        return photoFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        Long metadataId = null;
        int positionInAdapter = -2;

        if (object instanceof PhotoFragment) {
            PhotoFragment photoFragment = (PhotoFragment) object;
            metadataId = photoFragment.getMetadataId();
            positionInAdapter = photoFragment.getPositionInAdapter();
        } else {
            VideoFragment videoFragment = (VideoFragment) object;
            metadataId = videoFragment.getMetadataId();
            positionInAdapter = videoFragment.getPositionInAdapter();
        }

        int indexOf = photos.indexOf(metadataId);

        // Example: with [A,B,C] and B deleted, C's fragment was built for position 2 but now sits
        // at index 1, so POSITION_NONE makes the pager recreate it with the correct position.
        if (indexOf >= 0
                && indexOf == positionInAdapter) {
            return indexOf;
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public int getCount() {
        // Zero before setData, so the pager can be attached before any data arrives.
        return photos != null ? photos.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragmentMap.remove(position);
    }

    public Fragment getFragmentAtPosition(int position) {
        return fragmentMap.get(position);
    }
}
