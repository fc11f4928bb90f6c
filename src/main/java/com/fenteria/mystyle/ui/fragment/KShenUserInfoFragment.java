/*
 * Shows the current user's personal center, either as a K神 provider or as a would-be applicant,
 * and lets a provider change price, skills, order acceptance and auto-order. onResume reads the
 * cached user from Constants and toggles which rows are visible by isKGod. It then fills the
 * header and starts a throttled player revalidation and a throttled balance fetch. Each server
 * call runs as a task whose listener updates views only while the host activity is alive.
 * Revalidation ends by calling onResume again, and its 60-second throttle stops that from looping.
 */
package com.fenteria.mystyle.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.BalanceModel;
import com.fenteria.mystyle.model.kshen.KGodModel;
import com.fenteria.mystyle.task.kshen_handler.GetKGodApplyAuthTask;
import com.fenteria.mystyle.task.kshen_handler.GetKGodApplyAuthTask.GetKGodApplyAuthRequest;
import com.fenteria.mystyle.task.kshen_handler.GetKGodApplyTask;
import com.fenteria.mystyle.task.kshen_handler.GetKGodApplyTask.GetKGodApplyRequest;
import com.fenteria.mystyle.task.kshen_handler.GetKGodBalanceTask;
import com.fenteria.mystyle.task.kshen_handler.GetKGodBalanceTask.GetKGodBalanceRequest;
import com.fenteria.mystyle.task.kshen_handler.OpenAutoGodOrderTask;
import com.fenteria.mystyle.task.kshen_handler.OpenAutoGodOrderTask.OpenAutoGodOrderRequest;
import com.fenteria.mystyle.task.user_handler.ModifyPlayerPropertyTask;
import com.fenteria.mystyle.task.user_handler.ModifyPlayerPropertyTask.ModifyPlayerPropertyRequest;
import com.fenteria.mystyle.task.user_handler.ModifyPlayerPropertyTask.SendKeyType;
import com.fenteria.mystyle.task.user_handler.ValidationPlayerTask;
import com.fenteria.mystyle.task.user_handler.ValidationPlayerTask.ValidationPlayerRequest;
import com.fenteria.mystyle.ui.dbhelper.UserInfoDbHelper;
import com.fenteria.mystyle.ui.kgod.KGodAccountActivity;
import com.fenteria.mystyle.ui.kgod.KGodInfoUpdateActivity;
import com.fenteria.mystyle.ui.kgod.KGodSkillListActivity;
import com.fenteria.mystyle.ui.kgod.KGodSkillsPriceUpdateActivity;
import com.fenteria.mystyle.ui.kgod.KGodWebViewActivity;
import com.fenteria.mystyle.ui.kgod.KShenViewPagerActivity;
import com.fenteria.mystyle.ui.viewmanager.AddLatLngManager;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.FormatUtils;
import com.fenteria.mystyle.utils.Util;
import com.fenteria.mystyle.view.KShenTagLayout;
import com.obtazo.library.abs.AbsFragment;
import com.obtazo.library.dialog.ContextMenuDialog;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：K神个人中心主页面
 */
public final class KShenUserInfoFragment extends AbsFragment implements OnClickListener{

	private View kshen_info, layout_money, layout_help, layout_be_kshen;

	private TextView tv_kshen_name, tv_kgod, kshen_balance, tv_kgod_price, tv_kgod_appy;

	private RoundImageView iv_kshen_head;

	private KShenTagLayout kshen_tag;

	/**
	 * Divider and row views that only providers see; onResume switches all of them together,
	 * opposite to the apply row.
	 */
	private View line_be_kgod, line_price1, line_price2, line_skills, line_allow_order, line_allow_auto_order;

	private View layout_price, layout_skills, layout_allow_order, layout_allow_auto_order;
	
	/**
	 * Switch-like views whose selected state mirrors the allow-order and auto-order flags; a click
	 * sends the opposite of the current state.
	 */
	private View view_allow_order, view_allow_auto_order;

