/*
 * Turns a reverse-geocode result into province and address calls on AddressCallback. Results go to
 * the callback given at construction or, when that is null, to every callback in
 * LocationHelper.pendingCallbacks. The class lock serializes deliveries. The queue is emptied only
 * after a success, so after a failure its callbacks remain queued.
 */
package com.obtazo.library.image;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

final class GeoCodeResultListener implements OnGetGeoCoderResultListener {

    private AddressCallback callback;

    public GeoCodeResultListener(AddressCallback callback) { this.callback = callback; }

    @Override public void onGetGeoCodeResult(GeoCodeResult result) { if(result==null || result.error!= SearchResult.ERRORNO.NO_ERROR) return; }
    @Override public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Nothing is reported when there is no callback and no pending callbacks are queued.
        if(callback==null && (LocationHelper.pendingCallbacks==null || LocationHelper.pendingCallbacks.isEmpty())) return;
        synchronized (GeoCodeResultListener.class) {
            if(result!=null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                ReverseGeoCodeResult.AddressComponent detail = result.getAddressDetail();
                // A null province becomes "" and no onProvince call is made for it.
                String p = detail.province; if(p==null) p=""; else if(callback==null) for(AddressCallback cb : LocationHelper.pendingCallbacks) cb.onProvince(p); else callback.onProvince(p);
                // municipalities and special administrative regions report the district instead of the city
                String c = "北京上海重庆天津香港澳门".contains(p.substring(0, Math.min(2, p.length()))) ? detail.district : detail.city;
                if(c==null) c=""; else if(callback!=null) callback.onProvince(p); else for(AddressCallback cb : LocationHelper.pendingCallbacks) cb.onProvince(p);
                if(callback!=null) callback.onAddress(p, c); else for(AddressCallback cb : LocationHelper.pendingCallbacks) cb.onAddress(p, c);
                if(LocationHelper.pendingCallbacks!=null) LocationHelper.pendingCallbacks.clear();
            } else {
                if(callback!=null) callback.onFailure(); else for(AddressCallback cb : LocationHelper.pendingCallbacks) cb.onFailure();
            }
        }
    }
}
