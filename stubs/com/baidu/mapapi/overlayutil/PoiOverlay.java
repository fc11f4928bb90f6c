// Stand-in for the Baidu map SDK's PoiOverlay helper: makes one marker option per poi of a
// result (extra info "index" = the poi's position), and zooms the map to hold them all.
package com.baidu.mapapi.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {

    private final BaiduMap map;
    private PoiResult result;

    public PoiOverlay(BaiduMap map) {
        this.map = map;
    }

    public void setData(PoiResult result) {
        this.result = result;
    }

    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (result == null || result.getAllPoi() == null) {
            return options;
        }
        List<PoiInfo> pois = result.getAllPoi();
        for (int i = 0; i < pois.size(); i++) {
            if (pois.get(i).location == null) {
                continue;
            }
            Bundle extra = new Bundle();
            extra.putInt("index", i);
            // No icon is set in this stub, unlike the SDK's helper, which gives each marker an
            // icon.
            options.add(new MarkerOptions().position(pois.get(i).location).extraInfo(extra).zIndex(10));
        }
        return options;
    }

    /** Centres the map on the middle of the pois' bounds. */
    public void zoomToSpan() {
        if (result == null || result.getAllPoi() == null || result.getAllPoi().isEmpty()) {
            return;
        }
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (PoiInfo poi : result.getAllPoi()) {
            if (poi.location == null) continue;
            minLat = Math.min(minLat, poi.location.latitude);
            maxLat = Math.max(maxLat, poi.location.latitude);
            minLng = Math.min(minLng, poi.location.longitude);
            maxLng = Math.max(maxLng, poi.location.longitude);
        }
        if (minLat <= maxLat) {
            // Only the centre moves and the zoom stays as it was, unlike the SDK's helper, which
            // fits the map to these bounds.
            map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
        }
    }
}
