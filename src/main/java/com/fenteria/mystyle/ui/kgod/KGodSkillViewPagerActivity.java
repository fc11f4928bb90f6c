/*
 * Shows one skill, passed in as the serializable "skill" extra, as tabs bound to a ViewPager whose
 * adapter gets the skill id and a city. Skills of type 0 use a fixed nationwide city with an empty
 * code that is not stored. For other types the city comes from preferences, then from the last
 * known location, and is shown on the title's right button. A broadcast receiver offers to switch
 * to a newly located city and asks for a new location when location providers or connectivity
 * change. The right button opens CitySelectActivity, and the chosen city is applied and stored.
 * The receiver is unregistered in both finish and onDestroy.
 */
package com.fenteria.mystyle.ui.kgod;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.model.CityModel;
import com.fenteria.mystyle.model.kshen.SKillModel;
import com.fenteria.mystyle.ui.adapter.KGodSkillViewPagerAdapter;
import com.fenteria.mystyle.ui.city.CitySelectActivity;
import com.obtazo.library.manager.MyLocationManager;
import com.obtazo.library.util.MotionEventUtil;
import com.obtazo.library.util.PreferencesUtil;
import com.umeng.socialize.utils.Log;

/**
 * KGOD SKILLS VIEWPAGER ACTIVITY
 */
public final class KGodSkillViewPagerActivity extends FenteriaActivity {

    /**
     * These preference keys are constants rather than per skill, so the stored city is shared by
     * every skill of a non-zero type.
     */
    private static final String KEY_KGOD_CITY_NAME = "key_kgod_city_name";
    private static final String KEY_KGOD_CITY_CODE = "key_kgod_city_code";

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private SKillModel skill;

    private KGodSkillViewPagerAdapter adapter;

    private TextView btnTitleRight;

