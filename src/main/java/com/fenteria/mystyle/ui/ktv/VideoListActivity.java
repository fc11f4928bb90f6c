/*
 * Shows video categories as tabs over a swipeable pager. The pager and tabs are bound to an empty
 * adapter first, then a category-list request fills the adapter through setList when it completes.
 * A failed or cancelled request leaves the pager empty.
 */
package com.fenteria.mystyle.ui.ktv;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.model.ktvbox.VideoCategoryModel;
import com.fenteria.mystyle.task.ktv_box_handler.GetVideoCategoryListTask;
import com.fenteria.mystyle.ui.adapter.KTVVideoAdapter;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.widget.OverScrollViewPager;

import java.util.ArrayList;

public final class VideoListActivity extends FenteriaActivity {

	private TabLayout tabLayout;
	private OverScrollViewPager mViewPager;
	private KTVVideoAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list_video);
		init();
		initListener();
	}

	private void init() {
		setTitle("精选视频");
		tabLayout = (TabLayout) findViewById(android.R.id.tabs);
		mViewPager = (OverScrollViewPager) findViewById(R.id.viewPager);
		// The adapter starts with no categories, and setupWithViewPager makes the tabs follow its
		// pages once setList supplies them.
		mViewPager.setAdapter(pagerAdapter = new KTVVideoAdapter(getFragmentManager()));
		getVideoCateGoryListTask();
		tabLayout.setupWithViewPager(mViewPager);
	}

	private void initListener() {
	}

	/** 获取视频分类 */
	private void getVideoCateGoryListTask() {
		GetVideoCategoryListTask task = new GetVideoCategoryListTask(this,
				new OnTaskCompleteListener<ArrayList<VideoCategoryModel>>() {

					@Override
					public void onTaskLoadMoreComplete(ArrayList<VideoCategoryModel> result) {
					}

					@Override
					public void onTaskFailed(String error, int code) {
					}

					@Override
					public void onTaskComplete(ArrayList<VideoCategoryModel> result) {
						pagerAdapter.setList(result);
					}

					@Override
					public void onTaskCancel() {
					}

				});
		// Both flags are set on the task before start is called.
		task.needOnlyLast = true;
		task.needLast = true;
		task.start();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (mViewPager != null && mViewPager.getCurrentItem() == 0) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		return false;
	}
}
