/*
 * Two-wheel province and city picker shown as a dialog. Provinces load through CityManager, and
 * onGetProvinces collects their names and posts initData to the UI thread, which fills the
 * province wheel and preselects the "provice" extra. Moving the province wheel fires onChanged,
 * which rebuilds the city wheel through updateCities and preselects the "city" extra. Submit
 * writes the choice to the result and finishes; cancel, or a touch no view consumes, finishes
 * without writing one.
 */
package com.fenteria.mystyle.ui.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.manager.CityManager;
import com.fenteria.mystyle.model.CityModel;
import com.fenteria.mystyle.model.ProvinceModel;
import com.fenteria.mystyle.widget.ArrayWheelAdapter;
import com.fenteria.mystyle.widget.OnWheelChangedListener;
import com.fenteria.mystyle.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public final class CityChoiceDialog2Activity extends FenteriaActivity implements View.OnClickListener, OnWheelChangedListener,
		CityManager.OnGetProvincesListener {

	private WheelView country;
	private WheelView city;
	private Intent intent;
	private RelativeLayout rl_action;
	private String[] provices;
	private String[] citys;
	private TextView txt_cancel;
	private TextView txt_submit;
	
	// 用来保存省对象
	private List<ProvinceModel> list_province;
	// 用来更换城市列表
	private ArrayList<CityModel> list_citys;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cities_layout);
		init();
		initListener();
		CityManager.getProvinces(this, this);
	}

	private void init() {
		intent = getIntent();
		country = (WheelView) findViewById(R.id.country);
		city = (WheelView) findViewById(R.id.city);
		rl_action = (RelativeLayout) findViewById(R.id.rl_action);
		txt_cancel = (TextView) findViewById(R.id.txt_cancel);
		txt_submit = (TextView) findViewById(R.id.txt_submit);

	}

	private void initListener() {
		country.addChangingListener(this);
		txt_cancel.setOnClickListener(this);
		txt_submit.setOnClickListener(this);
		// Consumes every touch on the action panel so it never falls through to onTouchEvent,
		// which would close the picker.
		rl_action.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View arg0, final MotionEvent arg1) {
				return true;
			}
		});
	}

	private void initData(ArrayList<String> mProvice) {
		provices = mProvice.toArray(new String[0]);
		final ArrayWheelAdapter<String> proviceAdapter = new ArrayWheelAdapter<String>(
				this, provices);
		proviceAdapter.setTextSize(18);
		country.setViewAdapter(proviceAdapter);
		int index = getCurrentIndex(mProvice, intent.getStringExtra("provice"));
		if(index!=-1){
			country.setCurrentItem(index);
		}else{
			country.setCurrentItem(1);
		}
	}

	/**
	 * Returns the first index whose entry contains, or is contained in, currentData, so "北京"
	 * matches "北京市". Null or empty input, or no hit, gives -1.
	 */
	public int getCurrentIndex(ArrayList<String> data, String currentData) {
		int currentIndex = -1;
		if(data!=null&&data.size()>0&&currentData!=null){
			for(int i=0;i<data.size();i++){
				String str = data.get(i);
				if(currentData.contains(str)||str.contains(currentData)){
					currentIndex = i;
					break;
				}
			}
		}
		return currentIndex;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		finish();
		return true;
	}

	private void setData() {

		// When no provinces have loaded, no result is set, so the caller sees RESULT_CANCELED.
		if (provices != null && provices.length > 0) {
			Intent data = new Intent();
			// Any exception here is dropped, for example when citys is still null because
			// updateCities never ran. RESULT_OK is still set with whatever extras were written
			// before the exception.
			try {
				String result = provices[country.getCurrentItem()] + " "
						+ citys[city.getCurrentItem()];
				// A province name found inside this string of municipalities and special
				// administrative regions is returned alone, without the city; for example, "上海市"
				// gives "上海市".
				if ("上海市北京市天津市重庆市香港特别行政区澳门特别行政区"
						.contains(provices[country.getCurrentItem()])) {
					result = provices[country.getCurrentItem()];
				}
				data.putExtra("result", result);
				
				// list_citys and citys are built together by updateCities from the same province,
				// so the city wheel index selects the matching code.
				data.putExtra("cityCode", list_citys.get(city.getCurrentItem()).code);
				

			} catch (Exception e) {
			}
			setResult(RESULT_OK, data);
		}

	}

	private void updateCities(final WheelView city, final int index) {
		if(list_province!=null){
			// index is the province wheel position. It lines up with list_province because
			// onGetProvinces built the wheel's names from that list in order.
			ProvinceModel provinceModel = list_province.get(index);

			list_citys = provinceModel.citys;
			
			ArrayList<String> list_city = new ArrayList<String>();
			for(int i=0;i<list_citys.size();i++){
				list_city.add(list_citys.get(i).name);
			}
			citys = list_city.toArray(new String[0]);
			final ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, citys);
			adapter.setTextSize(18);
			city.setViewAdapter(adapter);
			int cityIndex = getCurrentIndex(list_city, intent.getStringExtra("city"));
			if(cityIndex!=-1){
				city.setCurrentItem(cityIndex);
			}else{
				city.setCurrentItem(0);
			}
		}
	}

	@Override
	public void onChanged(final WheelView wheel, final int oldValue, final int newValue) {
		// Only the province wheel has this listener, and newValue is its new index.
		updateCities(city, newValue);
	}

	@Override
	public void onClick(final View v) {
		if (v == txt_cancel) {
			finish();
		} else if (v == txt_submit) {
			setData();
			finish();
		}
	}

	@Override
	public void onGetProvinces(final List<ProvinceModel> provinces) {
		if (provinces != null) {
			list_province = provinces;
			final ArrayList<String> list = new ArrayList<String>();
			for(int i=0;i<list_province.size();i++){
				list.add(list_province.get(i).name);
			}
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					initData(list);
				}
			});
		}
	}

	@Override
	public void onGetProvincesFailed(final String failed, final int code) {
		
	}

	@Override
	public void finish() {
		super.finish();
		// Applied on every exit path, since cancel, submit and outside touches all go through
		// finish.
		overridePendingTransition(R.anim.activity_show, R.anim.activity_hide);
	}
}
