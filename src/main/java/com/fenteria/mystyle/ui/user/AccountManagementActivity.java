/*
 * Shows which login methods the signed-in account has: a password account plus several social
 * platforms. onCreate requests the platform list, and the task calls back onUpdate with a JSON
 * string. parsePlatformList fills platformMap keyed by useType, and refreshPlatformStates writes
 * each item's status text. That text is the only state the click handling reads: onClick records
 * the tapped view and the target SHARE_MEDIA, the password item then opens registration or
 * password reset, and a social item starts authorization only when it reads "未绑定".
 * onActivityResult reloads the list after registration and forwards each result to the social SSO
 * handler.
 */
package com.fenteria.mystyle.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.FindPlatformList;
import com.fenteria.mystyle.task.user_handler.FindPlatformListTask;
import com.fenteria.mystyle.task.user_handler.FindPlatformListTask.FindPlatformListRequest;
import com.fenteria.mystyle.ui.commodity.SocialShareConfigurator;
import com.fenteria.mystyle.ui.commodity.ThirdPartyLogin;
import com.obtazo.library.callback.DataCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public final class AccountManagementActivity extends AbsBaseActivity implements View.OnClickListener, DataCallback {

	private TextView titleView;
	private TextView passwordItem;
	private TextView sinaItem;
	private TextView otherItem;
	private TextView qzoneItem;
	private TextView weixinItem;
	private TextView renrenItem;
	private TextView doubanItem;

	/**
	 * Holds the latest server answer, one entry per useType; if useType repeats, the entry parsed
	 * last wins.
	 */
	private Map<String, FindPlatformList> platformMap = new HashMap<String, FindPlatformList>();

	/**
	 * Social service used for binding authorization; initViews configures it and onActivityResult
	 * looks up SSO handlers in its config.
	 */
	UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.login.bind");

	/**
	 * 记录当前要绑定的第三方平台
	 */
	private SHARE_MEDIA shareMedia = null;
	private ThirdPartyLogin thirdPartyLogin = null;

	/**
	 * Set on every tap in onClick and cleared in onCreate and finish; being static it is reachable
	 * without an instance, so it is reset when this screen starts and ends.
	 */
	public static TextView lastClickedView = null;

	/**
	 * 处理"密码"对应的操作：未创建则跳到注册页面注册用户名和密码；主账号则跳到修改密码页面<br>
	 *
	 * @param textView Ui组件，为"密码"对应的组件
	 */
	private void onPasswordItemClick(View textView) {
		// The label is the state here: "未创建" is written by refreshPlatformStates when no useType
		// "1" entry was returned.
		if (passwordItem.getText().toString().equals("未创建")) {// 密码
			Intent accountintent = new Intent(this, RegisterActivity.class);
			accountintent.putExtra("flag", "addplatform");
			// The request code is the item's view id, which onActivityResult compares with
			// R.id.account_passowrd_item to recognise the return from registration.
			startActivityForResult(accountintent, textView.getId());
		} else if (passwordItem.getTag() != null && passwordItem.getTag().toString().equals("1")) {
			// Only a primary password account, tagged "1" by refreshPlatformStates, opens password
			// reset; an item tagged "0" ("已创建") does nothing on click.
			startActivity(new Intent(this, ResetPasswordActivity.class));
		}
	}

	/**
	 * 处理绑定事件，只有对应的平台未被绑定时才进行授权<br>
	 *
	 * @param textView Ui组件
	 */
	private void bindPlatform(TextView textView) {
		thirdPartyLogin = new ThirdPartyLogin(this);
		String string = textView.getText().toString(); // 平台绑定状态
		if (string.equals("普通绑定")) {
			// 此分支为绑定过并且不是主账号的其他平台
		} else if (string.equals("可登录绑定")) {
			// 主账号不能解绑
			Toast.makeText(this, "主账号不能解绑", Toast.LENGTH_SHORT).show();
		} else if (string.equals("未绑定")) {
			// shareMedia was set by onClick just before this call, so it names the tapped
			// platform.
			thirdPartyLogin.authorize(this, shareMedia, true);
		}
	}

	/**
	 * 初始化Ui组件<br>
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText("账户管理");
		passwordItem = (TextView) findViewById(R.id.account_passowrd_item);
		sinaItem = (TextView) findViewById(R.id.account_sina_item);
		qzoneItem = (TextView) findViewById(R.id.account_qzone_item);
		weixinItem = (TextView) findViewById(R.id.account_weixin_item);
		renrenItem = (TextView) findViewById(R.id.account_renren_item);
		doubanItem = (TextView) findViewById(R.id.account_douban_item);
		otherItem = (TextView) findViewById(R.id.account_other_item);
		// Configures socialService for the authorization flows started in bindPlatform and
		// completed in onActivityResult.
		new SocialShareConfigurator(this).configure(socialService);
	}

	/**
	 * 为Ui组件绑定监听器<br>
	 */
	private void bindListeners() {
		passwordItem.setOnClickListener(this);
		sinaItem.setOnClickListener(this);
		qzoneItem.setOnClickListener(this);
		weixinItem.setOnClickListener(this);
		renrenItem.setOnClickListener(this);
		doubanItem.setOnClickListener(this);
		otherItem.setOnClickListener(this);
	}

	/**
	 * 注册页面成功返回后重新查询平台列表，并把结果交给第三方授权的回调处理<br>
	 * 
	 * @param requestCode startActivityForResult的请求代码
	 * @param resultCode  startActivityForResult的返回代码
	 * @param data        startActivityForResult的返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from registration reloads the list.
		if(requestCode == R.id.account_passowrd_item && resultCode == RESULT_OK){
			loadPlatformList();
		}
		// Runs for every result, not only registration, so third-party authorization screens can
		// deliver their outcome; a null handler means the request code belongs to no SSO flow.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 查询第三方登陆平台，服务器返回的json字符串在回调中交给parsePlatformList解析<br>
	 */
	public void loadPlatformList() {
		FindPlatformListRequest findPlatformListRequest = new FindPlatformListRequest();
		// The query is for the current user's uid; results come back through this activity's
		// DataCallback methods.
		findPlatformListRequest.playerId = AppConfig.getUserInfo().uid;
		FindPlatformListTask findPlatformListTask = new FindPlatformListTask(this, findPlatformListRequest, this);
		findPlatformListTask.startTask();
	}

	/**
	 * 根据第三方平台的绑定情况刷新Ui显示<br>
	 */
	private void refreshPlatformStates() {
		FindPlatformList platform = null;
		// useType keys map to items: "1" password, "2" Sina, "3" Qzone, "6" WeChat, "4" Renren,
		// "5" Douban. isPrimary "1" marks the login-capable primary binding and "0" an ordinary
		// one.
		platform = platformMap.get("1");
		if (platform != null) {
			if (platform.isPrimary.equals("1")) {
				passwordItem.setText("修改密码");
				passwordItem.setTag(platform.isPrimary);
			} else {
				passwordItem.setText("已创建");
				passwordItem.setTag(platform.isPrimary);
			}
		} else {
			passwordItem.setText("未创建");
		}
		// For a social platform absent from the map, or with any other isPrimary value, the item
		// keeps whatever text it already shows.
		platform = platformMap.get("2");
		if (platform != null && platform.isPrimary.equals("1")) {
			sinaItem.setText("可登录绑定");
		} else if (platform != null && platform.isPrimary.equals("0")) {
			sinaItem.setText("普通绑定");
		}

		platform = platformMap.get("3");
		if (platform != null && platform.isPrimary.equals("1")) {
			qzoneItem.setText("可登录绑定");
		} else if (platform != null && platform.isPrimary.equals("0")) {
			qzoneItem.setText("普通绑定");
		}

		platform = platformMap.get("6");
		if (platform != null && platform.isPrimary.equals("1")) {
			weixinItem.setText("可登录绑定");
		} else if (platform != null && platform.isPrimary.equals("0")) {
			weixinItem.setText("普通绑定");
		}

		platform = platformMap.get("4");
		if (platform != null && platform.isPrimary.equals("1")) {
			renrenItem.setText("可登录绑定");
		} else if (platform != null && platform.isPrimary.equals("0")) {
			renrenItem.setText("普通绑定");
		}

		platform = platformMap.get("5");
		if (platform != null && platform.isPrimary.equals("1")) {
			doubanItem.setText("可登录绑定");
		} else if (platform != null && platform.isPrimary.equals("0")) {
			doubanItem.setText("普通绑定");
		}
	}

	/**
	 * 处理点击每一项对应的事件，未绑定的处理绑定逻辑，未创建的进入创建页面，主账号进入修改密码页面<br>
	 * 
	 * @see #onPasswordItemClick(View)
	 * @see #bindPlatform(TextView)
	 */
	@Override
	public void onClick(View view) {
		if (view == passwordItem) {
			// Each branch records the tapped item and, for social items, the SHARE_MEDIA that
			// bindPlatform passes to authorization; otherItem is only recorded.
			lastClickedView = (TextView) view;
			onPasswordItemClick(view);
		} else if (view == sinaItem) {
			lastClickedView = (TextView) view;
			shareMedia = SHARE_MEDIA.SINA;
			bindPlatform(sinaItem);
		} else if (view == qzoneItem) {
			lastClickedView = (TextView) view;
			shareMedia = SHARE_MEDIA.QZONE;
			bindPlatform(qzoneItem);
		} else if (view == weixinItem) {
			lastClickedView = (TextView) view;
			shareMedia = SHARE_MEDIA.WEIXIN;
			bindPlatform(weixinItem);
		} else if (view == renrenItem) {
			lastClickedView = (TextView) view;
			shareMedia = SHARE_MEDIA.RENREN;
			bindPlatform(renrenItem);
		} else if (view == doubanItem) {
			lastClickedView = (TextView) view;
			shareMedia = SHARE_MEDIA.DOUBAN;
			bindPlatform(doubanItem);
		} else if (view == otherItem) {
			lastClickedView = (TextView) view;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cleared before anything else so a value left by an earlier instance is not seen.
		lastClickedView = null;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_management);
		initViews();
		bindListeners();
		loadPlatformList(); // 刷新各第三方平台的状态
	}

	@Override
	public void notifyError(String message, int errorCode) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onSuccess(Object data) {
		onPlatformListEmpty((String) data);
	}

	@Override
	public void onUpdate(Object data) {
		// The task delivers the platform JSON array here, and it is parsed right away.
		String platformJson = (String) data;
		parsePlatformList(platformJson);
	}

	/**
	 * 解析所用账号的绑定情况，解析完成后更新界面显示<br>
	 * 
	 * @param platformJson FindPlatformListTask请求返回的json字符串
	 * @see #refreshPlatformStates()
	 */
	public void parsePlatformList(String platformJson) {
		// A null string or one of four characters or fewer is ignored, and the previous states
		// stay on screen.
		if (platformJson != null && platformJson.length() > 4 && platformMap != null) {
			try {
				JSONArray jsonArray = new JSONArray(platformJson);
				// Cleared only after the array has parsed, so malformed JSON keeps the old map; a
				// failure inside the loop leaves a partial map and skips the refresh.
				platformMap.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					FindPlatformList platformInfo = new FindPlatformList(jsonArray.getJSONObject(i));
					platformMap.put(platformInfo.useType, platformInfo);
				}
				refreshPlatformStates();
			} catch (JSONException e) {
				e.printStackTrace();
				// Parse failures are printed and reported to analytics instead of being thrown.
				MobclickAgent.reportError(MApplication.getAppContext(), e);
			}
		}
	}

	public void onPlatformListEmpty(String data) {

	}

	@Override
	public void finish() {
		// Drops the static reference as the screen closes.
		lastClickedView = null;
		super.finish();
	}
}
