/*
 * Shows photos that have coordinates as markers on a Google map and frames the camera around them.
 * setPhotos waits for the map through getMapAsync, clears old markers and keeps the photos whose
 * position is not (0, 0). It then either shows a default empty view or animates to the bounding
 * box of those photos. A chain of camera callbacks follows that animation: closely grouped photos
 * cause an extra zoom out, and otherwise the camera pans to the newest photo if it lies outside
 * the view. Tapping a marker's info window opens a location search in the gallery activity.
 */
package com.fentatix.gallery.fragment;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.fentatix.common.LocationConversion;
import com.fentatix.common.domain.photo.summary.PhotoSummary;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.gallery.activity.GalleryView;
import com.fentatix.gallery.interfaces.GalleryFragment;
import com.fentatix.service.location.HaversineDistanceCalculator;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GalleryMapFragment extends SupportMapFragment implements GalleryFragment, GoogleMap.OnInfoWindowClickListener {
	/**
	 * Padding in pixels kept between the bounding box and the map edges.
	 */
	private static final int MAP_PADDING = 60;

	public static GalleryMapFragment newInstance() {
		return new GalleryMapFragment();
	}

	@Override
	public GalleryView getViewType() {
		return GalleryView.MAP;
	}

	@Override
	public void setPhotos(final List<PhotoSummary> photos) {
		getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				// Each call rebuilds the map, so markers from an earlier photo list are removed
				// first.
				googleMap.clear();
				googleMap.setOnInfoWindowClickListener(GalleryMapFragment.this);
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

				List<GalleryMapPhotoAndPosition> photosWithKnownPositions = getPhotosWithKnownPositions(photos);
				if (photosWithKnownPositions.isEmpty()) {
					showEmptyMap(googleMap);
				} else {
					LatLngBounds boundingBox = createBoundingBox(photosWithKnownPositions);
					addMarkersToMap(googleMap, photosWithKnownPositions);
					LatLng lastPhotoPosition = getLastPhotoPosition(photosWithKnownPositions);
					animateCamera(googleMap, boundingBox, lastPhotoPosition);
				}
			}
		});
	}

	/**
	 * Uses a strict comparison, so among equal timestamps the first photo wins; it returns null if
	 * no timestamp is above 0, a case onFinish checks.
	 */
	private LatLng getLastPhotoPosition(List<GalleryMapPhotoAndPosition> photos) {
		LatLng lastPhotoPosition = null;
		long lastPhotoTimestamp = 0L;

		for (GalleryMapPhotoAndPosition photoAndPosition : photos) {
			long timestamp = photoAndPosition.getPhoto().getTimestamp();
			if (timestamp > lastPhotoTimestamp) {
				lastPhotoPosition = photoAndPosition.getPosition();
				lastPhotoTimestamp = timestamp;
			}
		}

		return lastPhotoPosition;
	}

	private List<GalleryMapPhotoAndPosition> getPhotosWithKnownPositions(List<PhotoSummary> photos) {
		List<GalleryMapPhotoAndPosition> photosWithKnownPositions = new ArrayList<GalleryMapPhotoAndPosition>();
		if (photos != null) {
			for (PhotoSummary photo : photos) {
				LatLng position = new LatLng(photo.getLatitude(), photo.getLongitude());
				if (positionIsNotUnknown(position)) {
					photosWithKnownPositions.add(new GalleryMapPhotoAndPosition(photo, position));
				}
			}
		}
		return photosWithKnownPositions;
	}

	private void showEmptyMap(GoogleMap googleMap) {
		// The duration argument of 1 ms makes the move nearly instant; its callback then zooms out
		// as far as the map allows.
		CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(33.760000, -84.390000));
		googleMap.animateCamera(update, 1, getEmptyMapCancelableCallback(googleMap));
	}

	private List<Marker> addMarkersToMap(GoogleMap googleMap, List<GalleryMapPhotoAndPosition> photosWithKnownPositions) {
		List<Marker> markers = new ArrayList<Marker>();
		for (GalleryMapPhotoAndPosition photoAndPosition : photosWithKnownPositions) {
			markers.add(googleMap.addMarker(createMarkerOptions(photoAndPosition.getPhoto(), photoAndPosition.getPosition())));
		}
		return markers;
	}

	private boolean positionIsNotUnknown(LatLng position) {
		// A position counts as unknown only when both coordinates are exactly 0.0, so (0.0, 12.5)
		// still gets a marker.
		boolean latitudeIsKnown = position.latitude != 0.0;
		boolean longitudeIsKnown = position.longitude != 0.0;
		return latitudeIsKnown || longitudeIsKnown;
	}

	private MarkerOptions createMarkerOptions(PhotoSummary photo, LatLng position) {
		MarkerOptions markerOptions = new MarkerOptions();
		// The snippet shows the photo's own coordinates converted to degrees, minutes and seconds.
		markerOptions.position(position).title(photo.getTitle())
				.snippet(LocationConversion.decimalToDMS(photo.getLatitude(), photo.getLongitude())).draggable(false);

		markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
		return markerOptions;
	}

	private LatLngBounds createBoundingBox(List<GalleryMapPhotoAndPosition> positions) {
		LatLngBounds.Builder builder = LatLngBounds.builder();
		for (GalleryMapPhotoAndPosition photoAndPosition : positions) {
			builder.include(photoAndPosition.getPosition());
		}
		// setPhotos calls this only with a non-empty list, which LatLngBounds.Builder needs in
		// order to build.
		return builder.build();
	}

	private void animateCamera(final GoogleMap googleMap, final LatLngBounds bounds, final LatLng lastPhotoPosition) {
		final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, MAP_PADDING);
		GoogleMap.CancelableCallback callback = createCallbackForCommonMapAnimation(googleMap, bounds, lastPhotoPosition);
		try {
			// A bounds update without an explicit size throws IllegalStateException while the map
			// view has not been laid out, so the same update and callback are retried after the
			// next layout.
			googleMap.animateCamera(update, 1, callback);
		} catch (IllegalStateException e) {
			tryToAnimateAgainLater(googleMap, update, callback);
		}
	}

	private void tryToAnimateAgainLater(final GoogleMap googleMap, final CameraUpdate cameraUpdate, final GoogleMap.CancelableCallback callback) {
		// The observer is checked before adding the listener and again inside it, because a dead
		// observer can no longer be used.
		final ViewTreeObserver observer = getView().getViewTreeObserver();
		if (observer.isAlive()) {
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					if (!observer.isAlive()) {
						return;
					}

					// Before Jelly Bean the removal method has the older
					// removeGlobalOnLayoutListener name.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						observer.removeGlobalOnLayoutListener(this);
					} else {
						observer.removeOnGlobalLayoutListener(this);
					}
					googleMap.animateCamera(cameraUpdate, 1, callback);
				}
			});
		}
	}

	private GoogleMap.CancelableCallback createCallbackForCommonMapAnimation(final GoogleMap googleMap, final LatLngBounds bounds, final LatLng lastPhotoPosition) {
		return new GoogleMap.CancelableCallback() {
			@Override
			public void onFinish() {
				// The distance between the box's corners decides the next step: below the
				// threshold the photos are grouped too closely and the camera zooms out further.
				final float greatestDistance = calculateGreatestDistance(bounds);
				if (boundsToSmall(greatestDistance)) {
					zoomOut(greatestDistance, googleMap);
				} else {
					// Otherwise the camera pans only when the newest photo fell outside the
					// visible region after fitting the bounds; the pan's callback then zooms out
					// fully.
					if (lastPhotoPosition != null && !googleMap.getProjection().getVisibleRegion().latLngBounds.contains(lastPhotoPosition)) {
						positionTheMapOnTheLatestPhoto(lastPhotoPosition);
					}
				}
			}

			@Override
			public void onCancel() {
			}

			private void positionTheMapOnTheLatestPhoto(LatLng lastPhotoPosition) {
				CameraUpdate update = CameraUpdateFactory.newLatLng(lastPhotoPosition);
				GoogleMap.CancelableCallback callback = getEmptyMapCancelableCallback(googleMap);
				googleMap.animateCamera(update, 1, callback);
			}
		};
	}

	private void zoomOut(float greatestDistance, GoogleMap googleMap) {
		float zoomOutfactor = calculateZoomOutfactor(greatestDistance);
		CameraUpdate update = CameraUpdateFactory.zoomBy(zoomOutfactor);
		googleMap.animateCamera(update, 1, getDummyCancelableCallback());
	}

	private GoogleMap.CancelableCallback getEmptyMapCancelableCallback(final GoogleMap googleMap) {
		return new GoogleMap.CancelableCallback() {
			@Override
			public void onFinish() {
				// A zoom step of -100 exceeds any zoom range, so the camera ends at the map's
				// minimum zoom.
				CameraUpdate update = CameraUpdateFactory.zoomBy(-100.0f);
				googleMap.animateCamera(update, getDummyCancelableCallback());
			}

			@Override
			public void onCancel() {
			}
		};
	}

	private GoogleMap.CancelableCallback getDummyCancelableCallback() {
		return new GoogleMap.CancelableCallback() {
			@Override
			public void onFinish() {
			}

			@Override
			public void onCancel() {
			}
		};
	}

	private float calculateGreatestDistance(LatLngBounds bounds) {
		LatLng northeast = bounds.northeast;
		LatLng southwest = bounds.southwest;
		// Measures the diagonal from the north-east to the south-west corner with
		// HaversineDistanceCalculator, in the unit its result uses.
		return HaversineDistanceCalculator.calculate(northeast.latitude, northeast.longitude, southwest.latitude, southwest.longitude);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		LatLng position = marker.getPosition();
		// For example, a marker at 59.91, 10.75 gives the search query "59.91 10.75".
		String query = String.format("%s %s", Double.toString(position.latitude), Double.toString(position.longitude));

		Intent startIntent = new Intent(getActivity(), GalleryActivity.class);
		startIntent.setAction(Intent.ACTION_SEARCH);
		startIntent.putExtra(SearchManager.QUERY, query);
		// When this gallery was opened from a report, the flag is passed on so the new gallery
		// keeps photo selection enabled.
		if (isActivityStartedFromReport()) {
			startIntent.putExtra("com.fentatix.activity.GalleryActivity.select_photo", true);
		}
		startActivity(startIntent);
	}

	private boolean isActivityStartedFromReport() {
		// Returns false when the fragment is hosted by any activity other than GalleryActivity.
		if (requireActivity() instanceof GalleryActivity) {
			return ((GalleryActivity)requireActivity()).isActivityIsStartedFromReport();
		} else {
			return false;
		}
	}

	private boolean boundsToSmall(float distance) {
		return distance < 100.0f;
	}

	private float calculateZoomOutfactor(float greatestDistance) {
		// Shorter distances zoom out more. Up to 4 the result is -3; above that it shrinks
		// linearly toward 0 at 100, e.g. 36 gives -(100 - 36) / 32 = -2, and both branches give -3
		// at exactly 4.
		if (greatestDistance <= 4.0f) {
			return -3.0f;
		} else {
			return -(100.0f - greatestDistance) / 32.0f;
		}
	}

	@Override
	public void setDrawerLockerListener(GalleryActivity.DrawerLockerListener listener) {
		// Do nothing
	}
}
