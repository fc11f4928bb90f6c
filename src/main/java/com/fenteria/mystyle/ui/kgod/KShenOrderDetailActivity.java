/*
 * When the detail task finishes, the base class handles the result first, and then the order picks
 * which action buttons show. Accept is sent from here. The other buttons open a screen for a
 * result, and a RESULT_OK from that screen closes this one with RESULT_OK too.
 */
package com.fenteria.mystyle.ui.kgod;

import android.content.Intent;
import android.view.View;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.BaseModel;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.KGodOrderDetailModel;
import com.fenteria.mystyle.model.kshen.KGodOrderModel;
import com.fenteria.mystyle.task.kshen_handler.AcceptOrRefuseTask;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.ToastUtil;

/**
 * An order opened from the order lists or a chat notice: the order detail, plus what the user may
 * do with it now. The K-god accepts or refuses an order waiting for an answer; the customer
 * cancels one not yet finished, rates a finished one waiting for a rating, and complains about
 * one with no complaint yet. The status codes are the ones the order list shows (KGodOrderAdapter).
 * Any change made here returns RESULT_OK, so the list reloads.
 */
public class KShenOrderDetailActivity extends KGodOrderDetailActivity implements View.OnClickListener {
	/**
	 * One request code for the refuse, cancel, comment and complain screens, since their results
	 * are handled alike.
	 */
	private static final int REQUEST_ACTION = 1;
	/**
	 * Set only when a result carries an order, and onClick ignores clicks until then.
	 */
	private KGodOrderDetailModel detail;

	@Override
	public void onTaskComplete(BaseModel<KGodOrderDetailModel> result) {
		super.onTaskComplete(result);
		if (result != null && result.getItems() != null && result.getItems().order != null) {
			detail = result.getItems();
			showActions(detail.order);
		}
	}

	private void showActions(KGodOrderModel order) {
		UserInfo user = Constants.getUser();
		// With no user or no uid, the viewer counts as the customer.
		boolean isKGod = user != null && user.uid != null && user.uid.equals(order.kGodId);
		boolean waiting = order.completedStatus == 1 && order.answerStatus == 0;
		// For example, completedStatus 1 with answerStatus 1 shows cancel to the customer but
		// neither accept nor refuse to the K-god.
		boolean open = order.completedStatus == 1 && (order.answerStatus == 0 || order.answerStatus == 1);
		boolean finished = order.completedStatus == 2 || order.completedStatus == 4;
		show(R.id.tv_accept, isKGod && waiting);
		show(R.id.tv_refuse, isKGod && waiting);
		show(R.id.tv_cancel, !isKGod && open);
		show(R.id.tv_comment, !isKGod && finished && order.evaluationStatus == 1);
		// Complain appears for any completedStatus except 3, as long as complainedStatus is 0.
		show(R.id.tv_complain, !isKGod && order.completedStatus != 3 && order.complainedStatus == 0);
	}

	private void show(int id, boolean visible) {
		View view = findViewById(id);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		// The listener is set on all five buttons, shown or not, so onClick covers each of them.
		view.setOnClickListener(this);
	}

	private Player otherPlayer() {
		// Null when the detail has no player wrapper, and the extra is then null.
		return detail.player == null ? null : detail.player.getPlayer();
	}

	@Override
	public void onClick(View v) {
		if (detail == null) {
			return;
		}
		KGodOrderModel order = detail.order;
		int id = v.getId();
		if (id == R.id.tv_accept) {
			accept(order);
		} else if (id == R.id.tv_refuse || id == R.id.tv_cancel) {
			Intent intent = new Intent(this, KGodCancelOrderActivity.class);
			intent.putExtra("orderId", order.uid);
			intent.putExtra("KGodId", order.kGodId);
			intent.putExtra("isAccept", id == R.id.tv_refuse);
			intent.putExtra("toPlayer", otherPlayer());
			startActivityForResult(intent, REQUEST_ACTION);
		} else if (id == R.id.tv_comment) {
			startActivityForResult(new Intent(this, KShenCommentActivity.class).putExtra("kgod", detail), REQUEST_ACTION);
		} else if (id == R.id.tv_complain) {
			startActivityForResult(new Intent(this, KGodComplainActivity.class).putExtra("order", order), REQUEST_ACTION);
		}
	}

	private void accept(KGodOrderModel order) {
		AcceptOrRefuseTask.AcceptOrRefuseRequest request = new AcceptOrRefuseTask.AcceptOrRefuseRequest(order.uid,
				order.kGodId, 1, "");
		new AcceptOrRefuseTask(this, request, new OnTaskCompleteListener<Boolean>() {
			@Override
			public void onTaskComplete(Boolean result) {
				// Only a true result toasts, broadcasts the refresh and closes. Null, false and
				// failures leave the screen open with no message.
				if (result != null && result) {
					ToastUtil.showOkToast("约单接受成功");
					sendBroadcast(new Intent("action_refresh_accept_order"));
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
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled sub-screens leave this one open.
		if (requestCode == REQUEST_ACTION && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
