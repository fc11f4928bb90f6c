/*
 * Shows a paged list of KShen entries in two phases: near-by entries first, then not-near-by
 * entries once a near-by page comes back empty. The chosen city comes from preferences, or from
 * the cached location, or falls back to a nationwide entry. It can be switched from a
 * location-broadcast prompt or an activity result; each switch saves the city, notifies the
 * LocationSuccessListener and reloads from the near-by phase. Both tasks fill one shared adapter,
 * and checkSending cancels both before a refresh and skips a load more while either is running.
 */
package com.fenteria.mystyle.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.CityModel;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.NearKShenModel;
import com.fenteria.mystyle.task.kshen_handler.GetKGodListNearByTask;
import com.fenteria.mystyle.task.kshen_handler.GetKGodListNotNearByTask;
import com.fenteria.mystyle.ui.adapter.KShenListAdapter;
import com.fenteria.mystyle.ui.kgod.KGodInfoNewActivity;
import com.fenteria.mystyle.ui.kgod.KGodIntroActivity;
import com.fenteria.mystyle.utils.SkillImageDownloader;
import com.obtazo.library.abs.AbsFragment;
import com.obtazo.library.interfaces.LoadMoreable;
import com.obtazo.library.interfaces.Refreshable;
import com.obtazo.library.listener.OnLoadMoreListener;
import com.obtazo.library.listener.OnRefreshListener;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.MyLocationManager;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.MainHandlerUtil;
import com.obtazo.library.util.PreferencesUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.LoadMoreReFreshOverScrollListView;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * K神列表界面
 * 
 * @deprecated
 */
