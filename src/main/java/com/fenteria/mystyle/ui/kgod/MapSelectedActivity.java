/*
 * Lets the user pick a nightlife venue on a Baidu map and returns it as the activity result. The
 * map fills the top half of the screen and a list fills the rest. Each search sends two nearby
 * queries around the map centre, one for "KTV" and one for "酒吧", and merges the answers into three
 * distance-sorted lists, one per tab. Control runs from searchPOI to the two result listeners;
 * once both have answered, setList fires the current tab's click, and setValue draws the list and
 * markers. The shared counter count, the marker map and poiInfo_selected tie these steps together,
 * so marker and row selection stay in step.
 */
package com.fenteria.mystyle.ui.kgod;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.model.PointInfoModel;
import com.fenteria.mystyle.ui.adapter.MapPOIAdapter;
import com.obtazo.library.manager.MyLocationManager;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.widget.OverScrollListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MapSelectedActivity extends FenteriaActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener,AdapterView.OnItemClickListener, BaiduMap.OnMapTouchListener,BaiduMap.OnMapLongClickListener, Runnable,BaiduMap.OnMapClickListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private OverScrollListView listView;
    private MapPOIAdapter adapter;
    /**
     * Links each marker on the map to the model it was drawn for, so a marker click can be turned
     * back into a list row; removeMarker empties it whenever the list is redrawn.
     */
    private HashMap<Marker, Object> map = new HashMap<Marker, Object>();
    /**
     * Icon for markers that are not selected; bd2 on the next line marks the single selected
     * venue.
     */
    private BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_marker);
    private BitmapDescriptor bd2 = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_marker_current);
    private TextView btn_title_right;
    private LocationClient mLocClient;
    private PoiSearch mPoiSearch, mPoiSearch2;
    /**
     * Never assigned in the shown code, so it stays false and each search result replaces its list
     * instead of adding to it.
     */
    private boolean isLoadMore;
    /**
     * Centre used for the last search; searchPOI compares the new centre against it to skip small
     * moves, and a long press sets it to null to force a fresh search.
     */
    private LatLng center_latlng;

    private final ArrayList<PointInfoModel> list_All = new ArrayList<PointInfoModel>();
    /**
     * Results of the "KTV" search, shown by tv3; list_jb holds the "酒吧" results shown by tv2, and
     * list_All merges both for tv1.
     */
    private final ArrayList<PointInfoModel> list = new ArrayList<PointInfoModel>();
    private final ArrayList<PointInfoModel> list_jb = new ArrayList<PointInfoModel>();
    private PointInfoModel poiInfo_selected;
    private View tv1, tv2,tv3;//全部、酒吧、KTV
    private View view1, view2,view3;
    private View selected_view;

    /**
     * Counts search replies since the last pair of queries went out; when it reaches 2, both lists
     * are current and setList may run.
     */
    private int count = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_map_selected);
        init();
        initListener();
    }

    private void init() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        // Map height is half the screen height left after DipUtil.getIntDip(50) is subtracted; for
        // a 1920 px screen where that call returns 150, the map is (1920 - 150) / 2 = 885 px tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipUtil.getScreenWidth(), (DipUtil.getScreenHeight() - DipUtil.getIntDip(50)) / 2);
        mMapView.setLayoutParams(params);
        listView = (OverScrollListView) findViewById(android.R.id.list);

        ((TextView) findViewById(R.id.txtTitle)).setText("地点");
        btn_title_right = (TextView) findViewById(R.id.btn_title_right);
        btn_title_right.setText("确定");
        // The confirm button stays hidden until setValue sees a selected venue.
        btn_title_right.setVisibility(View.INVISIBLE);

        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);

        listView.setAdapter(adapter = new MapPOIAdapter());

        initMap();
    }

    private void initListener() {
        listView.setOnItemClickListener(this);

        btn_title_right.setOnClickListener(this);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        // finish() has already called mMapView.onDestroy() on its way out, so the view is only
        // paused while the activity is not finishing.
        if (!isFinishing()) {
            if (mMapView != null) {
                mMapView.onPause();
            }
        }
        super.onPause();
    }

    private void initMap() {
        // 初始化地图
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.showZoomControls(false);
        // Fixes the zoom at level 15 before any location is known; only the centre changes later.
        MapStatus mMapStatus = new MapStatus.Builder().zoom(15).build();// 缩放级别15
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        mLocClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        // Requests bd09ll coordinates with a fix every 10000 ms, the same coordinate type the map
        // and LatLng values use.
        option.setCoorType("bd09ll");
        option.setScanSpan(10000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        mBaiduMap.setOnMarkerClickListener(this);
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

        mPoiSearch2 = PoiSearch.newInstance();
        mPoiSearch2.setOnGetPoiSearchResultListener(poiListener2);

        // Posted so it runs after the map view is laid out. It reads the cached fix from
        // MyLocationManager, not from mLocClient. If no fix exists yet, no search starts until the
        // user touches or long-presses the map.
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                BDLocation mBDLocation = MyLocationManager.getLocation();
                if (mBDLocation != null) {
                    // 构造定位数据
                    MyLocationData locData = new MyLocationData.Builder().accuracy(mBDLocation.getRadius())
                            .direction(100).latitude(mBDLocation.getLatitude())
                            .longitude(mBDLocation.getLongitude()).build();
                    // 设置定位数据
                    mBaiduMap.setMyLocationData(locData);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(mBDLocation.getLatitude(), mBDLocation
                            .getLongitude())));
                    Log.i("MyLocation", mBDLocation.getLatitude() + " " + mBDLocation.getLongitude());
                    // The animation has only begun here, so the map status target may still be the
                    // old centre when searchPOI reads it.
                    searchPOI();
                }
            }
        });
        mBaiduMap.setOnMapTouchListener(this);
        mBaiduMap.setOnMapClickListener(this);
        mBaiduMap.setOnMapLongClickListener(this);

    }

    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        public void onGetPoiResult(PoiResult result) {
            if(!isFinishing()){
                // Handles the "KTV" query: it counts the reply, replaces list with the new page
                // (poiInfo_selected is cleared because its row is gone) and keeps list sorted by
                // distance.
                count++;
                if (!isLoadMore) {
                    list.clear();
                    poiInfo_selected = null;
                }
                List<PoiInfo> poiList = result.getAllPoi();
                ArrayList<PointInfoModel> list_point = new ArrayList<PointInfoModel>();
                // A result with no venues gives a null or empty list; the loop is skipped and list
                // stays empty, yet the reply still counts toward the pair.
                if (poiList != null && poiList.size() > 0) {
                    for (int i = 0; i < poiList.size(); i++) {
                        list_point.add(new PointInfoModel(poiList.get(i)));
                    }
                }
                MapSelectedActivity.this.list.addAll(list_point);
                Collections.sort(MapSelectedActivity.this.list, new SortByDistance());

                // 两个搜索都返回后再刷新列表
                if(count>=2){
                    count = 0;
                    setList();
                }

                // Logs paging details only; the paging values are not used for loading further
                // pages.
                Log.i("CurrentPageCapacity", result.getCurrentPageCapacity() + "");
                Log.i("count", result.getCurrentPageNum() + " " + result.getTotalPageNum() + " " + result.getTotalPoiNum() + " "
                        + (result.isHasAddrInfo() ? "是" : "否"));
            }
        }

        public void onGetPoiDetailResult(PoiDetailResult result) {
        }
    };

    class SortByDistance implements Comparator<PointInfoModel> {

        @Override
        public int compare(PointInfoModel o1, PointInfoModel o2) {
            // Orders ascending by distance; boxing as Double gives a total order, so equal or NaN
            // distances do not break the sort.
            return new Double(o1.distance).compareTo(new Double(o2.distance));
        }
    }

    OnGetPoiSearchResultListener poiListener2 = new OnGetPoiSearchResultListener() {
        public void onGetPoiResult(PoiResult result) {
            if(!isFinishing()){
                // Mirrors poiListener for the "酒吧" query but fills list_jb; both listeners share
                // count, so neither can refresh the views alone.
                count++;
                if (!isLoadMore) {
                    list_jb.clear();
                    poiInfo_selected = null;
                }

                List<PoiInfo> poiList = result.getAllPoi();
                ArrayList<PointInfoModel> list_point = new ArrayList<PointInfoModel>();
                if (poiList != null && poiList.size() > 0) {
                    for (int i = 0; i < poiList.size(); i++) {
                        list_point.add(new PointInfoModel(poiList.get(i)));
                    }
                }
                MapSelectedActivity.this.list_jb.addAll(list_point);
                Collections.sort(MapSelectedActivity.this.list_jb, new SortByDistance());

                if(count>=2){
                    count = 0;
                    setList();
                }


                Log.i("CurrentPageCapacity", result.getCurrentPageCapacity() + "");
                Log.i("count", result.getCurrentPageNum() + " " + result.getTotalPageNum() + " " + result.getTotalPoiNum() + " "
                        + (result.isHasAddrInfo() ? "是" : "否"));
            }
        }

        public void onGetPoiDetailResult(PoiDetailResult result) {
        }
    };

    /**
     * Rebuilds list_All from list and list_jb and sorts it by distance. It then re-clicks the
     * current tab so that tab's list is redrawn, falling back to the all tab before any tab has
     * been chosen.
     */
    private synchronized void setList(){
        list_All.clear();
        list_All.addAll(list);
        list_All.addAll(list_jb);
        Collections.sort(MapSelectedActivity.this.list_All, new SortByDistance());
        if(selected_view!=null){
            selected_view.callOnClick();
        }else{
            tv1.callOnClick();
        }
    }

    /**
     * Swaps the adapter data for the given tab list and scrolls to its first row, offset by the
     * blank header height. It then redraws every marker with the normal icon and selects the first
     * row. The confirm button shows only when something ends up selected, so an empty list leaves
     * it hidden.
     */
    private synchronized void setValue(ArrayList<PointInfoModel> list_adapter) {
        adapter.setList(list_adapter);
        if (list_adapter.size() > 0) {
            listView.smoothScrollToPositionFromTop(0 + listView.getHeaderViewsCount(), listView.getBlankHeaderHeight());
        }
        removeMarker();
        createMarker(list_adapter);
        if (list_adapter != null && list_adapter.size() > 0) {
            setMarkerSelected(list_adapter.get(0));
        }
        if (poiInfo_selected != null) {
            btn_title_right.setVisibility(View.VISIBLE);
        } else {
            btn_title_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Moves the highlight to pointInfoModel. It removes that venue's marker (matched with equals)
     * and the old selection's marker (matched by identity), and clears the old isSelected flag.
     * The old venue is redrawn with the normal icon if it is still in the adapter, then the new
     * one is drawn with the selected icon.
     */
    private synchronized void setMarkerSelected(PointInfoModel pointInfoModel) {
        List<Marker> list = new ArrayList<Marker>();
        for (Marker marker : map.keySet()) {
            if (map.get(marker).equals(pointInfoModel)) {
                marker.remove();
                list.add(marker);
            }
            if (poiInfo_selected != null) {
                if (map.get(marker) == poiInfo_selected) {
                    marker.remove();
                    list.add(marker);
                }
                poiInfo_selected.isSelected = false;
            }
        }
        // Markers are taken out of the map only after the loop, because removing keys while
        // iterating keySet would throw ConcurrentModificationException.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                map.remove(list.get(i));
            }
        }
        if (poiInfo_selected != null && adapter.getList().contains(poiInfo_selected)) {
            createMarker(poiInfo_selected, bd);
        }
        pointInfoModel.isSelected = true;
        poiInfo_selected = pointInfoModel;
        createMarker(poiInfo_selected, bd2);
    }

    private void createMarker(PointInfoModel pointInfoModel, BitmapDescriptor icon) {
        if (pointInfoModel != null) {
            // zIndex 9 matches the list markers in createMarker(ArrayList), so the selected icon
            // shares their layer.
            OverlayOptions ooA = new MarkerOptions().position(new LatLng(pointInfoModel.lat, pointInfoModel.lng)).icon(icon).zIndex(9);
            // Each overlay is recorded in map with its model; without this, onMarkerClick could
            // not find the venue and removeMarker could not clear it.
            Marker marker = (Marker) (mBaiduMap.addOverlay(ooA));
            map.put(marker, pointInfoModel);
        }
    }

    private void removeMarker() {
        // Removes every overlay from the map before dropping the references, so no orphan markers
        // stay drawn.
        for (Marker marker : map.keySet()) {
            marker.remove();
        }
        map.clear();
    }

    private void createMarker(ArrayList<PointInfoModel> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                OverlayOptions ooA = new MarkerOptions().position(new LatLng(list.get(i).lat, list.get(i).lng)).icon(bd)
                        .zIndex(9);
                Marker marker = (Marker) (mBaiduMap.addOverlay(ooA));
                map.put(marker, list.get(i));
            }
        }
    }

    /**
     * Searches only when the centre has moved more than 500 m since the last search, or when no
     * search centre is stored. For example, a 300 m drag keeps the current results and a 600 m
     * drag queries again. Each query covers a 10 * 1000 = 10000 m radius with 20 results per page,
     * and count is reset so the two new replies are counted from zero.
     */
    private void searchPOI() {
        LatLng center = mBaiduMap.getMapStatus().target;
        if (center_latlng != null) {
            double distance = getDistanceDouble(center.latitude, center.longitude, center_latlng.latitude, center_latlng.longitude);
            if (distance > 500) {
                count = 0;
                mPoiSearch.searchNearby(new PoiNearbySearchOption().location(center).radius(10 * 1000).pageCapacity(20).keyword("KTV"));
                mPoiSearch2.searchNearby(new PoiNearbySearchOption().location(center).radius(10 * 1000).pageCapacity(20).keyword("酒吧"));
                center_latlng = center;
            }
        } else {
            count = 0;
            mPoiSearch.searchNearby(new PoiNearbySearchOption().location(center).radius(10 * 1000).pageCapacity(20).keyword("KTV"));
            mPoiSearch2.searchNearby(new PoiNearbySearchOption().location(center).radius(10 * 1000).pageCapacity(20).keyword("酒吧"));
            center_latlng = center;
        }
        Log.i("center", center.latitude + " " + center.longitude);
    }

    /**
     * Returns -1 when either point is exactly (0, 0). Since -1 is not above 500, searchPOI then
     * skips the search. Otherwise it returns the distance from DistanceUtil.
     */
    public double getDistanceDouble(double lat, double lng, double oldlat, double oldlng) {
        if ((lat == 0 && lng == 0) || (oldlat == 0 && oldlng == 0)) {
            return -1;
        } else {
            double distance = DistanceUtil.getDistance(new LatLng(oldlat, oldlng), new LatLng(lat, lng));
            return distance;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Scans the shown list by identity to find the clicked venue. It selects that venue and
        // clears every other row's flag, then scrolls the list past any header views. If no row
        // matches, position stays 0. Returning true consumes the click.
        PointInfoModel pointInfoModel = (PointInfoModel) map.get(marker);
        int position = 0;
        for (int i = 0; i < adapter.getList().size(); i++) {
            if (adapter.getList().get(i) == pointInfoModel) {
                position = i;
                setMarkerSelected((PointInfoModel) adapter.getList().get(i));
            } else {
                ((PointInfoModel) adapter.getList().get(i)).isSelected = false;
            }
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(position + listView.getHeaderViewsCount());

        return true;
    }

    @Override
    public void onClick(View v) {
        // The confirm button sends back the selected venue's name, address and coordinates with
        // RESULT_OK. With no selection it does nothing.
        if (v == btn_title_right) {
            if (poiInfo_selected != null) {
                Intent intent = new Intent();
                intent.putExtra("name", poiInfo_selected.name);
                intent.putExtra("address", poiInfo_selected.address);
                intent.putExtra("lat", poiInfo_selected.lat);
                intent.putExtra("lng", poiInfo_selected.lng);
                setResult(RESULT_OK, intent);
                finish();
            }
        }else if(v == tv1){
            // Remembering the tab lets setList re-show the same tab when new results arrive; the
            // matching indicator view is made visible and the others hidden.
            selected_view = v;
            tv1.setSelected(true);
            tv2.setSelected(false);
            tv3.setSelected(false);

            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.INVISIBLE);
            view3.setVisibility(View.INVISIBLE);

            setValue(list_All);
        }else if(v == tv2){
            selected_view = v;
            tv1.setSelected(false);
            tv2.setSelected(true);
            tv3.setSelected(false);

            view1.setVisibility(View.INVISIBLE);
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.INVISIBLE);

            setValue(list_jb);
        }else if(v == tv3){
            selected_view = v;
            tv1.setSelected(false);
            tv2.setSelected(false);
            tv3.setSelected(true);

            view1.setVisibility(View.INVISIBLE);
            view2.setVisibility(View.INVISIBLE);
            view3.setVisibility(View.VISIBLE);

            setValue(list);
        }
    }

    @Override
    public void finish() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Releases both searches and the location client before destroying the map
                    // view, all before super.finish(). Any exception is swallowed so that
                    // finishing always completes.
                    if (mPoiSearch != null) {
                        mPoiSearch.destroy();
                    }
                    if (mPoiSearch2 != null) {
                        mPoiSearch2.destroy();
                    }
                    if (mLocClient != null) {
                        mLocClient.stop();
                    }
                    if (mMapView != null) {
                        mMapView.onDestroy();
                    }
                }
            }).run();
        } catch (Exception e) {
        }
        super.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row that is already selected is ignored. Otherwise every flag is cleared, the marker
        // highlight moves, and the map pans to the venue.
        PointInfoModel pointInfoModel = adapter.getItem(position);
        if (!pointInfoModel.isSelected) {
            for (int i = 0; i < adapter.getList().size(); i++) {
                ((PointInfoModel) adapter.getList().get(i)).isSelected = false;
            }
            setMarkerSelected(pointInfoModel);
            adapter.notifyDataSetChanged();
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(pointInfoModel.lat, pointInfoModel.lng)));
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        // 地图停止拖动1秒后重新搜索
        getWindow().getDecorView().removeCallbacks(this);
        getWindow().getDecorView().postDelayed(this, 1000);
    }

    @Override
    public void run() {
        // The delayed callback can fire after finish() has torn down the search objects, so it
        // only searches while the activity is still live.
        if (!isFinishing()) {
            searchPOI();
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // Clearing center_latlng makes the next searchPOI skip the 500 m check, so a long press
        // always searches around the pressed point after the 1 s delay.
        center_latlng = null;
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        getWindow().getDecorView().removeCallbacks(this);
        getWindow().getDecorView().postDelayed(this, 1000);
    }

    @Override
    public boolean onMapPoiClick(MapPoi arg0) {
        // Returning false leaves clicks on the map's own POI labels to the map's default handling.
        return false;
    }

    @Override
    public void onMapClick(LatLng location) {
        // A plain tap only pans the map. It does not schedule a search itself; a search comes from
        // the touch listener's delayed callback.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(location));
    }

}
