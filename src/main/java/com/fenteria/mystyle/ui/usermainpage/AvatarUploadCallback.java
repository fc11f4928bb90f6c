/*
 * Receives the result of an address lookup and hands the activity's showBasicInfo a region label
 * under the given key. On failure it falls back to the first two entries of
 * RegionUtils.getCurrentRegion, joined.
 */
package com.fenteria.mystyle.ui.usermainpage;

import com.fenteria.mystyle.utils.RegionUtils;
import com.obtazo.library.image.AddressCallback;

class AvatarUploadCallback implements AddressCallback {
    final PersonalInfoActivity activity;
    final String key;

    AvatarUploadCallback(PersonalInfoActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onFailure() {
        // The isFinishing guard keeps a late lookup result from updating a screen that is already
        // closing.
        if (!activity.isFinishing()) {
            String[] region = RegionUtils.getCurrentRegion();
            activity.showBasicInfo(key, region[0] + "" + region[1]);
        }
    }

    /**
     * Only the full address is used; a province on its own changes nothing on screen.
     */
    @Override
    public void onProvince(String province) {

    }

    @Override
    public void onAddress(String province, String cityName) {
        if (!activity.isFinishing()) {
            activity.showBasicInfo(key,
                    RegionUtils.getShortRegion(province) + "" + cityName);
        }
    }
    
}
