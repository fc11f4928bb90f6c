/*
 * Lets the user pick a reason from a fixed list, or type one in the last entry, and then either
 * refuses an order or cancels it, depending on the "isAccept" extra. The chosen row lives in
 * adapter.selectedIndex: onItemClick toggles it and onBtnTitleRightClick reads it to build the
 * reason text. Refusal goes through AcceptOrRefuseTask with type 2, and cancellation goes through
 * CancelKGodOrderTask. On a true result either path may send a chat message to toPlayer, sends a
 * refresh broadcast, sets RESULT_OK and finishes.
 */
package com.fenteria.mystyle.ui.kgod;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenteria.im.util.SendMessageUtil;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.kshen_handler.AcceptOrRefuseTask;
import com.fenteria.mystyle.task.kshen_handler.CancelKGodOrderTask;
import com.fenteria.mystyle.ui.adapter.KGodCancelOrderAdapter;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.OverScrollListView;

import java.util.ArrayList;

public class KGodCancelOrderActivity extends FenteriaActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Reason strings filled in init and handed to the adapter; onBtnTitleRightClick reads
	 * list.get(selectedIndex) as the reason text for any row but the last.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private OverScrollListView listView;
	private KGodCancelOrderAdapter adapter;
	private EditText txt_reason;
	private String orderId, KGodId;
	private UserInfo user;
	/**
	 * True means this screen refuses an order (the type-2 task); false means it cancels one.
	 */
	private boolean isAccept;
	/**
	 * May be null; then no chat message is sent after success.
	 */
	private Player toPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cancel_order);
		getDecorView().setBackgroundResource(R.color.txtcolor1d1d26);

		init();
	}

	private void init() {
		user = Constants.getUser();
		// Without a logged-in user the screen closes before reading extras, since both success
		// callbacks read user.uid and user.nickName.
		if (user == null) {
			setHasFinishAnimation(true);
			finish();
			return;
		}

		orderId = getIntent().getStringExtra("orderId");
		KGodId = getIntent().getStringExtra("KGodId");
		isAccept = getIntent().getBooleanExtra("isAccept", false);
		toPlayer = (Player) getIntent().getSerializableExtra("toPlayer");

		// Both lists end with the "other reason" entry, which onItemClick and onBtnTitleRightClick
		// treat as the free-text choice.
		if (!isAccept) {
			setTitle("取消原因");

			list.add("与K神协商好");
			list.add("临时有事");
			list.add("约单信息错误");
			list.add("重新下单");
			list.add("其他原因");
		} else {
			setTitle("拒绝原因");

			list.add("和其他约单时间冲突");
			list.add("临时有事");
			list.add("其他原因");
		}
		setBtnTitleRightText("确定");
		((TextView) findViewById(R.id.btn_title_left)).setText("取消");
		((TextView) findViewById(R.id.btn_title_right))
				.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		listView = (OverScrollListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter = new KGodCancelOrderAdapter());

		txt_reason = (EditText) findViewById(R.id.txt_reason);

		initListener();
	}

	private void initListener() {
		listView.setOnItemClickListener(this);

		// The adapter gets the list only after init has filled it for the chosen mode.
		adapter.setList(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the selected row again clears it. For example, selectedIndex 1 and a tap on row
		// 1 gives -1, which onBtnTitleRightClick treats as nothing chosen.
		if (adapter.selectedIndex == position) {
			adapter.selectedIndex = -1;
		} else {
			adapter.selectedIndex = position;
		}
		// The last entry is the free-text reason
		if (adapter.selectedIndex == adapter.getSize() - 1) {
			txt_reason.setVisibility(View.VISIBLE);
		} else {
			txt_reason.setVisibility(View.GONE);
		}
		// Redraw so the adapter can show the new selectedIndex.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBtnTitleRightClick(View v) {
		// -1 means no row is selected, so no request is sent.
		if (adapter.selectedIndex < 0) {
			ToastUtil.showErrorToast("请选择原因");
		} else {
			String content;
			if (adapter.selectedIndex == adapter.getSize() - 1) {
				content = txt_reason.getText().toString();
				// An empty free-text box stops submission with a toast, and no task starts.
				if (content.length() == 0) {
					ToastUtil.showErrorToast("请输入原因");
					return;
				}
			} else {
				content = list.get(adapter.selectedIndex);
			}

			// Refusal passes type 2. The callback treats any type other than 1 as a refusal.
			if (isAccept) {
				AcceptOrRefuse(this, orderId, KGodId, 2,
						content);
			} else {
				cancel(content);
			}
		}
	}

	private void AcceptOrRefuse(Context context, String orderId, String KGodId,
			final int type, final String remark) {
		AcceptOrRefuseTask.AcceptOrRefuseRequest request = new AcceptOrRefuseTask.AcceptOrRefuseRequest(orderId,
				KGodId, type, remark);
		AcceptOrRefuseTask task = new AcceptOrRefuseTask(context, request,
				new OnTaskCompleteListener<Boolean>() {

					@Override
					public void onTaskComplete(Boolean result) {
						// Only a true result acts. A false result, failure or cancel leaves the
						// screen open without a toast from here.
						if (result) {
							if (type == 1) {
								ToastUtil.showOkToast("约单接受成功");
							} else {
								ToastUtil.showOkToast("约单拒绝成功");

								if (toPlayer != null) {
									SendMessageUtil
											.sendMessage(
													"由于"
															+ remark
															+ ",我拒绝了您的订单，退款已退回您的账户。请进入【约唱】>【我的】>【账户】中查看余额吧",
													user.uid,
													user.nickName,
													user.headImgPath, toPlayer);
								}
							}

							// Screens listening for this action can reload the accepted-order
							// list.
							sendBroadcast(new Intent(
									"action_refresh_accept_order"));

							// RESULT_OK is set before finish so the caller's onActivityResult sees
							// it.
							setResult(RESULT_OK);
							finish();
						}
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
				});
		task.start();
	}

	private void cancel(final String content) {
		// The current user's uid is sent as the one cancelling.
		CancelKGodOrderTask.CancelKGodOrderRequest request = new CancelKGodOrderTask.CancelKGodOrderRequest(orderId,
				user.uid, content);
		CancelKGodOrderTask task = new CancelKGodOrderTask(this, request,
				new OnTaskCompleteListener<Boolean>() {

					@Override
					public void onTaskComplete(Boolean result) {
						if (result) {
							if (toPlayer != null) {
								String name = "不好意思，取消本次约单，造成不便，还请谅解.";
								// Falls back to a generic apology when the reason text is empty.
								if (!TextUtils.isEmpty(content)) {
									name = "不好意思," + "因为" + content
											+ ",所以取消本次约单，造成不便，还请谅解.";
								}
								SendMessageUtil.sendMessage(name,
										user.uid,
										user.nickName, user.headImgPath,
										toPlayer);
							}

							ToastUtil.showOkToast("取消成功");
							// The cancel path broadcasts a different action from the refusal path,
							// so each order list refreshes on its own.
							sendBroadcast(new Intent(
									"action_refresh_yue_order"));

							setResult(RESULT_OK);
							finish();
						}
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
				});
		task.start();
	}
}
