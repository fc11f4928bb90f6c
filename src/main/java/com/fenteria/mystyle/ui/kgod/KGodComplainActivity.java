/*
 * Complaint form with seven reason rows, rl_1 to rl_7. At most one row is chosen at a time: it is
 * held in selectdView and marked through its iv_selected child. Choosing rl_7 shows a free-text
 * box. On submit the reason is read from the row's txt_info label or from the box, and
 * ComplainTask is sent with the order's uid and kGodId and the current user's uid. Completion
 * shows a toast, sets RESULT_OK and finishes.
 */
package com.fenteria.mystyle.ui.kgod;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.KGodOrderModel;
import com.fenteria.mystyle.task.kshen_handler.ComplainTask;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.ToastUtil;

public class KGodComplainActivity extends FenteriaActivity implements
		View.OnClickListener, OnTaskCompleteListener<Boolean> {
	/**
	 * The chosen row, or null. Comparing it with the clicked view also makes a second tap clear
	 * it.
	 */
	private View selectdView;
	private View rl_1, rl_2, rl_3, rl_4, rl_5, rl_6, rl_7;
	private TextView txt_reason;
	private KGodOrderModel order;
	private UserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_complain);

		init();
	}

	private void init() {
		order = (KGodOrderModel) getIntent().getSerializableExtra("order");
		user = Constants.getUser();
		// complain reads ids from both order and user, so the screen closes if either is missing.
		if (order == null || user == null) {
			setHasFinishAnimation(true);
			finish();
			return;
		}
		setTitle("投诉");
		setBtnTitleRightText("提交");
		((TextView) findViewById(R.id.btn_title_left)).setText("取消");
		((TextView) findViewById(R.id.btn_title_right))
				.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		rl_1 = findViewById(R.id.rl_1);
		rl_2 = findViewById(R.id.rl_2);
		rl_3 = findViewById(R.id.rl_3);
		rl_4 = findViewById(R.id.rl_4);
		rl_5 = findViewById(R.id.rl_5);
		rl_6 = findViewById(R.id.rl_6);
		rl_7 = findViewById(R.id.rl_7);

		txt_reason = (TextView) findViewById(R.id.txt_reason);

		initListener();
	}

	private void initListener() {
		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_3.setOnClickListener(this);
		rl_4.setOnClickListener(this);
		rl_5.setOnClickListener(this);
		rl_6.setOnClickListener(this);
		rl_7.setOnClickListener(this);
	}

	@Override
	public void onBtnTitleRightClick(View v) {
		if (selectdView == null) {
			ToastUtil.showErrorToast("请选择投诉原因");
		} else {
			String content;
			if (selectdView == rl_7) {
				content = txt_reason.getText().toString();
				if (content.length() == 0) {
					ToastUtil.showErrorToast("请输入投诉原因");
					return;
				}
			} else {
				// Other rows send the label text in their txt_info child, so editing the layout
				// text changes what is submitted.
				content = ((TextView) selectdView.findViewById(R.id.txt_info))
						.getText().toString();
			}
			complain(content);
		}
	}

	private void complain(String content) {
		ComplainTask.ComplainRequest request = new ComplainTask.ComplainRequest(order.uid, user.uid,
				order.kGodId, content);
		ComplainTask task = new ComplainTask(this, request, this);
		task.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_1:
		case R.id.rl_2:
		case R.id.rl_3:
		case R.id.rl_4:
		case R.id.rl_5:
		case R.id.rl_6:
		case R.id.rl_7:
			// The old row's marker is cleared first, so at most one iv_selected is selected.
			if (selectdView != null) {
				selectdView.findViewById(R.id.iv_selected).setSelected(false);
			}
			// Tapping the chosen row again clears it. For example, with rl_3 chosen, a second tap
			// on rl_3 sets null, and submit then shows the "choose a reason" toast.
			if (v == selectdView) {
				selectdView = null;
			} else {
				selectdView = v;
				selectdView.findViewById(R.id.iv_selected).setSelected(true);
			}
			// rl_7 is the free-text reason
			if (selectdView == rl_7) {
				txt_reason.setVisibility(View.VISIBLE);
			} else {
				txt_reason.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onTaskComplete(Boolean result) {
		// Runs on every completion callback, whatever the Boolean value.
		ToastUtil.showOkToast("投诉成功");
		
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onTaskLoadMoreComplete(Boolean result) {
	}

	@Override
	public void onTaskFailed(String error, int code) {
	}

	@Override
	public void onTaskCancel() {
	}
}