    private CityModel city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kgod_skill_viewpager);
        init();
    }

    private void init() {
        // Without the skill extra there is nothing to show, so the screen closes before any view
        // is touched.
        if (!getIntent().hasExtra("skill")) {
            setHasFinishAnimation(true);
            finish();
            return;
        }
        skill = (SKillModel)getIntent().getSerializableExtra("skill");

        setTitle(skill.name);

        tabLayout = (TabLayout)findViewById(android.R.id.tabs);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        btnTitleRight = (TextView)findViewById(R.id.btn_title_right);
        // The right title button shows a location icon, and changeCity puts the current city name
        // in its text.
        btnTitleRight.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_location, 0, 0, 0);
        // The adapter is built with the skill id only; the city is passed to it afterwards through
        // changeCity.
        adapter = new KGodSkillViewPagerAdapter(getFragmentManager(), skill.id);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // For type 0 needSave is false, so the nationwide default never overwrites a city the user
        // stored for other skills.
        if (skill.type == 0) {
            changeCity("全国", "", false);
        } else {
            initCity();
            // Location results and provider or network changes drive the switch-city prompt.
            // finish() or onDestroy() unregisters this.
            IntentFilter filter = new IntentFilter();
            filter.addAction("location");
            filter.addAction("android.location.PROVIDERS_CHANGED");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(receiver, filter);
        }
    }

    private void initCity() {
        // The fallback order is the stored name (with whatever code is stored), then the last
        // known location if it has both a city and a code, then nationwide with an empty code. The
        // result is stored, so the first city found by location persists.
        String city_name = PreferencesUtil.readString(KEY_KGOD_CITY_NAME);
        String city_code = PreferencesUtil.readString(KEY_KGOD_CITY_CODE);
        if (TextUtils.isEmpty(city_name)) {
            BDLocation location = MyLocationManager.getLocation();
            if (location == null || TextUtils.isEmpty(location.getCity()) || TextUtils.isEmpty(location.getCityCode())) {
                city_name = "全国";
                city_code = "";
            } else {
                city_name = location.getCity();
                city_code = location.getCityCode();
            }
        }
        changeCity(city_name, city_code, true);
    }

    @Override
    public void onBtnTitleRightClick(View v) {
        // The button's view id is used as the request code, and onActivityResult accepts only
        // R.id.btn_title_right.
        startActivityForResult(new Intent(this, CitySelectActivity.class), v.getId());
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        // A fling reaches the base class handling only when it starts outside the pager or the
        // pager is on its first page. Otherwise false is returned so the swipe stays with the
        // pager.
        if (!MotionEventUtil.inView(viewPager, event1) || viewPager.getCurrentItem() == 0) {
            return super.onFling(event1, event2, velocityX, velocityY);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored.
        if (resultCode != RESULT_OK || requestCode != R.id.btn_title_right) {
            return;
        }
        if (data != null) {
            CityModel city = (CityModel)data.getSerializableExtra("city");
            if (city != null) {
                changeCity(city, true);
            }
        }
    }

    /**
     * change skill city
     * @param city
     * @param needSave save city to preference if set true
     */
    private void changeCity(CityModel city, boolean needSave) {
        // The receiver compares newly located city codes against this field to decide whether to
        // prompt.
        this.city = city;
        if (needSave) {
            PreferencesUtil.writeString(KEY_KGOD_CITY_NAME, city.name);
            PreferencesUtil.writeString(KEY_KGOD_CITY_CODE, city.code);
        }
        btnTitleRight.setText(city.name);
        adapter.setCity(city);
    }

    /**
     * change skill city
     * @param city_name
     * @param city_code
     * @param needSave save city to preference if set true
     */
    private void changeCity(String city_name, String city_code, boolean needSave) {
        changeCity(new CityModel(city_name, city_code), needSave);
    }

    /**
     * A single final instance, so the unregister calls in finish and onDestroy target the same
     * receiver that init registered.
     */
    private final MyReceiver receiver = new MyReceiver();

    private final class MyReceiver extends BroadcastReceiver {
        /**
         * Set once the switch prompt is cancelled, by the negative button, a tap outside or back.
         * After that, location broadcasts are ignored for the rest of this activity's life.
         */
        private boolean notChangeCity;

        public MyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("location")) {
                if (notChangeCity) {
                    return;
                }
                BDLocation location = MyLocationManager.getLocation();
                if (location == null) {
                    return;
                }
                final String city_name = location.getCity();
                final String city_code = location.getCityCode();
                Log.i("nero", "onReceive:" + city);
                if (TextUtils.isEmpty(city_name) || TextUtils.isEmpty(city_code)) {
                    return;
                }

                // The prompt appears when no city is set yet or the codes differ. For example, a
                // nationwide city with code "" against a located code prompts; once the user
                // accepts, the codes match and later fixes stay silent.
                if (KGodSkillViewPagerActivity.this.city == null || !city_code
                        .equals(KGodSkillViewPagerActivity.this.city.code)) {
                    Dialog dialog = new AlertDialog.Builder(context).setTitle("当前定位城市为" + city_name).setMessage(
                            "是否切换城市为" + city_name).setPositiveButton("切换", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changeCity(city_name, city_code, true);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling rather than dismissing routes through the
                            // OnCancelListener, so the negative button also sets notChangeCity.
                            dialog.cancel();
                        }
                    }).create();
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            notChangeCity = true;
                        }
                    });
                    // A tap outside counts as a cancel and so also stops further prompts.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    return;
                }
            } else if (action.equals("android.location.PROVIDERS_CHANGED") || action.equals(
                    "android.net.conn.CONNECTIVITY_CHANGE")) {
                // A change in providers or network only asks for a new location; the prompt logic
                // above runs when a "location" broadcast arrives.
                MyLocationManager.requestLocation();
            }
        }
    }

    @Override
    public void finish() {
        // Unregistering as soon as finishing starts stops prompts from appearing while the screen
        // closes.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            // the receiver is not registered for skills without a type
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            // already unregistered by finish(), or never registered for skills without a type
        }
        super.onDestroy();
    }

}
