/*
 * Shows the bottom bar for buying props or commodities in a group chat, with a diamond balance, a
 * name label, a buy button and links to recharge and history. The caller supplies the store
 * entity, the group message, the selected item and, for commodities, a recipient id. On buy, a
 * PropsBox is bought at once through BuyStageEffectiveTask with a JSON message from getContent. A
 * Commodity instead opens CommodityPayActivity for a result. The item's runtime type also decides
 * which history screen opens and whether tapping the name opens the member picker.
 */
package com.fenteria.im.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.im.activity.ImGroupMemberCheckActivity;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.lib.chat.message.media.ChatMediaType;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.StoreEntity;
import com.fenteria.mystyle.model.box.Commodity;
import com.fenteria.mystyle.model.box.PropsBox;
import com.fenteria.mystyle.task.box_handler.BuyStageEffectiveTask;
import com.fenteria.mystyle.task.box_handler.BuyStageEffectiveTask.BuyStageEffectRequest;
import com.fenteria.mystyle.ui.box.CommodityOrderHistoryActivity;
import com.fenteria.mystyle.ui.box.CommodityPayActivity;
import com.fenteria.mystyle.ui.box.PropHistoryOrderActivity;
import com.fenteria.mystyle.ui.commodity.GiftTabType;
import com.fenteria.mystyle.ui.payment.RechargeValueSelectionAcitivity;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.StringUtils;
import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.util.ToastUtils;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 底部道具/商品选择窗口
 * 
 */
public class ImBottomPropCommodityView extends RelativeLayout implements View.OnClickListener {

	private TextView rechargeView;
	private TextView diamondView;
	private Button buyButton;
	private TextView nameView;
	private TextView historyView;
	/**
	 * Whether this is a PropsBox or a Commodity decides the buy path, the history screen and
	 * whether the name view opens the recipient picker.
	 */
	private BaseModel2 selectedCommodity;
	/**
	 * Recipient player id for a commodity, sent as TO_PLAYER_ID. While it is null, buying a
	 * commodity only shows a prompt.
	 */
	private String toCommodityId;
	/**
	 * Supplies the box id, room name, store id and device id used by purchases and the member
	 * picker.
	 */
	private StoreEntity storeEntity;
	OnTextListener buyPropSuccessListener;
	GroupChatMessage groupChatMessage;

