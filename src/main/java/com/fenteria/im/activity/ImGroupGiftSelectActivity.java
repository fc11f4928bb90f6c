/*
 * Lets the user pick a gift, prop or store commodity inside a group chat and send it. onCreate
 * reads the store, admin, group message and optional live target from the intent, wires the two
 * bottom panels, and starts five loaders for gifts, video list, stage effects, store goods and
 * checked-in players. onSelect swaps between the gift panel and the prop panel by the model's
 * type. Receiver choices and purchases come back through onActivityResult. A finished gift send
 * returns its details to the caller and closes the screen.
 */
package com.fenteria.im.activity;

import com.fenteria.mystyle.R;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.im.adapter.CommodityGridAdapter;
import com.fenteria.im.adapter.GridSelectListener;
import com.fenteria.im.model.ImGroupMember;
import com.fenteria.im.view.ImBottomGiftView;
import com.fenteria.im.view.ImBottomPropCommodityView;
import com.fenteria.im.view.OnGiftSentListener;
import com.fenteria.im.view.OnTextListener;
import com.fenteria.im.message.MessageSender;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.config.SendTarget;
import com.fenteria.mystyle.model.CommodityEntity;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.StoreEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.box.Commodity;
import com.fenteria.mystyle.model.box.PropsBox;
import com.fenteria.mystyle.task.box_handler.GetCommodityListByMerchantIdTask;
import com.fenteria.mystyle.task.box_handler.GetCommodityListByMerchantIdTask.CommodityListRequest;
import com.fenteria.mystyle.task.box_handler.GetPlayersCheckedinTask;
import com.fenteria.mystyle.task.box_handler.GetPlayersCheckedinTask.GetPlayersCheckedinRequest;
import com.fenteria.mystyle.task.box_handler.GetStageEffectiveByBoxTask;
import com.fenteria.mystyle.task.box_handler.GetStageEffectiveByBoxTask.StageEffectiveByBoxRequest;
import com.fenteria.mystyle.task.box_handler.GetVodListTask;
import com.fenteria.mystyle.task.box_handler.GetVodListTask.GetVodListRequest;
import com.fenteria.mystyle.task.commodity_handler.GetVirtualCommodityListTask;
import com.fenteria.mystyle.task.commodity_handler.SendKissTask;
import com.fenteria.mystyle.task.commodity_handler.SendKissTask.SendKissRequet;
import com.fenteria.mystyle.task.user_handler.GetPlayerBalanceTask;
import com.fenteria.mystyle.task.user_handler.GetPlayerBalanceTask.GetPlayerBalanceRequest;
import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.widget.OverScrollExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles header clicks on the section list, item picks from the grid adapter, gift-sent events
 * and text events from the bottom panels.
 */
