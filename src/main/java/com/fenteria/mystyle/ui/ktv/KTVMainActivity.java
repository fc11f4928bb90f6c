/*
 * Runs the KTV home screen: a banner carousel, up to six hot K-god tiles in two rows of three, up
 * to six hot video tiles in three rows of two, and a live section that is shown or hidden.
 * onCreate asks for a location and then starts the banner, K-god and video-category loads. The
 * K-god success callback starts the hot video and live loads, so the hot video load runs only
 * after a successful K-god load. A Runnable posted on the decor view polls the live list again
 * while the activity is visible. Clicks on the header texts and tiles open the scan, K-god, video
 * list or detail screens.
 */
package com.fenteria.mystyle.ui.ktv;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.model.ktvbox.HotLiveModel;
import com.fenteria.mystyle.model.ktvbox.HotVideo;
import com.fenteria.mystyle.model.ktvbox.KGodListModel;
import com.fenteria.mystyle.task.ktv_box_handler.GetHotKGodListTask;
import com.fenteria.mystyle.task.ktv_box_handler.GetHotVideoListTask;
import com.fenteria.mystyle.task.ktv_box_handler.GetKtvHotLiveListTask;
import com.fenteria.mystyle.task.ktv_box_handler.GetVideoCategoryListTask;
import com.fenteria.mystyle.task.user_handler.GetBannersConfTask;
import com.fenteria.mystyle.ui.adapter.KTVBannerAdapter;
import com.fenteria.mystyle.ui.kgod.KGodInfoNewActivity;
import com.fenteria.mystyle.ui.kgod.KShenViewPagerActivity;
import com.fenteria.mystyle.utils.ScanResultUtil;
import com.fenteria.mystyle.utils.Util;
import com.fenteria.mystyle.utils.zxing.activity.CaptureActivity;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.manager.MyLocationManager;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.MotionEventUtil;
import com.obtazo.library.widget.OverScrollScrollView;
import com.obtazo.library.widget.PointAutoFlingViewPager;

import java.util.ArrayList;

/**
 * KTV主界面
 */