	public ImBottomPropCommodityView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ImBottomPropCommodityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImBottomPropCommodityView(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.ui_im_bottom_prop_commodity, this);
		buyButton = (Button) findViewById(R.id.ui_im_bottom_prop_buy);
		nameView = (TextView) findViewById(R.id.ui_im_bottom_prop_name);
		nameView.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		diamondView = (TextView) findViewById(R.id.ui_bottom_prop_jinbin);
		rechargeView = (TextView) findViewById(R.id.ui_bottom_prop_recharge);
		rechargeView.setOnClickListener(this);
		historyView = (TextView) findViewById(R.id.ui_bottom_prop_history);
		historyView.setOnClickListener(this);
	}

	/**
	 * storeEntity and groupChatMessage must both be set, since both are dereferenced without
	 * checks.
	 */
	private void buyProp(PropsBox prop) {
		BuyStageEffectRequest request = new BuyStageEffectRequest();
		request.boxId = storeEntity.uid;// 道具箱子ID

		request.effectiveId = prop.uid;// 道具ID
		request.playerId = AppConfig.getUserInfo().uid;// 购买道具者ID
		// A prop is always bought one at a time.
		request.qty = "1";
		request.groupId = groupChatMessage.getGroupId();// 群组ID
		// Each call makes a new JSON message with a new random uid.
		request.content = getContent();
		request.roomNo = storeEntity.roomName;// 房间号
		request.ktvId = storeEntity.storeId;
		// The callback receives this view and the bought prop, so it can act on both once the task
		// ends.
		new BuyStageEffectiveTask(getContext(), request, new PropBuyCallback(this, prop)).execute();
	}

	/**
	 * Subtracts from the number shown. A shown value of "120" with jinbin 20 becomes
	 * formatNumber("100"). If the text does not parse as a plain integer, the error is logged and
	 * the display is left as it was.
	 */
	public void deductDiamond(int jinbin) {
		if (diamondView.getText() != null) {
			try {
				int price = Integer.valueOf(String.valueOf(diamondView.getText())).intValue() - jinbin;
				diamondView.setText(StringUtils.formatNumber("" + price));
			} catch (Exception e) {
				Log.e("Bug", "should never happened!");
			}
		}
	}

	/**
	 * Describes the current user as the sender and the group as the target, with media_type taken
	 * from ChatMediaType.PROP and source fixed at "2". If building the JSON fails, it returns an
	 * empty string.
	 */
	public String getContent() {
		JSONObject json = new JSONObject();
		String jsonContent = "";
		try {
			json.put("uid", UUID.randomUUID().toString());
			json.put("msg_account_id", AppConfig.getUserInfo().uid);
			json.put("msg_account_name", AppConfig.getUserInfo().nickName);
			json.put("msg_account_avatar", AppConfig.getUserInfo().headImgPath);
			json.put("nick_name", groupChatMessage.getGroupName());
			json.put("avatar", groupChatMessage.getGroupImageHead());
			json.put("source", 2+"");
			json.put("media_type", "" + ChatMediaType.PROP.getType());
			json.put("group_uid", groupChatMessage.getGroupId());
			json.put("subject", "");

			jsonContent = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			jsonContent = "";
		}
		return jsonContent;
	}
	public String getToCommodityId() {
		return toCommodityId;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ui_im_bottom_prop_buy:
			// A logged-out user is sent to the login screen and nothing else happens. This check
			// runs before any selection check.
			if (DialogUtils.checkLogin(getContext())) {
				return;
			}
			// A prop needs only a group. A commodity also needs a chosen recipient.
			if (selectedCommodity != null && selectedCommodity instanceof PropsBox&&(groupChatMessage!=null)) {
				buyProp((PropsBox) selectedCommodity);
			} else if (selectedCommodity != null && selectedCommodity instanceof Commodity && groupChatMessage != null) {
				if(toCommodityId!=null){
					intent = new Intent(getContext(), CommodityPayActivity.class);
					Commodity commodity = ((Commodity) selectedCommodity);
					intent.putExtra("PARAM_DESC", commodity.name);
					intent.putExtra("AMOUNT", commodity.unitPrice);
					intent.putExtra("PARAM_RMB", commodity.rmb);
					intent.putExtra("COMMODITY_ID", commodity.uid);
					intent.putExtra("BOX_ID", storeEntity.uid);
					intent.putExtra("TO_PLAYER_ID", toCommodityId);
					intent.putExtra("GROUP_ID", groupChatMessage.getGroupId());
					intent.putExtra("PLAYER_ID", AppConfig.getUserInfo().uid);
					intent.putExtra("PARAM_IMAGE_RESOURCE", commodity.resource);
					((Activity) getContext()).startActivityForResult(intent, 15);
				}else{
					ToastUtils.showLong("点击选择赠送对象");
				}
			}else{
				ToastUtils.showLong("请选择要送出的物品");
			}
			break;

		case R.id.ui_bottom_prop_recharge:
			intent = new Intent(getContext(), RechargeValueSelectionAcitivity.class);
			intent.putExtra("uid", AppConfig.getUserInfo().uid);
			intent.putExtra("type", GiftTabType.PROP);
			((Activity) getContext()).startActivity(intent);
			break;
		case R.id.ui_im_bottom_prop_name:
			// The picker opens only for a commodity with both group and store set. The chosen
			// member returns under request code 19.
			if (groupChatMessage != null && selectedCommodity != null && selectedCommodity instanceof Commodity && storeEntity!=null) {
				intent = new Intent(getContext(), ImGroupMemberCheckActivity.class);
				intent.putExtra("groupId", groupChatMessage.getGroupId());
				intent.putExtra("deviceId", storeEntity.deviceId);
				((Activity) getContext()).startActivityForResult(intent, 19);
			}
			break;
		case R.id.ui_bottom_prop_history:
			// With no item selected, the tap does nothing.
			if(selectedCommodity!=null&&selectedCommodity instanceof PropsBox){
				intent = new Intent(getContext(),PropHistoryOrderActivity.class);
				((Activity) getContext()).startActivity(intent);
			}else if(selectedCommodity!=null&&selectedCommodity instanceof Commodity){
				intent = new Intent(getContext(),CommodityOrderHistoryActivity.class);
				((Activity) getContext()).startActivity(intent);
			}
			break;
		default:
			break;
		}
	}


	public void setBuyPropSuccessListener(OnTextListener buyPropSuccessListener) {
		this.buyPropSuccessListener = buyPropSuccessListener;
	}

	public void setDisplayBoxName(String boxName) {
		nameView.setText(boxName);
		// A box name shows no arrow, because props have no recipient to pick.
		nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				null, null);
	}
	public void setDisplayCommodityName(String name){
		nameView.setText(name);
		// The down arrow shows that tapping the name picks the commodity's recipient.
		nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.button_arrow_down), null);
	}
	public void setDisplayDiamond(String diamond) {
		diamondView.setText(StringUtils.formatNumber(diamond));
	}
	public void setMessage(GroupChatMessage groupChatMessage) {
		this.groupChatMessage = groupChatMessage;
	}
	public void setSelectCommodity(BaseModel2 selectedCommodity) {
		this.selectedCommodity = selectedCommodity;
	}
	public void setStoreEntity(StoreEntity storeEntity) {
		this.storeEntity = storeEntity;
	}

	public void setToCommodityId(String toCommodityId) {
		this.toCommodityId = toCommodityId;
	}

}
