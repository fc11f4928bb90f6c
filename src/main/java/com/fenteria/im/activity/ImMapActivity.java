/*
 * Shows a Baidu map whose behaviour depends on a MapMode read from the "type" intent extra. In
 * view mode it displays one fixed location from the intent in an info window that has no button.
 * In the other modes the user can search nearby places by keyword around the map centre, or tap a
 * map POI, a result marker or their own location. Any of these becomes selectedPoi and is shown in
 * an info window with a button. Clicking that window starts a snapshot thread in screen mode;
 * otherwise it returns the place's name, lat and lon as the activity result.
 */
package com.fenteria.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLongClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMyLocationClickListener;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.view.OnSearchListener;
import com.fenteria.mystyle.view.SearchTitleView;
import com.obtazo.library.image.LocationHelper;
import com.obtazo.library.util.ToastUtils;

import java.util.List;

/**
 * 地图界面
 */
public final class ImMapActivity extends AbsBaseActivity implements TextView.OnEditorActionListener, OnMapClickListener, OnMapLongClickListener, OnMarkerClickListener, OnMyLocationClickListener, OnInfoWindowClickListener, OnGetPoiSearchResultListener, OnSearchListener {

    /**
     * Map widget whose lifecycle the activity forwards in onPause, onResume and onDestroy.
     */
    private TextureMapView mapView;

    /**
     * Controller taken from mapView in initViews; every overlay, info window and camera move goes
     * through it.
     */
    BaiduMap baiduMap;

    private SearchTitleView searchTitle;

    /**
     * One search instance whose results arrive in onGetPoiResult; it is released in onDestroy.
     */
    private PoiSearch poiSearch;

    /**
     * Place currently shown in the info window. Each tap on a POI, marker or own location replaces
     * it, and onInfoWindowClick reads it.
     */
    PoiInfo selectedPoi;

