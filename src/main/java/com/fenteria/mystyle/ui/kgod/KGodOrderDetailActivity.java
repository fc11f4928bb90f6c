/*
 * Shows the details of one order, picked by the "orderId" intent extra. onCreate inflates the
 * layout and calls init, which binds the views and starts GetOrderTask; the activity implements
 * the task listener and passes itself in. onTaskComplete stores the returned model in orderDetail
 * and calls setValue, which fills the player card through setPlayer and then the order rows. If
 * the request fails or is cancelled, the screen closes. Each creation also broadcasts
 * "action_refresh_yue_order".
 */
package com.fenteria.mystyle.ui.kgod;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.BaseModel;
import com.fenteria.mystyle.model.kshen.KGodOrderDetailModel;
import com.fenteria.mystyle.task.kshen_handler.GetOrderTask;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.FormatUtils;
import com.fenteria.mystyle.view.KShenTagLayout;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.util.DateUtil;
import com.obtazo.library.util.DistanceUtil;
import com.obtazo.library.widget.RoundImageView;

public class KGodOrderDetailActivity extends FenteriaActivity implements
		OnTaskCompleteListener<BaseModel<KGodOrderDetailModel>> {
	private String orderId;
	private KGodOrderDetailModel orderDetail;
	private TextView txtTitle, tv_orderno, tv_time, tv_timecount, tv_address, tv_address_detail, tv_paytype, tv_money;
	private RelativeLayout rl3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_detail);
		init();
		// 发送一个更新悦单列表广播
		sendBroadcast(new Intent("action_refresh_yue_order"));
	}

	private void init() {
		orderId = getIntent().getStringExtra("orderId");
		// A missing or empty id asks the activity to finish, using the finish animation.
		if (TextUtils.isEmpty(orderId)) {
			setHasFinishAnimation(true);
			finish();
		}
		
		tv_orderno = (TextView)findViewById(R.id.tv_orderno);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_timecount = (TextView)findViewById(R.id.tv_timecount);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_address_detail = (TextView)findViewById(R.id.tv_address_detail);
		tv_paytype = (TextView)findViewById(R.id.tv_paytype);
		tv_money = (TextView)findViewById(R.id.tv_money);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		rl3 = (RelativeLayout)findViewById(R.id.rl3);
		
		// INVISIBLE hides the divider but keeps its space in the layout, unlike GONE.
		findViewById(R.id.line).setVisibility(View.INVISIBLE);
		txtTitle.setText("约单详情");
		
		initPlayer();
		getOrderTask();
	}

	public TextView tv_player_distance;
	public RoundImageView imgeHead;
	public TextView txtName, txtTime, tv_receive_order, txtSign;
	public KShenTagLayout txtInfo;
	private void initPlayer() {
		imgeHead = (RoundImageView) findViewById(R.id.imgHead);
		txtName = (TextView) findViewById(R.id.txtName);
		tv_player_distance = (TextView) findViewById(R.id.tv_player_distance);
		txtTime = (TextView) findViewById(R.id.txtTime);
		tv_receive_order = (TextView) findViewById(R.id.tv_receive_order);
		txtInfo = (KShenTagLayout) findViewById(R.id.txtInfo);
		txtSign = (TextView) findViewById(R.id.txtSign);
	}
	
	private void setPlayer() {
		// The whole card is filled inside one try block. If any step throws, for example because
		// player or kgod is null or lastLoginTime is null on unboxing, the later player views keep
		// their layout defaults. setValue still goes on to the order rows.
		try {
			AsyncImageManager
					.downloadAsync(
							imgeHead,
							FileUtil.getMediaUrl(orderDetail.player.headImgPath),
							R.drawable.icon_defaultuser);
			txtName.setText(orderDetail.player.nickName);
			txtTime.setText(DateUtil.getOnLine(orderDetail.player.lastLoginTime.longValue()));
			
			// 心情 钻
			txtSign.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			if (!TextUtils.isEmpty(orderDetail.kgod.signature)) {
				txtSign.setVisibility(View.VISIBLE);
				txtSign.setText(orderDetail.kgod.signature);
			} else {
				// INVISIBLE keeps the row's height, so the views below do not shift when there is
				// no signature.
				txtSign.setVisibility(View.INVISIBLE);
			}

			// The age is joined with an empty string because setValue receives it as text.
			txtInfo.setValue(orderDetail.player.constellation,
					orderDetail.player.age + "", orderDetail.kgod.tag,
					orderDetail.player.gender);
			
			// With an orderCount of 5, this shows "接单5次".
			tv_receive_order.setText("接单"+orderDetail.kgod.orderCount +"次");
			tv_player_distance.setText(DistanceUtil.getDistanceString(orderDetail.player.latitude, orderDetail.player.longitude));
			
		} catch (Exception e) {
		}
	}

	/**
	 * Called only after onTaskComplete has checked that orderDetail and orderDetail.order are not
	 * null. The player fields have no such check, which is why setPlayer catches exceptions
	 * itself.
	 */
	private void setValue() {
		setPlayer();
		tv_orderno.setText(orderDetail.order.orderNo);
		tv_time.setText(FormatUtils.getAppointDate(orderDetail.order.startTime, orderDetail.order.endTime));
		// Duration and unit are joined with no separator between them.
		tv_timecount.setText(orderDetail.order.duration + orderDetail.order.unitType);
		
		// The address block appears only when both place and address are non-empty. Otherwise GONE
		// removes its space entirely.
		if(!TextUtils.isEmpty(orderDetail.order.place) && !TextUtils.isEmpty(orderDetail.order.address)){
			rl3.setVisibility(View.VISIBLE);
			tv_address.setText(orderDetail.order.place);
			tv_address_detail.setText(orderDetail.order.address);
		}else{
			rl3.setVisibility(View.GONE);
		}
		
		tv_money.setText("￥" + orderDetail.order.getAmount());
		tv_paytype.setText(orderDetail.order.getPayChannel());
	}

	private void getOrderTask() {
		// With no logged-in user, the request is still sent, with an empty uid.
		String uid = "";
		if (Constants.getUser() != null) {
			uid = Constants.getUser().uid;
		}

		GetOrderTask.GetOrderRequest request = new GetOrderTask.GetOrderRequest(uid, orderId);
		GetOrderTask task = new GetOrderTask(this, request, this);
		task.start();
	}

	@Override
	public void onTaskComplete(BaseModel<KGodOrderDetailModel> result) {
		// If the result is null, or it has no order, the views stay as they were.
		if (result != null) {
			orderDetail = result.getItems();
			if (orderDetail != null && orderDetail.order != null) {
				setValue();
			}
		}
	}

	@Override
	public void onTaskLoadMoreComplete(BaseModel<KGodOrderDetailModel> result) {
	}

	@Override
	public void onTaskFailed(String error, int code) {
		// Any failure closes the screen rather than leaving it half filled.
		finish();
	}

	@Override
	public void onTaskCancel() {
		finish();
	}
}
