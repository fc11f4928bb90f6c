/*
 * Reacts to any broadcast by reading the located province and, when it is non-empty, passing its
 * shortened form to the owning fragment's applyCity. RankingNames registers it for the "location"
 * action just before requesting a location fix.
 */
package com.fenteria.mystyle.ui.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obtazo.library.image.LocationHelper;

final class CityReceiver extends BroadcastReceiver {

    final RankingNames owner;

    CityReceiver(RankingNames owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String province = LocationHelper.getProvince();
        if (TextUtils.isEmpty(province)) {
            return;
        }
        owner.applyCity(owner.shortCity(province));
    }
}
