/*
 * Shows the bottom gift bar of a chat screen: a recharge link, the coin balance, the recipient
 * name, a gift count and a send button. The count comes from a popup of preset values and is
 * written into giftNumView, which is the only place the count is kept. The caller must set the
 * recipient fields (toPlayerId, otherId, sendType) and the selected commodity first. On send,
 * sendGift builds a SendGiftRequet from those fields and the count, then runs a SendGiftTask that
 * reports to the shared GiftSendCallback. The view's context must be an Activity, because it is
 * cast to one both at construction and on click.
 */
package com.fenteria.im.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.im.activity.ImGroupMemberListActivity;
import com.fenteria.im.activity.MenuAction;
import com.fenteria.im.model.ImGroup;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.config.SendTarget;
import com.fenteria.mystyle.model.CommodityEntity;
import com.fenteria.mystyle.task.commodity_handler.SendGiftTask;
import com.fenteria.mystyle.task.commodity_handler.SendGiftTask.SendGiftRequet;
import com.fenteria.mystyle.ui.commodity.GiftTabType;
import com.fenteria.mystyle.ui.payment.RechargeValueSelectionAcitivity;
import com.fenteria.mystyle.utils.StringUtils;
import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.DisplayUtil;

/**
 * 底部礼物选择窗口
 * 
 */
public class ImBottomGiftView extends RelativeLayout implements View.OnClickListener {

	public TextView nickNameView;
	private TextView rechargeView;
	Button sendButton;
	private TextView jinbinView;
	/**
	 * Recipient player id. sendGift does nothing while it is null.
	 */
	String toPlayerId;
	String otherId;
	/**
	 * Turned into the request's type code by SendTarget.toCode when a gift is sent.
	 */
	SendTarget sendType;
	/**
	 * Its text is the gift count sent to the server. It starts at "1" and is changed only by the
	 * popup entries.
	 */
	TextView giftNumView;
	private PopupWindow numberPopup;
	private TextView popupNumber1;
	private TextView popupNumber5;
	private TextView popupNumber10;
	private TextView popupNumber20;
	private TextView popupNumber50;
	private TextView popupNumber99;
	private TextView popupNumber520;
	private TextView popupNumber999;
	private TextView popupNumber1314;
	private TextView popupNumber3344;
	String propertyName;
	/**
	 * The window's root view, used as the parent when the count popup is shown at a fixed screen
	 * position.
	 */
	private ViewGroup decorView = null;
	String headImgPath;
	String nickName;
	/**
	 * Send only proceeds when this is a CommodityEntity with a non-blank uid.
	 */
	BaseModel2 selectedCommodity;
	OnGiftSentListener sendGiftCompleteListener;
	/**
	 * Built once with a reference to this view and passed to every SendGiftTask this view starts.
	 */
	private DataCallback<String> sendGiftListener = new GiftSendCallback(this);
	/**
	 * When it is non-null, the name view acts as a group member picker.
	 */
	private GroupChatMessage groupChatMessage;

	/**
	 * Every constructor calls init, so the view is wired the same way whether it is inflated from
	 * XML or built in code.
	 */
	public ImBottomGiftView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ImBottomGiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImBottomGiftView(Context context) {
		super(context);
		init();
	}

	/**
	 * 发送礼物
	 */
	private void sendGift(CommodityEntity commodity) {
		// If any of the four values is missing, no request is built and the user sees nothing.
		if (commodity != null && toPlayerId != null && otherId != null && sendType != null) {
			SendGiftRequet requet = new SendGiftRequet();
			requet.fromPlayerId = AppConfig.getUserInfo().uid;
			requet.toPlayerId = toPlayerId;
			requet.commodityId = commodity.getUid();
			// The count is sent exactly as the text shown, for example "520".
			requet.giftNum = giftNumView.getText().toString();
			requet.type = SendTarget.toCode(sendType);
			requet.otherId = otherId;
			// A resource path containing ".zip" marks a luxury gift, which may only be sent one at
			// a time. With the count at "5", a toast is shown and no task runs.
			if (commodity.getImageAndResource().indexOf(".zip") != -1) {
				// The text is always one of the preset numbers, so the parse gets a plain integer.
				int giftNumber = Integer.valueOf(giftNumView.getText().toString().trim()).intValue();
				if (giftNumber > 1) {
					Toast.makeText(getContext(), "豪华礼物赠送数量只能为一个", Toast.LENGTH_LONG).show();
				} else {
					new SendGiftTask(getContext(), requet, sendGiftListener).execute();
				}
			} else {
				SendGiftTask task = new SendGiftTask(getContext(), requet, sendGiftListener);
				// Ordinary gifts set dialogStyle to 0. The luxury path keeps the task's default.
				task.dialogStyle = 0;
				task.execute();
			}
		}
	}