	/**
	 * Reused across property changes: it is built on first use, and after that only its key and
	 * value are replaced.
	 */
	private ModifyPlayerPropertyRequest request;

	/**
	 * Snapshot of the cached user taken in each onResume; the success callbacks write confirmed
	 * changes into it.
	 */
	private UserInfo userInfo;

	/**
	 * Arrow on the apply row, hidden whenever the status tasks disable that row.
	 */
	private View arrow;

	/**
	 * Time of the last successful balance load; the initial zero lets the first request through.
	 */
	private long lastTime = 0;

	/**
	 * Time the last revalidation request was sent. It is set before sending, so even a failed
	 * request blocks retries for 60 seconds.
	 */
	private long lasttime_initUser = 0;

	@Override
	protected int getViewId() {
		return R.layout.activity_kshen_my_layout;
	}

	@Override
	protected void init() {
		kshen_info = findViewById(R.id.kshen_info);
		layout_money = findViewById(R.id.layout_money);
		layout_help = findViewById(R.id.layout_help);
		layout_be_kshen = findViewById(R.id.layout_be_kshen);
		tv_kshen_name = (TextView) findViewById(R.id.tv_kshen_name);
		tv_kgod = (TextView) findViewById(R.id.tv_kgod);
		iv_kshen_head = (RoundImageView) findViewById(R.id.iv_kshen_head);
		kshen_tag = (KShenTagLayout) findViewById(R.id.kshen_tag);
		kshen_balance = (TextView) findViewById(R.id.kshen_balance);
		tv_kgod_price = (TextView) findViewById(R.id.tv_kgod_price);
		tv_kgod_appy = (TextView) findViewById(R.id.tv_kgod_appy);
		line_be_kgod = findViewById(R.id.line_be_kgod);
		line_price1 = findViewById(R.id.line_price1);
		line_price2 = findViewById(R.id.line_price2);
		layout_price = findViewById(R.id.layout_price);
		line_skills = findViewById(R.id.line_skills);
		layout_skills = findViewById(R.id.layout_skills);
		line_allow_order = findViewById(R.id.line_allow_order);
		layout_allow_order = findViewById(R.id.layout_allow_order);
		line_allow_auto_order = findViewById(R.id.line_allow_auto_order);
		layout_allow_auto_order = findViewById(R.id.layout_allow_auto_order);
		view_allow_order = findViewById(R.id.view_allow_order);
		view_allow_auto_order = findViewById(R.id.view_allow_auto_order);
		arrow = findViewById(R.id.arrow);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.userInfo = Constants.getUser();
		if (userInfo != null) {
			if (userInfo.isKGod) {
				line_be_kgod.setVisibility(View.GONE);
				layout_be_kshen.setVisibility(View.GONE);
				kshen_info.setVisibility(View.VISIBLE);
				line_price1.setVisibility(View.VISIBLE);
				line_price2.setVisibility(View.VISIBLE);
				layout_price.setVisibility(View.VISIBLE);
				line_skills.setVisibility(View.VISIBLE);
				layout_skills.setVisibility(View.VISIBLE);
				line_allow_order.setVisibility(View.VISIBLE);
				layout_allow_order.setVisibility(View.VISIBLE);
				line_allow_auto_order.setVisibility(View.VISIBLE);
				layout_allow_auto_order.setVisibility(View.VISIBLE);

				if (userInfo.kgod == null) {
					userInfo.kgod = new KGodModel();
				}
				String tag = "";
				if (userInfo.kgod != null) {
					tag = userInfo.kgod.tag;
				}
				// The gender string maps to 1 for "1" and 0 for "0"; anything else, including
				// null, maps to -1.
				kshen_tag.setValue(userInfo.constellation, "" + userInfo.age, tag,
						"1".equals(userInfo.gender) ? 1 : "0".equals(userInfo.gender) ? 0 : -1);
				tv_kshen_name.setText(userInfo.nickName);
				AsyncImageManager.downloadAsync(iv_kshen_head, FileUtil.getMediaUrl(userInfo.headImgPath), R.drawable.icon_defaultuser);
				view_allow_auto_order.setSelected(userInfo.kgod.getAutoGodOrder());
				// When payFlag is 1 the allow-order switch is shown on whatever receiveOrderFlag
				// says, and onClick refuses to change it.
				if (userInfo.kgod.payFlag == 1) {
					view_allow_order.setSelected(true);
				}
				else {
					view_allow_order.setSelected(userInfo.kgod.getreceiveOrderFlag());
				}
				// Price is held in hundredths of a yuan, and integer division drops the remainder,
				// so 3950 shows as 39元/小时.
				tv_kgod_price.setText(userInfo.kgod.price / 100 + "元/小时");

			}
			else {
				line_be_kgod.setVisibility(View.VISIBLE);
				layout_be_kshen.setVisibility(View.VISIBLE);
				kshen_info.setVisibility(View.GONE);
				line_price1.setVisibility(View.GONE);
				line_price2.setVisibility(View.GONE);
				layout_price.setVisibility(View.GONE);
				line_skills.setVisibility(View.GONE);
				layout_skills.setVisibility(View.GONE);
				line_allow_order.setVisibility(View.GONE);
				layout_allow_order.setVisibility(View.GONE);
				line_allow_auto_order.setVisibility(View.GONE);
				layout_allow_auto_order.setVisibility(View.GONE);
				// Only non-providers check apply permission; that task's callbacks then decide
				// whether the application status is loaded.
				kGodApplyAuthTask(userInfo.uid);
			}
			// Both calls are throttled, so repeated resumes do not resend within 60 s and 10 s
			// respectively.
			initUserInfo(userInfo.uid);
			startGetKGodBalanceTask();
		}
	}

