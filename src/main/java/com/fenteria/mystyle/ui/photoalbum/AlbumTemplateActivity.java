/*
 * Builds a template-picking screen entirely in code: a title bar, a three-column grid and a bottom
 * cancel button inside a RelativeLayout. onCreate builds the layout before starting the template
 * task, so mData and the adapter already exist when results arrive; the task's completion appends
 * to mData and refreshes the grid. Tapping a cell returns that template under the "TEMPLATE" extra
 * with RESULT_OK, while cancel closes without setting a result. Both paths end in finish, which
 * plays the slide-down exit animation.
 */
package com.fenteria.mystyle.ui.photoalbum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.model.TemplateModel;
import com.fenteria.mystyle.task.album.AlbumTemplateTask;
import com.fenteria.mystyle.ui.adapter.AlbumTemplateAdapter;
import com.fenteria.mystyle.utils.StatusBarUtil;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.widget.OverScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集模版选择界面
 * 
 */
public class AlbumTemplateActivity extends FenteriaActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = AlbumTemplateActivity.class.getSimpleName();
	private RelativeLayout mRoot;

	private Button mCancelButton;

	/** 网格视图 */
	private OverScrollGridView mGridView;

	private AlbumTemplateAdapter mTemplateAdapter;

	/** 数据 */
	private List<TemplateModel> mData;

	/**
	 * Number of grid columns, used both in the column-width sum and by setNumColumns.
	 */
	private int columnCount = 3;

	private int mCancelBtnId;

	private int mGridViewId;

	private int mBackgroundColor = Color.parseColor("#F5F6F8");

	/**
	 * Only this one template has its selected flag set, so a new pick can clear the previous one
	 * without scanning the list.
	 */
	private TemplateModel mLastSelectedModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.StatusBarLightMode(this);
		initLayout();
		// Pairs with the exit animation in finish so the screen slides up on entry and down on
		// exit.
		overridePendingTransition(R.anim.in_bottom_to_up, R.anim.hold);
		// Must come after initLayout, because the completion callback writes into mData and the
		// adapter, which are created there.
		startAlbumTemplateTask();
	}

	private void initLayout() {
		mGridViewId = Util.generateViewId();
		mCancelBtnId = Util.generateViewId();
		mData = new ArrayList<TemplateModel>();
		int screenWidth = DipUtil.getScreenWidth();
		// Screen width minus the 6dp left and right padding and the 10dp gaps between columns,
		// split three ways; e.g. a 1080 px screen with 6dp = 18 px and 10dp = 30 px gives (1080 -
		// 36 - 60) / 3 = 328 px.
		int columnWidth = (screenWidth - DipUtil.getIntDip(6) * 2 - DipUtil.getIntDip(10) * (columnCount - 1)) / 3;
		mTemplateAdapter = new AlbumTemplateAdapter(mData, columnWidth);
		FrameLayout.LayoutParams rootLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mRoot = new RelativeLayout(this);
		mRoot.setLayoutParams(rootLP);
		mRoot.setBackgroundColor(mBackgroundColor);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View titleView = inflater.inflate(R.layout.include_title_text_right, mRoot, false);
		titleView.findViewById(R.id.titleLay).setBackgroundColor(Color.WHITE);
		titleView.findViewById(R.id.btn_title_right).setVisibility(View.GONE);
		((TextView) titleView.findViewById(R.id.txtTitle)).setTextColor(Color.BLACK);
		mRoot.addView(titleView);

		mCancelButton = new Button(this);
		mCancelButton.setText("取消");
		mCancelButton.setGravity(Gravity.CENTER);
		mCancelButton.setTextSize(14);
		mCancelButton.setId(Util.generateViewId());
		RelativeLayout.LayoutParams mCancelLay = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mCancelLay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mCancelButton.setLayoutParams(mCancelLay);
		// This id, stored in mCancelBtnId, is what onClick compares against and what the grid's
		// ABOVE rule refers to.
		mCancelButton.setId(mCancelBtnId);
		mCancelButton.setBackgroundColor(Color.WHITE);
		mCancelButton.setOnClickListener(this);
		mRoot.addView(mCancelButton);

		RelativeLayout.LayoutParams mGridViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The grid fills only the space between the title and the cancel button, so its last row
		// is never hidden behind the button.
		mGridViewLayoutParams.addRule(RelativeLayout.ABOVE, mCancelButton.getId());
		mGridViewLayoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
		mGridView = new OverScrollGridView(this);
		mGridView.setId(mGridViewId);
		mGridView.setLayoutParams(mGridViewLayoutParams);
		mGridView.setHorizontalSpacing(DipUtil.getIntDip(10));
		mGridView.setVerticalSpacing(DipUtil.getIntDip(10));
		mGridView.setPadding(DipUtil.getIntDip(6), DipUtil.getIntDip(10), DipUtil.getIntDip(6), DipUtil.getIntDip(10));
		mGridView.setNumColumns(columnCount);
		mGridView.setBackgroundColor(mBackgroundColor);
		mGridView.setColumnWidth(columnWidth);
		mGridView.setAdapter(mTemplateAdapter);
		// With padding not clipped, items scroll through the 10dp top and bottom padding instead
		// of being cut off at its edge.
		mGridView.setClipToPadding(false);
		mGridView.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
		mGridView.setOnItemClickListener(this);
		mRoot.addView(mGridView);

		setContentView(mRoot);
		setTitle("选择模板");
	}

	private void startAlbumTemplateTask() {
		// Only onTaskComplete does anything; on failure or cancel the grid stays empty and the
		// user can only cancel.
		AlbumTemplateTask task = new AlbumTemplateTask(this, null, new OnTaskCompleteListener<ArrayList<TemplateModel>>() {

			@Override
			public void onTaskLoadMoreComplete(ArrayList<TemplateModel> t) {

			}

			@Override
			public void onTaskFailed(String errorMessage, int errorCode) {

			}

			@Override
			public void onTaskComplete(ArrayList<TemplateModel> t) {
				Log.e(TAG, "onTaskComplete :" + t.size());
				// Results are appended, not replacing earlier items, and notifyDataSetChanged lets
				// the grid redraw with the new rows.
				mData.addAll(t);
				mTemplateAdapter.notifyDataSetChanged();
			}

			@Override
			public void onTaskCancel() {

			}
		});
		task.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mData directly, which holds the same items in the same order as the
		// grid.
		TemplateModel templateModel = mData.get(position);
		if (mLastSelectedModel != null)
			mLastSelectedModel.selected = false;
		mLastSelectedModel = templateModel;
		mLastSelectedModel.selected = true;
		mTemplateAdapter.notifyDataSetChanged();
		Intent intent = new Intent();
		intent.putExtra("TEMPLATE", templateModel);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View view) {
		// Compares ids, not view instances, so it relies on the id set on the cancel button.
		if (view.getId() == mCancelButton.getId())
			finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after every close, whether by selection, cancel or back, so all exits share the
		// slide-down animation.
		overridePendingTransition(0, R.anim.out_up_to_bottom);
	}

}