	private void init() {
		// The layout must be inflated into this view before any findViewById below can find its
		// children.
		inflate(getContext(), R.layout.ui_im_bottom_gift, this);
		rechargeView = (TextView) findViewById(R.id.ui_bottom_gift_recharge);
		jinbinView = (TextView) findViewById(R.id.ui_bottom_gift_jinbin);

		// Throws ClassCastException if the context is not an Activity.
		decorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();

		giftNumView = (TextView) findViewById(R.id.ui_im_bottom_gift_number_selector);
		giftNumView.setText("1");
		giftNumView.setOnClickListener(this);
		sendButton = (Button) findViewById(R.id.ui_im_bottom_gift_send);
		sendButton.setOnClickListener(this);
		nickNameView = (TextView) findViewById(R.id.ui_im_bottom_gift_player_name);
		if (nickName != null) {
			nickNameView.setText(nickName);
		}
		nickNameView.setOnClickListener(this);
		View v = View.inflate(getContext(), R.layout.popup_gift_number, null);
		// The popup is 140dp wide and as tall as its content.
		numberPopup = new PopupWindow(v, DisplayUtil.dpToPxInt(140.0F), LayoutParams.WRAP_CONTENT);
		numberPopup.setOutsideTouchable(true);
		numberPopup.setTouchable(true);
		numberPopup.setFocusable(true);
		// Being focusable and outside-touchable with a background drawable lets a tap outside the
		// popup close it. The drawable is a transparent ColorDrawable.
		numberPopup.setBackgroundDrawable(new ColorDrawable(0));

		popupNumber1 = (TextView) v.findViewById(R.id.popup_gift_number_1);
		popupNumber5 = (TextView) v.findViewById(R.id.popup_gift_number_5);
		popupNumber10 = (TextView) v.findViewById(R.id.popup_gift_number_10);
		popupNumber20 = (TextView) v.findViewById(R.id.popup_gift_number_20);
		popupNumber50 = (TextView) v.findViewById(R.id.popup_gift_number_50);
		popupNumber99 = (TextView) v.findViewById(R.id.popup_gift_number_99);
		popupNumber520 = (TextView) v.findViewById(R.id.popup_gift_number_520);
		popupNumber999 = (TextView) v.findViewById(R.id.popup_gift_number_999);
		popupNumber1314 = (TextView) v.findViewById(R.id.popup_gift_number_1314);
		popupNumber3344 = (TextView) v.findViewById(R.id.popup_gift_number_3344);

		// All ten preset entries share this view's onClick, which tells them apart by view id.
		popupNumber1.setOnClickListener(this);
		popupNumber5.setOnClickListener(this);
		popupNumber10.setOnClickListener(this);
		popupNumber20.setOnClickListener(this);
		popupNumber50.setOnClickListener(this);
		popupNumber99.setOnClickListener(this);
		popupNumber520.setOnClickListener(this);
		popupNumber999.setOnClickListener(this);
		popupNumber1314.setOnClickListener(this);
		popupNumber3344.setOnClickListener(this);

		rechargeView.setOnClickListener(this);
	}

	/**
	 * Does nothing if the popup is not showing, so every count choice can call it without a check.
	 */
	public void dismissPopup() {
		if (numberPopup != null && numberPopup.isShowing()) {
			numberPopup.dismiss();
		}
	}

	public String getHeadImgPath() {
		return headImgPath;
	}

	public String getNickName() {
		return nickName;
	}