@Deprecated
public final class KShenFragment extends AbsFragment implements AdapterView.OnItemClickListener,
		OnRefreshListener, OnLoadMoreListener {

	/**
	 * Preference keys for the chosen city's name and code; init reads them back, and both
	 * city-switch paths write them.
	 */
	private static final String KEY_KGOD_CITY_NAME = "key_kgod_city_name";
	private static final String KEY_KGOD_CITY_CODE = "key_kgod_city_code";
	private final KShenListAdapter adapter = new KShenListAdapter();
	private LoadMoreReFreshOverScrollListView listView;
	private GetKGodListNearByTask getKGodListNearByTask;
	private GetKGodListNearByTask.GetKGodListNearByLoadMoreRequest nearByRequest;
	private GetKGodListNotNearByTask getKGodListNotNearByTask;
	private GetKGodListNotNearByTask.GetKGodListNotNearByRequest notNearByRequest;
	/**
	 * Number of adapter items that came from the near-by phase; the not-near-by paging offset is
	 * the adapter count minus this value.
	 */
	private int nearCount;
	private final MyReceiver mReceiver = new MyReceiver();
	private View headKShenView;
	private TextView emptyTextView;
	private LocationSuccessListener locationSuccessListener;
	/**
	 * Start time in ms of the last near-by request; onSelect uses it to throttle refreshes.
	 */
	private long lasttime = 0;
	/**
	 * True while paging the near-by list; set false once the not-near-by phase starts, so
	 * onLoadMore goes to that task.
	 */
	private boolean startNearBy = true;// 是否开启距离位置

	/**
	 * Current city; its code is copied into a request only on refresh, and a location broadcast
	 * prompts only when the located code differs from it.
	 */
	private CityModel city;

	@Override
	protected View getRootView(Context context) {
		listView = new LoadMoreReFreshOverScrollListView(context);
		listView.setBlankFooterHeight(DipUtil.getIntDip(52));
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setBackgroundColor(getResources().getColor(R.color.kshen_item_default_color));
		return listView;
	}

	@Override
	protected void init() {
		listView.setAdapter(adapter);
		// 初始化定位的城市名
		String city_name = PreferencesUtil.readString(KEY_KGOD_CITY_NAME);
		String city_code = PreferencesUtil.readString(KEY_KGOD_CITY_CODE);
		city = new CityModel();
		// A saved name takes priority. Otherwise the located city is used only when both its name
		// and code are non-empty; if not, a nationwide entry with an empty code is used.
		if (!TextUtils.isEmpty(city_name)) {
			city.name = city_name;
			city.code = city_code;
		} else {
			BDLocation location = MyLocationManager.getLocation();
			if (location != null && !TextUtils.isEmpty(location.getCity()) && !TextUtils.isEmpty(location.getCityCode())) {
				city.name = location.getCity();
				city.code = location.getCityCode();
			} else {
				city.name = "全国";
				city.code = "";
			}
		}
		// The listener hears the initial city only if it was set before init runs.
		if (locationSuccessListener != null) {
			locationSuccessListener.onReceiverLocation(city.name);
		}

		// The list loads at once with whatever location is cached, and then a new fix is
		// requested; MyReceiver handles the "location" broadcast that follows.
		startKGodNearByTask(false);

		MyLocationManager.requestLocation();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here and unregistered in onDestroy, so it lives for the whole
		// fragment lifetime.
		IntentFilter filter = new IntentFilter();
		filter.addAction("location");
		filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(mReceiver, filter);

		// 如果不是从聊天界面进来 那么表示用户是指从主页面进来得
		Intent intent = getActivity().getIntent();
		if (!intent.getBooleanExtra("fromChat", false)) {
			// 如果路径不为空且文件存在 延迟打开K神介绍页
			if (!TextUtils.isEmpty(SkillImageDownloader.url) && new File(SkillImageDownloader.url).exists()) {
				MainHandlerUtil.postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(getActivity(), KGodIntroActivity.class);
						startActivity(intent);
					}
				}, 500);
			}
		}
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
	}

	@Override
	public void onSelect() {
		// Refreshes on reselect only when more than 60000 ms have passed since the last near-by
		// start. For example, reselecting 30 s after a load does nothing.
		if (System.currentTimeMillis() - lasttime > 1 * 60 * 1000) {
			onHeaderRefresh(listView);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), KGodInfoNewActivity.class);
		// The click position is used directly as the adapter index.
		intent.putExtra("uid", adapter.getItem(position).player.uid);
		startActivity(intent);
	}

	public void showLocationDisableDialog() {
		// Skips the dialog while the activity is finishing, because showing it then could fail.
		if (!getActivity().isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("无法定位");
			builder.setMessage("无法获取您的位置,请打开手机定位");
			builder.setPositiveButton("好的", null);
			builder.show();
		}
	}

	@Override
	public void onHeaderRefresh(Refreshable refreshable) {
		startKGodNearByTask(false);
	}

	@Override
	public void onLoadMore(LoadMoreable loadMoreable) {
		// Load more continues whichever phase is current, as recorded in startNearBy.
		if (startNearBy) {
			startKGodNearByTask(true);
		} else {
			startKGodNotNearByTask(true);
		}
	}

	private void startKGodNearByTask(boolean isLoadMore) {
		// A refresh has already cancelled both tasks when checkSending returns; a load more stops
		// here if either task is still sending.
		if (checkSending(isLoadMore)) {
			return;
		}

		startNearBy = true;

		lasttime = System.currentTimeMillis();
		if (nearByRequest == null) {
			nearByRequest = new GetKGodListNearByTask.GetKGodListNearByLoadMoreRequest();
		}
		BDLocation location = MyLocationManager.getLocation();
		// Without a cached fix, both coordinates are sent as null.
		if (location != null) {
			nearByRequest.latitude = location.getLatitude();
			nearByRequest.longitude = location.getLongitude();
		} else {
			nearByRequest.longitude = nearByRequest.latitude = null;
		}

		UserInfo user = Constants.getUser();
		nearByRequest.playerId = (user == null ? null : user.uid);

		// Load more requests the next page from the current item count. Refresh restarts at 0 and
		// takes the current city code, which later pages keep until the next refresh.
		if (isLoadMore) {
			nearByRequest.start = adapter.getCount();
		} else {
			nearByRequest.start = 0;
			if (city != null) {
				nearByRequest.cityCode = city.code;
			} else {
				nearByRequest.cityCode = null;
			}
		}

		// The task and its listener are built only once; later calls reuse them and refill the
		// same request object before each start.
		if (getKGodListNearByTask == null) {
			getKGodListNearByTask = new GetKGodListNearByTask(getActivity(), nearByRequest, new OnTaskCompleteListener<ArrayList<NearKShenModel>>() {
				@Override
				public void onTaskComplete(ArrayList<NearKShenModel> result) {
					// A refresh result replaces the whole list, so nearCount becomes the size of
					// this first page.
					adapter.setList(result);
					nearCount = adapter.getCount();
					onTaskCancel();
					// An empty first page switches to the not-near-by phase from offset 0.
					// onTaskCancel runs first so the refresh and progress indicators are cleared.
					if (result.isEmpty()) {
						startKGodNotNearByTask(false);
					} else {
						listView.setHasMore(true);
						removeEmptyView();
					}
				}

				@Override
				public void onTaskLoadMoreComplete(ArrayList<NearKShenModel> result) {
					adapter.addAll(result);
					nearCount = adapter.getCount();
					listView.loadMoreComplete();
					onTaskCancel();

					// An empty load-more page ends the near-by phase. The not-near-by list then
					// starts at its own offset 0 and is appended after the near-by items.
					if (result.isEmpty()) {
						startKGodNotNearByTask(false);
					} else {
						listView.setHasMore(true);
					}
				}

				@Override
				public void onTaskFailed(String error, int code) {
					// The error toast appears only when nothing is on screen; a failed page under
					// existing items fails silently.
					if(adapter.isEmpty()){
						ToastUtil.showErrorToast("加载失败");
					}
					onTaskCancel();
				}

				@Override
				public void onTaskCancel() {
					listView.refreshComplete();
					listView.loadMoreComplete();
					listView.hideProgress();
				}
			});
		}
		getKGodListNearByTask.start(isLoadMore);
	}

	/**
	 * Returns true only for a load more while a task is sending. For a refresh, it cancels any
	 * running task and returns false so the new request replaces it.
	 */
	private boolean checkSending(boolean isLoadMore) {
		if (getKGodListNotNearByTask != null) {
			if (isLoadMore) {
				if (getKGodListNotNearByTask.isSending) {
					return true;
				}
			} else {
				getKGodListNotNearByTask.cancel();
			}
		}
		if (getKGodListNearByTask != null) {
			if (isLoadMore) {
				if (getKGodListNearByTask.isSending) {
					return true;
				}
			} else {
				getKGodListNearByTask.cancel();
			}
		}
		return false;
	}

	private void startKGodNotNearByTask(boolean isLoadMore) {
		if (checkSending(isLoadMore)) {
			return;
		}

		startNearBy = false;

		if (notNearByRequest == null) {
			notNearByRequest = new GetKGodListNotNearByTask.GetKGodListNotNearByRequest();
		}
		BDLocation location = MyLocationManager.getLocation();
		if (location != null) {
			notNearByRequest.latitude = location.getLatitude();
			notNearByRequest.longitude = location.getLongitude();
		} else {
			notNearByRequest.longitude = notNearByRequest.latitude = null;
		}
		
		UserInfo user = Constants.getUser();
		// Unlike the near-by request, a missing user is sent here as an empty string rather than
		// null.
		notNearByRequest.playerId = (user == null ? "" : user.uid);

		// The offset excludes near-by items. For example, with 20 near-by and 10 not-near-by items
		// shown, the adapter holds 30 and the next request starts at 30 - 20 = 10.
		if (isLoadMore) {
			notNearByRequest.start = adapter.getCount();
			notNearByRequest.start -= nearCount;
		} else {
			notNearByRequest.start = 0;
			if (city != null) {
				notNearByRequest.cityCode = city.code;
			} else {
				notNearByRequest.cityCode = null;
			}
		}

		if (getKGodListNotNearByTask == null) {
			getKGodListNotNearByTask = new GetKGodListNotNearByTask(getActivity(), notNearByRequest, new OnTaskCompleteListener<ArrayList<NearKShenModel>>() {
				@Override
				public void onTaskComplete(ArrayList<NearKShenModel> result) {
					// Appends rather than replaces, because this first page follows the near-by
					// items already in the adapter. Paging stops once a page is empty.
					adapter.addAll(result);
					listView.setHasMore(!result.isEmpty());
					onTaskCancel();
					// The empty view appears only when neither phase produced any item.
					if(adapter.isEmpty()){
						displayEmptyView();
					}else{
						removeEmptyView();
					}
				}

				@Override
				public void onTaskLoadMoreComplete(ArrayList<NearKShenModel> result) {
					adapter.addAll(result);

					listView.setHasMore(!result.isEmpty());
					onTaskCancel();
				}

				@Override
				public void onTaskFailed(String error, int code) {
					if(adapter.isEmpty()){
						ToastUtil.showErrorToast("加载失败");
					}
					onTaskCancel();
				}

				@Override
				public void onTaskCancel() {
					listView.refreshComplete();
					listView.loadMoreComplete();
					listView.hideProgress();
				}
			});
		}
		getKGodListNotNearByTask.start(isLoadMore);
	}

	@Override
	public void onDestroy() {
		// Any exception from unregistering is ignored, so super.onDestroy always runs.
		try {
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	private void displayEmptyView() {
		// The empty view is inflated once and reused on later calls.
		if (headKShenView == null) {
			headKShenView = View.inflate(getActivity(), R.layout.show_no_shen_view, null);
			emptyTextView = (TextView) headKShenView.findViewById(R.id.text);
		}
		
		UserInfo user = Constants.getUser();
		// KGod users get a city-specific message; other users, or no user, get the string
		// resource.
		if(user != null && user.isKGod()){
			emptyTextView.setText("您所在城市还没有K神哦");
		}else{
			emptyTextView.setText(getString(R.string.display_no_kshen_msg));
		}
		listView.setEmptyView(headKShenView);
	}

	private void removeEmptyView() {
		listView.setEmptyView(null);
	}

	private final class MyReceiver extends BroadcastReceiver {
		/**
		 * Becomes true when a switch prompt is cancelled; after that, no more prompts appear for
		 * the rest of this receiver's life.
		 */
		private boolean notChangeCity;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("location")) {
				if (!notChangeCity) {
					BDLocation location = MyLocationManager.getLocation();
					if (location != null) {
						final String city_name = location.getCity();
						final String city_code = location.getCityCode();
						Log.i("nero", "onReceive:" + city_name + ":" + city_code + ":" + city);
						if (!TextUtils.isEmpty(city_name) && !TextUtils.isEmpty(city_code)) {
							// Prompts only when the located city code differs from the current
							// one, or when no city is set yet.
							if (city == null || !city_code.equals(city.code)) {
								Dialog dialog = new AlertDialog.Builder(context).setTitle("当前定位城市为" + city_name).setMessage("是否切换城市为" + city_name).setPositiveButton("切换", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Saves the accepted city so the next init restores it
										// before any location is known.
										PreferencesUtil.writeString(KEY_KGOD_CITY_NAME, city_name);
										PreferencesUtil.writeString(KEY_KGOD_CITY_CODE, city_code);

										city = new CityModel();
										city.name = city_name;
										city.code = city_code;

										if (locationSuccessListener != null) {
											locationSuccessListener.onReceiverLocation(city_name);
										}

										startKGodNearByTask(false);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// cancel() fires the OnCancelListener below, as does
										// touching outside or pressing back, so each of these sets
										// notChangeCity.
										dialog.cancel();
									}
								}).create();
								dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										notChangeCity = true;
									}
								});
								dialog.setCanceledOnTouchOutside(true);
								dialog.show();
							}
						}
					}
				}
			} else if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION) || action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// A change in location providers or in connectivity asks for a new fix, which will
				// arrive again as a "location" broadcast.
				MyLocationManager.requestLocation();
			}

		}
	}

	public void setLocationSuccessListener(LocationSuccessListener locationSuccessListener) {
		this.locationSuccessListener = locationSuccessListener;
	}

	public interface LocationSuccessListener {
		public void onReceiverLocation(String city);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only RESULT_OK results are handled. Request code 0 refreshes the user id held by the
		// adapter.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				if (adapter != null) {
					adapter.setUserId();
				}
			} else if (requestCode == R.id.btn_title_right && data != null) {
				// 切换城市的返回
				CityModel city = (CityModel) data.getSerializableExtra("city");
				if (city != null) {
					this.city = city;
					PreferencesUtil.writeString(KEY_KGOD_CITY_NAME, city.name);
					PreferencesUtil.writeString(KEY_KGOD_CITY_CODE, city.code);

					if (locationSuccessListener != null) {
						locationSuccessListener.onReceiverLocation(city.name);
					}

					startKGodNearByTask(false);
				}
			}
		}
	}
}
