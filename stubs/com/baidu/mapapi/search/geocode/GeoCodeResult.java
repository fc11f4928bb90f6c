// Stand-in for the Baidu search SDK: a geocode answer (the app only asks reverse geocodes).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
