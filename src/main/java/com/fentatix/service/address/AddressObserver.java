/*
 * Callback for AddressService results, which arrive as a non-null Address on the main thread.
 */
package com.fentatix.service.address;

import android.location.Address;

public interface AddressObserver {

    void onAddressAvailable(Address address);

}
