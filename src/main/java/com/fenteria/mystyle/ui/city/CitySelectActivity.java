/*
 * Lets the user pick a city and returns it to the caller as a "city" extra with RESULT_OK.
 * CityManager supplies provinces, and onGetProvinces flattens them on a pool thread into one group
 * per index label. It then binds the adapter on the UI thread and only after that starts the
 * hot-city task, whose result replaces the "热门" group. The location group is filled from
 * MyLocationManager and refreshed by a "location" broadcast receiver, registered in init and
 * unregistered on finish or destroy.
 */
package com.fenteria.mystyle.ui.city;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.fenteria.im.view.ImSearchBotton;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.manager.CityManager;
import com.fenteria.mystyle.model.CityModel;
import com.fenteria.mystyle.model.ProvinceModel;
import com.fenteria.mystyle.task.kshen_handler.GetKGodHotCityListTask;
import com.fenteria.mystyle.ui.adapter.CitySelectAdapter;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.MyLocationManager;
import com.obtazo.library.manager.ThreadPoolManager;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.PinYinUtil;
import com.obtazo.library.widget.FastScrollIndexView;
import com.obtazo.library.widget.OverScrollExpandableListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CitySelectActivity extends FenteriaActivity implements ExpandableListView.OnChildClickListener,
        CityManager.OnGetProvincesListener, FastScrollIndexView.OnIndexPressedListener,
        ExpandableListView.OnGroupClickListener, ImSearchBotton.OnGoToSearchListener,
        OnTaskCompleteListener<ArrayList<CityModel>>
{
    private FastScrollIndexView indexView;
    /**
     * These are both the fast-scroll labels and the group keys, so their order is the group order:
     * index position N selects group N, and onGroupClick relies on "定位" being group 0 and "全国"
     * group 1.
     */
    private final String[]      allTexts = new String[] { "定位", "全国", "热门", "A", "B", "C", "D",
            "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z" };
    private OverScrollExpandableListView listView;
    private CitySelectAdapter            adapter;
    private final MyReceiver             receiver = new MyReceiver();
    private ImSearchBotton     searchBotton;
    /**
     * Holds every city of every province, filled by onGetProvinces; it stays null until then, and
     * that is what onGoToSearch hands to the search screen.
     */
    private ArrayList<CityModel> cities;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        init();
        initListeners();
    }

    private void init()
    {
        listView = (OverScrollExpandableListView) findViewById(android.R.id.list);
        indexView = (FastScrollIndexView) findViewById(R.id.indexView);
        indexView.setCurrentTexts(allTexts);
        {
            setTitle("选择城市");
        }
        // The search button becomes the list header, so it scrolls with the cities; it launches
        // CitySearchActivity and calls back onGoToSearch.
        searchBotton = new ImSearchBotton(getActivity(), listView, CitySearchActivity.class, this);
        searchBotton.setHind("点此输入城市名");
        searchBotton.setBackgroundDrawable(null);
        LinearLayout layout = (LinearLayout) searchBotton.getChildAt(0);
        layout.setGravity(Gravity.CENTER);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DipUtil.getIntDip(6.0f));
        drawable.setColor(Color.parseColor("#464657"));
        layout.setBackground(drawable);
        listView.addHeaderView(searchBotton);
        listView.showProgress();
        CityManager.getProvinces(this, this);
        registerReceiver(receiver, new IntentFilter("location"));
    }

    private void initListeners()
    {
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        indexView.setOnIndexPressedListener(this);
    }

    @Override
    public void onGetProvinces(final List<ProvinceModel> provinces)
    {
        ThreadPoolManager.cacheExecute(new Runnable()
        {
            @Override
            public void run()
            {
                // LinkedHashMap keeps the insertion order of allTexts, so the entry list built
                // below lines up with the index view positions; every label starts with an empty
                // list.
                LinkedHashMap<String, List<CityModel>> map = new LinkedHashMap<String, List<CityModel>>();
                for (String alphabet : allTexts)
                {
                    map.put(alphabet, new ArrayList<CityModel>());
                }
                ArrayList<CityModel> cities = CitySelectActivity.this.cities = new ArrayList<CityModel>();
                for (ProvinceModel province : provinces)
                {
                    for (CityModel city : province.citys)
                    {
                        cities.add(city);
                        // A city is grouped under the key equal to PinYinUtil.getFirstSpell of its
                        // name; when no key matches, cityList is null and the city is kept only in
                        // the flat list used by search.
                        List<CityModel> cityList = map.get(PinYinUtil.getFirstSpell(city.name));
                        if (cityList != null)
                        {
                            cityList.add(city);
                        }
                    }
                }
                final List<Map.Entry<String, List<CityModel>>> list = new ArrayList<Map.Entry<String, List<CityModel>>>();
                list.addAll(map.entrySet());
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The provinces were processed off the UI thread, so the screen may have
                        // closed meanwhile; views are touched only if it is still open.
                        if (!isFinishing())
                        {
                            adapter = new CitySelectAdapter(list);
                            // This runs before setAdapter so that a known location city shows on
                            // the first bind; otherwise a location request goes out and the
                            // receiver fills the city in later.
                            setLocationCity();
                            listView.setAdapter(adapter);
                            listView.hideProgress();
                            int size = adapter.getGroupCount();
                            for (int i = 0; i < size; i++)
                            {
                                listView.expandGroup(i);
                            }
                            // Started only once the adapter exists, because onTaskComplete reads
                            // adapter.getList().
                            startGetKGodHotCityList();
                        }
                    }
                });
            }
        });
    }

    private void startGetKGodHotCityList()
    {
        new GetKGodHotCityListTask(this, this).start();
    }

    @Override
    public void onGetProvincesFailed(String error, int exception_code)
    {}

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id)
    {
        // Child positions map straight to the adapter's groups; the picked CityModel goes back to
        // the caller and the screen closes.
        CityModel city = adapter.getChild(groupPosition, childPosition);
        Intent intent = new Intent();
        intent.putExtra("city", city);
        setResult(RESULT_OK, intent);
        finish();
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
    {
        // Group 0 returns the located city only when one is known, otherwise the tap does nothing;
        // group 1 returns a nationwide CityModel with an empty code. Returning true consumes every
        // group click, so the expanded groups never collapse.
        switch (groupPosition)
        {
        case 0:
            if (adapter.city != null)
            {
                Intent intent = new Intent();
                intent.putExtra("city", adapter.city);
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
        case 1:
        {
            Intent intent = new Intent();
            intent.putExtra("city", new CityModel("全国", ""));
            setResult(RESULT_OK, intent);
            finish();
            break;
        }
        }
        return true;
    }

    @Override
    public void onIndexPressed(String text, int position)
    {
        // Presses before the provinces load are ignored; after that the pressed position is used
        // directly as a group position, which holds because the groups follow allTexts order.
        if (listView.getExpandableListAdapter() != null)
        {
            listView.setSelectedGroup(position);
        }
    }

    @Override
    public void onIndexPressedStart()
    {}

    @Override
    public void onIndexPressedEnd()
    {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            // A search result carrying "city" is passed straight back to this screen's caller;
            // otherwise the search header animates back into place.
            case 12332:
                if (data != null && data.hasExtra("city"))
                {
                    setResult(RESULT_OK, data);
                    setHasFinishAnimation(true);
                    finish();
                }
                else
                {
                    if (searchBotton != null)
                    {
                        searchBotton.animateBack();
                    }
                }
                break;
            }
        }
    }

    private void setLocationCity()
    {
        BDLocation location = MyLocationManager.getLocation();
        // A location counts only if both the city name and the city code are non-empty.
        if (location != null && !TextUtils.isEmpty(location.getCity())
                && !TextUtils.isEmpty(location.getCityCode()))
        {
            CityModel city = new CityModel();
            city.name = location.getCity();
            city.code = location.getCityCode();
            adapter.city = city;
        }
        else
        {
            // With no usable location, a new request starts; its "location" broadcast makes
            // MyReceiver call this method again and refresh the list.
            MyLocationManager.requestLocation();
        }
    }

    @Override
    public void onGoToSearch(Intent intent)
    {
        // The flat list is passed through a static field on CitySearchActivity, not the intent,
        // and it is null if the provinces have not loaded yet.
        CitySearchActivity.cities = cities;
    }

    private final class MyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The adapter is null until the provinces are bound, so earlier broadcasts are
            // dropped; the binding step calls setLocationCity itself.
            if ("location".equals(intent.getAction()) && adapter != null)
            {
                setLocationCity();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void finish()
    {
        unregisterLocationReceiver();
        super.finish();
    }

    @Override
    protected void onDestroy()
    {
        // For a screen destroyed without finish; after finish this finds it already unregistered.
        unregisterLocationReceiver();
        super.onDestroy();
    }

    private void unregisterLocationReceiver()
    {
        try
        {
            // unregisterReceiver throws IllegalArgumentException if the receiver is no longer
            // registered. This happens if finish runs a second time, or onDestroy after finish,
            // so the exception is swallowed.
            unregisterReceiver(receiver);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onTaskComplete(ArrayList<CityModel> result)
    {
        // The "热门" entry's value is swapped for the fetched list with setValue, which entries from
        // LinkedHashMap.entrySet support, and the adapter then redraws.
        List<Map.Entry<String, List<CityModel>>> list = adapter.getList();
        for (Map.Entry<String, List<CityModel>> entry : list)
        {
            if ("热门".equals(entry.getKey()))
            {
                entry.setValue(result);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onTaskLoadMoreComplete(ArrayList<CityModel> result)
    {}

    @Override
    public void onTaskFailed(String error, int exceptionCode)
    {}

    @Override
    public void onTaskCancel()
    {}
}
