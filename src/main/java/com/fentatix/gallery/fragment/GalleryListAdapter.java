/*
 * Backs a list view of photo summaries by binding each row to a cached view holder. Each row shows
 * the project name, device and date, tags, a sync-state icon, a selection mark, a video badge and
 * a thumbnail that loads asynchronously. The shared state is the photo list set through setData
 * and the set of selected row positions: getView reads both, and every method that changes either
 * calls notifyDataSetChanged so rows are rebound. Thumbnails are requested only once the row's
 * image view has a size. Loading stops, and loaded bitmaps are not applied, once the activity can
 * no longer be reached through its weak reference.
 */
package com.fentatix.gallery.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.common.DateHelpers;
import com.fentatix.common.domain.photo.metadata.PhotoMetadataModifiedStatus;
import com.fentatix.common.domain.photo.summary.PhotoSummary;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.common.image.ImageLoader;
import com.fentatix.common.image.ImageQuery;
import com.fentatix.common.image.ImageSizeCallback;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.storage.file_system.FileStorage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GalleryListAdapter extends BaseAdapter {
	private static final int FADE_IN_TIME_MS = 200;

    /**
     * Caches the row's child views in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    public static class GalleryListViewHolder {
		ImageView img;
		ImageView videoImg;
		ImageView selectedImg;
		TextView title;
		TextView deviceAndDate;
		TextView tags;
		ImageView syncIndicator;
	}

	private final LayoutInflater layoutInflater;

	private final ImageLoader imageLoader;
    /**
     * Held weakly so the adapter does not keep a finished activity alive; setData,
     * scheduleImageDraw and the load callback each check it before acting.
     */
    private final WeakReference<GalleryActivity> activityWeakReference;
    /**
     * Selection is stored by list position, not by photo id, so it refers to whatever photo sits
     * at that position in the current list.
     */
    private final Set<Integer> selectedPhotoPositions = new HashSet<>();
	private List<PhotoSummary> photos;

    public GalleryListAdapter(GalleryActivity act, ImageLoader imageLoader) {
		super();
		layoutInflater = (LayoutInflater) act
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		activityWeakReference = new WeakReference<>(act);
		this.imageLoader = imageLoader;
	}

	public List<PhotoSummary> getData() {
		return photos;
	}

	/**
	 * When the activity is gone the new list is ignored and no refresh is triggered.
	 */
	public void setData(List<PhotoSummary> photos) {
		GalleryActivity activity = activityWeakReference.get();
		if (activity != null) {
			this.photos = photos;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if (photos == null) {
			return 0;
		}
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		if (photos == null) {
			return null;
		}
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Falls back to the position itself when no data is set; otherwise the photo's id is the
		// item id.
		if (photos == null) {
			return position;
		}
		return photos.get(position).getId();
	}
	
	public boolean isPhotoSelected(int position) {
		return selectedPhotoPositions.contains(position);
	}
	
	public void selectPhoto(int selectionIndex) {
		selectedPhotoPositions.add(selectionIndex);
		notifyDataSetChanged();
	}

	public void unselectPhoto(int selectionIndex) {
		selectedPhotoPositions.remove(selectionIndex);
		notifyDataSetChanged();
	}
	
	public void unselectAllSelectedPhotos() {
		selectedPhotoPositions.clear();
		notifyDataSetChanged();
	}
	
	public int getNumberOfSelectedPhotos() {
		return selectedPhotoPositions.size();
	}

	public List<PhotoSummary> getSelectedPhotoSummaries() {
		final List<PhotoSummary> selected = new ArrayList<>();
		// HashSet iteration order is unspecified, so the results here and in the two methods below
		// are not ordered by position.
		for (Integer selectedIndex : selectedPhotoPositions) {
			PhotoSummary selectedPhoto = (PhotoSummary) getItem(selectedIndex);
			selected.add(selectedPhoto);
		}
		return selected;
	}

    public List<Long> getSelectedPhotoIds() {
        final List<Long> selected = new ArrayList<>();
        for (Integer selectedIndex : selectedPhotoPositions) {
            PhotoSummary selectedPhoto = (PhotoSummary) getItem(selectedIndex);
            selected.add(selectedPhoto.getId());
        }
        return selected;
    }

	public int[] getSelectedPhotoPositions() {
		int[] positions = new int[selectedPhotoPositions.size()];
		int i = 0;
		for (Integer selectedPhotoPosition : selectedPhotoPositions) {
			positions[i] = selectedPhotoPosition;
			i++;
		}
		return positions;
	}
	
	/**
	 * Linear search by id that returns the first matching index, or -1 when none matches.
	 */
	public int getPhotoPosition(long id) {
		for (int i = 0; i < photos.size(); i++) {
			PhotoSummary photo = photos.get(i);
			if (photo.getId() == id) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (photos == null) {
			return null;
		}

        final GalleryListViewHolder viewHolder;

		// A null convertView means there is no row to recycle: inflate one and cache its views;
		// otherwise reuse the holder stored in its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.gallery_list_row,
					parent, false);
			viewHolder = new GalleryListViewHolder();

			viewHolder.title = (TextView) convertView
					.findViewById(R.id.row_title);
			viewHolder.deviceAndDate = (TextView) convertView
					.findViewById(R.id.row_device_and_date);
			viewHolder.tags = (TextView) convertView.findViewById(R.id.row_tags);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.row_image);
			viewHolder.selectedImg = (ImageView) convertView
					.findViewById(R.id.selected_image);
			viewHolder.syncIndicator = (ImageView) convertView
					.findViewById(R.id.gallery_list_sync_indicator);
			viewHolder.videoImg = (ImageView) convertView.findViewById(R.id.row_video_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GalleryListViewHolder) convertView.getTag();
		}

		final PhotoSummary photoSummary = photos.get(position);
		String title = replaceWhitespaceWithEmptyNonBreakingCharacter(photoSummary);
		
		viewHolder.title.setText(title);
		viewHolder.deviceAndDate.setText(convertDeviceAndDate(photoSummary));
		viewHolder.tags.setText(convertTags(photoSummary));
		// Clears any background left on a recycled row's image view.
		viewHolder.img.setBackgroundResource(0);
		
		Drawable syncIndicatorDrawable = getSyncIndicatorDrawable(photoSummary);
		viewHolder.syncIndicator.setImageDrawable(syncIndicatorDrawable);

		// Visibility is set in both branches because a recycled row may still show the previous
		// row's selection state.
		if (selectedPhotoPositions.contains(position)) {
			viewHolder.selectedImg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.selectedImg.setVisibility(View.INVISIBLE);
		}
		{
			final String filename = photoSummary.getFilename();
			if (filename != null) {
				// A view that already has a size, such as a recycled row, gets its thumbnail
				// requested at once, since the query is built from its measured width and height.
				if (viewHolder.img.getWidth() > 0 && viewHolder.img.getHeight() > 0) {
					scheduleImageDraw(viewHolder.img, filename, photoSummary.getId());
				} else {
					// Wait until the image view has been measured before loading the thumbnail
					viewHolder.img.getViewTreeObserver().addOnPreDrawListener(
							new ViewTreeObserver.OnPreDrawListener() {
								@Override
								public boolean onPreDraw() {
									// The listener removes itself first so the load is scheduled
									// only once, and returning true lets the pending draw proceed.
									viewHolder.img.getViewTreeObserver().removeOnPreDrawListener(this);
									scheduleImageDraw(viewHolder.img, filename, photoSummary.getId());
									return true;
								}
							});
				}
				
				// The video badge is shown only for file names that FilePathHelper treats as
				// video, and is otherwise removed from layout with GONE.
				if (FilePathHelper.isVideoFile(filename)) {
					viewHolder.videoImg.setVisibility(View.VISIBLE);
				} else {
                    viewHolder.videoImg.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	private Drawable getSyncIndicatorDrawable(PhotoSummary photoSummary) {
		// If the metadata status lacks MODIFIED_OK, a warning icon is shown when a sync was
		// already attempted and a pending icon when none was; every other case returns null, which
		// clears the indicator on a recycled row.
		if (!photoSummary.getModifiedStatus().contains(
				PhotoMetadataModifiedStatus.PHOTO_METADATA_STATUS_MODIFIED_OK)
				&& photoSummary.getSyncAttempts() > 0) {
            return ContextCompat.getDrawable(FotoInApplication.getAppContext(),
					R.drawable.ic_sync_indicator_warning);
		} else if (!photoSummary.getModifiedStatus().contains(
					PhotoMetadataModifiedStatus.PHOTO_METADATA_STATUS_MODIFIED_OK)
				&& photoSummary.getSyncAttempts() == 0) {
            return ContextCompat.getDrawable(FotoInApplication.getAppContext(),
					R.drawable.ic_sync_indicator_pending);
		} else {
			return null;
		}
	}

	/**
	 * Each space in the project name becomes U+00A0, a non-breaking space, so the row title does
	 * not wrap at spaces; a null project passes through as null.
	 */
	private String replaceWhitespaceWithEmptyNonBreakingCharacter(PhotoSummary photoSummary) {
		String project = photoSummary.getProject();
		if (project != null) {
			project = project.replace(" ", "\u00a0");
		}
		return project;
	}

	private void scheduleImageDraw(ImageView img, String filename, long photoEntryId) {
		GalleryActivity act = activityWeakReference.get();
		if (act != null) {
			int width = img.getWidth();
			int height = img.getHeight();

			// The thumbnail file is looked up from the file name and photo id; when it is absent
			// the row shows the missing-thumbnail placeholder instead.
			File thumbFile = FileStorage.getThumbnailFile(filename, photoEntryId);
			if (thumbFile != null && thumbFile.exists()) {
				String filePath = thumbFile.getPath();
				ImageQuery imageQuery = new ImageQuery();
				imageQuery.setFilename(filePath);
				imageQuery.setWidth(width);
				imageQuery.setHeight(height);

				// Cached bitmaps are set directly, while freshly loaded ones fade in over
				// FADE_IN_TIME_MS.
				imageLoader.loadImageUseCache(imageQuery, img, new ImageSizeCallback() {
					@Override
					public void onImageLoaded(ImageView img, Bitmap bitmap,
							int width, int height, boolean imageCameFromCache) {
						GalleryActivity act = activityWeakReference.get();
						if (act != null) {
							if (imageCameFromCache) {
								img.setImageBitmap(bitmap);
							} else {
								ImageLoader.setImageBitmapFadeIn(img, bitmap, null, act.getResources(), FADE_IN_TIME_MS);
							}
						}
					}
				});
			} else {
				img.setImageResource(R.drawable.thumbnail_missing);
			}
		}
	}

	private String convertDeviceAndDate(final PhotoSummary item) {
		// Produces text such as "<device name> | <localized date>"; a null device name appears as
		// "null" through string concatenation.
		return item.getDeviceName() + " | " + DateHelpers.getLocalizedDate(item.getTimestamp());
	}

	private String convertTags(final PhotoSummary photoSummary) {
		StringBuilder builder = new StringBuilder();
		
		List<PhotoTags> photoTags = photoSummary.getTags();
		// Values within one tag group are joined with ", " and groups with "; ", e.g. groups [x,
		// y] and [z] give "x, y; z". The group separator is left out when the group's indexOf
		// position is the last index.
		for (PhotoTags tag : photoTags) {
			List<String> tagValues = tag.getTagValues();
			for (int i = 0; i < tagValues.size(); i++) {
				String tagValue = tagValues.get(i);
				builder.append(tagValue);
				if (tagValues.size() != i + 1) {
					builder.append(", ");
				}
			}
			if (photoSummary.getTags().size() != photoSummary.getTags().indexOf(tag) + 1) {
				builder.append("; ");
			}
		}

		return builder.toString();
	}

	/**
	 * Updates the sync state of the photo with the given id in the list
	 * and signals the UI to load the data again.
	 * 
	 * @param photoEntryId
	 * @param modifiedStatus
	 * @param syncAttempts
	 * @param lastSyncAttemptTime
	 */
	public void updateListItem(long photoEntryId,
			Set<PhotoMetadataModifiedStatus> modifiedStatus, int syncAttempts,
			long lastSyncAttemptTime) {
		// With no data there is nothing to update, so no refresh happens either.
		if (photos == null || photos.isEmpty()) {
			return;
		}
		
		for (PhotoSummary summary : photos) {
			// Only the first summary with the id is changed, in place, and the list is refreshed
			// only when such a match exists.
			if (summary.getId() == photoEntryId) {
				summary.setModifiedStatus(modifiedStatus);
				summary.setSyncAttempts(syncAttempts);
				summary.setLastSyncAttemptTime(lastSyncAttemptTime);
				notifyDataSetChanged();
				break;
			}
		}
	}
}