	@Override
	protected void initListeners() {
		kshen_info.setOnClickListener(this);
		layout_money.setOnClickListener(this);
		layout_be_kshen.setOnClickListener(this);
		layout_price.setOnClickListener(this);
		layout_skills.setOnClickListener(this);
		view_allow_order.setOnClickListener(this);
		view_allow_auto_order.setOnClickListener(this);
		layout_help.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSelect() {

	}

	private void startGetKGodBalanceTask() {
		// A request goes out only when 10 s have passed since the last successful load. lastTime
		// is updated only on success, so after a failure the next resume retries at once.
		if (System.currentTimeMillis() - lastTime >= 10000) {
			GetKGodBalanceRequest request = new GetKGodBalanceRequest(userInfo != null ? userInfo.uid : "");
			GetKGodBalanceTask task = new GetKGodBalanceTask(getActivity(), request, new OnTaskCompleteListener<BalanceModel>() {

				@Override
				public void onTaskComplete(BalanceModel result) {
					if (getActivity() != null && !getActivity().isFinishing()) {
						if (kshen_balance != null) {
							lastTime = System.currentTimeMillis();
							// The balance also arrives in hundredths; dividing by 100.0 keeps the
							// decimals, so 12345 becomes 123.45 before FormatUtils formats it.
							kshen_balance.setText("账户 : 余额 " + FormatUtils.formtRMB(result.balance / 100.0));
						}
					}
				}

				@Override
				public void onTaskLoadMoreComplete(BalanceModel result) {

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kshen_info:
			if (!Util.needOpenLogin(getActivity())) {
				Intent intent = new Intent(getActivity(), KGodInfoUpdateActivity.class);
				startActivity(intent);
			}
			break;
		// Unlike the other rows, the account screen opens without a login check.
		case R.id.layout_money:
			Intent intent = new Intent(getActivity(), KGodAccountActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_be_kshen:
			if (!Util.needOpenLogin(getActivity())) {
				// The target depends on the label set by the status tasks. The "申请资格" label opens
				// the apply web page, and any other label on an enabled row opens the skill list.
				if (tv_kgod_appy.getText().toString().equals("申请资格")) {
					intent = new Intent(getActivity(), KGodWebViewActivity.class);
					intent.putExtra("url", Constants.ApplyKGodUrl);
					startActivity(intent);
				}
				else {
					intent = new Intent(getActivity(), KGodSkillListActivity.class);
					intent.putExtra("url", Constants.ApplyKGodUrl);
					startActivity(intent);

				}
			}
			break;
		case R.id.layout_price:
			if (!Util.needOpenLogin(getActivity())) {
				intent = new Intent(getActivity(), KGodSkillsPriceUpdateActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_skills:
			if (!Util.needOpenLogin(getActivity())) {
				intent = new Intent(getActivity(), KGodSkillListActivity.class);
				intent.putExtra("update", true);
				startActivity(intent);
			}
			break;
		case R.id.view_allow_order:

			if (!Util.needOpenLogin(getActivity())) {
				// A payFlag of 1 locks order acceptance. Otherwise the value sent is the inverse
				// of the switch, so a selected switch sends "0".
				if (userInfo.kgod != null && userInfo.kgod.payFlag == 1) {
					ToastUtil.showErrorToast("禁止修改");
				}
				else
					startModifyPlayerProperty(SendKeyType.KgodAllowOrder, view_allow_order.isSelected() ? "0" : "1");
			}
			break;
		case R.id.view_allow_auto_order:

			if (!Util.needOpenLogin(getActivity())) {
				allowAutoOrderTask();
			}
			break;

		case R.id.layout_help:
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=1234567890";
			Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// The chat link starts only if some installed activity can handle it; otherwise the
			// click does nothing and avoids ActivityNotFoundException.
			if (MApplication.getInstance().getPackageManager().queryIntentActivities(intent1, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
				startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreateMenuDialog(ContextMenuDialog dialog, View view) {
		// Item ids under group 2 are prices in whole yuan; the selection handler converts them
		// before sending.
		if (view.getId() == R.id.layout_price) {
			dialog.setTitle("价格修改");
			dialog.add(2, 0, "0元/小时");
			dialog.add(2, 39, "39元/小时");
			dialog.add(2, 59, "59元/小时");
			dialog.add(2, 79, "79元/小时");
			dialog.add(2, 99, "99元/小时");
			dialog.add(2, 129, "129元/小时");
			dialog.add(2, 159, "159元/小时");
			dialog.add(2, 199, "199元/小时");
		}
	}

	@Override
	public void onMemuDialogItemSelected(View view, CharSequence title, int groupId, int itemId, int order) {
		switch (groupId) {
		case 2:
			// Converts yuan to hundredths, so item 59 sends "5900".
			startModifyPlayerProperty(SendKeyType.kShenCost, "" + (itemId * 100));
			break;

		default:
			break;
		}
	}

	private void startModifyPlayerProperty(final ModifyPlayerPropertyTask.SendKeyType type, final String value) {
		// 产生请求参数
		if (request == null) {
			// The uid is read once, when the request is first built; later calls keep the same
			// request and change only its key and value.
			request = new ModifyPlayerPropertyRequest(type, value, Constants.getUser().uid);
		}
		else
			request.setKey(type, value);

		ModifyPlayerPropertyTask task = new ModifyPlayerPropertyTask(getActivity(), request, new OnTaskCompleteListener<Boolean>() {

			@Override
			public void onTaskLoadMoreComplete(Boolean result) {

			}

			@Override
			public void onTaskFailed(String error, int code) {

			}

			@Override
			public void onTaskComplete(Boolean result) {
				if (result) {
					// The changed property is taken from this call's type and value; only the
					// price and allow-order keys update local state here.
					if (type == ModifyPlayerPropertyTask.SendKeyType.kShenCost) {
						if (userInfo.kgod == null)userInfo.kgod = new KGodModel();
						// The sent string is parsed back to int, so local state matches what the
						// server accepted; "5900" is redrawn as 59元/小时.
						userInfo.kgod.price = Integer.valueOf(value);
						if (tv_kgod_price != null)tv_kgod_price.setText(Integer.valueOf(value)/100+"元/小时");
						ToastUtil.showOkToast("价格修改成功");
					}
					else if (type == ModifyPlayerPropertyTask.SendKeyType.KgodAllowOrder) {
						if (userInfo.kgod == null)userInfo.kgod = new KGodModel();
						// The local flag follows the confirmed value, and the switch is redrawn
						// from that same value.
						userInfo.kgod.receiveOrderFlag = Integer.valueOf(value);
						if (view_allow_order != null)view_allow_order.setSelected(value.equals("1"));
						ToastUtil.showOkToast("修改成功");
					}
				}
			}

			@Override
			public void onTaskCancel() {

			}
		});
		task.start();
	}

	private void allowAutoOrderTask() {
		// Sends the inverse of the current switch state: a selected switch sends "0" and an
		// unselected one sends "1".
		final String flag = view_allow_auto_order.isSelected() ? "0" : "1";
		OpenAutoGodOrderRequest request = new OpenAutoGodOrderRequest(userInfo.uid, flag);
		OpenAutoGodOrderTask task = new OpenAutoGodOrderTask(getActivity(), request, new OnTaskCompleteListener<Boolean>() {

			@Override
			public void onTaskComplete(Boolean result) {
				if (result && getActivity() != null && !getActivity().isFinishing()) {

					// Model and switch are set to the value sent only after the server confirms the change.
					userInfo.kgod.autoGodOrder = "1".equals(flag) ? 1 : 0;

					if (view_allow_auto_order != null)view_allow_auto_order.setSelected("1".equals(flag));
					ToastUtil.showOkToast("修改成功");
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
		// Unlike the application-status query, this task is started with needToast enabled.
		task.needToast = true;
		task.start();
	}

	/**
	 * 类描述：获取申请信息
	 */
	private void startTask(final String playerId) {
		GetKGodApplyRequest request = new GetKGodApplyRequest(playerId);
		GetKGodApplyTask task = new GetKGodApplyTask(getActivity(), request, new OnTaskCompleteListener<KGodModel>() {

			@Override
			public void onTaskLoadMoreComplete(KGodModel result) {

			}

			@Override
			public void onTaskFailed(String error, int code) {
				// Failures go to onTaskCancel, which does nothing here, so the apply row keeps its
				// previous label and state.
				onTaskCancel();
			}

			@Override
			public void onTaskComplete(KGodModel result) {
				// A result without a uid means no application exists, and the row is reset to the
				// apply label.
				if (result != null && !TextUtils.isEmpty(result.uid)) {
					if (getActivity() == null || getActivity().isFinishing())return;
					tv_kgod_appy.setText(result.getStatusString());
					// Status 0 or 1 disables the row and hides its arrow. Any other status keeps
					// the row clickable, and onClick then routes it to the skill list.
					if (result.status == 0 || result.status == 1) {
						layout_be_kshen.setEnabled(false);
						arrow.setVisibility(View.GONE);
					}
					else {
						layout_be_kshen.setEnabled(true);
						arrow.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (getActivity() == null || getActivity().isFinishing())return;
					tv_kgod_appy.setText("申请资格");
					layout_be_kshen.setEnabled(true);
					arrow.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onTaskCancel() {

			}

		});
		task.needToast = false;
		task.start();

	}

	/**
	 * 类描述：判断当前账号是否有权限申请资格
	 */
	private void kGodApplyAuthTask(final String playerId) {
		GetKGodApplyAuthRequest requst = new GetKGodApplyAuthRequest(playerId);
		GetKGodApplyAuthTask task = new GetKGodApplyAuthTask(getActivity(), requst, new OnTaskCompleteListener<Boolean>() {

			@Override
			public void onTaskLoadMoreComplete(Boolean result) {

			}

			@Override
			public void onTaskFailed(String error, int code) {
				// A failed permission check falls through to the status query, just like a granted
				// one.
				onTaskCancel();
			}

			@Override
			public void onTaskComplete(Boolean result) {
				// true means permission is granted; the status query is started through
				// onTaskCancel.
				if (result) {
					onTaskCancel();
				}
				else {
					if (getActivity() == null || getActivity().isFinishing())return;
					// false locks the row under the "权限关闭" label, and no status query follows.
					tv_kgod_appy.setText("权限关闭");
					layout_be_kshen.setEnabled(false);
					arrow.setVisibility(View.GONE);
				}

			}

			@Override
			public void onTaskCancel() {
				// The follow-up status query is skipped once the host activity is gone or
				// finishing.
				if (getActivity() == null || getActivity().isFinishing())return;
				startTask(playerId);
			}

		});
		task.start();
	}

	private void initUserInfo(final String uid) {
		// At most one revalidation runs per 60 s, and the timestamp is set before the task starts.
		if (System.currentTimeMillis() - lasttime_initUser >= 60000) {
			lasttime_initUser = System.currentTimeMillis();
			ValidationPlayerRequest validationPlayerRequest = new ValidationPlayerRequest();
			validationPlayerRequest.playerId = uid;
			validationPlayerRequest.logonDevice = Util.getDeviceId(getActivity());
			ValidationPlayerTask task = new ValidationPlayerTask(getActivity(), validationPlayerRequest);
			task.addGlobalListener(new OnTaskCompleteListener<String>() {
				@Override
				public void onTaskComplete(String result) {
					// Responses of four characters or fewer are ignored entirely, including the
					// final onResume refresh.
					if (result != null && result.length() > 4) {
						try {
							JSONObject json = new JSONObject(result);
							final String status = json.optString("status");
							// Status "1" rebuilds and saves the user. Any other status logs the
							// user out locally and clears the cached user.
							if (status.equals("1")) {
								// 缓存用户信息
								final UserInfo userinfo = new UserInfo(json.optJSONObject("playerMessages"));

								// Provider data is attached only when the player is flagged as a
								// provider and the response holds a non-null kgod object.
								if (userinfo.isKGod && json.has("kgod") && json.optJSONObject("kgod") != null) {
									userinfo.kgod = new KGodModel(json.optJSONObject("kgod"));
									final Activity activity = getActivity();
									if (activity != null && !activity.isFinishing()) {

										// A fixGodSkill of 0 triggers a prompt to set a price, and
										// the dialog is posted to the UI thread before it is
										// built.
										if (userinfo.kgod.fixGodSkill == 0) {

											activity.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													if (activity.isFinishing()) {
														return;
													}
													Dialog dialog = new AlertDialog.Builder(activity).setMessage("恭喜你成为我们平台的K神，请尽快设置价格，让更多的人看到你吧")
															.setPositiveButton("设置价格", new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog, int which) {
																	((KShenViewPagerActivity) activity).setPage(2);
																	activity.startActivity(new Intent(activity, KGodSkillsPriceUpdateActivity.class));
																}
															}).setNegativeButton("取消", null).create();
													dialog.setCanceledOnTouchOutside(true);
													dialog.show();
												}
											});
										}

									}

								}

								// The user is saved and the IM login and location steps run
								// whether or not the provider prompt was shown.
								UserInfoDbHelper.saveNativeUser(userinfo);
								MApplication.getInstance().imLogin();
								AddLatLngManager.addLatLng();

							} else {
								// Logout path: the local database logs out and the cached user is
								// cleared, so the next onResume finds no user and starts no
								// requests.
								UserInfoDbHelper dbHelper = new UserInfoDbHelper();
								dbHelper.logout();
								dbHelper.close();
								Constants.setUser(null);
								MApplication.getInstance().imLogout();
							}

						} catch (JSONException e) {
							// A parse error still reaches the refresh below, so the views are
							// redrawn from whatever is cached.
							e.printStackTrace();
						}
						if (getActivity() != null && !getActivity().isFinishing()) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Redraws from the updated cache. The nested initUserInfo call
									// is blocked by the 60 s throttle, which stops a revalidation
									// loop.
									onResume();
								}
							});
						}
					}
				}

				@Override
				public void onTaskLoadMoreComplete(String result) {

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
}