    /**
     * Read once from the "type" extra. A missing extra leaves it null, which is neither view nor
     * screen, so the screen acts as a picker that returns a result.
     */
    MapMode mode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before setContentView because the layout inflates the map view,
        // which needs an initialised SDK.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_baidu_map);
        // initViews creates baiduMap, poiSearch and searchTitle, so it must run before
        // bindListeners registers listeners on them.
        initViews();
        bindListeners();
    }


    /**
     * Requires selectedPoi to hold a name and a location. The window is a bitmap of the inflated
     * layout, anchored at that location with no vertical offset, and its clicks reach
     * onInfoWindowClick. Passing false hides the button, as view mode does.
     */
    public void showInfoWindow(boolean showButton) {
        View view = View.inflate(this, R.layout.baidu_map_info_windows_layout3, null);
        TextView textView = (TextView) view.findViewById(R.id.text1);
        textView.setText(selectedPoi.name);
        if (!showButton) view.findViewById(R.id.button1).setVisibility(View.GONE);
        baiduMap.showInfoWindow(new InfoWindow(BitmapDescriptorFactory.fromView(view), selectedPoi.location, 0, this));
    }


    private void initViews() {
        mapView = (TextureMapView) findViewById(R.id.baidu_map_view);
        searchTitle = (SearchTitleView) findViewById(R.id.title_view);
        mode = (MapMode) getIntent().getSerializableExtra("type");
        poiSearch = PoiSearch.newInstance();
        baiduMap = mapView.getMap();
        // Turns on the own-location layer that onMyLocationClick responds to.
        baiduMap.setMyLocationEnabled(true);
        // Posted so the task runs on the UI thread after the current setup has finished.
        mapView.post(new LocateUserTask(this));
        if (mode == MapMode.view) {
            ((TextView) findViewById(R.id.ticker_view)).setText("位置");
            searchTitle.setVisibility(View.GONE);
            // Missing extras fall back to 0 for both latitude and longitude.
            double lat = getIntent().getDoubleExtra("lat", 0);
            double lon = getIntent().getDoubleExtra("lon", 0);
            String location = getIntent().getStringExtra("location");
            Log.i("nero", "location:" + location);
            LatLng latLng = new LatLng(lat, lon);
            selectedPoi = new PoiInfo();
            selectedPoi.location = latLng;
            selectedPoi.name = location;
            // View mode builds its own selectedPoi here and shows it without a button, since
            // nothing can be picked in this mode.
            showInfoWindow(false);
            mapView.post(new MoveMapTask(this, latLng));
        } else {
            ((TextView) findViewById(R.id.ticker_view)).setText("位置");
            searchTitle.setHint("关键词");
        }
    }

    private void bindListeners() {
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMapLongClickListener(this);
        baiduMap.setOnMyLocationClickListener(this);
        baiduMap.setOnMarkerClickListener(this);
        poiSearch.setOnGetPoiSearchResultListener(this);
        searchTitle.setOnSearchListener(this);
    }


    @Override
    public void onSearch(String text) {
        // Every new search starts at page 0, which makes onGetPoiResult clear the map before
        // drawing.
        searchNearby(text, 0);
    }

    /**
     * Searches for the keyword within 10000 metres of the map centre at call time, ten results per
     * page. The result arrives later in onGetPoiResult.
     */
    public void searchNearby(String text, int page) {
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        option.keyword(text);
        option.location(baiduMap.getMapStatus().target);
        option.radius(10000);
        option.pageCapacity(10);
        option.pageNum(page);
        poiSearch.searchNearby(option);
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result and an error result show different toasts, and both leave the map
        // unchanged.
        if (result == null) {
            ToastUtils.show2("抱歉，搜索出错");
        } else if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtils.show2("抱歉，未找到结果");
        } else {
            int currPage = result.getCurrentPageNum();
            // Only the first page clears the map, so later pages add their markers alongside the
            // earlier ones.
            if (currPage == 0) baiduMap.clear();
            PoiOverlay poiOverlay = new PoiOverlay(baiduMap);
            poiOverlay.setData(result);
            List<OverlayOptions> optionses = poiOverlay.getOverlayOptions();
            List<PoiInfo> infoes = result.getAllPoi();
            int length = optionses.size();
            for (int i = 0; i < length; i++) {
                // Each overlay option is used as a marker and tagged with the name of the POI at
                // the same index, which onMarkerClick reads back.
                MarkerOptions options = (MarkerOptions) optionses.get(i);
                options.getExtraInfo().putString("name", infoes.get(i).name);
                baiduMap.addOverlay(options);
            }
            if (currPage == 0) {
                // On the first page the map zooms to fit all markers before it is centred below.
                poiOverlay.zoomToSpan();
                // center on the first result that has a location
                for (PoiInfo info : result.getAllPoi()) {
                    if (info.location != null) {
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(info.location));
                        break;
                    }
                }
            }
            // The next page is requested while it is below total and below 50. For
            // example, with 4 total pages, pages 0, 1, 2 and 3 are fetched. Later pages reuse the
            // current title text and map centre, not the ones from the first request.
            currPage++;
            if (currPage < result.getTotalPageNum() && currPage < 50)
                searchNearby(searchTitle.getText(), currPage);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }

    @Override
    protected void onDestroy() {
        // The map view and the search are released before super.onDestroy.
        mapView.onDestroy();
        poiSearch.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the IME search action is handled. Any other action returns false and is left to
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onSearch(searchTitle.getText());
            handled = true;
        }
        return handled;
    }

    @Override
    public void onInfoWindowClick() {
        // Ignored in view mode or when nothing is selected. Screen mode hides the window and
        // starts a snapshot thread. Any other mode, null included, returns name, lat and lon with
        // RESULT_OK and finishes.
        if (mode != MapMode.view && selectedPoi != null) {
            baiduMap.hideInfoWindow();
            if (mode == MapMode.screen) {
                new MapSnapshotThread(this).start();
            } else {
                Intent intent = new Intent();
                intent.putExtra("name", selectedPoi.name);
                intent.putExtra("lat", selectedPoi.location.latitude);
                intent.putExtra("lon", selectedPoi.location.longitude);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A plain tap only recentres the map and selects nothing.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // A long press recentres the map, hides the keyboard and reruns the current keyword search
        // from page 0.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        searchTitle.hideInput();
        onSearch(searchTitle.getText());
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        if (mode != MapMode.view) {
            selectedPoi = new PoiInfo();
            selectedPoi.location = poi.getPosition();
            selectedPoi.name = poi.getName();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(selectedPoi.location));
            showInfoWindow(true);
        }
        return true;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (mode != MapMode.view) {
            selectedPoi = new PoiInfo();
            selectedPoi.location = marker.getPosition();
            // The name is read from the extra info attached to each marker in onGetPoiResult.
            selectedPoi.name = marker.getExtraInfo().getString("name");
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(selectedPoi.location));
            showInfoWindow(true);
        }
        return true;
    }

    @Override
    public boolean onMyLocationClick() {
        if (mode != MapMode.view) {
            // Uses the last location known to LocationHelper. Without a location or an address
            // string, nothing is selected.
            BDLocation location = LocationHelper.getLastLocation();
            if (location != null && location.getAddrStr() != null) {
                selectedPoi = new PoiInfo();
                selectedPoi.location = new LatLng(location.getLatitude(), location.getLongitude());
                selectedPoi.name = location.getAddrStr();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(selectedPoi.location));
                showInfoWindow(true);
            }
        }
        return true;
    }


    @Override
    protected void onPause() {
        // The map view is paused before super.onPause, mirroring onResume below.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }
}
