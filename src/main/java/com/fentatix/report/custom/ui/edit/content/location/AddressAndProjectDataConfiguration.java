/*
 * Resolves a device location into an address and a project name through two photo service queries,
 * both scoped to the stored company id. The address query searches an area 50 metres wide and high
 * and passes the "unknown" string as its default. The project query searches 300 metres and passes
 * the address just found in that same default position, so the two calls must run in this order.
 */
package com.fentatix.report.custom.ui.edit.content.location;

import android.location.Location;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.storage.json.Preferences;

public final class AddressAndProjectDataConfiguration {
  private AddressAndProjectDataConfiguration() {}

  public static final AddressAndProjectData get(final Location location) {

    double widthAndHeightInMeters = 50;
    final String defaultAddress = S.get(R.string.photo_meta_unknown);
    final long companyId = Preferences.getCompanyId();
    final String nearestAddress = FotoInApplication.getPhotoService().getNearestPhotoLocation(
        companyId,
        location.getLatitude(),
        location.getLongitude(),
        widthAndHeightInMeters,
        defaultAddress);

    // The same variable is reused, now widened for the project search.
    widthAndHeightInMeters = 300;
    final String nearestProject = FotoInApplication.getPhotoService().getNearestPhotoAccountInsidePerimeter(
        companyId,
        location.getLatitude(),
        location.getLongitude(),
        widthAndHeightInMeters,
        nearestAddress);

    return new AddressAndProjectData(nearestAddress, nearestProject);
  }
}
