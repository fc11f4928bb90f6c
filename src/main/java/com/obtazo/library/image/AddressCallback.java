package com.obtazo.library.image;

/**
 * Receives the outcome of a reverse geocode lookup: the province, then the province and city, or a
 * failure.
 */
public interface AddressCallback {

    /**
     * @param provinceName may be empty if not available
     * @param cityName may be empty if not available
     */
    void onAddress(String provinceName, String cityName);

    /**
     * @param provinceName is not null.
     */
    void onProvince(String provinceName);

    /**
     * Called when the lookup returns no result or an error.
     */
    void onFailure();

}