public final class KTVMainActivity extends FenteriaActivity implements View.OnClickListener, Runnable,
		ViewTreeObserver.OnPreDrawListener {
	private TextView tv_scan, tv_appointment, tv_video, tv_more_kgod,
			tv_more_video;
	private PointAutoFlingViewPager viewPager;
	private KTVBannerAdapter bannerAdapter;
	private OverScrollScrollView scrollView;
	/**
	 * Screen width, read once when the activity is built and used to size the K-god and video
	 * tiles; being final, it keeps its value after a rotation.
	 */
	private final int w = DipUtil.getScreenWidth();

	private LinearLayout ll_kgod_1, ll_kgod_2;
	private LinearLayout ll_video_1, ll_video_2, ll_video_3;
	private View view_jxsp; // 精选视频隐藏部分
	/**
	 * Section containers for the K-god and hot video blocks, shown when their load returns items
	 * and hidden when it returns none.
	 */
	private View rl_rmks, rl_jxsp;

	/**
	 * Hold the last non-empty results; setKGodValue and setHotVideoValue read them and must only
	 * run after they are assigned.
	 */
	private ArrayList<KGodListModel> list_kgod;
	private ArrayList<HotVideo> list_hotvideo;
	/**
	 * run() reads this to choose between a 60 second live poll and a 10 second recheck; onResume
	 * and onPause set it.
	 */
	private boolean isShow = true; // 标记activity可见

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ktv_main);

		// If no location is known yet when getHotKGodTask builds its request, that request goes
		// out without a city code.
		MyLocationManager.requestLocation();

		init();
		initListener();
	}

	private void init() {
		setTitle("KTV·酒吧");

		tv_scan = (TextView) findViewById(R.id.tv_scan);
		tv_appointment = (TextView) findViewById(R.id.tv_appointment);
		tv_video = (TextView) findViewById(R.id.tv_video);
		tv_more_kgod = (TextView) findViewById(R.id.tv_more_kgod);
		tv_more_video = (TextView) findViewById(R.id.tv_more_video);
		viewPager = (PointAutoFlingViewPager) findViewById(R.id.viewPager);
		scrollView = (OverScrollScrollView) findViewById(R.id.scrollView);
		ll_kgod_1 = (LinearLayout) findViewById(R.id.ll_kgod_1);
		ll_kgod_2 = (LinearLayout) findViewById(R.id.ll_kgod_2);
		ll_video_1 = (LinearLayout) findViewById(R.id.ll_video_1);
		ll_video_2 = (LinearLayout) findViewById(R.id.ll_video_2);
		ll_video_3 = (LinearLayout) findViewById(R.id.ll_video_3);
		rl_rmks = findViewById(R.id.rl_rmks);
		rl_jxsp = findViewById(R.id.rl_jxsp);
		view_jxsp = findViewById(R.id.view_jxsp);

		// The adapter is kept in a field because onPreDraw and the banner callback both read its
		// counts.
		viewPager.setAdapter(bannerAdapter = new KTVBannerAdapter());
		viewPager.getPointLay().setSelectedColor(Color.parseColor("#50fcbd"));
		viewPager.getPointLay().setUnselectedColor(
				Color.parseColor("#7fe8e8e8"));
		viewPager.getPointLay().setPointWidth(DipUtil.getIntDip(8));
		// The progress stays until the K-god or hot video load completes or fails.
		scrollView.showProgress();
		startGetBannersConfTask();
		getHotKGodTask();
		getVideoCateGoryListTask();
		// The first live refresh comes from the K-god callback; this timer handles the later ones,
		// and run() posts itself again.
		getWindow().getDecorView().postDelayed(this, 1000 * 60);
	}

	private void initListener() {
		tv_scan.setOnClickListener(this);
		tv_appointment.setOnClickListener(this);
		tv_video.setOnClickListener(this);
		tv_more_kgod.setOnClickListener(this);
		tv_more_video.setOnClickListener(this);
		// The banner height depends on its measured width, so it is set on the first pre-draw pass
		// after layout.
		viewPager.getViewTreeObserver().addOnPreDrawListener(this);
	}

	@Override
	public boolean onPreDraw() {
		// Before layout the width is 0; returning true lets that draw go ahead and keeps the
		// listener for the next pass.
		if (viewPager.getWidth() > 0) {
			viewPager.getViewTreeObserver().removeOnPreDrawListener(this);

			// Banner height is width times 10/27, so a 1080 px wide pager becomes 400 px tall;
			// returning false then cancels the draw that still has the old height.
			viewPager.getLayoutParams().height = viewPager.getWidth() * 10 / 27;
			// 没有广告时，隐藏广告
			if (bannerAdapter.getCount() == 0) {
				viewPager.setVisibility(View.GONE);
			}

			return false;
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isShow = true;
		// When the pager was hidden for lack of banners, auto fling stays off after resuming.
		if (viewPager.getVisibility() == View.VISIBLE) {
			viewPager.getViewPager().startAutoFling();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
		viewPager.getViewPager().stopAutoFling();
	}

	private void startGetBannersConfTask() {
		GetBannersConfTask task = new GetBannersConfTask(this,
				new OnTaskCompleteListener<GetBannersConfTask.GetBannersConfResult>() {

					@Override
					public void onTaskComplete(GetBannersConfTask.GetBannersConfResult branchResult) {
						// 设置广告轮转
						viewPager.getViewPager().setDuration(
								branchResult.intervalTime);
						bannerAdapter.setList(branchResult.banners);

						if (branchResult.banners == null
								|| branchResult.banners.isEmpty()) {
							viewPager.setVisibility(View.GONE);
							viewPager.getViewPager().stopAutoFling();
						} else {
							// 设置无限滚动
							int i = bannerAdapter.getCount();
							// Starts the carousel at a middle position that lines up with the
							// first real banner, leaving room to swipe either way. With a count
							// capped at 10000 and 3 real banners: 10000/3 = 3333, halved = 1666,
							// times 3 = 4998, and 4998 is banner index 0.
							if (i > 10000) {
								i = 10000;
							}
							i = (i / bannerAdapter.getRealCount()) >> 1;
							i *= bannerAdapter.getRealCount();

							viewPager.getViewPager().setCurrentItem(i, false);
							viewPager.setVisibility(View.VISIBLE);
							viewPager.getViewPager().startAutoFling();
						}
					}

					@Override
					public void onTaskLoadMoreComplete(GetBannersConfTask.GetBannersConfResult result) {
					}

					@Override
					public void onTaskFailed(String msg, int errorCode) {
					}

					@Override
					public void onTaskCancel() {
					}
				});
		task.start();
	}

	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {
			case R.id.tv_scan :
				// Scanning needs a logged-in user; when needOpenLogin returns true, the click does
				// nothing else here.
				if (Util.needOpenLogin(this)) {
					return;
				}
				Intent scanIntent = new Intent(KTVMainActivity.this,
						CaptureActivity.class);
				// The view id doubles as the request code, and onActivityResult matches it.
				startActivityForResult(scanIntent, R.id.tv_scan);
				break;

			case R.id.tv_appointment :
				Intent intent = new Intent(KTVMainActivity.this,
						KShenViewPagerActivity.class);
				// The appointment entry and the "more K-god" entry open the same screen with the
				// same flag.
				intent.putExtra("flag", true);
				startActivity(intent);
				break;

			case R.id.tv_video :
				Intent intent2 = new Intent(KTVMainActivity.this,
						VideoListActivity.class);
				startActivity(intent2);
				break;

			case R.id.tv_more_kgod :
				Intent intent3 = new Intent(KTVMainActivity.this,
						KShenViewPagerActivity.class);
				intent3.putExtra("flag", true);
				startActivity(intent3);
				break;

			case R.id.tv_more_video :
				Intent intent4 = new Intent(KTVMainActivity.this,
						VideoListActivity.class);
				startActivity(intent4);
				break;
		}
	}

	/**
	 * 获取热门K神列表
	 */
	private void getHotKGodTask() {
		GetHotKGodListTask.GetHotKGodListRequest request = new GetHotKGodListTask.GetHotKGodListRequest();
		// First page of six, which fills the two rows of three in setKGodValue.
		request.start = 0;
		request.count = 6;
		if (MyLocationManager.getLocation() != null) {
			request.cityCode = MyLocationManager.getLocation().getCityCode();
		}
		GetHotKGodListTask task = new GetHotKGodListTask(this, request,
				new OnTaskCompleteListener<ArrayList<KGodListModel>>() {

					@Override
					public void onTaskComplete(ArrayList<KGodListModel> result) {
						// The K-god and hot video callbacks share this progress view, and each
						// hides it.
						scrollView.hideProgress();
						if (result != null && result.size() > 0) {
							list_kgod = result;
							setKGodValue();
						} else {
							// An empty result hides the whole section and clears tiles left from
							// an earlier load.
							rl_rmks.setVisibility(View.GONE);
							ll_kgod_1.removeAllViews();
							ll_kgod_2.removeAllViews();
							ll_kgod_1.setVisibility(View.GONE);
							ll_kgod_2.setVisibility(View.GONE);
						}
						// The hot video and live loads start only here, on success, not from
						// onTaskFailed.
						getHotVideoListTask();
						getKtvHotLiveListTask();
					}

					@Override
					public void onTaskLoadMoreComplete(
							ArrayList<KGodListModel> result) {
					}

					@Override
					public void onTaskFailed(String msg, int errorCode) {
						scrollView.hideProgress();
					}

					@Override
					public void onTaskCancel() {
					}
				});
		task.needLast = true;
		task.needRestart = true;
		task.start();
	}

	/**
	 * 获取热门视频列表
	 */
	private void getHotVideoListTask() {
		LoadMoreRequest request = new LoadMoreRequest();
		// Six items fill the three rows of two in setHotVideoValue.
		request.count = 6;
		GetHotVideoListTask task = new GetHotVideoListTask(this, request,
				new OnTaskCompleteListener<ArrayList<HotVideo>>() {

					@Override
					public void onTaskComplete(ArrayList<HotVideo> result) {
						scrollView.hideProgress();
						if (result != null && result.size() > 0) {
							list_hotvideo = result;
							setHotVideoValue();
						} else {
							rl_jxsp.setVisibility(View.GONE);
							ll_video_1.removeAllViews();
							ll_video_2.removeAllViews();
							ll_video_3.removeAllViews();
							ll_video_1.setVisibility(View.GONE);
							ll_video_2.setVisibility(View.GONE);
							ll_video_3.setVisibility(View.GONE);
						}
					}

					@Override
					public void onTaskLoadMoreComplete(
							ArrayList<HotVideo> result) {
					}

					@Override
					public void onTaskFailed(String msg, int errorCode) {
						scrollView.hideProgress();
					}

					@Override
					public void onTaskCancel() {
					}
				});
		task.needLast = true;
		task.needRestart = true;
		task.start();
	}

	private void getKtvHotLiveListTask() {
		LoadMoreRequest request = new LoadMoreRequest();
		request.count = 6;
		GetKtvHotLiveListTask task = new GetKtvHotLiveListTask(this, request,
				new OnTaskCompleteListener<ArrayList<HotLiveModel>>() {

					@Override
					public void onTaskComplete(ArrayList<HotLiveModel> result) {
						// The live load may finish after the activity has begun finishing, so the
						// views are left alone then.
						if (!isFinishing()) {
							if (result != null && result.size() > 0) {
								// Only the visibility of view_jxsp depends on the result; the
								// items themselves are not read.
								setHotLiveValue();
							} else {
								view_jxsp.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onTaskLoadMoreComplete(
							ArrayList<HotLiveModel> result) {
					}

					@Override
					public void onTaskFailed(String msg, int errorCode) {
					}

					@Override
					public void onTaskCancel() {
					}
				});
		task.needRestart = true;
		task.start();
	}

	private void setKGodValue() {
		rl_rmks.setVisibility(View.VISIBLE);
		ll_kgod_1.removeAllViews();
		ll_kgod_2.removeAllViews();
		// Square tile side is the screen width minus 36 dp, split in three. For example, 1080 px
		// with 36 dp at density 3 (108 px) gives 972/3 = 324 px. All three tiles share one
		// LayoutParams instance.
		int width = (w - DipUtil.getIntDip(36)) / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		for (int i = 0; i < list_kgod.size(); i++) {
			// Items past the sixth are ignored; a row becomes visible only when it gets at least
			// one tile.
			if (i < 3) {
				ll_kgod_1.setVisibility(View.VISIBLE);
				ll_kgod_1.addView(getKGodView(list_kgod.get(i), params));
			} else if (i < 6) {
				ll_kgod_2.setVisibility(View.VISIBLE);
				ll_kgod_2.addView(getKGodView(list_kgod.get(i), params));
			}
		}
	}

	private View getKGodView(KGodListModel i, LinearLayout.LayoutParams params) {
		View view = View.inflate(this, R.layout.item_ktv_kgod, null);
		// 头像赋值
		ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
		iv_head.setLayoutParams(params);
		iv_head.setPadding(1, 1, 1, 1);
		AsyncImageManager.downloadAsync(iv_head, i.headImgPath,
				R.drawable.icon_defaultuser);

		TextView tv_head = (TextView) view.findViewById(R.id.tv_head);
		tv_head.setText(i.nickName);

		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_content.setText("接单" + i.orderCount + "次");

		// kGodViewClickListener reads this tag with toString, so uid must not be null.
		view.setTag(i.uid);
		view.setOnClickListener(kGodViewClickListener);
		return view;
	}

	private void setHotVideoValue() {
		rl_jxsp.setVisibility(View.VISIBLE);
		ll_video_1.removeAllViews();
		ll_video_2.removeAllViews();
		ll_video_3.removeAllViews();
		// Cover width is the screen width minus 28 dp, halved, with a 16:9 height. For example,
		// 1080 px with 84 px gives 996/2 = 498 px wide and 498*9/16 = 280 px tall.
		int width = (w - DipUtil.getIntDip(28)) / 2;
		int height = (width * 9) / 16;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);

		// Each item cell takes half of the screen width minus 12 dp; the covers inside use the
		// smaller width from above.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				(w - DipUtil.getIntDip(12)) / 2, LinearLayout.LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < list_hotvideo.size(); i++) {
			if (i < 2) {
				ll_video_1.setVisibility(View.VISIBLE);
				ll_video_1.addView(getHotVideoView(list_hotvideo.get(i),
						params), param);
			} else if (i < 4) {
				ll_video_2.setVisibility(View.VISIBLE);
				ll_video_2.addView(getHotVideoView(list_hotvideo.get(i),
						params), param);
			} else if (i < 6) {
				ll_video_3.setVisibility(View.VISIBLE);
				ll_video_3.addView(getHotVideoView(list_hotvideo.get(i),
						params), param);
			}
		}
	}

	private View getHotVideoView(HotVideo hotvideo,
			RelativeLayout.LayoutParams params) {
		View view = View.inflate(this, R.layout.item_ktv_video, null);
		// 封面赋值
		ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
		iv_head.setLayoutParams(params);
		iv_head.setPadding(1, 1, 1, 1);
		AsyncImageManager.downloadAsync(iv_head, hotvideo.frontCover,
				R.drawable.icon_defaultuser);

		TextView tv_head = (TextView) view.findViewById(R.id.tv_head);
		tv_head.setText(hotvideo.songName);

		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_time.setText(hotvideo.getPlayedTimes());

		// hotVideoViewClickListener passes this tag as the "uid" extra to the detail screen.
		view.setTag(hotvideo.uid);
		view.setOnClickListener(hotVideoViewClickListener);
		return view;
	}

	private void setHotLiveValue() {
		view_jxsp.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取视频分类列表
	 */
	private void getVideoCateGoryListTask() {
		GetVideoCategoryListTask task = new GetVideoCategoryListTask(this);
		task.needLast = true;
		task.needRestart = true;
		task.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful scan results are handled; data is then expected to carry a "result"
		// string.
		if (resultCode == RESULT_OK && requestCode == R.id.tv_scan) {
			ScanResultUtil.handleScanResult(this,
					data.getStringExtra("result"));
		}
	}

	@Override
	public void run() {
		// While visible it polls the live list and checks again in 60 s. While hidden it only
		// reschedules for 10 s, so polling resumes within 10 s of coming back. removeCallbacks
		// keeps a single pending post.
		if (!KTVMainActivity.this.isFinishing()) {
			if (isShow) {
				getKtvHotLiveListTask();
				getWindow().getDecorView().removeCallbacks(this);
				getWindow().getDecorView().postDelayed(this, 1000 * 60);
			} else {
				getWindow().getDecorView().removeCallbacks(this);
				getWindow().getDecorView().postDelayed(this, 1000 * 10);
			}
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings that start inside the banner return false without reaching the base class, so
		// swiping banners does not trigger its fling handling.
		if (MotionEventUtil.inView(viewPager, e1)) {
			return false;
		} else {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	/**
	 * The listener is created once with the activity and shared by all K-god tiles; each tile's
	 * tag supplies the uid.
	 */
	private View.OnClickListener kGodViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(KTVMainActivity.this,
					KGodInfoNewActivity.class);
			intent.putExtra("uid", v.getTag().toString());
			startActivity(intent);
		}
	};

	private View.OnClickListener hotVideoViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(KTVMainActivity.this,
					VideoDetailActivity.class);
			intent.putExtra("uid", v.getTag().toString());
			startActivity(intent);
		}
	};
}
