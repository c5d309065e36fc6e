/*
 * Static helpers that build a blank placeholder Address and turn an Address into display strings
 * for a location name and a street address.
 */
package com.fentatix.service.address;

import android.location.Address;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;

import java.util.Locale;

public class AddressCreator {

    public static Address getEmptyAddress(){
        Address address = new Address(Locale.getDefault());

        address.setLocality("");
        address.setAddressLine(0, "");
        address.setAddressLine(1, "");
        address.setAddressLine(2, "");
        address.setLatitude(0.0);
        address.setLongitude(0.0);
        address.setFeatureName("");
        address.setThoroughfare("");
        address.setPostalCode("");
        address.setCountryCode("");
        address.setCountryName("");

        return address;
    }

    public static String formatForLocationName(Address address){
        String name = address.getLocality();

        if(StringUtils.isEmpty(name)){

            if(!StringUtils.isEmpty(address.getCountryName())){
                name = address.getCountryName();
            }
            else {
                name = S.get(R.string.photo_meta_unknown);
            }

        }

        return address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null ? address.getAddressLine(0) + ", " + name : name;
    }

    /**
     * Returns "" for a null address; with no address lines it joins thoroughfare and feature name
     * with a space.
     */
    public static String formatForLocationAddress(Address address){
        String addressValue = "";

        if(address != null){
            addressValue = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getThoroughfare() + " " + address.getFeatureName();
        }

        return addressValue;
    }

}
