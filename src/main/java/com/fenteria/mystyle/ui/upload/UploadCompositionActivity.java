/*
 * Collects the details of a recording before upload and returns them to the caller in a RESULT_OK
 * intent built by publish: description, public flag, cover path, activity tag, share platforms
 * and, for a chorus, the chosen players. onCreate fills the views from the starting intent's
 * extras. For a solo upload it also asks the server for the player's activities, which arrive in
 * onUpdate. The tag, activity, cover and friend screens are started for results, and
 * onActivityResult feeds their answers back, resuming publish after an activity or player choice.
 * Every result is also handed to the social SDK so platform logins started here can finish.
 */
package com.fenteria.mystyle.ui.upload;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.im.activity.CreateGroupMode;
import com.fenteria.im.activity.ImSelectFriendActivity;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.ActivityEntity;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.task.activity_handler.PlayerAddActivityTask;
import com.fenteria.mystyle.ui.album.SelectedPicActivity;
import com.fenteria.mystyle.ui.commodity.SocialShareConfigurator;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.image.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.util.ArrayList;
import java.util.HashSet;

public final class UploadCompositionActivity extends AbsBaseActivity implements View.OnClickListener, DataCallback {
	TextView publishButton;
	EditText descriptionEdit;
	private ImageView publicToggle, coverImage;
	private TextView tagView;
	private TextView activityView, publishLabel;
	ImageView sinaIcon, tencentIcon, qzoneIcon, renrenIcon, doubanIcon;
	TextView homeHint;
	TextView countView;
	private HashSet<Player> checkedPlayers;
	/**
	 * Taken from the application context when the activity is built; it hides the keyboard before
	 * any click or back press is handled.
	 */
	private final InputMethodManager inputMethodManager = (InputMethodManager) MApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
	boolean chorus;
	/**
	 * When false, publish empties shareMediaList, so a private upload is shared to no platform.
	 */
	boolean isPublic = true;
	/**
	 * Row index from the starting intent, passed back unchanged in the result.
	 */
	private int position = 0;
	private String songName = "";// 歌曲名称
	private final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.fenteria.mystyle.share");
	/**
	 * Platforms the user has turned on, in the order they were added; sent back as shareList.
	 */
	final ArrayList<SHARE_MEDIA> shareMediaList = new ArrayList<SHARE_MEDIA>();
	/**
	 * Cover image path from SelectedPicActivity, request code 11; null until the user picks one.
	 */
	private String filePath = null;
	/**
	 * While true, a publish tap skips the cover check, so the no-cover dialog is not shown.
	 */
	boolean coverOptional = true;
	/**
	 * Assigned only from a non-empty server list; stays null when none was loaded.
	 */
	private ArrayList<ActivityEntity> activities;
	/**
	 * null means no choice yet, so publish opens SelectActivity first. Empty means publish without
	 * an activity. Any other value is sent back as activityTag.
	 */
	private String activityTag = null;

	/**
	 * Answers the confirm dialog shown when a cover is required but missing.
	 */
	private DialogInterface.OnClickListener dialogListener = new ConfirmDialogListener(this);

