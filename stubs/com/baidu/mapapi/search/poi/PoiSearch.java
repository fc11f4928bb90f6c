// Stand-in for the Baidu search SDK (PoiSearch): answers a nearby search from the places the
// settings give (KnownPlaces): those within the radius whose name or address holds the keyword,
// nearest first, one page at a time, on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.KnownPlaces;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo poi : KnownPlaces.pois()) {
            boolean near = DistanceUtil.getDistance(option.location, poi.location) <= option.radius;
            // Matching here is a plain substring test on the name or address, unlike the real
            // PoiSearch, which leaves the choice and order of results to Baidu's online search
            // service.
            boolean match = option.keyword == null || option.keyword.length() == 0
                    || poi.name.contains(option.keyword) || poi.address.contains(option.keyword);
            if (near && match) {
                found.add(poi);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(option.location, a.location),
                        DistanceUtil.getDistance(option.location, b.location));
            }
        });
        int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
        int to = Math.min(found.size(), from + option.pageCapacity);
        final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(found.subList(from, to)),
                option.pageNum, option.pageCapacity, found.size());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
