/*
 * Builds and drives a bottom popup for picking gifts, props and store commodities and sending them
 * to one player. The constructor inflates the popup and starts a cache-only
 * GetVirtualCommodityListTask, with this controller as its DataCallback. onUpdate passes the JSON
 * to parseData, which rebuilds the type tabs, splits the commodities into pages of eight in
 * cachedPages and may open the popup. Tab listeners and the two page callbacks fill cachedPages
 * under other keys and call showPages, which builds one grid per page with an adapter chosen by
 * the shared type field. Grid clicks keep one selection across all grids, and sendGift posts a
 * SendKissTask whose result goes to GiftSendCallback.
 */
package com.fenteria.mystyle.ui.commodity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.im.adapter.CommodityAdapter;
import com.fenteria.im.view.ImBottomGiftView;
import com.fenteria.im.view.ImBottomPropCommodityView;
import com.fenteria.im.view.OnGiftSentListener;
import com.fenteria.im.view.OnTextListener;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.config.SendTarget;
import com.fenteria.mystyle.model.CommodityEntity;
import com.fenteria.mystyle.model.PropType;
import com.fenteria.mystyle.model.StoreEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.box.Commodity;
import com.fenteria.mystyle.model.box.PropsBox;
import com.fenteria.mystyle.task.box_handler.GetCommodityListByMerchantIdTask;
import com.fenteria.mystyle.task.box_handler.GetStageEffectiveByBoxTask;
import com.fenteria.mystyle.task.commodity_handler.GetVirtualCommodityListTask;
import com.fenteria.mystyle.task.commodity_handler.SendKissTask;
import com.fenteria.mystyle.task.user_handler.GetPlayerBalanceTask;
import com.fenteria.mystyle.ui.adapter.CommodityGridAdapter;
import com.fenteria.mystyle.ui.adapter.PropsBoxAdapter;
import com.fenteria.mystyle.ui.adapter.VodMenuAdapter;
import com.fenteria.mystyle.utils.DownloadHelper;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.StringUtils;
import com.fenteria.mystyle.utils.DialogUtils;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.abs.BaseModel2;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.widget.GridViewLayout;
import com.obtazo.library.widget.OnGridItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommodityController implements
View.OnClickListener, OnGiftSentListener, OnTextListener, DataCallback, OnGridItemClickListener {
	/**
	 * addTab compares a tab name with PROP_TAB by equals to decide that the tab goes first in the
	 * container.
	 */
	public static String PROP_TAB = "道具";
	public static String COMMODITY_TAB = "商品";
	public static String SONG_TAB = "点歌";
	/**
	 * 主体的activity
	 */
	public Activity activity = null;
	/**
	 * The receiving player: sendGift checks it against the signed-in uid, and showPopup and
	 * GiftSendCallback pass it on.
	 */
	public String toPlayerId = null;
	public String otherId = null;
	/**
	 * Categories from the last non-empty "types" array; each uid is the tag of its tab and a key
	 * into cachedPages.
	 */
	private final List<PropType> types = new ArrayList<PropType>();
	private final List<CommodityEntity> commodities = new ArrayList<CommodityEntity>();
	private final List<TextView> tabViews = new ArrayList<TextView>();
	private LinearLayout tabContainer;
	private ViewPager viewPager;
	ImBottomGiftView giftView;
	ImBottomPropCommodityView propCommodityView;
	/**
	 * Pages of at most eight items, keyed by type uid, store id or box id in one shared map; the
	 * callbacks and TabClickListener read and write it directly.
	 */
	final Map<String, ArrayList<List<BaseModel2>>> cachedPages = new HashMap<String, ArrayList<List<BaseModel2>>>();
	private final List<View> pageViews = new ArrayList<View>();
	private View closeView;
	private PopupWindow popupWindow;
	/**
	 * One selection shared by every grid and tab, so selecting in one tab clears the border left
	 * in another.
	 */
	private BaseModel2 selectedItem;
	private View selectedView = null;
	/**
	 * Set by the first parseData; after that, resources are not downloaded again and showPopup
	 * stops fetching.
	 */
	private boolean dataLoaded = false;
	/**
	 * Makes showPopup fetch the balance only on the first showing.
	 */
	private boolean firstShow = true;
	/**
	 * The CommodityAdapters of the current GIFT pages, handed to balanceHandler on every rebuild;
	 * the list is empty after a build for another type.
	 */
	private ArrayList<CommodityAdapter> giftAdapters = new ArrayList<CommodityAdapter>();
	private VodMenuAdapter vodAdapter;
	public boolean autoShow = true;
	public boolean autoSelectFirst = true;
	/**
	 * Chooses the adapter in showPages; the page callbacks compare it so a late response does not
	 * replace the pages of a tab the user has left.
	 */
	public GiftTabType type = GiftTabType.GIFT;
	private DataCallback<Integer> giftSendCallback = new GiftSendCallback(this);
	SendTarget sendType;
	String toCommodityId;
	public String nickName;
	public String headImgPath;
	public String propertyName;
	/**
	 * Set once by onStoreLoaded; parseData reads it to put the room tabs back after clearing every
	 * tab.
	 */
	private boolean storeInitialized;
	StoreEntity store;
	GiftPopupHandler balanceHandler;
	String commodityName;

	/**
	 * Tabs are matched by view id, which addTab and parseData give each tab from
	 * DialogUtils.nextSequence(), so exactly the clicked tab turns red and the rest dark.
	 */
	void highlightTab(View view) {
		TextView tv;
		for(int i = 0, len = tabViews.size(); i < len; i++){
			tv = tabViews.get(i);
			if(view.getId() == tv.getId()) {
				tv.setTextColor(Color.parseColor("#fd2b3a"));
			} else {
				tv.setTextColor(Color.parseColor("#0e1b23"));
			}

		}
	}

	/**
	 * The tab goes to the end of tabViews even when it is placed first in the container, so
	 * tabViews.get(0) stays the first type tab for showPopup.
	 */
	private void addTab(String name, View.OnClickListener onClickListener) {
		TextView tab = (TextView) activity.getLayoutInflater().inflate(R.layout.layout_tabbtn, null);
		tab.setId(DialogUtils.nextSequence());
		tab.setText(name);
		tab.setOnClickListener(onClickListener);
		LayoutParams lp = new LayoutParams((int) activity.getResources().getDimension(R.dimen.commodity_tab_width), (int) activity.getResources().getDimension(R.dimen.commodity_tab_height));
		lp.leftMargin = (int) activity.getResources().getDimension(R.dimen.commodity_tab_margin);
		tabViews.add(tab);
		// When autoSelectFirst is false, the prop tab is clicked as soon as it is added, which
		// runs propTabListener.
		if(name.equals(PROP_TAB)){
			tabContainer.addView(tab, 0, lp);
			if(!autoSelectFirst){
				tab.performClick();
			}
		} else {
			tabContainer.addView(tab, lp);
		}
	}

	void showPages(ArrayList<List<BaseModel2>> list) {
		// A rebuild is skipped only when the pager's tag equals the current type; a null list
		// leaves the current pages in place.
		if(viewPager.getTag() == null || !viewPager.getTag().equals(type)) {
			if(list != null) {
				pageViews.clear();
				giftAdapters.clear();
				BaseListAdapter adapter;
				for(int i = 0; i < list.size(); i++) {
					View itemView = activity.getLayoutInflater().inflate(
						R.layout.layout_gridview_commodity_choice, null);
					GridViewLayout grid = (GridViewLayout) itemView
						.findViewById(R.id.lv_commodity_list);
					// Four columns by two rows hold exactly the eight items that every page is cut
					// to.
					grid.setColumnCount(4);
					grid.setRowCount(2);
					adapter = null;
					switch(type) {
						case COMMODITY_LIST:
							adapter = new CommodityGridAdapter();
							adapter.replaceAll(list.get(i));
						break;
						case GIFT:
							adapter = new CommodityAdapter(activity);
							adapter.replaceAll(list.get(i));
							giftAdapters.add((CommodityAdapter)adapter);
							grid.setOnItemClickListener(this);
						break;
						case PROP:
							adapter = new PropsBoxAdapter();
							adapter.replaceAll(list.get(i));
						break;
						case VOD:
							// The VOD adapter is created once and filled from the first page it is
							// given; every later VOD page reuses that same adapter.
							if(vodAdapter == null) {
								vodAdapter = new VodMenuAdapter();
								vodAdapter.replaceAll(list.get(i));
							}
							adapter = vodAdapter;
						break;
						default:
						break;
					}

					// Every grid reports to onItemClick, which tells the tabs apart by the class
					// of the grid's adapter.
					grid.setOnItemClickListener(this);
					grid.setAdapter(adapter);
					pageViews.add(grid);
				}
				balanceHandler.setAdapters(giftAdapters);
				// A new GiftPagerAdapter replaces the pager contents with the pages just built.
				viewPager.setAdapter(new GiftPagerAdapter(pageViews));
			}
		}
	}

	/**
	 * Field initializers, including the tab listeners and callbacks, have already run by this
	 * point. initViews must come before the fetch, because parseData writes into tabContainer and
	 * viewPager.
	 */
	public CommodityController(Activity activity, String toPlayerId, String otherId, SendTarget sendType, String nickName, String propertyName, boolean showAtOnce, String headImgPath) {
		this.activity = activity;
		this.toPlayerId = toPlayerId;
		this.otherId = otherId;
		this.sendType = sendType;
		this.nickName = nickName;
		this.headImgPath = headImgPath;
		this.propertyName = propertyName;
		this.autoShow = showAtOnce;
		this.balanceHandler = new GiftPopupHandler(activity);
		initViews();
		fetchCommodities(true);
	}

	/**
	 * With cache true the task is both cache-enabled and cache-only. onItemClick passes false to
	 * reload when a commodity has no resource path. Results arrive in this class's onUpdate.
	 */
	private void fetchCommodities(boolean cache) {
		GetVirtualCommodityListTask vcgt = new GetVirtualCommodityListTask(activity, this);
		vcgt.cacheEnabled = cache;
		vcgt.cacheOnly = cache;
		vcgt.refresh();
	}

	private void bindCloseClick() {
		closeView.setOnClickListener(this);
	}

	private DataCallback<String> balanceCallback = new BalanceCallback(this);

	/**
	 * Sends exactly one gift to toPlayerId, with the type code derived from sendType.
	 */
	private void sendGift() {
		UserInfo userInfo = AppConfig.getUserInfo();
		if(userInfo != null) {
			if(toPlayerId.equals(userInfo.uid)) {
				Toast.makeText(activity, "自己不能给自己赠送免费礼物！", Toast.LENGTH_LONG).show();
			} else {
				SendKissTask.SendKissRequet request = new SendKissTask.SendKissRequet();
				request.fromPlayerId = userInfo.uid;
				request.toPlayerId = toPlayerId;
				request.type = SendTarget.toCode(sendType);
				request.otherId = otherId;
				request.giftNum = "1";
				SendKissTask sendKissTask = new SendKissTask(activity, request, giftSendCallback);
				// For example, with a 300px popup content height on a density-2 screen, dialogY is
				// 300 − 2 = 298.
				sendKissTask.dialogY = popupWindow.getContentView().getHeight() - DisplayUtil.dpToPxInt(1.0F);
				sendKissTask.refresh();
				// While free kisses remain, the sender's nickname is queued here;
				// GiftSendCallback.onUpdate queues it when the count is zero or less.
				if(AppConfig.freeKissCount > 0) {
					balanceHandler.queueText((AppConfig.getUserInfo().nickName));
				}
				// The popup closes as soon as the request starts, without waiting for its result.
				dismissPopup();
			}
		}
	}

	/**
	 * For each type, collects the commodities whose categoryId equals the type uid, then cuts them
	 * into pages of eight.
	 */
	private void buildPagesByType() {
		ArrayList<List<BaseModel2>> list;
		List<BaseModel2> page;
		String uid;
		int pageCount;
		for(int i = 0, len = types.size(); i < len; i++) {
			page = new ArrayList<BaseModel2>();
			uid = types.get(i).getUid();
			for(int j = 0, size = commodities.size(); j < size; j++) {
				if(commodities.get(j).getCategoryId().equals(uid)) {
					page.add(commodities.get(j));
				}
			}

			// This is ceiling division: 17 items give 2 + 1 = 3 pages (8, 8, 1), 16 give 2, and 0
			// give none. An empty type therefore maps to an empty list, not null.
			pageCount = (page.size() / 8 + (page.size() % 8 > 0 ? 1 : 0));
			list = new ArrayList<List<BaseModel2>>();
			for(int m = 0; m < pageCount; m++) {
				List<BaseModel2> tmp = new ArrayList<BaseModel2>();
				// The bound at page.size() makes the last page short instead of reading past the
				// end.
				for(int n = m * 8, max = n + 8 ; n < max && n < page.size(); n++) {
					tmp.add(page.get(n));
				}
				list.add(tmp);
			}
			cachedPages.put(uid, list);
		}
		// Shows the first type's pages, which matches the first tab that parseData highlights.
		if(cachedPages.size() > 0 && types.size() > 0) {
			showPages(cachedPages.get(types.get(0).getUid()));
		}
	}

	/**
	 * Runs only for a signed-in user with a non-empty uid; the result goes to balanceCallback.
	 */
	private void refreshBalance() {
		UserInfo userInfo = AppConfig.getUserInfo();
		if(userInfo != null && !userInfo.uid.isEmpty()) {
			GetPlayerBalanceTask.GetPlayerBalanceRequest gpb = new GetPlayerBalanceTask.GetPlayerBalanceRequest();
			gpb.playerId = userInfo.uid;
			new GetPlayerBalanceTask(activity, gpb, balanceCallback).refresh();
		}
	}

	public void setPropCount(int count) {
		propCommodityView.deductDiamond(count);
	}

	/**
	 * giftView calls this after a send, because initViews registers the controller through
	 * setOnSendGiftComplete.
	 */
	@Override
	public void onGiftSent(int giftPrice, String jinbi) {
		balanceHandler.setDisplayDuration(giftPrice);
		giftView.setDisplayJinbin(StringUtils.formatNumber(jinbi));
		// The activity is told only when it implements CommodityListener, is not finishing and an
		// item is selected.
		if(activity != null
			&& activity instanceof CommodityListener
			&& !activity.isFinishing()
			&& selectedItem != null) {
			((CommodityListener)activity).onCommoditySelected(giftPrice, (CommodityEntity)selectedItem);
		}
		balanceHandler.showGift((CommodityEntity)selectedItem, AppConfig.getUserInfo().nickName);
		dismissPopup();
	}

	@Override
	public void onSuccess(Object data) {
		onDataReceived((String) data);
	}

	@Override
	public void onUpdate(Object data) {
		parseResponse((String) data);
	}

	@Override
	public void onComplete() {

	}

	public void onDataReceived(String data) {

	}

	/**
	 * Responses of ten characters or fewer are ignored. Any exception from parsing is printed and
	 * swallowed, so a bad response opens no popup.
	 */
	public void parseResponse(final String data) {
		if(data.length() > 10) {
			try {
				parseData(new JSONObject(data));
			} catch(Throwable t) {
				t.printStackTrace();
			}
		}
	}

	private void parseData(JSONObject result) throws JSONException {
		// optString gives "" for a missing key, and new JSONArray("") throws a JSONException,
		// which parseResponse catches.
		String commoditys = result.optString("commoditys");
		JSONArray jsonArray = new JSONArray(commoditys);
		String types = result.optString("types");
		JSONArray typeArray = new JSONArray(types);
		// Types and commodities are replaced only when the new arrays are non-empty; an empty
		// array keeps the previous lists.
		if(typeArray != null && typeArray.length() > 0) {
			this.types.clear();
			PropType type;
			for(int i = 0, len = typeArray.length(); i < len; i++) {
				type = new PropType(typeArray.getJSONObject(i));
				this.types.add(type);
			}
		}
		CommodityEntity commodity;
		if(jsonArray != null && jsonArray.length() > 0) {
			JSONObject json;
			commodities.clear();
			for(int i = 0, len = jsonArray.length(); i < len; i++) {
				json = jsonArray.getJSONObject(i);
				commodity = new CommodityEntity(json);
				// Each commodity's resource is downloaded into the zip cache path only during the
				// first parse.
				if(commodity.getImageAndResource().indexOf(".zip") != -1) {
					if(!dataLoaded) {
						DownloadHelper.downloadFile(new File(AppConfig.getZipCachePath()),
							ImageUrlUtils.ensureAbsoluteUrl(commodity.getImageAndResource()));
					}
				} else {
					if(!dataLoaded) {
						DownloadHelper.downloadFile(new File(AppConfig.getZipCachePath()),
							ImageUrlUtils.ensureAbsoluteUrl(commodity.getImageAndResource()));
					}
				}
				commodities.add(commodity);
			}
		}
		// Clearing the container also removes the prop and commodity tabs that addTab added, which
		// is why they are re-added below.
		tabContainer.removeAllViews();
		tabViews.clear();

		for(int i = 0, len = this.types.size(); i < len; i++) {
			TextView tab = (TextView) activity.getLayoutInflater().inflate(R.layout.layout_tabbtn, null);
			tab.setText(this.types.get(i).getShortName());
			// create tabKey with type-id
			tab.setTag(this.types.get(i).getUid());
			tab.setId(DialogUtils.nextSequence());
			bindTabClick(tab);
			LayoutParams lp = new LayoutParams((int) activity.getResources().getDimension(R.dimen.commodity_tab_width), (int) activity.getResources().getDimension(R.dimen.commodity_tab_height));
			lp.leftMargin = (int) activity.getResources().getDimension(R.dimen.commodity_tab_margin);
			tabContainer.addView(tab, lp);
			this.tabViews.add(tab);
			// Highlights the first type tab, matching the pages that buildPagesByType shows first.
			if(i == 0) {
				highlightTab(tab);
			}
		}
		buildPagesByType();
		// The room's tabs (onStoreLoaded) went with the others above: they come back once the room is known.
		if(storeInitialized) {
			addTab(PROP_TAB, propTabListener);
			addTab(COMMODITY_TAB, commodityTabListener);
		}
		dataLoaded = true;
		// autoShow comes from the constructor's showAtOnce flag.
		if(autoShow) {
			showPopup();
		}
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
		propCommodityView.setDisplayCommodityName(commodityName);
	}

	/**
	 * Only closeView is registered with this listener, in bindCloseClick.
	 */
	@Override
	public void onClick(View v) {

		if(v == closeView) {
			dismissPopup();
		}
	}

	@Override
	public void notifyError(String errorMsg, int errorCode) {

	}

	/**
	 * 绑定标签点击事件
	 */
	public void bindTabClick(TextView tabView) {
		tabView.setOnClickListener(new TabClickListener(this, tabView));
	}

	/**
	 * 处理发送的消息
	 */
	public void showChatMessage(GroupChatMessage msg) {
		if(msg != null) {
			giftView.setGroupChatMessage(msg);
			propCommodityView.setMessage(msg);
		}
	}

	@Override
	public void onItemClick(GridViewLayout g, View v, int position, long id) {
		// Dispatches on the adapter class that showPages chose for this grid's type.
		if(g.getAdapter() instanceof CommodityAdapter) {
			Log.e("CommodityController", "礼物");
			if(position > 0) {
				CommodityEntity c = (CommodityEntity) g.getAdapter().getItem(position);
				if(c != null) {
					// A commodity with no resource path starts a fresh, non-cached list fetch and
					// is still selected.
					if(c.getImageAndResource() == null) {
						fetchCommodities(false);
					}
					// Clicking the selected cell again clears the selection; clicking another cell
					// moves the border to it.
					if(v == selectedView) {
						v.setBackgroundDrawable(null);
						selectedItem = null;
						selectedView = null;
					} else {
						if(selectedView != null) {
							selectedView.setBackgroundDrawable(null);
						}
						v.setBackgroundResource(R.drawable.selected_border);
						selectedItem = c;
						selectedView = v;
					}
				}
			} else {
				// 0位置是赠送按钮
				sendGift();
			}
		} else if(g.getAdapter() instanceof PropsBoxAdapter) {
			Log.e("CommodityController", "道具");
			PropsBox c = (PropsBox) g.getAdapter().getItem(position);
			if(v == selectedView) {
				v.setBackgroundDrawable(null);
				selectedItem = null;
				selectedView = null;
			} else {
				if(selectedView != null) {
					selectedView.setBackgroundDrawable(null);
				}
				v.setBackgroundResource(R.drawable.selected_border);
				selectedItem = c;
				selectedView = v;
			}
		} else if(g.getAdapter() instanceof CommodityGridAdapter) {
			Log.e("CommodityController", "商品");
			Commodity c = (Commodity) g.getAdapter().getItem(position);
			if(v == selectedView) {
				v.setBackgroundDrawable(null);
				selectedItem = null;
				selectedView = null;
			} else {
				if(selectedView != null) {
					selectedView.setBackgroundDrawable(null);
				}
				v.setBackgroundResource(R.drawable.selected_border);
				selectedItem = c;
				selectedView = v;
			}
		} else if(g.getAdapter() instanceof VodMenuAdapter) {
		}

		// Both bottom views get the current selection, which is null after a deselect; a VOD click
		// leaves the selection as it was.
		giftView.setSelected_commodity(selectedItem);
		propCommodityView.setSelectCommodity(selectedItem);
	}

	public void setToCommodityId(String toCommodityId) {
		this.toCommodityId = toCommodityId;
		propCommodityView.setToCommodityId(toCommodityId);
	}

	public String getToCommodityId() {
		return toCommodityId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
		giftView.setNickName(nickName);
	}

	/**
	 * propCommodityView reports through this listener, because initViews registers the controller
	 * with setBuyPropSuccessListener.
	 */
	@Override
	public void onText(String diamond) {
		// for Diamond
		propCommodityView.setDisplayDiamond(diamond);
		dismissPopup();
	}
	/**
	 * Only the first call with loaded true has an effect. It takes the first store, so stores must
	 * be non-empty then.
	 */
	public void onStoreLoaded(boolean loaded, ArrayList<StoreEntity> stores) {
		if(!storeInitialized && loaded) {
			store = stores.get(0);
			propCommodityView.setStoreEntity(store);
			propCommodityView.setDisplayCommodityName("点击选择赠送对象");
			storeInitialized = loaded;
			addTab(PROP_TAB, propTabListener);
			addTab(COMMODITY_TAB, commodityTabListener);
		}
	}

	/**
	 * 初始化界面
	 */
	public void initViews() {
		View v = activity.getLayoutInflater().inflate(R.layout.module_layout_chat_bottom, null);
		propCommodityView = (ImBottomPropCommodityView) v.findViewById(R.id.layout_chat_property_commodity);
		propCommodityView.setBuyPropSuccessListener(this);
		// 礼物和道具标签栏
		tabContainer = (LinearLayout) v.findViewById(R.id.ll_commodity_tab);
		// 礼物窗口(初始化发送成功事件)
		giftView = (ImBottomGiftView) v.findViewById(R.id.gift_state_view);
		giftView.setOnSendGiftComplete(this);
		// 关闭窗口
		closeView = v.findViewById(R.id.btn_popup_close);
		viewPager = (ViewPager) v.findViewById(R.id.vp_pages);

		// The popup fills the width and wraps its content height. It is focusable and
		// outside-touchable, and the ColorDrawable(0) background lets PopupWindow handle outside
		// touches.
		popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.P_MY_C_PopupWindowAnimation);

		bindCloseClick();
	}
	/**
	 * These initializers run before the constructor body, so both listeners exist before addTab
	 * can be reached.
	 */
	private View.OnClickListener commodityTabListener = new GiftChoiceListener(this);

	private View.OnClickListener propTabListener = new BoxChoiceListener(this);

	/**
	 * 显示礼物选择窗口和刷新余额
	 */
	public void showPopup() {
		// Every showing starts with nothing selected.
		if(selectedView != null) {
			selectedView.setBackgroundDrawable(null);
			selectedItem = null;
			selectedView = null;
		}
		// Before the first parse, this only fetches from cache; parseData then opens the popup
		// only if autoShow is set.
		if(!dataLoaded) {
			fetchCommodities(true);
			return;
		}
		// 第一个标签
		if(autoSelectFirst && tabViews.size() > 0) {
			tabViews.get(0).callOnClick();
		}

		if(!popupWindow.isShowing()) {
			if(firstShow) {
				refreshBalance();
				firstShow = !firstShow;
			}
			// The popup is anchored at the bottom of balanceHandler's root view, and the gift
			// view's target details are refreshed on each opening.
			popupWindow.showAtLocation(balanceHandler.getRootView(), Gravity.BOTTOM, 0, 0);
			giftView.nickNameView.setText(nickName);
			giftView.setHeadImgPath(headImgPath);
			giftView.setNickName(nickName);
			giftView.setToPlayerId(toPlayerId);
			giftView.setOtherId(otherId);
			giftView.setPropertyName(propertyName);
			giftView.setSendType(sendType);
			giftView.setSelected_commodity(selectedItem);
			propCommodityView.setSelectCommodity(selectedItem);
		}

	}


	/**
	 * The type is set before the cache lookup, so CommodityPageCallback's type check sees
	 * COMMODITY_LIST when the response arrives.
	 */
	public void loadCommodityPage( final String storeId) {
		ArrayList<List<BaseModel2>> list = cachedPages.get(storeId);
		type = GiftTabType.COMMODITY_LIST;

		if(list != null) {
			// 显示
			showPages(list);
			return;
		}
		// Empties the pager while the request runs, so the previous tab's pages are not left
		// visible.
		if(viewPager.getAdapter() != null){
			pageViews.clear();
			viewPager.setAdapter(new GiftPagerAdapter(pageViews));
		}
		GetCommodityListByMerchantIdTask.CommodityListRequest request = new GetCommodityListByMerchantIdTask.CommodityListRequest();
		request.storeId = storeId;
		// The callback keeps storeId so the response is cached under the key this method looks up.
		final GetCommodityListByMerchantIdTask task = new GetCommodityListByMerchantIdTask(activity, request, new CommodityPageCallback(this, storeId));
		task.refresh();
	}

	public void dismissPopup() {
		if(popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// giftView.dismissPopup is called even when this popup is not showing.
		giftView.dismissPopup();
	}

	/**
	 * Follows the same path as loadCommodityPage, using box ids, the PROP type and
	 * PropPageCallback.
	 */
	public void loadPropPage(final String boxId) {
		ArrayList<List<BaseModel2>> list = cachedPages.get(boxId);
		type = GiftTabType.PROP;

		if(list != null) {
			// 显示
			showPages(list);
			return;
		}
		if(viewPager.getAdapter() != null){
			pageViews.clear();
			viewPager.setAdapter(new GiftPagerAdapter(pageViews));
		}
		GetStageEffectiveByBoxTask.StageEffectiveByBoxRequest request = new GetStageEffectiveByBoxTask.StageEffectiveByBoxRequest();
		request.boxId = boxId;
		final GetStageEffectiveByBoxTask task = new GetStageEffectiveByBoxTask(activity, request, new PropPageCallback(this, boxId));
		task.refresh();
	}

	public GiftPopupHandler getBalanceHandler() {
		return balanceHandler;
	}
}
