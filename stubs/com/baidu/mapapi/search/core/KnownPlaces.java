// Stand-in helper of the Baidu search SDK stand-ins: the places the search answers from, read
// from the settings. System property mystyle.pois holds "name|lat|lng|address|city" entries
// separated by ';'.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class KnownPlaces {

    private KnownPlaces() {
    }

    public static List<PoiInfo> pois() {
        List<PoiInfo> list = new ArrayList<PoiInfo>();
        String setting = System.getProperty("mystyle.pois", "");
        int n = 0;
        for (String entry : setting.split(";")) {
            String[] f = entry.split("\\|");
            if (f.length < 3) {
                continue;
            }
            try {
                PoiInfo poi = new PoiInfo();
                poi.uid = "poi" + (n++);
                poi.name = f[0].trim();
                poi.location = new LatLng(Double.parseDouble(f[1].trim()), Double.parseDouble(f[2].trim()));
                poi.address = f.length > 3 ? f[3].trim() : "";
                poi.city = f.length > 4 ? f[4].trim() : "";
                poi.phoneNum = "";
                poi.postCode = "";
                list.add(poi);
            } catch (NumberFormatException e) {
                // an entry without numeric coordinates is skipped
            }
        }
        return list;
    }
}