public class ImGroupGiftSelectActivity extends AbsBaseActivity implements
		ExpandableListView.OnGroupClickListener, GridSelectListener,
		OnGiftSentListener, OnTextListener {
	/**
	 * Comes from the "groupChatMessage" extra. Every loader and both panels take the group id from
	 * it, so it must be set before bindViews runs.
	 */
	GroupChatMessage groupMessage;
	/**
	 * Only when both liveId and liveName are present does bindViews aim the gift at the live
	 * target instead of the admin.
	 */
	String liveId;
	private String liveName;
	ImBottomGiftView giftView;
	ImBottomPropCommodityView propView;
	private OverScrollExpandableListView groupListView;
	/**
	 * Ordered sections of header label and items. The gift section is recognised by a label
	 * starting with "礼物(".
	 */
	ArrayList<Map.Entry<String, ArrayList<BaseModel2>>> groupList = new ArrayList<Map.Entry<String, ArrayList<BaseModel2>>>();
	CommodityGridAdapter adapter;
	/**
	 * Stays null until request code 19 returns. After that it holds the chosen commodity receiver,
	 * which onSelect and the code 15 message use.
	 */
	Player target;
	private StoreEntity store;
	private Player admin;
	private GroupQuitReceiver quitReceiver;

	/**
	 * Copies uid, nickname, age, constellation, head path and signature into a new Player. Every
	 * other Player field keeps its default.
	 */
	Player convertMember(ImGroupMember member) {
		Player player = new Player();
		player.uid = member.playerUid;
		player.nickName = member.memberName;
		player.age = member.age;
		player.constellation = member.constellation;
		player.headImgPath = member.headPath;
		player.signature = member.signature;
		return player;
	}

	/**
	 * Needs a logged-in user, because getUserInfo() is dereferenced with no null check here.
	 */
	private void loadCheckedinPlayers(String groupId, String hatId) {
		GetPlayersCheckedinRequest request = new GetPlayersCheckedinRequest(
				AppConfig.getUserInfo().uid, groupId, hatId);

		GetPlayersCheckedinTask task = new GetPlayersCheckedinTask(this,
				request, new GiftMemberCallback(this));
		task.start();

	}

	/**
	 * "commoditys" holds JSON array text rather than an array. If the key is missing or the text
	 * is not an array, the JSONArray constructor throws JSONException to the caller.
	 */
	void loadCommodities(JSONObject json) throws JSONException {
		String commoditys = json.optString("commoditys");
		JSONArray array = new JSONArray(commoditys);
		// An empty array leaves groupList, the adapter and the expansion state untouched.
		if (array != null && array.length() > 0) {
			ArrayList<BaseModel2> list = new ArrayList<BaseModel2>();
			int size = array.length();
			for (int i = 0; i < size; i++) {
				// The json parameter is reused as the loop variable, and each element becomes one
				// CommodityEntity.
				json = array.getJSONObject(i);
				list.add(new CommodityEntity(json));
			}
			// A one-key map is built only to obtain a Map.Entry, so forList always holds exactly
			// one entry.
			Map<String, ArrayList<BaseModel2>> map = new HashMap<String, ArrayList<BaseModel2>>();
			// The label counts one more than the parsed items, so three gifts give "礼物(4)".
			map.put("礼物(" + (list.size() + 1) + ")", list);
			ArrayList<Map.Entry<String, ArrayList<BaseModel2>>> forList = new ArrayList<Map.Entry<String, ArrayList<BaseModel2>>>(
					map.entrySet());
			// An answer that arrives again (the cached one, then the network's) replaces the earlier
			// gifts entry. Otherwise, with two or more groups present, gifts go in right after the
			// first group, else at the end: [A, B] becomes [A, gifts, B], and [A] becomes [A, gifts].
			int earlier = -1;
			// If several labels match, the loop keeps the last match.
			for (int i = 0; i < groupList.size(); i++) {
				if (groupList.get(i).getKey().startsWith("礼物(")) {
					earlier = i;
				}
			}
			if (earlier >= 0) {
				groupList.set(earlier, forList.get(0));
			} else if (groupList.size() >= 2) {
				groupList.addAll(1, forList);
			} else {
				groupList.addAll(forList);
			}
			adapter.notifyDataSetChanged();
			// Groups must be expanded in code, because onGroupClick swallows header clicks and the
			// user cannot open them.
			expandAllGroups();
		}
	}

	/**
	 * Asks only for the first entry (start 0, count 1) for this group and the store's box uid.
	 */
	private void loadVodList() {
		GetVodListRequest request = new GetVodListRequest();
		request.playerId = AppConfig.getUserInfo().uid;
		request.groupId = groupMessage.getGroupId();
		request.boxId = store.uid;
		request.start = 0;
		request.count = 1;
		GetVodListTask task = new GetVodListTask(this, request,
				new VodListCallback(this));
		task.start();
	}

	private void bindListeners() {
		groupListView.setOnGroupClickListener(this);
		giftView.setOnSendGiftComplete(this);
		propView.setBuyPropSuccessListener(this);
	}

	/**
	 * Runs after the intent extras are read. When liveId or liveName is missing, admin must be
	 * non-null, since its fields are read directly.
	 */
	private void bindViews() {
		propView = (ImBottomPropCommodityView) findViewById(R.id.prop_bottom_view);
		giftView = (ImBottomGiftView) findViewById(R.id.gift_bottom_view);
		groupListView = (OverScrollExpandableListView) findViewById(R.id.list_view);
		if (null == liveId || null == liveName) {
			giftView.setHeadImgPath(admin.headImgPath);
			giftView.setNickName(admin.nickName);
			giftView.setOtherId(groupMessage.getGroupId());
			giftView.setToPlayerId(admin.uid);
		} else {
			// The live target has no head image, so an empty path is set.
			giftView.setHeadImgPath("");
			giftView.setOtherId(groupMessage.getGroupId());
			giftView.setNickName(liveName);
			giftView.setToPlayerId(liveId);
		}

		// The send type is group gift in both branches, and onClear encodes the same target.
		giftView.setSendType(SendTarget.sendToGroupGift);
		giftView.setGroupChatMessage(groupMessage);
		propView.setMessage(groupMessage);
		propView.setStoreEntity(store);
	}

	/**
	 * Called from every onResume, so the balance is fetched again each time the screen returns to
	 * the foreground. It is skipped when no user is set or the uid is empty.
	 */
	private void loadPlayerBalance() {
		if (AppConfig.getUserInfo() == null
				|| AppConfig.getUserInfo().uid.isEmpty()) {
			return;
		}
		GetPlayerBalanceRequest request = new GetPlayerBalanceRequest();
		request.playerId = AppConfig.getUserInfo().uid;
		new GetPlayerBalanceTask(this, request, new BalanceCallback(this)).start();
	}

	private void loadCommodityHandler() {
		GetVirtualCommodityListTask task = new GetVirtualCommodityListTask(
				this, new GiftInfoCallback(this));
		// Only this loader turns both cache flags on. The other loaders start without them.
		task.useCache = true;
		task.enableCache = true;
		task.start();
	}

	final void expandAllGroups() {
		// Expands groups 0 through getGroupCount()-1. It is called after each change to the gift
		// section.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			this.groupListView.expandGroup(i);
		}
	}

	private void loadStoreCommodities() {
		CommodityListRequest request = new CommodityListRequest();
		// Store goods are keyed by storeId, while the video list and stage effects use store.uid.
		request.storeId = store.storeId;
		new GetCommodityListByMerchantIdTask(this, request,
				new GoodsListCallback(this)).start();
	}

	private void loadStageEffects() {
		StageEffectiveByBoxRequest request = new StageEffectiveByBoxRequest();
		request.boxId = store.uid;
		new GetStageEffectiveByBoxTask(this, request, new PropListCallback(
				this)).start();
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition,
			long id) {
		// groups stay expanded, so header clicks are swallowed
		return true;
	}

	/**
	 * Sends one free gift to whoever the gift panel currently targets. With no user set, nothing
	 * happens. If the target is the user, a toast is shown and nothing is sent.
	 */
	@Override
	public void onClear() {
		UserInfo userInfo = AppConfig.getUserInfo();
		if (null != userInfo) {
			// getToPlayerId() must be non-null here. bindViews sets it from the admin uid or
			// liveId, and request code 4 sets it from the picked player.
			if (giftView.getToPlayerId().equals(userInfo.uid)) {
				Toast.makeText(this, "自己不能给自己赠送免费礼物！", Toast.LENGTH_LONG)
						.show();
				return;
			}
			SendKissRequet request = new SendKissRequet();
			request.fromPlayerId = userInfo.uid;
			request.toPlayerId = giftView.getToPlayerId();
			request.type = SendTarget.toCode(SendTarget.sendToGroupGift);
			request.otherId = giftView.getOtherId();
			request.giftNum = "1";
			new SendKissTask(this, request, new GiftSendCallback(this)).start();
		}
	}

	/**
	 * Hands back the sent count, selected commodity, receiver id and nickname with RESULT_OK, then
	 * closes this screen.
	 */
	@Override
	public void onGiftSent(int sent, String url) {
		Intent data = new Intent();
		data.putExtra("giftCount", sent);
		data.putExtra("entity", giftView.getSelected_commodity());
		data.putExtra("toId", giftView.getToPlayerId());
		data.putExtra("toNickName", giftView.getNickName());
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onSelect(BaseModel2 model) {
		// Both panels get the model before the visibility switch, so the panel that ends up
		// visible already has it.
		giftView.setSelected_commodity(model);
		propView.setSelectCommodity(model);
		// The checks run in order, so a model matching more than one type takes the first branch.
		// A model of any other type only updates the stored selection.
		if (model instanceof PropsBox) {
			propView.setVisibility(View.VISIBLE);
			giftView.setVisibility(View.GONE);
			propView.setDisplayBoxName(store.roomName);
		} else if (model instanceof CommodityEntity) {
			propView.setVisibility(View.GONE);
			giftView.setVisibility(View.VISIBLE);
		} else if (model instanceof Commodity) {
			propView.setVisibility(View.VISIBLE);
			giftView.setVisibility(View.GONE);
			// Until a commodity receiver is picked through request code 19, the receiver name on
			// the prop panel is not set.
			if (target != null) {
				propView.setDisplayCommodityName(target.nickName);
			}
		}
	}

	@Override
	public void onText(String text) {

		// Shows the text as the diamond amount, then closes this screen.
		propView.setDisplayDiamond(text);

		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for all three request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 4:
				// receiver of the gift picked
				Player targetPlayer = (Player) data.getSerializableExtra("target");
				giftView.setToPlayerId(targetPlayer.uid);
				giftView.setNickName(targetPlayer.nickName);
				giftView.setHeadImgPath(targetPlayer.headImgPath);
				// Only the receiver changes. The other id stays the current group id.
				giftView.setOtherId(groupMessage.getGroupId());
				break;
			case 19:
				// receiver of the commodity picked
				target = (Player) data.getSerializableExtra("target");
				propView.setToCommodityId(target.uid);
				propView.setDisplayCommodityName(target.nickName);
				break;
			case 15:
				// commodity bought, tell the receiver
				String commodityName = data.getStringExtra("name");

				// Sends to the prop panel's commodity receiver with a message built from the
				// user's nickname, the group name and the bought item's name. target is whatever
				// code 19 last set, or null if none has returned yet.
				MessageSender.sendGift(SendTarget.sendToGroupGift,
						propView.getToCommodityId(), commodityName, "1",
						AppConfig.getUserInfo().uid,
						AppConfig.getUserInfo().nickName,
						AppConfig.getUserInfo().headImgPath,
						AppConfig.getUserInfo().nickName + "在"
								+ groupMessage.getGroupName() + "群给你赠送了商品:"
								+ commodityName, target);

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Extras are read before bindViews, and the adapter exists before any loader starts. The
	 * "store" and "groupChatMessage" extras are required, because the loaders dereference them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_group_gift_select);
		((TextView) findViewById(R.id.title_text)).setText("礼物");
		store = (StoreEntity) getIntent().getSerializableExtra("store");
		admin = (Player) getIntent().getSerializableExtra("admin");
		groupMessage = (GroupChatMessage) getIntent().getSerializableExtra(
				"groupChatMessage");
		liveId = getIntent().getStringExtra("liveId");
		liveName = getIntent().getStringExtra("liveName");
		bindViews();
		bindListeners();

		adapter = new CommodityGridAdapter();
		adapter.setListener(this);
		groupListView.setAdapter(adapter);
		adapter.replaceAll(groupList);

		loadCommodityHandler();
		loadVodList();

		loadStageEffects();
		loadStoreCommodities();

		loadCheckedinPlayers(groupMessage.getGroupId(), store.deviceId);
		IntentFilter quitFilter = new IntentFilter(
				"action_group_quit");
		quitReceiver = new GroupQuitReceiver(this);
		// Registered here and released in onDestroy.
		registerReceiver(quitReceiver, quitFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before onCreate reaches registration.
		if (null != quitReceiver) {
			unregisterReceiver(quitReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadPlayerBalance();
	}

}