	public String getOtherId() {
		return otherId;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public BaseModel2 getSelected_commodity() {
		return selectedCommodity;
	}

	public SendTarget getSendType() {
		return sendType;
	}

	public String getToPlayerId() {
		return toPlayerId;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ui_bottom_gift_recharge:
			intent = new Intent(getContext(), RechargeValueSelectionAcitivity.class);
			intent.putExtra("uid", AppConfig.getUserInfo().uid);
			intent.putExtra("type", GiftTabType.GIFT);
			((Activity) getContext()).startActivity(intent);
			break;
		case R.id.ui_im_bottom_gift_number_selector:
			// Placed at the window's bottom-left, offset 5dp and 25dp, rather than anchored to the
			// count view.
			numberPopup.showAtLocation(decorView, Gravity.BOTTOM | Gravity.LEFT,
					DisplayUtil.dpToPxInt(5.0F), DisplayUtil.dpToPxInt(25.0F));
			break;
		case R.id.popup_gift_number_1:
			giftNumView.setText("1");
			dismissPopup();
			break;
		case R.id.popup_gift_number_5:
			giftNumView.setText("5");
			dismissPopup();
			break;
		case R.id.popup_gift_number_10:
			giftNumView.setText("10");
			dismissPopup();
			break;
		case R.id.popup_gift_number_20:
			giftNumView.setText("20");
			dismissPopup();
			break;
		case R.id.popup_gift_number_50:
			giftNumView.setText("50");
			dismissPopup();
			break;
		case R.id.popup_gift_number_99:
			giftNumView.setText("99");
			dismissPopup();
			break;
		case R.id.popup_gift_number_520:
			giftNumView.setText("520");
			dismissPopup();
			break;
		case R.id.popup_gift_number_999:
			giftNumView.setText("999");
			dismissPopup();
			break;
		case R.id.popup_gift_number_1314:
			giftNumView.setText("1314");
			dismissPopup();
			break;
		
		case R.id.popup_gift_number_3344:
			giftNumView.setText("3344");
			dismissPopup();
			break;

		case R.id.ui_im_bottom_gift_player_name:
			// Only works in a group chat. The hosting Activity receives the member choice under
			// request code 4 and must apply it, for example through setToPlayerId and setNickName.
			if (groupChatMessage != null) {
				intent = new Intent(getContext(), ImGroupMemberListActivity.class);
				intent.putExtra("imGroup", new ImGroup(groupChatMessage));
				intent.putExtra("menu", MenuAction.Menu_Choice_Gift);
				((Activity) getContext()).startActivityForResult(intent, 4);
			}
			break;
		case R.id.ui_im_bottom_gift_send:
			// The instanceof check also rejects null, and the uid must contain non-blank text, so
			// an empty or all-space uid shows the toast instead.
			if (selectedCommodity != null && selectedCommodity instanceof CommodityEntity && ((CommodityEntity) selectedCommodity).getUid() != null && ((CommodityEntity) selectedCommodity).getUid().trim().length() > 0) {
				// The button is disabled before sending and GiftButtonEnabler is posted to it 500
				// ms later. This happens even when sendGift returns without starting a task.
				sendButton.setEnabled(false);
				sendGift((CommodityEntity) selectedCommodity);
				sendButton.postDelayed(new GiftButtonEnabler(this), 500L);
			} else {
				Toast.makeText(getContext(), "请选择要送出的礼物！", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}


	public void setDisplayJinbin(String jinbin) {
		// The raw balance string is formatted by StringUtils.formatNumber before it is shown.
		jinbinView.setText(StringUtils.formatNumber(jinbin));
	}

	public void setGroupChatMessage(GroupChatMessage msg){
		// A null message is ignored and leaves the earlier group state in place.
		if(msg != null){
			groupChatMessage = msg;
			// The down arrow next to the name signals that a recipient can be picked from the
			// group.
			nickNameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getContext().getResources().getDrawable(R.drawable.button_arrow_down), null);
			// Builds the gift notice text from the current user's nickname and the group name.
			propertyName = AppConfig.getUserInfo().nickName+"在"+msg.getGroupName()+"群给你送礼拉";
		}
	}
	
	public void setHeadImgPath(String headImgPath) {
		this.headImgPath = headImgPath;
	}

	public void setNickName(String nickName) {
		// Unlike the other setters, this one updates the screen right away.
		this.nickName = nickName;
		nickNameView.setText(nickName);
	}

	public void setOnSendGiftComplete(OnGiftSentListener sendGiftCompleteListener) {
		this.sendGiftCompleteListener = sendGiftCompleteListener;
	}

	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public void setSelected_commodity(BaseModel2 selectedCommodity) {
		this.selectedCommodity = selectedCommodity;
	}

	public void setSendType(SendTarget sendType) {
		this.sendType = sendType;
	}

	public void setToPlayerId(String toPlayerId) {
		this.toPlayerId = toPlayerId;
	}

}