	/**
	 * When the platform already has a valid login, adds it to shareMediaList and switches its icon
	 * to the colored one. Otherwise it starts the OAuth flow with ShareAuthListener and leaves the
	 * list unchanged here. Any exception is logged and reported to analytics instead of reaching
	 * the click handler.
	 */
	private void authorizeShare(final SHARE_MEDIA platform, final ImageView icon) {
		try {
			if (!OauthHelper.isAuthenticated(this, platform)) {
				shareService.doOauthVerify(this, platform, new ShareAuthListener(this));
			} else {
				shareMediaList.add(platform);
				if (platform == SHARE_MEDIA.SINA) {
					sinaIcon.setImageResource(R.drawable.ic_share_sina);
				} else if (platform == SHARE_MEDIA.TENCENT) {
					tencentIcon.setImageResource(R.drawable.ic_share_tencent);
				} else if (platform == SHARE_MEDIA.QZONE) {
					qzoneIcon.setImageResource(R.drawable.ic_share_qzone);
				} else if (platform == SHARE_MEDIA.DOUBAN) {
					doubanIcon.setImageResource(R.drawable.ic_share_douban);
				} else if (platform == SHARE_MEDIA.RENREN) {
					renrenIcon.setImageResource(R.drawable.ic_share_renren);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			MobclickAgent.reportError(MApplication.getInstance(), ex);
		}
	}

	/**
	 * Reads isChorus, position and songName from the intent, then sets up one of two modes. A solo
	 * upload gets a prefilled description, a share-token check and a home hint, with
	 * HideViewRunnable posted for 5000 ms later. A chorus hides the activity row and relabels the
	 * button and the description hint.
	 */
	private void initViews() {
		chorus = getIntent().getBooleanExtra("isChorus", false);
		// 配置分享
		new SocialShareConfigurator(this).configure(shareService);

		position = getIntent().getIntExtra("position", 0);
		songName = getIntent().getStringExtra("songName");

		descriptionEdit = (EditText) findViewById(R.id.upload_description);
		publicToggle = (ImageView) findViewById(R.id.upload_toggle);
		coverImage = (ImageView) findViewById(R.id.upload_cover_img);
		tagView = (TextView) findViewById(R.id.upload_tag);
		activityView = (TextView) findViewById(R.id.upload_act);
		sinaIcon = (ImageView) findViewById(R.id.upload_share_sina);
		tencentIcon = (ImageView) findViewById(R.id.upload_share_tentcent);
		qzoneIcon = (ImageView) findViewById(R.id.upload_share_qzone);
		renrenIcon = (ImageView) findViewById(R.id.upload_share_renren);
		doubanIcon = (ImageView) findViewById(R.id.upload_share_douban);
		publishButton = (TextView) findViewById(R.id.publish_button);
		publishLabel = (TextView) findViewById(R.id.share_to_label);
		publishButton.setText("发布");

		homeHint = (TextView) findViewById(R.id.share_home_hint);
		countView = (TextView) findViewById(R.id.upload_description_count);
		countView.setSelected(true);

		// The cover starts as the user's head image until a cover is chosen.
		ImageLoader.display(coverImage, ImageUrlUtils.ensureAbsoluteUrl(AppConfig.getUserInfo().headImgPath), R.drawable.image_loading);

		if (!chorus) {
			publishLabel.setText("发布到我的主页");
			descriptionEdit.setText("我在演唱汇上传了一首新的作品《" + songName + "》，快来看看吧！");
			checkShareTokens();
			homeHint.setVisibility(View.VISIBLE);
			homeHint.getViewTreeObserver().addOnPreDrawListener(new LayoutMarginPreDrawListener(this));
			homeHint.postDelayed(new HideViewRunnable(this), 5 * 1000);
		} else {
			homeHint.setVisibility(View.GONE);
			publishLabel.setText("发起合唱");
			descriptionEdit.setHint("合唱规则描述，100字以内");
			publishButton.setText("下一步");
			activityView.setVisibility(View.GONE);
			findViewById(R.id.upload_act_iv).setVisibility(View.GONE);
		}

		startHeadLoad();

		// the value holds "activityTag@#@activityName"
		if (AppConfig.activityTagAndName != null && AppConfig.activityTagAndName.contains("@#@")) {
			activityTag = AppConfig.activityTagAndName.split("@#@")[0];
			activityView.setText(AppConfig.activityTagAndName.split("@#@")[1]);
		}

	}

	/**
	 * Requests the current user's activity list with this activity as callback; the list comes
	 * back through onUpdate.
	 */
	private void addPlayerActivity() {
		new PlayerAddActivityTask(this, new PlayerAddActivityTask.PlayerAddActivityRequet(AppConfig.getUserInfo().uid), this).execute();
	}

	private void startHeadLoad() {
		new Thread(new CheckHeadImageRunnable(this)).start();
	}

	/**
	 * Routes every clickable view to onClick and shows the starting character count, such as
	 * "45/100" for a 45-character prefilled description.
	 */
	private void bindListeners() {
		findViewById(R.id.go_back_btn).setOnClickListener(this);
		publicToggle.setOnClickListener(this);
		tagView.setOnClickListener(this);
		activityView.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		coverImage.setOnClickListener(this);
		sinaIcon.setOnClickListener(this);
		tencentIcon.setOnClickListener(this);
		qzoneIcon.setOnClickListener(this);
		doubanIcon.setOnClickListener(this);
		renrenIcon.setOnClickListener(this);
		descriptionEdit.setOnEditorActionListener(new EditorEnterKeyListener(this));
		descriptionEdit.addTextChangedListener(new DescriptionTextWatcher(this));
		countView.setText(descriptionEdit.getText().toString().length() + "/100");
	}

	/**
	 * Ends the screen with the upload settings, or first detours to choose an activity. The tag is
	 * forced to empty when no activities are loaded, when the list is empty, or for a chorus, so
	 * no picker opens in those cases. A null tag then opens SelectActivity with isUpload true, and
	 * its result calls publish again.
	 */
	@SuppressWarnings("unchecked")
	final void publish() {
		if (activities == null || activities.size() == 0 || this.chorus) {
			activityTag = "";
		}
		if (activityTag == null) {
			Intent intent = new Intent(this, SelectActivity.class);
			intent.putExtra("list", activities);
			intent.putExtra("isUpload", true);
			startActivityForResult(intent, 101);
		} else {
			// Newlines become spaces and the ends are trimmed, so " hi\nthere " gives "hi there";
			// text of only whitespace is rejected below.
			String remark = descriptionEdit.getText().toString().replace("\n", " ").trim();

			String content = remark.trim();
			if (content.length() == 0) {
				Toast.makeText(this, "描述不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				if (!isPublic) {
					shareMediaList.clear();
				}
				Intent result = new Intent();
				result.putExtra("remark", remark);
				result.putExtra("isPublic", isPublic);
				result.putExtra("position", position);
				// The tag extra is passed through from the starting intent, which must carry
				// extras.
				result.putExtra("tag", getIntent().getExtras().getString("tag"));
				result.putExtra("shareList", shareMediaList);
				result.putExtra("filePath", filePath);
				result.putExtra("activityTag", activityTag);
				// checkPlayers is added only for a non-empty pick, so a solo upload's result has
				// no such extra.
				if (checkedPlayers != null && checkedPlayers.size() > 0) {
					result.putExtra("checkPlayers", checkedPlayers);
				}
				setResult(RESULT_OK, result);
				finish();
			}
		}
	}

	/**
	 * Asks the social service to check the stored tokens of six platforms; the answers go to
	 * ShareDataListener.
	 */
	private void checkShareTokens() {
		try {
			SHARE_MEDIA[] mediaList = { SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.RENREN, SHARE_MEDIA.TENCENT };
			shareService.checkTokenExpired(this, mediaList, new ShareDataListener(this));
		} catch (Exception ex) {
			ex.printStackTrace();
			MobclickAgent.reportError(MApplication.getInstance(), ex);
		}
	}

	/**
	 * Used for a public chorus. It applies the same empty-description check as publish, then opens
	 * the friend picker in chorus mode with an empty uid set and maxLength 10. The result comes
	 * back under request code R.id.upload_member and calls publish.
	 */
	final void selectFriends() {
		String remark = descriptionEdit.getText().toString().replace("\n", " ").trim();
		String content = remark.trim();
		if (content.length() == 0) {
			Toast.makeText(this, "描述不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			HashSet<Integer> hashSet = new HashSet<Integer>();
			Intent intent = new Intent(this, ImSelectFriendActivity.class);
			intent.putExtra("uids", hashSet);
			intent.putExtra("type", CreateGroupMode.chrous);
			intent.putExtra("maxLength", 10);
			startActivityForResult(intent, R.id.upload_member);
		}
	}

	@Override
	public void onSuccess(Object t) {
		onActivitiesReceived((ArrayList<ActivityEntity>) t);
	}

	@Override
	public void notifyError(String errorMsg, int code) {

	}

	/**
	 * A non-empty list is stored, and the activity row is shown unless the screen is finishing. A
	 * null or empty list sets activityTag to empty, overwriting any tag from the saved value, so
	 * publish goes straight to the result.
	 */
	public void setActivities(ArrayList<ActivityEntity> lists) {
		if (lists != null && lists.size() > 0) {
			activities = lists;
			if (!isFinishing()) {
				activityView.setVisibility(View.VISIBLE);
			}
		} else {
			activityTag = "";
		}
	}

	public void onActivitiesReceived(ArrayList<ActivityEntity> lists) {

	}

	/**
	 * Request code 100 inserts the chosen tag at the cursor, as "#pop#" for tag "pop". Code 101
	 * stores the chosen activity. Code 11 stores and shows the cover. R.id.upload_member stores
	 * any chosen players and publishes. Other codes and results that are not OK fall through to
	 * the SSO step.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				String tagStr = data.getStringExtra("tag");
				if (tagStr != null && !tagStr.isEmpty()) {
					descriptionEdit.getText().insert(descriptionEdit.getSelectionStart(), "#" + tagStr + "#");
				}
			}
		} else if (requestCode == 101 && resultCode == RESULT_OK) {
			ActivityEntity ent = (ActivityEntity) data.getSerializableExtra("activity");
			activityTag = ent.activityTag;
			boolean isUpload = data.getBooleanExtra("isUpload", false);
			// An empty tag means no activity, so the label goes back to its default text.
			if (activityTag.equals("")) {
				activityView.setText("参加活动");
			} else {
				activityView.setText(ent.name);
			}
			// When the result carries isUpload true, as publish's request sets it, publishing
			// continues at once.
			if (isUpload) {
				setActive(true);
				publish();
			}
		} else if (requestCode == 11 && resultCode == RESULT_OK) {
			filePath = data.getStringExtra("filePath");
			ImageLoader.displayOnLayout(coverImage, filePath);
		} else if (requestCode == R.id.upload_member && resultCode == RESULT_OK) {
			HashSet<Player> chechPlayers = (HashSet<Player>) data.getSerializableExtra("checkPlayers");

			if (chechPlayers != null) {
				checkedPlayers = chechPlayers;
			}
			setActive(true);
			publish();

		}

		// Every result is also offered to the social SDK's SSO handler for that code, which
		// completes platform logins begun in authorizeShare.
		UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	@Override
	public void onBackPressed() {
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(descriptionEdit.getWindowToken(), 0);
		}
		super.onBackPressed();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onClick(View v) {
		// The keyboard is hidden first for every tap, including the back button.
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(descriptionEdit.getWindowToken(), 0);
		}
		switch (v.getId()) {
		case R.id.go_back_btn:
			onBackPressed();
			break;
		case R.id.upload_toggle:
			// For a chorus the button reads next-step when public, because a public chorus goes
			// through the friend picker, and reads start when private, because that publishes
			// directly.
			isPublic = !isPublic;
			if (isPublic) {
				publicToggle.setImageResource(R.drawable.ic_on);
				if (this.chorus) {
					publishButton.setText("下一步");
				}
			} else {
				publicToggle.setImageResource(R.drawable.ic_off);
				if (this.chorus) {
					publishButton.setText("发起");
				}
			}
			break;
		case R.id.upload_tag:
			Intent intent1 = new Intent(this, SelectTagActivity.class);
			startActivityForResult(intent1, 100);
			break;
		case R.id.upload_act:
			Intent intent2 = new Intent(this, SelectActivity.class);
			intent2.putExtra("list", activities);
			startActivityForResult(intent2, 101);
			break;
		case R.id.publish_button:
			if (coverOptional || (filePath != null && filePath.length() > 0)) {
				// The button is disabled, EnableButtonRunnable is posted for 2000 ms later, and
				// onResume enables the button again, so a quick second tap is ignored.
				publishButton.setEnabled(false);
				publishButton.postDelayed(new EnableButtonRunnable(this), 2000);
				if (chorus && isPublic) {
					selectFriends();
				} else {
					publish();
				}
			} else {
				// Reached only when coverOptional is false and no cover path is set; the message
				// differs for chorus and solo.
				DialogUtils.showConfirmDialog(chorus ? "未设置合唱的封面，是否继续上传" : "没有头像的作品不能上榜，是否继续上传", dialogListener, this);
			}
			break;
		case R.id.upload_cover_img:
			// The cover picker opens only when DialogUtils.checkLogin returns false.
			if (!DialogUtils.checkLogin(this)) {
				Intent selectedIntent = new Intent(this, SelectedPicActivity.class);
				selectedIntent.putExtra("uid", AppConfig.getUserInfo().uid);
				selectedIntent.putExtra("nickName", AppConfig.getUserInfo().nickName);
				startActivityForResult(selectedIntent, 11);
			}
			break;
		case R.id.upload_share_sina:
			// Each share icon toggles: an enabled platform is removed and greyed, otherwise
			// authorizeShare tries to add it.
			if (shareMediaList.contains(SHARE_MEDIA.SINA)) {
				shareMediaList.remove(SHARE_MEDIA.SINA);
				sinaIcon.setImageResource(R.drawable.ic_share_sina_grayscale);
			} else {
				authorizeShare(SHARE_MEDIA.SINA, sinaIcon);
			}
			break;
		case R.id.upload_share_tentcent:
			if (shareMediaList.contains(SHARE_MEDIA.TENCENT)) {
				shareMediaList.remove(SHARE_MEDIA.TENCENT);
				tencentIcon.setImageResource(R.drawable.ic_share_tencent_grayscale);
			} else {
				authorizeShare(SHARE_MEDIA.TENCENT, tencentIcon);
			}
			break;
		case R.id.upload_share_qzone:
			if (shareMediaList.contains(SHARE_MEDIA.QZONE)) {
				shareMediaList.remove(SHARE_MEDIA.QZONE);
				qzoneIcon.setImageResource(R.drawable.ic_share_qzone_grayscale);
			} else {
				authorizeShare(SHARE_MEDIA.QZONE, qzoneIcon);
			}
			break;
		case R.id.upload_share_douban:
			if (shareMediaList.contains(SHARE_MEDIA.DOUBAN)) {
				shareMediaList.remove(SHARE_MEDIA.DOUBAN);
				doubanIcon.setImageResource(R.drawable.ic_share_douban_grayscale);
			} else {
				authorizeShare(SHARE_MEDIA.DOUBAN, doubanIcon);
			}
			break;
		case R.id.upload_share_renren:
			if (shareMediaList.contains(SHARE_MEDIA.RENREN)) {
				shareMediaList.remove(SHARE_MEDIA.RENREN);
				renrenIcon.setImageResource(R.drawable.ic_share_renren_grayscale);
			} else {
				authorizeShare(SHARE_MEDIA.RENREN, renrenIcon);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload);
		// initViews must run before bindListeners and the chorus check, because it finds the views
		// and reads isChorus; only solo uploads request activities.
		initViews();
		bindListeners();
		if (!chorus) {
			addPlayerActivity();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Enables publish again when the screen comes back, such as after a picker closes.
		publishButton.setEnabled(true);
	}

	/**
	 * Receives the activity list from PlayerAddActivityTask; chorus uploads never request it.
	 */
	@Override
	public void onUpdate(Object t) {
		// 业务逻辑 合唱不请求 参与活动
		setActivities((ArrayList<ActivityEntity>) t);
	}

	@Override
	public void onComplete() {

	}

}
