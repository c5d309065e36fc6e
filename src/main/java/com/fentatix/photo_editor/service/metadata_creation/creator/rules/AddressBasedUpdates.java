/*
 * Derives the address, location name and title of photo metadata from its coordinates. update runs
 * three steps in order: reverse geocoding into city, county, state, country and street, then
 * filling an empty location name with the localized unknown text, then rebuilding the title. The
 * order matters: the address defaults to the location name as it was before the second step fills
 * it. The title uses the filled name, project id and timestamp.
 */
package com.fentatix.photo_editor.service.metadata_creation.creator.rules;

import android.location.Address;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.domain.TitleConfigurationCreator;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.service.address.AddressService;
import com.fentatix.storage.json.Preferences;

import java.util.Date;

public class AddressBasedUpdates {

    private AddressBasedUpdates(){}

    static void update(PhotoMetadata metadata) {
        updateAddress(metadata);
        updateLocationName(metadata);
        updateTitle(metadata);
    }

    private static void updateLocationName(PhotoMetadata metadata) {
        String locationName = metadata.getLocationName();
        // Only an empty name is replaced, so a name taken from the project address is kept.
        if (StringUtils.isEmpty(locationName)) {
            locationName = S.get(R.string.photo_meta_unknown);
            metadata.setLocationName(locationName);
        }
    }

    private static String getNearestLocationName(PhotoMetadata metadata) {
        return FotoInApplication.getPhotoService().getNearestPhotoLocation(metadata.getCompanyId(), metadata.getLatitude(), metadata.getLongitude(), 50.0, S.get(R.string.photo_meta_unknown));
    }

    private static void updateTitle(PhotoMetadata metadata) {
        // Rebuilt here because the location name may have just changed from empty to the unknown
        // text.
        metadata.setTitle(TitleConfigurationCreator.getPhotoTitle(
                metadata.getProjectExternalId(),
                metadata.getLocationName(),
                new Date(metadata.getTimestamp())));
    }

    private static void updateAccountName(PhotoMetadata metadata) {
        String accountName = getNearestAccount(metadata);
        if (accountName == null) {
            metadata.setAccount(metadata.getLocationName());
        } else {
            metadata.setAccount(accountName);
        }
    }

    private static String getNearestAccount(PhotoMetadata metadata) {
        return FotoInApplication.getPhotoService()
                .getNearestPhotoAccountInsidePerimeter(Preferences.getCompanyId(),
                        metadata.getLatitude(),
                        metadata.getLongitude(),
                        300.0, S.get(R.string.photo_meta_unknown));
    }

    private static void updateAddress(PhotoMetadata metadata) {
        // Defaults to the location name so metadata without coordinates or without a geocoding
        // result still gets an address.
        metadata.setLocationAddress(metadata.getLocationName());
        // A coordinate of exactly zero skips the lookup, matching the (0, 0) the creator stores
        // for a missing position.
        if (metadata.getLatitude() != 0 && metadata.getLongitude() != 0) {
            Address address = AddressService.getAddressFromLocation(metadata.getLatitude(), metadata.getLongitude());
            // With no address result only the location-name default remains and the city, county,
            // state and country fields are left untouched.
            if (address != null) {
                metadata.setLocationCity(address.getLocality());
                metadata.setLocationCounty(address.getSubAdminArea());
                metadata.setLocationState(address.getAdminArea());
                metadata.setLocationCountry(address.getCountryName());

                String streetNumber = address.getSubThoroughfare();
                String streetName = address.getThoroughfare();
                // With no street name the address is "Unknown" and any house number is dropped.
                // With both, for example number 12 and name Main St, it becomes "12 Main St"; a
                // name alone is used as is.
                if (streetName ==  null) {
                    streetName = "Unknown";
                } else {
                    if (streetNumber != null) {
                        streetName = streetNumber + " " + streetName;
                    }
                }
                metadata.setLocationAddress(streetName);
            }
        }
    }
}
