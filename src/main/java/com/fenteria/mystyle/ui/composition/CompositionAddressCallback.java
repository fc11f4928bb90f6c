/*
 * Shows the name together with the place from an address lookup, but only while the
 * CompositionActivity is not finishing.
 */
package com.fenteria.mystyle.ui.composition;

import com.fenteria.mystyle.utils.RegionUtils;
import com.obtazo.library.image.AddressCallback;

class CompositionAddressCallback implements AddressCallback {

    private final CompositionActivity activity;
    private final String name;

    CompositionAddressCallback(CompositionActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void onFailure() {
        // On failure the current region's two parts are joined with no separator and shown
        // instead; a finishing activity gets nothing.
        if (!activity.isFinishing()) {
            String[] rg = RegionUtils.getCurrentRegion();
            activity.showProfileInfo(name, rg[0] + "" + rg[1]);
        }
    }

    @Override
    public void onProvince(String province) {
    }

    @Override
    public void onAddress(String province, String address) {
        if (!activity.isFinishing()) {
            // The province is shortened by RegionUtils before the address is appended to it.
            activity.showProfileInfo(name, RegionUtils.getShortRegion(province) + "" + address);
        }

    }

}
