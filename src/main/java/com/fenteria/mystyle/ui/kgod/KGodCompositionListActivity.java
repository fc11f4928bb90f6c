/*
 * Shows the current user's compositions in a three-column grid, loaded by
 * GetCompositionListForKGodApplyTask, so the user can pick one to return to the caller. The pick
 * lives in adapter.selected, together with each model's isSelected flag. The "uid" extra is given
 * to the adapter at creation and cleared on the first tap. On confirm, a shared composition
 * returns at once as the "result" extra. A private one first needs the user to agree in a dialog,
 * and then an UpdateCompositionShareTask must complete before it is returned.
 */
package com.fenteria.mystyle.ui.kgod;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.CompositionShortModel;
import com.fenteria.mystyle.task.composition_handler.UpdateCompositionShareTask;
import com.fenteria.mystyle.task.kshen_handler.GetCompositionListForKGodApplyTask;
import com.fenteria.mystyle.ui.adapter.KGodCompositionAdapter;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.ReFreshGridView;

import java.util.ArrayList;

public class KGodCompositionListActivity extends FenteriaActivity implements
		AdapterView.OnItemClickListener,
		OnTaskCompleteListener<ArrayList<CompositionShortModel>> {
	private ReFreshGridView gridView;
	private KGodCompositionAdapter adapter;
	/**
	 * Taken from the intent and given to the adapter; onItemClick sets it to null.
	 */
	private String uid;
	private UserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_kshen_compositionlist);

		// init must run first because initListener uses the grid it creates, and startTask needs
		// the user it reads.
		init();
		initListener();
		startTask();
	}

	private void init() {
		user = Constants.getUser();
		if (user == null) {
			setHasFinishAnimation(true);
			finish();
		}

		uid = getIntent().getStringExtra("uid");

		setTitle("选择视频");
		((TextView) findViewById(R.id.btn_title_left)).setText("取消");
		setBtnTitleRightText("确定");
		((TextView) findViewById(R.id.btn_title_right))
				.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		gridView = (ReFreshGridView) findViewById(R.id.grid);
		gridView.getGridView().setNumColumns(3);
		gridView.setAdapter(adapter = new KGodCompositionAdapter(uid));
	}

	private void initListener() {
		gridView.getGridView().setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any click drops the preselection passed in by the caller
		uid = null;
		adapter.setUid(uid);
		// When the grid is not clickable, a tap only clears uid and the selection stays.
		if (parent.isClickable()) {
			// The old model's flag is cleared so only the newly tapped model has isSelected true.
			if (adapter.selected != null) {
				adapter.selected.isSelected = false;
			}
			adapter.selected = adapter.getItem(position);
			adapter.selected.isSelected = true;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBtnTitleRightClick(View v) {
		if (adapter.selected == null) {
			ToastUtil.showErrorToast("请选择视频");
		} else {
			// A shared composition is returned without asking.
			if (adapter.selected.isShare) {
				Intent intent = new Intent();
				intent.putExtra("result", adapter.selected);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// A private composition must be made public before it can be chosen
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setMessage("该作品为隐私作品，选择后，作品会被公开，是否继续？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The result is set only in this task's completion
										// callback. On failure or cancel the activity stays open,
										// and the dialog has already closed on the button press.
										new UpdateCompositionShareTask(
												KGodCompositionListActivity.this,
												new UpdateCompositionShareTask.UpdateCompositionShareRequet(
														1,
														adapter.selected.compositionId,
														user.uid),
												new OnTaskCompleteListener<String>() {
													@Override
													public void onTaskComplete(
															String result) {
														Intent intent = new Intent();
														intent.putExtra(
																"result",
																adapter.selected);
														setResult(RESULT_OK,
																intent);
														finish();
													}

													@Override
													public void onTaskLoadMoreComplete(
															String result) {
													}

													@Override
													public void onTaskFailed(
															String error,
															int code) {
													}

													@Override
													public void onTaskCancel() {
													}
												}).start();
									}
								}).setNegativeButton("取消", null).create();
				// Tapping outside closes the dialog like the negative button, so nothing changes.
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		}
	}

	private void startTask() {
		// init may have called finish without a user, so this returns before user.uid is read.
		if (user == null) {
			return;
		}
		GetCompositionListForKGodApplyTask.GetCompositionListForKGodApplyRequest request = new GetCompositionListForKGodApplyTask.GetCompositionListForKGodApplyRequest(
				user.uid);
		GetCompositionListForKGodApplyTask task = new GetCompositionListForKGodApplyTask(
				this, request, this);
		task.start();
	}

	@Override
	public void onTaskComplete(ArrayList<CompositionShortModel> result) {
		// Skips filling the adapter when the activity is already finishing.
		if (!isFinishing() && adapter != null) {
			adapter.setList(result);
		}
	}

	@Override
	public void onTaskLoadMoreComplete(ArrayList<CompositionShortModel> result) {
	}

	@Override
	public void onTaskFailed(String error, int code) {
	}

	@Override
	public void onTaskCancel() {
	}
}
