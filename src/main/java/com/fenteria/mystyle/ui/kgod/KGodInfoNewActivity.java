/*
 * Shows the profile page of the user whose id comes in the "uid" extra. GetKGodPageTask loads its
 * detail model, while separate tasks load its photos, its comment pages and the count shown in
 * tv_love_count. The activity is the detail task's listener: a result is stored in
 * kgodDetailModel, checked against the device city and pushed into the two list headers by
 * setValue, and a null result or a failure closes the page. The info tab pages comments through
 * adapter1 under header2, and the skills tab shows adapter2 without paging. Follow results update
 * relationship, the local player table and the focus button.
 */
package com.fenteria.mystyle.ui.kgod;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.util.MessageUtil;
import com.fenteria.im.util.SendMessageUtil;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.BasePayActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.BaseModel;
import com.fenteria.mystyle.model.Photo;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.KGodCommentModel;
import com.fenteria.mystyle.model.kshen.KGodDetailModel;
import com.fenteria.mystyle.model.kshen.KGodGrabModel;
import com.fenteria.mystyle.task.composition_handler.PlayerDeletePlayerTask;
import com.fenteria.mystyle.task.composition_handler.PlayerFocusPlayerTask;
import com.fenteria.mystyle.task.composition_handler.PlayerFocusPlayerTask.PlayerFocusPlayerRequest;
import com.fenteria.mystyle.task.kshen_handler.GetEvaluateListTask;
import com.fenteria.mystyle.task.kshen_handler.GetEvaluateListTask.GetEvaluateListRequest;
import com.fenteria.mystyle.task.kshen_handler.GetKGodPageTask;
import com.fenteria.mystyle.task.kshen_handler.GetKGodPageTask.GetKGodPageRequest;
import com.fenteria.mystyle.task.kshen_handler.GetKGodProfileTask;
import com.fenteria.mystyle.task.kshen_handler.GetKGodProfileTask.PlayerIdRequest;
import com.fenteria.mystyle.task.user_handler.PhotoListByPlayerTask;
import com.fenteria.mystyle.task.user_handler.PhotoListByPlayerTask.PhotoListByPlayerRequest;
import com.fenteria.mystyle.ui.GuideActivity;
import com.fenteria.mystyle.ui.PageType;
import com.fenteria.mystyle.ui.adapter.KGodCommentAdapter;
import com.fenteria.mystyle.ui.adapter.KGodSkillsAdapter;
import com.fenteria.mystyle.ui.album.AlbumGridActivity;
import com.fenteria.mystyle.ui.album.AlbumViewPagerActivity;
import com.fenteria.mystyle.ui.dbhelper.PlayerDbHelper;
import com.fenteria.mystyle.ui.usermainpage.PersonalInfoActivity;
import com.fenteria.mystyle.ui.viewmanager.KGodViewController;
import com.fenteria.mystyle.ui.viewmanager.SharePopupWindow;
import com.fenteria.mystyle.ui.viewmanager.SharePopupWindow.ShareType;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.Util;
import com.fenteria.mystyle.view.KShenPayPopWindow;
import com.fenteria.mystyle.view.KShenTagLayout;
import com.obtazo.library.dialog.ContextMenuDialog;
import com.obtazo.library.interfaces.LoadMoreable;
import com.obtazo.library.interfaces.Refreshable;
import com.obtazo.library.listener.OnLoadMoreListener;
import com.obtazo.library.listener.OnRefreshListener;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.manager.MyLocationManager;
import com.obtazo.library.manager.MyLocationManager.OnGetProvinceAndCityListener;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.InputMethodUtil;
import com.obtazo.library.util.PreferencesUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.ReFreshListView;
import com.obtazo.library.widget.RoundImageView;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class KGodInfoNewActivity extends BasePayActivity implements
		OnClickListener, OnTaskCompleteListener<BaseModel<KGodDetailModel>>,
		OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
	/**
	 * Id of the signed-in user, or empty when nobody is signed in. It is compared with uid to
	 * decide whether the page is one's own, and both init and onStart refresh it from
	 * Constants.getUser.
	 */
	private String playerid = "";
	/**
	 * Id of the profiled user, read from the intent; when it is empty, init finishes the activity
	 * at once.
	 */
	private String uid;
	private TextView tv_focus;
	private TextView tv_to_userpage, tv_order;
	private TextView tv_time, tv_score, tv_address;
	private ReFreshListView listView;
	private TextView txtTitle;
	private TextView tv_chat;
	private KGodCommentAdapter adapter1;
	private KGodSkillsAdapter adapter2;
	/**
	 * Set from the "flag" extra. When true, the first finished comment load on the info tab
	 * scrolls the list past its headers; it is cleared after that first completion, so later
	 * refreshes do not scroll.
	 */
	private boolean flag;
	private View header1, header2;
	private TextView view_info, view_skills;
	private View view_line1, view_line2;
	/**
	 * True when the "isOrder" extra is set; grabModel then holds the order. In that case the
	 * user-page link is hidden, the order button opens the pay popup and skill taps are ignored.
	 */
	private boolean isOrder;
	private KGodGrabModel grabModel;
	private KShenPayPopWindow payPopWindow;
	/**
	 * Set true only when the district search in checkCity returns the device's city code; when
	 * false, ordering first asks for confirmation in a dialog.
	 */
	private boolean isSameCity;
	/**
	 * Set by onStart when playerid equals uid; it selects the "my" labels, hides the report menu
	 * item and blocks skill taps.
	 */
	private boolean isSelf;
	private View ll_bottom_my;
	/**
	 * Latest detail from GetKGodPageTask; it is null until the first result arrives, so the click
	 * handlers check it before use.
	 */
	private KGodDetailModel kgodDetailModel;
	private TextView tv_sign;
	private KShenTagLayout txtInfo;
	/**
	 * The comment task and its request are built once on first use and reused for every refresh
	 * and load-more; only request.start changes between calls.
	 */
	private GetEvaluateListTask task;
	private GetEvaluateListRequest request;
	private LinearLayout ll_star;
	private LinearLayout ll_album;
	private TextView tv_love_count;
	private View tv_album;
	private SharePopupWindow mSharePopWindow;
	private View hs_album, rl_bottom;
	private KGodViewController viewController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_kgodinfo);

		// A broadcast with action "stopAction" and content "stopMusic" is sent before anything
		// else; what happens next is up to its receivers.
		Intent intent_send = new Intent();
		intent_send.setAction("stopAction");
		intent_send.putExtra("content", "stopMusic");
		sendBroadcast(intent_send);

		// The location is requested early so that checkCity, which runs when the detail arrives,
		// can read it from MyLocationManager.getLocation. If no location is there yet, the user is
		// treated as being in another city.
		MyLocationManager.requestLocation();
		init();
	}

	/**
	 * Reads the intent extras, binds views from the layout and from the two inflated headers, then
	 * starts the detail, photo, count and comment requests. A missing uid ends the activity before
	 * any view or controller is created.
	 */
	private void init() {
		uid = getIntent().getStringExtra("uid");
		if (TextUtils.isEmpty(uid)) {
			setHasFinishAnimation(true);
			finish();
			return;
		}
		flag = getIntent().getBooleanExtra("flag", false);
		isOrder = getIntent().getBooleanExtra("isOrder", false);
		if (isOrder) {
			grabModel = (KGodGrabModel) getIntent().getSerializableExtra(
					"order");
		}
		header1 = View.inflate(this, R.layout.include_kgod_head_new, null);
		header2 = View.inflate(this, R.layout.include_kgod_head2, null);
		tv_love_count = (TextView) findViewById(R.id.tv_love_count);
		view_info = (TextView) header1.findViewById(R.id.view_info);
		view_skills = (TextView) header1.findViewById(R.id.view_skills);
		ll_album = (LinearLayout) header2.findViewById(R.id.ll_album);
		view_line1 = header1.findViewById(R.id.view_line1);
		view_line2 = header1.findViewById(R.id.view_line2);
		listView = (ReFreshListView) findViewById(android.R.id.list);
		// Only header1 is added here; header2 is added by the info-tab click that initListener
		// triggers.
		listView.addHeaderView(header1);
		adapter1 = new KGodCommentAdapter();
		adapter2 = new KGodSkillsAdapter();
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		tv_sign = (TextView) header2.findViewById(R.id.tv_sign);
		txtInfo = (KShenTagLayout) header2.findViewById(R.id.txtInfo);
		tv_chat = (TextView) findViewById(R.id.tv_chat);
		tv_focus = (TextView) findViewById(R.id.tv_focus);
		tv_order = (TextView) findViewById(R.id.tv_order);
		ll_bottom_my = findViewById(R.id.ll_bottom_my);
		rl_bottom = findViewById(R.id.rl_bottom);
		tv_album = header2.findViewById(R.id.tv_album);
		hs_album = header2.findViewById(R.id.hs_album);
		tv_time = (TextView) header2.findViewById(R.id.tv_time);
		tv_score = (TextView) header2.findViewById(R.id.tv_score);
		tv_address = (TextView) header2.findViewById(R.id.tv_address);
		tv_to_userpage = (TextView) header1.findViewById(R.id.tv_to_userpage);
		ll_star = (LinearLayout) header2.findViewById(R.id.ll_star);

		viewController = new KGodViewController(this, uid);
		if (isOrder) {// 抢单过来的不能进主页
			tv_to_userpage.setVisibility(View.GONE);
			tv_order.setText("就选TA");
		}
		UserInfo user = Constants.getUser();
		if (user != null) {
			playerid = user.uid;
		}
		// The detail request carries the viewer's id (empty when signed out) and the profiled id;
		// its result arrives in this activity's onTaskComplete.
		startTask(playerid, uid);
		mSharePopWindow = new SharePopupWindow(this, ShareType.kgod);
		// initListener runs before startCommentTask. Its view_info.callOnClick selects the info
		// tab and installs adapter1 while task is still null, so no comment load is cancelled.
		initListener();
		startTask();
		getLoveCount();
		startCommentTask(false);
		setNeedRestrictStarting(false);
	}

	/**
	 * Fetches photos for uid. A non-empty list shows the album title and strip and builds the
	 * thumbnails; an empty or null list hides both. Results that arrive after the activity starts
	 * finishing are dropped.
	 */
	private void startTask() {

		PhotoListByPlayerRequest photoListByPlayerRequest = new PhotoListByPlayerRequest(
				uid, 6);
		PhotoListByPlayerTask photoListByPlayerTask = new PhotoListByPlayerTask(
				this, photoListByPlayerRequest,
				new OnTaskCompleteListener<ArrayList<Photo>>() {

					@Override
					public void onTaskComplete(ArrayList<Photo> result) {
						if (isFinishing()) {
							return;
						}
						if (result != null && result.size() > 0) {
							tv_album.setVisibility(View.VISIBLE);
							hs_album.setVisibility(View.VISIBLE);
							addImage(result);
						} else {
							tv_album.setVisibility(View.GONE);
							hs_album.setVisibility(View.GONE);
						}
					}

					@Override
					public void onTaskLoadMoreComplete(ArrayList<Photo> result) {
					}

					@Override
					public void onTaskFailed(String error, int code) {
					}

					@Override
					public void onTaskCancel() {
					}
				});
		photoListByPlayerTask.needToast = true;
		photoListByPlayerTask.start();

	}

	/**
	 * Adds one 90dp square thumbnail per photo, 10dp apart and all sharing one params object, then
	 * a trailing tile that opens the album grid. Each thumbnail's tag is its index, which
	 * onClickPic passes on as "index": for three photos the tags are 0, 1 and 2, and the strip
	 * holds four views.
	 */
	private void addImage(final ArrayList<Photo> result) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DipUtil.getIntDip(90), DipUtil.getIntDip(90));
		params.rightMargin = DipUtil.getIntDip(10);
		for (int i = 0; i < result.size(); i++) {
			RoundImageView img = new RoundImageView(this);
			img.setTag(i);
			img.setOnClickListener(onClickPic);
			AsyncImageManager.downloadAsync(img,
					FileUtil.getWebMediaUrl(result.get(i).photoPath));
			ll_album.addView(img, params);
		}
		RoundImageView img = new RoundImageView(this);
		img.setImageResource(R.drawable.icon_kgod_album_more);
		img.setOnClickListener(onClick);
		ll_album.addView(img, params);
	}

	@Override
	protected void onStart() {
		super.onStart();

		UserInfo user = Constants.getUser();
		if (user != null) {
			playerid = user.uid;
		}
		if (playerid.equals(uid)) {
			ll_bottom_my.setVisibility(View.VISIBLE);
			rl_bottom.setVisibility(View.GONE);
			tv_to_userpage.setText("去我的演唱汇");
			isSelf = true;
			LayoutParams params = (LayoutParams) listView.getLayoutParams();
			params.addRule(RelativeLayout.ABOVE, ll_bottom_my.getId());
			listView.requestLayout();
			view_info.setText("我的资料");
		} else {
			ll_bottom_my.setVisibility(View.GONE);
			rl_bottom.setVisibility(View.VISIBLE);
			tv_to_userpage.setText("去TA的演唱汇");
			isSelf = false;
			LayoutParams params = (LayoutParams) listView.getLayoutParams();
			params.addRule(RelativeLayout.ABOVE, rl_bottom.getId());
			listView.requestLayout();
			view_info.setText("TA的资料");
		}
		setSkillCount();

	}

	/**
	 * A refresh (isloadmore false) asks from offset 0 and replaces the adapter's list. A load-more
	 * asks from the number of comments already held, so with 20 shown the next request starts at
	 * 20. A page with no items turns off further load-more.
	 */
	private void startCommentTask(Boolean isloadmore) {

		if (request == null || task == null) {
			request = new GetEvaluateListRequest();
			request.playerId = uid;
			task = new GetEvaluateListTask(this, request,
					new OnTaskCompleteListener<ArrayList<KGodCommentModel>>() {

						@Override
						public void onTaskLoadMoreComplete(
								ArrayList<KGodCommentModel> result) {
							listView.loadMoreComplete();
							// addAll appends the page; the adapter's replaceAll would replace the
							// comments shown, and an empty last page would clear them.
							adapter1.addAll(result);
							listView.setHasMore(!result.isEmpty());
						}

						// A failure is handled like a cancel, which stops both the refresh and the
						// load-more indicator so the list does not stay busy.
						@Override
						public void onTaskFailed(String error, int code) {
							onTaskCancel();
						}

						@Override
						public void onTaskComplete(
								ArrayList<KGodCommentModel> result) {
							listView.refreshComplete();
							adapter1.setList(result);
							listView.setHasMore(!result.isEmpty());
							// The scroll happens only on the info tab. Its target is the first
							// comment row, offset by the list's blank header height plus 45dp.
							if (view_info.isSelected() && flag) {
								listView.stopFling();
								listView.smoothScrollToPositionFromTop(
										listView.getHeaderViewsCount() + 0,
										listView.getBlankHeaderHeight()
												+ DipUtil.getIntDip(45));
							}
							flag = false;
						}

						@Override
						public void onTaskCancel() {
							listView.refreshComplete();
							listView.loadMoreComplete();
						}
					});
			task.needToast = true;
		}
		if (isloadmore) {
			request.start = adapter1.getSize();
		} else {
			request.start = 0;
		}

		task.start(isloadmore);
	}

	@Override
	protected void onResume() {
		super.onResume();
		InputMethodUtil.hideInputMethod();
	}

	private void initListener() {
		tv_chat.setOnClickListener(this);
		tv_focus.setOnClickListener(this);
		tv_order.setOnClickListener(this);
		ll_bottom_my.setOnClickListener(this);
		tv_to_userpage.setOnClickListener(this);
		view_info.setOnClickListener(this);
		view_skills.setOnClickListener(this);
		// Simulates a tap on the info tab, so the page opens on the comments with header2 and
		// adapter1 installed.
		view_info.callOnClick();

		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
	}

	@Override
	public void onBtnTitleRightClick(View v) {
		showMenuDialog(v);
	}

	/**
	 * Does nothing until the detail with its player has loaded. The link is Constants.webKGodurl
	 * followed by uid, the image is the player's head image, and title plus content form the
	 * combined text.
	 */
	private void share() {
		if (kgodDetailModel == null || kgodDetailModel.player == null) {
			return;
		}
		String contentUrl = Constants.webKGodurl + uid;
		UMImage umImage = new UMImage(this,
				FileUtil.getMediaUrl(kgodDetailModel.player.headImgPath));
		String title = "我长的如此美，你敢约我吗？";
		String content = kgodDetailModel.player.nickName + "在演唱汇等你约！";

		mSharePopWindow.shareClick((RelativeLayout) findViewById(R.id.parent_view),
				contentUrl, title + content, umImage, title, content);
	}

	/**
	 * Reads the player, kgod and score parts of kgodDetailModel, so all three must be present. It
	 * fills both headers, the stars, the focus state and the skills adapter, then relabels the
	 * skills tab with the new count.
	 */
	private void setValue() {
		viewController.setValue(kgodDetailModel, false);
		txtTitle.setText(kgodDetailModel.player.nickName);

		tv_sign.setText(kgodDetailModel.kgod.signature);
		txtInfo.setValue(kgodDetailModel.player.constellation,
				kgodDetailModel.player.age + "", kgodDetailModel.kgod.tag,
				kgodDetailModel.player.gender);
		tv_time.setText(kgodDetailModel.kgod.orderCount + "次");
		tv_score.setText(kgodDetailModel.score.getAverageScoreFormat() + "分");
		setStar(kgodDetailModel.score.getAverageScore(), ll_star);
		tv_address.setText(kgodDetailModel.player.city);

		setImageSourceState();

		adapter2.setList(kgodDetailModel.skills);
		setSkillCount();

	}

	/**
	 * The count is 0 until a detail with a skill list arrives, so the label first reads "TA的技能(0)"
	 * and becomes "TA的技能(3)" once three skills load.
	 */
	private void setSkillCount() {
		int skillCount = 0;
		if (kgodDetailModel != null && kgodDetailModel.skills != null) {
			skillCount = kgodDetailModel.skills.size();
		}
		if (isSelf) {
			view_skills.setText("我的技能(" + skillCount + ")");
		} else {
			view_skills.setText("TA的技能(" + skillCount + ")");
		}
	}

	/**
	 * Fills the first five child ImageViews of ll, so the layout must hold at least five. Star i
	 * is full when score exceeds i+0.5, half when it only exceeds i, and empty otherwise: a score
	 * of 3.7 gives four full stars and one empty, and 3.3 gives three full, one half and one
	 * empty.
	 */
	private void setStar(double score, LinearLayout ll) {
		for (int i = 0; i < 5; i++) {
			ImageView view = (ImageView) ll.getChildAt(i);
			if (score > i + 0.5) {
				view.setVisibility(View.VISIBLE);
				view.setImageResource(R.drawable.icon_k_star);
			} else if (score > i) {
				view.setVisibility(View.VISIBLE);
				view.setImageResource(R.drawable.icon_k_star_half);
			} else {
				view.setVisibility(View.VISIBLE);
				view.setImageResource(R.drawable.icon_k_star_empty);
			}
		}
	}

	/**
	 * Each call builds a fresh request and task, and the activity itself receives the result.
	 */
	private void startTask(String playerId, String kGodId)// 刷新这只K神界面
	{
		GetKGodPageRequest request = new GetKGodPageRequest(playerId, kGodId);
		GetKGodPageTask task = new GetKGodPageTask(this, request, this);
		task.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order:
			// Pages opened from a grab order create the pay popup once with grabModel and reuse
			// it; other pages need the loaded detail before they can order.
			if (isOrder) {
				if (payPopWindow == null) {
					payPopWindow = new KShenPayPopWindow(this);
					payPopWindow.setContentVaues(grabModel);
				}
				payPopWindow.show();
			} else if (kgodDetailModel != null) {// 普通下单
				// The view controller is paused and blocked from starting before the user leaves
				// for the order screen.
				viewController.setCanStart(false);
				viewController.pause();
				// Util.needOpenLogin returns false when ordering may go ahead. A same-city user
				// goes straight to AppointmentOrderActivity; others first confirm in a dialog
				// whose positive button starts the same screen.
				if (!Util.needOpenLogin(this)) {
					if (isSameCity) {
						Intent intent = new Intent(this,
								AppointmentOrderActivity.class);
						intent.putExtra("entity", kgodDetailModel);
						startActivity(intent);
					} else {
						Util.showDialog("该K神与你不在同一城市，确定要下单吗", "确定下单",
								"再想想", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										if (which == DialogInterface.BUTTON_POSITIVE) {
											Intent intent = new Intent(
													KGodInfoNewActivity.this,
													AppointmentOrderActivity.class);
											intent.putExtra("entity",
													kgodDetailModel);
											startActivity(intent);
										}
									}
								}, this);
						return;
					}

				}
			}
			break;
		case R.id.tv_to_userpage:
			Intent intent = new Intent(this, PersonalInfoActivity.class);
			intent.putExtra("uid", uid);
			// The button id doubles as the request code, which onActivityResult matches in order
			// to read back the follow status.
			startActivityForResult(intent, R.id.tv_to_userpage);
			break;
		case R.id.tv_chat:
			if (!Util.needOpenLogin(this)) {
				// Chat opens only when the detail is loaded and its player converts to a Player.
				Player player = null;
				if (kgodDetailModel != null) {
					player = kgodDetailModel.player.getPlayer();
				}
				if (player != null) {
					intent = new Intent(this, ImChatActivity.class);
					intent.putExtra("chat", MessageUtil
							.getChatMessageMessageListItem(player));
					intent.putExtra("flag", true);
					startActivityForResult(intent, 10000);
				}
			}
			break;
		case R.id.tv_focus:
			focusOrUnFocus();
			break;
		case R.id.ll_bottom_my:
			if (!Util.needOpenLogin(this)) {
				intent = new Intent(this, KGodInfoUpdateActivity.class);
				intent.putExtra("fromkgod", true);
				startActivity(intent);
			}
			break;
		case R.id.view_info:
			// Tapping the tab that is already selected does nothing. Selecting info adds header2
			// back, installs the comment adapter, cancels any running comment task and turns
			// load-more back on.
			if (!view_info.isSelected()) {
				view_info.setSelected(true);
				view_line1.setVisibility(View.VISIBLE);

				view_skills.setSelected(false);
				view_line2.setVisibility(View.INVISIBLE);
				listView.addHeaderView(header2);
				listView.setAdapter(adapter1);
				if (task != null) {
					task.cancel();
				}
				listView.setHasMore(true);
			}
			break;
		case R.id.view_skills:
			// Selecting skills removes header2 and turns off load-more, since the skills list is
			// not paged.
			if (!view_skills.isSelected()) {

				view_info.setSelected(false);
				view_line1.setVisibility(View.INVISIBLE);

				view_skills.setSelected(true);
				view_line2.setVisibility(View.VISIBLE);
				listView.removeHeaderView(header2);
				listView.setAdapter(adapter2);
				listView.setHasMore(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A relationship of "2" or "3" selects the focus button and any other value deselects it. Each
	 * call also fetches the count again through getLoveCount.
	 */
	private void setImageSourceState() {
		if (kgodDetailModel.relationship.equals("2")
				|| kgodDetailModel.relationship.equals("3")) {
			// 关注图片
			tv_focus.setSelected(true);
		} else {
			// 未关注图片
			tv_focus.setSelected(false);
		}
		getLoveCount();

	}

	/**
	 * Acts only when the user is signed in and the detail has loaded. On one's own page it shows a
	 * toast and hides chat; with relationship "2" or "3" it calls deleteFocusPlayer, and otherwise
	 * it sends a follow request.
	 */
	private void focusOrUnFocus() {
		// 判断用户是否登录
		if (!Util.needOpenLogin(this) && kgodDetailModel != null) {
			// 判断是否是自己
			if (kgodDetailModel.player.uid
					.equals(Constants.getUser().uid)) {
				Toast.makeText(this, "自己不能约自己", Toast.LENGTH_SHORT).show();
				tv_chat.setVisibility(View.INVISIBLE);// 设置聊天按钮不显示
			} else {
				// 判断关系状态
				if (kgodDetailModel.relationship.equals("2")
						|| kgodDetailModel.relationship.equals("3")) {
					deleteFocusPlayer();// 取消关注
				} else {
					PlayerFocusPlayerRequest focusRequest = new PlayerFocusPlayerRequest(
							Constants.getUser().uid,
							kgodDetailModel.player.uid);
					PlayerFocusPlayerTask playerFocusPlayerTask = new PlayerFocusPlayerTask(
							this, focusRequest, new OnTaskCompleteListener<Integer>() {

								@Override
								public void onTaskLoadMoreComplete(Integer result) {
								}

								@Override
								public void onTaskFailed(String error, int code) {
									if (isFinishing()) {
										return;
									}
									setImageSourceState();
								}

								@Override
								public void onTaskComplete(Integer result) {
									if (isFinishing()) {
										return;
									}
									// On success, the followed player is saved with isFollow true
									// in the viewer's local player table.
									Player player = new Player();
									player.uid = kgodDetailModel.player.uid;
									player.nickName = kgodDetailModel.player.nickName;
									player.headImgPath = FileUtil
											.getMediaUrl(kgodDetailModel.player.headImgPath);
									player.isFollow = true;
									PlayerDbHelper dbHelper = new PlayerDbHelper(((UserInfo) Constants
											.getUser()).uid);
									dbHelper.saveOrUpdate(player, true);
									dbHelper.close();
									// A zero result toggles relationship: "2" or "3" become "1",
									// anything else becomes "2". Any other result is stored as
									// text, so 3 becomes "3", and a follow message is sent.
									if (result == 0) {
										if (kgodDetailModel.relationship.equals("2")
												|| kgodDetailModel.relationship
														.equals("3")) {
											kgodDetailModel.relationship = "1";
										} else {
											kgodDetailModel.relationship = "2";
										}
									} else {
										kgodDetailModel.relationship = result
												+ "";
										SendMessageUtil
												.sendFocusUserMessage(
														((UserInfo) Constants
																.getUser()).uid,
														Constants.getUser().nickName,
														Constants	.getUser().headImgPath,player);
									}
									setImageSourceState();
								}

								// Failure and cancel only redraw the focus button from the
								// unchanged relationship.
								@Override
								public void onTaskCancel() {
									if (isFinishing()) {
										return;
									}
									setImageSourceState();
								}
							});
					playerFocusPlayerTask.start();
				}
			}
		}
	}

	/**
	 * Mirrors the follow request with PlayerDeletePlayerTask. On success the local row gets
	 * isFollow and isAllPlayer set to false. A zero result maps "1" to "2" and any other value to
	 * "1", while a non-zero result is stored as its text. Failures change nothing.
	 */
	private void deleteFocusPlayer() {
		PlayerFocusPlayerRequest focusRequest = new PlayerFocusPlayerRequest(
				Constants.getUser().uid, kgodDetailModel.player.uid);
		PlayerDeletePlayerTask playerFocusPlayerTask = new PlayerDeletePlayerTask(
				this, focusRequest, new OnTaskCompleteListener<Integer>() {

					@Override
					public void onTaskLoadMoreComplete(Integer result) {
					}

					@Override
					public void onTaskFailed(String error, int code) {
					}

					@Override
					public void onTaskComplete(Integer result) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("isFollow", false);
						map.put("isAllPlayer", false);
						PlayerDbHelper dbHelper = new PlayerDbHelper(
								Constants.getUser().uid);
						dbHelper.update(kgodDetailModel.player.uid, map);
						dbHelper.close();
						if (result == 0) {
							if (kgodDetailModel.relationship.equals("1")) {
								kgodDetailModel.relationship = "2";
							} else {
								kgodDetailModel.relationship = "1";
							}
						} else {
							kgodDetailModel.relationship = result + "";
						}
						setImageSourceState();
					}

					@Override
					public void onTaskCancel() {
					}
				});
		playerFocusPlayerTask.start();
	}

	@Override
	protected void onPause() {
		// Stops the view controller before the activity pauses, with setCanStart(false) so it
		// cannot restart on its own.
		viewController.setCanStart(false);
		viewController.pause();
		super.onPause();
	}

	@Override
	public void finish() {
		// Each helper is checked for null because finish can run before it exists: init finishes
		// on an empty uid before viewController is built, and payPopWindow is created only on the
		// first grab-order tap.
		if (payPopWindow != null) {
			payPopWindow.dismiss();
		}
		if (viewController != null) {
			viewController.destroy();
		}
		if (mSharePopWindow != null) {
			mSharePopWindow.dismissPopup();
		}
		super.finish();
	}

	@Override
	public void onTaskComplete(BaseModel<KGodDetailModel> result) {
		// A missing result or missing items closes the page through onTaskCancel. checkCity runs
		// before setValue and reads the newly stored model.
		if (result == null || result.getItems() == null) {
			onTaskCancel();
			return;
		}
		kgodDetailModel = result.getItems();
		checkCity();
		setValue();

	}

	@Override
	public void onTaskLoadMoreComplete(BaseModel<KGodDetailModel> result) {
	}

	@Override
	public void onTaskFailed(String error, int code) {
		onTaskCancel();
	}

	@Override
	public void onTaskCancel() {
		// A detail failure or cancel closes the page with the finish animation; errors from the
		// comment task go to their own listener and never reach here.
		setHasFinishAnimation(true);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the user page for the same uid, with a non-empty "status",
		// copies that status into relationship. The share window then receives every result.
		if (resultCode == RESULT_OK && requestCode == R.id.tv_to_userpage) {
			String uid = data.getStringExtra("uid");
			String isFocus = data.getStringExtra("status");// 是否关注
			if (this.uid.equals(uid) && isFocus != null && !isFocus.isEmpty()) {
				kgodDetailModel.relationship = isFocus;
				setImageSourceState();
			}

		}
		if (mSharePopWindow != null) {
			mSharePopWindow.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Disables the order button while the city is resolved and re-enables it after 2.5 seconds in
	 * any case, or sooner on a failure or a district result. Without a device city code, or when
	 * the player's latitude and longitude are both 0, it re-enables the button at once and sets
	 * isSameCity false. Otherwise it looks up the player's coordinates and compares the district
	 * city code, as text, with the device's.
	 */
	private void checkCity() {
		tv_order.setEnabled(false);
		tv_order.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				if (tv_order != null) {
					tv_order.setEnabled(true);
				}
			}
		}, 2500);
		final BDLocation location = MyLocationManager.getLocation();
		if (location == null || location.getCityCode() == null) {
			isSameCity = false;
			tv_order.setEnabled(true);
			return;
		}
		if (kgodDetailModel == null || kgodDetailModel.player == null
				|| kgodDetailModel.player.latitude == 0
				&& kgodDetailModel.player.longitude == 0) {
			isSameCity = false;
			tv_order.setEnabled(true);
			return;
		}
		MyLocationManager.getProvinceAndCity(
				kgodDetailModel.player.latitude,
				kgodDetailModel.player.longitude,
				new OnGetProvinceAndCityListener() {

					@Override
					public void onGetProvince(String province) {
					}

					@Override
					public void onGetProvinceAndCity(String province,
							String city) {
					}

					@Override
					public void onGetCity(String city) {
					}

					@Override
					public void onFailed() {
						if (isFinishing()) {
							return;
						}
						tv_order.setEnabled(true);
					}
				},
				new OnGetDistricSearchResultListener() {

					@Override
					public void onGetDistrictResult(DistrictResult dis) {
						if (isFinishing()) {
							return;
						}
						if (dis != null) {
							if (location.getCityCode().equals(
									dis.getCityCode() + "")) {
								isSameCity = true;
								Log.d("devlog", "isSame");
							}
						}
						tv_order.setEnabled(true);
					}
				});

	}

	/**
	 * The guide appears only while the "guide_4_kgod" preference is true (its default), and the
	 * preference is cleared before launch; one's own page skips it.
	 */
	@Override
	public void onFinishAnimation(boolean isCreate) {
		super.onFinishAnimation(isCreate);

		String playerid = "";
		UserInfo user = Constants.getUser();
		if (user != null) {
			playerid = user.uid;
		}

		if (playerid.equals(uid)) {
			return;
		}
		if (PreferencesUtil.readBoolean("guide_4_kgod", true)) {
			PreferencesUtil.writeBoolean("guide_4_kgod", false);
			startActivity(new Intent(this, GuideActivity.class).putExtra(
					"type", PageType.kgod));
			overridePendingTransition(R.anim.activity_show, 0);
		}
	}

	@Override
	public void onCreateMenuDialog(ContextMenuDialog dialog, View v) {
		// Share is item 0; report, item 1, is added only on another user's page.
		if (v.getId() == R.id.btn_title_right) {
			dialog.add(0, 0, "分享");
			if (!isSelf) {
				dialog.add(0, 1, "举报");
			}
		}
	}

	@Override
	public void onMemuDialogItemSelected(View v, CharSequence title,
			int groupId, int itemId, int position) {
		if (groupId == 0) {
			if (itemId == 0) {
				share();
			} else if (itemId == 1) {
				// Report only shows a success toast; no request is sent here.
				ToastUtil.showOkToast("举报成功！");
			}
			return;
		}
	}

	/**
	 * Acts only when the pay popup exists. Its order id is read before finish so the order detail
	 * screen can open, and RESULT_OK is returned to the caller.
	 */
	@Override
	public void onPaySuccess() {
		if (payPopWindow != null) {
			payPopWindow.dismiss();
			ToastUtil.showOkToast("支付成功");
			setHasFinishAnimation(true);
			Intent intent = new Intent(this, KGodOrderDetailActivity.class);
			intent.putExtra("orderId", payPopWindow.getOrderId());
			startActivity(intent);
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * A tap leads to ordering only on the skills tab, when signed in, on another user's page and
	 * outside grab-order mode. The tapped skill goes along with the detail to
	 * AppointmentOrderActivity.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {// 技能
		if (!view_skills.isSelected()) {
			return;
		}
		if (Util.needOpenLogin(this)) {
			return;
		}
		if (isSelf) {// 自己点击技能没有反应
			return;
		}

		if (isOrder) {// 抢单点击技能没有反应
			return;
		}
		Intent intent = new Intent(this, AppointmentOrderActivity.class);
		intent.putExtra("entity", kgodDetailModel);
		intent.putExtra("skill", adapter2.getItem(position));
		startActivity(intent);
	}

	/**
	 * Only the comments tab pages; on the skills tab the indicator is closed at once.
	 */
	@Override
	public void onLoadMore(LoadMoreable listView) {
		if (view_info.isSelected()) {
			startCommentTask(true);
		} else {
			listView.loadMoreComplete();
		}
	}

	@Override
	public void onHeaderRefresh(Refreshable listView) {
		// Only the comments tab reloads; on the skills tab the pull indicator is closed at once.
		if (view_info.isSelected()) {
			startCommentTask(false);
		} else {
			listView.refreshComplete();
		}
	}

	/**
	 * Opens the photo pager at the thumbnail's stored index, passing uid and, once the detail has
	 * loaded, the nickname.
	 */
	private OnClickListener onClickPic = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(KGodInfoNewActivity.this,
					AlbumViewPagerActivity.class);
			UserInfo user = new UserInfo();
			user.uid = uid;
			if (kgodDetailModel != null) {
				user.nickName = kgodDetailModel.player.nickName;
			}
			intent.putExtra("userinfo", user);
			intent.putExtra("index", ((Integer) v.getTag()).intValue());
			startActivity(intent);
		}
	};

	/**
	 * The trailing album tile opens the album grid for uid, with the nickname when it is known.
	 */
	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(KGodInfoNewActivity.this,
					AlbumGridActivity.class);
			UserInfo user = new UserInfo();
			user.uid = uid;
			if (kgodDetailModel != null) {
				user.nickName = kgodDetailModel.player.nickName;
			}
			intent.putExtra("userinfo", user);
			startActivity(intent);

		}
	};

	/**
	 * Fetches a number for uid and shows it as "N人想约TA". It runs from init and again on every
	 * setImageSourceState; results that arrive after the activity starts finishing are dropped.
	 */
	private void getLoveCount() {
		GetKGodProfileTask task = new GetKGodProfileTask(this,
				new PlayerIdRequest(uid), new OnTaskCompleteListener<Integer>() {

					@Override
					public void onTaskLoadMoreComplete(Integer result) {
					}

					@Override
					public void onTaskFailed(String error, int code) {
					}

					@Override
					public void onTaskComplete(Integer result) {
						if (isFinishing()) {
							return;
						}
						if (tv_love_count == null) {
							return;
						}
						tv_love_count.setText(result + "人想约TA");
					}

					@Override
					public void onTaskCancel() {
					}

				});
		task.start();
	}
}
