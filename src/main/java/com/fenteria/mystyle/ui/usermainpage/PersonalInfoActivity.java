/*
 * Shows a user's profile page, either the viewer's own page or another user's. The "uid" extra
 * starts loadPlayerData, which decides isSelf and starts a FindMessageByPlayerTask and a photo
 * list request. The profile result arrives in onUpdate, which stores it in playerResult and fills
 * the header, counts, compositions, shares, choruses and groups. Photos are shown in a WebView
 * holding a local HTML page, fed a semicolon-joined URL string. On one's own page, photos can be
 * uploaded one at a time, as a batch, or through a token flow where onTokenReceived pairs tokens
 * with pendingFiles and onAllFinished notifies the server. Child screens report back through
 * onActivityResult request codes, and finish() returns the follow state and counts to the caller.
 */
package com.fenteria.mystyle.ui.usermainpage;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.GroupRole;
import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.abs.AbsWebActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.config.SendTarget;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.model.CommodityEntity;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.Photo;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.Token;
import com.fenteria.mystyle.model.TokenModel;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.result.FindMessageByPlayerResult;
import com.fenteria.mystyle.task.GetShortUrlTask;
import com.fenteria.mystyle.task.GetShortUrlTask.GetShortUrlRequest;
import com.fenteria.mystyle.task.composition_handler.PlayerDeletePlayerTask;
import com.fenteria.mystyle.task.composition_handler.PlayerFocusPlayerTask;
import com.fenteria.mystyle.task.composition_handler.PlayerFocusPlayerTask.PlayerFocusPlayerRequest;
import com.fenteria.mystyle.task.tokenHandler.UploadPhotosNotifyTask;
import com.fenteria.mystyle.task.tokenHandler.UploadPhotosNotifyTask.UploadPhotosNotifyRequet;
import com.fenteria.mystyle.task.upload_file_handler.UploadPhotoMoreTask;
import com.fenteria.mystyle.task.upload_file_handler.UploadPhotoMoreTask.UploadPhotoMoreRequet;
import com.fenteria.mystyle.task.upload_file_handler.UploadPhotoTask;
import com.fenteria.mystyle.task.upload_file_handler.UploadPhotoTask.UploadPhotoRequet;
import com.fenteria.mystyle.task.user_handler.BrowsePhotoTask;
import com.fenteria.mystyle.task.user_handler.BrowsePhotoTask.BrowsePhotoRequest;
import com.fenteria.mystyle.task.user_handler.FindMessageByPlayerTask;
import com.fenteria.mystyle.task.user_handler.FindMessageByPlayerTask.FindMessageByPlayerRequest;
import com.fenteria.mystyle.task.user_handler.MyPhotoListTask;
import com.fenteria.mystyle.task.user_handler.PhotoListByPlayerTask;
import com.fenteria.mystyle.task.user_handler.PhotoListByPlayerTask.PhotoListByPlayerRequest;
import com.fenteria.mystyle.ui.GuideActivity;
import com.fenteria.mystyle.ui.FenteriaImageActivity;
import com.fenteria.mystyle.ui.PageType;
import com.fenteria.mystyle.ui.album.AlbumViewPagerActivity;
import com.fenteria.mystyle.ui.commodity.CommodityController;
import com.fenteria.mystyle.ui.commodity.CommodityListener;
import com.fenteria.mystyle.ui.commodity.ListItemViews;
import com.fenteria.mystyle.ui.commodity.MultiFileUploadListener;
import com.fenteria.mystyle.ui.commodity.MultiFileUploader;
import com.fenteria.mystyle.ui.commodity.SocialShareConfigurator;
import com.fenteria.mystyle.ui.commodity.UploadTokenLauncher;
import com.fenteria.mystyle.ui.commodity.UploadTokenResultListener;
import com.fenteria.mystyle.ui.composition.CompositionCategory;
import com.fenteria.mystyle.ui.composition.CompositionListAcitivity;
import com.fenteria.mystyle.ui.song.ChorusListAcitivity;
import com.fenteria.mystyle.ui.song.SelectSongsActivity;
import com.fenteria.mystyle.ui.store.PlayerDao;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.ui.user.SettingActivity;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.StringUtils;
import com.fenteria.mystyle.ui.photoalbum.choosepictures.ImgFileListActivity;
import com.fenteria.mystyle.view.AlphaRelativeLayout;
import com.fenteria.mystyle.widget.SharePopupWindow;
import com.fenteria.mystyle.widget.UploadProgressDialog;
import com.obtazo.library.abs.BaseActivity;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.callback.OnViewLayoutListener;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.image.ImagePicker;
import com.obtazo.library.image.LocationHelper;
import com.obtazo.library.image.PhotoListener;
import com.obtazo.library.dialog.MenuDialog;
import com.obtazo.library.upload.UploadProgressListener;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.LocationUtils;
import com.obtazo.library.util.PreferenceUtils;
import com.obtazo.library.util.ToastUtils;
import com.obtazo.library.widget.OverScrollScrollView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements many listener and callback interfaces, so this single instance receives clicks,
 * scroll position, upload token and file progress events, gift and praise updates, photo picker
 * output and the profile data callback. Helper listener objects are built with a reference to this
 * instance and call back into its package-private members.
 */
public final class PersonalInfoActivity extends AbsBaseActivity implements View.OnClickListener,
		UploadTokenResultListener, MultiFileUploadListener, CommodityListener,
		UploadProgressListener, OnViewLayoutListener,
		DataCallback<FindMessageByPlayerResult>, PhotoListener {

	/**
	 * Checked in onResume when pendingReload is false: it reloads only the photo page and photo
	 * list, then resets to false. Because the field is static, it can be set without holding a
	 * reference to this instance.
	 */
	public static boolean needRefresh;

	/**
	 * Checked before needRefresh in onResume: it triggers a full loadPlayerData for the current
	 * playerUid and clears both static flags.
	 */
	public static boolean pendingReload;

	private RelativeLayout rootLayout = null;
	private TextView commentCountText;
	private TextView shareCountText;
	private TextView giftCountText;
	private TextView praiseCountText;
	private TextView playCountText;

	private View photoMenuButton;
	private View songMenuButton;

	/**
	 * Clicking this layout opens the full composition list, the same as the other two composition
	 * entries handled in onClick.
	 */
	private LinearLayout compositionLayout = null; // 作品列表布局

	private View compositionItem1 = null;
	private View compositionItem2 = null;
	private View compositionItem3 = null;
	private View compositionItem4 = null;
	private View compositionItem5 = null;
	private View compositionBox1;
	private View compositionBox2;
	private View compositionBox3;
	private View compositionBox4;
	private View compositionBox5;
	private View chorusBox1;
	private View chorusBox2;
	private View chorusBox3;
	private View chorusBox4;
	private View chorusBox5;
	private View shareBox1;
	private View shareBox2;
	private View shareBox3;
	private View singerGradeBox;
	private View wealthGradeBox;

	private View shareItem1 = null;
	private View shareItem2 = null;
	private View shareItem3 = null;

	private ImageView moreButton;
	private View rankEntry;
	private View settingsButton;
	WebView webView = null;
	/**
	 * Follow state from the server. refreshFocusStatus maps "1", "2" and "3" to icons, and
	 * finish() reports "2" or "3" as followed. The empty default lets the equals calls run before
	 * the first result arrives.
	 */
	String focusStatus = "";
	private TextView singerGradeText;
	private TextView wealthGradeText;
	private TextView certificationText;
	private TextView familyNameText;
	private TextView guidText;
	private TextView singerGradeLabel;
	private TextView wealthGradeLabel;
	private ImageView maleIcon = null;
	private ImageView femaleIcon = null;

	private LinearLayout compositionSection = null;
	private LinearLayout shareSection = null;
	private LinearLayout certificationLayout;
	private RelativeLayout contentLayout;

	ImageView focusButton;

	/**
	 * Uid of the profile on screen, taken from the "uid" extra in onNewIntent. It is used for
	 * every profile, photo and list request, for the share URL, and in the result intent.
	 */
	String playerUid = "";
	/**
	 * Read only in sharePersonalPage, where a non-null value replaces shareUrl as the share
	 * image's target URL. It is package-private, so other classes in this package can set it.
	 */
	String shareTargetUrl;
	private TextView menuItem1;
	private TextView menuItem2;
	private TextView menuItem3;
	private TextView menuItem4;
	private TextView menuItem5;
	private TextView menuItem6;
	private TextView menuItem7;
	private TextView shareTitleText;

	/**
	 * Built again from playerMessages on each onUpdate. Its isIgnore flag chooses the blacklist
	 * menu label in onCreateMenu and is flipped before ListItemViews.toggleBlock.
	 */
	private Player currentPlayer;

	SharePopupWindow sharePopup;
	private View sharePopupView;
	private View sharePopupBackground;

	/**
	 * Shared renderer that fills composition, share and chorus rows. The last argument it receives
	 * selects the own-page variant.
	 */
	private final ListItemViews itemRenderer = new ListItemViews();
	private View selfActions;
	private View guestActions;
	private ImageView backButton;
	private LinearLayout profilePanel;
	private LinearLayout selfInfoPanel = null;
	private TextView goldText = null;
	private TextView diamondText = null;
	private TextView singerUpgradeText = null;
	private TextView wealthUpgradeText = null;
	private ProgressBar singerProgress = null;
	private ProgressBar wealthProgress = null;
	private TextView vipGradeText = null;
	private TextView nicknameText = null;
	private ImageView avatarView = null;
	private TextView infoText = null;
	private TextView fansCountText = null;
	private TextView signatureText = null;
	private TextView focusCountText = null;
	private TextView followingCountText = null;
	private TextView rankCountText;

	private TextView viewCountText = null;
	private TextView compositionCountText = null;
	private TextView compositionTitleText = null;
	private TextView compositionMoreText = null;

	private View giftButton = null;
	private View chatButton = null;
	private View shareButton = null;

	private TextView chorusMoreButton;
	private View groupMoreButton;
	private View chorusSection;
	private View groupSection;
	private View chorusItem1;
	private View chorusItem2;
	private View chorusItem3;
	private View chorusItem4;
	private View chorusItem5;
	private View groupItem1;
	private View groupItem2;
	private UploadProgressDialog uploadProgressDialog;
	private CommodityController commodityController;

	AlphaRelativeLayout titleBar;
	OverScrollScrollView scrollView;

	/**
	 * Created in the field initializer with this activity. bindListeners registers this as its
	 * PhotoListener, and finish() unregisters it. Its capture, crop and pick results reach it
	 * through onActivityResult codes 60006, 60007 and 60008.
	 */
	private final ImagePicker photoPicker = ImagePicker
			.create((BaseActivity) this);
	/**
	 * Set only on the non-token single-photo path, and holds the file just handed to
	 * UploadPhotoTask.
	 */
	File cameraFile = null;

	/**
	 * Null until the first onUpdate. Most fill and refresh methods read it without a null check,
	 * so they assume onUpdate has already run.
	 */
	FindMessageByPlayerResult playerResult;

	/**
	 * Files waiting for upload, in the map's iteration order. onTokenReceived gives token i the
	 * file at pendingFiles.get(i), so the token list must come back in the same order and be no
	 * longer than this list.
	 */
	final List<File> pendingFiles = new ArrayList<File>();
	/**
	 * Horizontal progress dialog used by the batch upload path. onProgress updates it, and
	 * dismissDialogs closes it.
	 */
	ProgressDialog uploadDialog = null;
	/**
	 * One click listener for all group rows and the "more groups" button. fillGroupView tags each
	 * row with its ImGroup so this listener can tell them apart.
	 */
	private final View.OnClickListener groupClickListener = new PersonalInfoGroupClickListener(this);
	private final DataCallback<Photo> photoUploadCallback = new PersonalInfoPhotoUploadCallback(this);
	/**
	 * True only when a logged-in user with a non-empty uid is viewing their own profile. It is
	 * recomputed in loadPlayerData and on result code 0, and it gates uploads, the self panels and
	 * the photo filtering in sendPhotoPaths.
	 */
	boolean isSelf;
	/**
	 * Receives results from both the batch upload task and the upload notify task sent after a
	 * token upload.
	 */
	private final DataCallback<ArrayList<Photo>> albumCallback = new PersonalInfoPhotoListUploadCallback(this);
	/**
	 * Receives the photo list from either PhotoListByPlayerTask or MyPhotoListTask, as chosen in
	 * loadPhotos.
	 */
	private final DataCallback<ArrayList<Photo>> photoListCallback = new PersonalInfoPhotoListCallback(this);
	private TextView shareCompositionEntry;
	private String shareText;

	/**
	 * Single social share controller for this page. sharePersonalPage fills in its content,
	 * postShare sends it, and onActivityResult passes single sign-on results to it.
	 */
	final UMSocialService shareService = UMServiceFactory
			.getUMSocialService("com.fenteria.mystyle.share.personal");

	/**
	 * Copied from the "isChanged" extra of result code 1000 and passed back unchanged in finish().
	 */
	boolean isChanged;
	/**
	 * Reset in each onUpdate to homepageUrlTemplate plus playerUid and sent for shortening.
	 * sharePersonalPage rebuilds it only if it is still null or empty.
	 */
	private String shareUrl;

	/**
	 * Fills one group row. The row and its head image both carry the group as their tag so
	 * groupClickListener can read it. The role label reads "群主" only for the creator role and is
	 * cleared otherwise. The address line joins member count and location, for example 12 members
	 * in Hangzhou gives "12人 Hangzhou".
	 */
	private void fillGroupView(final View view, final ImGroup group) {
		view.setVisibility(View.VISIBLE);
		final ImageView head = (ImageView) view.findViewById(R.id.group_head);
		head.setTag(group);
		view.setOnClickListener(groupClickListener);
		view.setTag(group);
		// Only creators get a role label. Other rows have the label cleared.
		if (group.role == GroupRole.creater) {
			((TextView) view.findViewById(R.id.group_role)).setText("群主");
		} else {
			((TextView) view.findViewById(R.id.group_role)).setText("");
		}

		((TextView) view.findViewById(R.id.group_name)).setText(group.name);
		((TextView) view.findViewById(R.id.group_address)).setText(""
				+ group.numMember + "人"
				+ " "
				+ group.location);
		// A relative head path is made absolute first, and the default head image is used as a
		// placeholder.
		ImageLoader.display(head,
				ImageUrlUtils.ensureAbsoluteUrl(group.head),
				R.drawable.default_headimage);
	}

	/**
	 * Sends the content that sharePersonalPage set up earlier to a single platform, with results
	 * going to PersonalInfoShareListener. Any exception is printed and swallowed, so a failing
	 * share shows the user nothing and the activity stays open.
	 */
	void postShare(final SHARE_MEDIA platform) {
		try {
			shareService.postShare(this, platform,
					new PersonalInfoShareListener(this));
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a full reload for uid. It first resets the photo page, then settles isSelf, then
	 * requests the profile, then requests photos. isSelf must be settled before loadPhotos,
	 * because loadPhotos uses it to choose the photo task, and onUpdate reads it too.
	 */
	private void loadPlayerData(final String uid) {
		// Reloading the local page clears any photos from an earlier profile until new paths are
		// sent by sendPhotoPaths.
		webView.loadUrl("file:///android_asset/defualt/photo.html");
		String myUid = "";
		// When nobody is logged in or the uid is empty, the page counts as someone else's and
		// myUid is sent to the server as "".
		if (AppConfig.getUserInfo() == null
				|| AppConfig.getUserInfo().uid.isEmpty()) {
			isSelf = false;
		} else {
			myUid = AppConfig.getUserInfo().uid;
			if (uid.equals(myUid)) {
				isSelf = true;
			} else {
				isSelf = false;
			}
		}
		final FindMessageByPlayerTask task = new FindMessageByPlayerTask(this,
				new FindMessageByPlayerRequest(uid, myUid), this);
		// The root layout and web view are both screen-width tall, so screen width minus the
		// scroll offset is how much of that area is still on screen. For example, a width of 1080
		// scrolled by 300 gives 780. Several tasks in this class get this same value.
		task.dialogY = DisplayUtil.getScreenWidth() - scrollView.getScrollY();
		task.refresh();
		loadPhotos();
	}

	/**
	 * Uploads a single file. In token mode it wraps the file in a map under the key "file1" and
	 * uses uploadPhotoFiles, which does nothing unless isSelf is true. Otherwise it runs
	 * UploadPhotoTask, with the result going to photoUploadCallback.
	 */
	private void uploadPhoto(final String userId, final File srcFile) {
		if (AppConfig.tokenUpload) {
			final HashMap<String, File> fileMap = new HashMap<String, File>();
			fileMap.put("file1", srcFile);
			uploadPhotoFiles(fileMap);
		} else {
			final UploadPhotoRequet request = new UploadPhotoRequet(
					srcFile, userId);

			final UploadPhotoTask task = new UploadPhotoTask(this, request,
					photoUploadCallback);
			task.dialogY = DisplayUtil.getScreenWidth() - scrollView.getScrollY();
			task.refresh();

			cameraFile = srcFile;
		}
	}

	/**
	 * Batch upload without tokens. It only runs when the shown uid is the logged-in uid, and it
	 * reads getUserInfo() without a null check, so a login is required. The progress dialog cannot
	 * be cancelled and runs from 0 to 100, fed by onProgress.
	 */
	private void uploadPhotoBatch(final HashMap<String, File> fileMap) {
		final String userId = AppConfig.getUserInfo().uid;
		if (playerUid.equals(userId)) {
			final UploadPhotoMoreRequet request = new UploadPhotoMoreRequet(
					fileMap, userId, this);

			new UploadPhotoMoreTask(this, request, albumCallback).refresh();

			// pendingFiles is refilled from the map's values so it reflects the files in this
			// batch, not a previous one.
			pendingFiles.clear();
			for (final String key : fileMap.keySet()) {
				pendingFiles.add(fileMap.get(key));
			}
			uploadDialog = new ProgressDialog(this);
			// The horizontal bar style, so setMax(100) and onProgress show a percentage.
			uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			uploadDialog.setMessage("上传中...");
			uploadDialog.setCancelable(false);
			uploadDialog.setMax(100);
			uploadDialog.show();
		}
	}

	/**
	 * Builds the photo string for the web page. It joins large-image URLs with ";" and drops the
	 * leading separator. On one's own page, photos whose auditStatus is "0" are skipped. For
	 * example, with photos A and B where B has status "0", self gives "A" and others give "A;B". A
	 * null or empty list sends "" and "" instead of the list and "1".
	 */
	void sendPhotoPaths(final List<Photo> photos) {
		if (photos != null && photos.size() > 0) {
			String allPhotoPath = "";
			for (int i = 0; i < photos.size(); i++) {
				final Photo photo = photos.get(i);
				if (isSelf && photo.auditStatus.equals("0")) {
					continue;
				}
				allPhotoPath = allPhotoPath + ";"
						+ ImageUrlUtils.largeImageUrl(photo.photoPath);
			}

			// Every appended entry starts with ";", so removing the first character leaves a plain
			// list. If every photo was skipped, the string stays "" and is still sent with isShow
			// "1".
			if (allPhotoPath != null && allPhotoPath.length() > 1) {
				allPhotoPath = allPhotoPath.substring(1, allPhotoPath.length());
			}
			Log.d("allPhotoPath", allPhotoPath);

			loadPhotoPage(allPhotoPath, "1");
		} else {
			loadPhotoPage("", "");
		}
	}

	/**
	 * Asks the server for a short form of fullUrl. The reply goes to
	 * PersonalInfoSignatureCallback.
	 */
	private void shortenShareUrl(final String fullUrl) {
		new GetShortUrlTask(this, new GetShortUrlRequest(fullUrl),
				new PersonalInfoSignatureCallback(this)).refresh();
	}

	/**
	 * Does nothing if the activity is finishing or the web view is gone. Otherwise it adds a
	 * pre-draw listener to the web view and, one second later, runs a PersonalInfoJsCallRunnable
	 * with url and isShow. The local page was requested by loadUrl before this point on each
	 * reload path.
	 */
	private void loadPhotoPage(final String url, final String isShow) {
		if (isFinishing() || webView == null) {
			return;
		}
		webView.getViewTreeObserver().addOnPreDrawListener(
				new PreDrawSizeAdjuster(this));

		webView.postDelayed(new PersonalInfoJsCallRunnable(this, isShow, url),
				1000L);
	}

	/**
	 * 
	 * 上传多个照片文件到服务器
	 */
	private void uploadPhotoFiles(final HashMap<String, File> fileMap) {
		// Only one's own page starts a token upload. Extensions are joined with "#", for example
		// "a.jpg" and "b.png" give "jpg#png" in map order. A name with no dot has lastIndexOf of
		// -1, so the whole name is used as the extension.
		if (isSelf) {

			String fileType = "";

			for (final String key : fileMap.keySet()) {
				final File file = fileMap.get(key);
				fileType = fileType + "#"
						+ file.getName().substring(file.getName().lastIndexOf(".") + 1);
			}
			// Removes the leading "#". An empty map leaves "", and a token request is still made.
			if (fileType.length() > 1) {
				fileType = fileType.substring(1, fileType.length());
			}

			// Iterating the same unchanged map again gives the same order, so index i in
			// pendingFiles matches the i-th extension sent in the request.
			pendingFiles.clear();
			for (final String key : fileMap.keySet()) {
				pendingFiles.add(fileMap.get(key));
			}

			// The result arrives in onTokenReceived or onTokenFailed. The extension list and uid
			// go to the server, together with the number 3 and the visible-height offset used for
			// the other tasks.
			UploadTokenLauncher.requestPhotosToken(this, //
					AppConfig.getUserInfo().uid, // 用户ID
					fileType, // 文件后缀名,#分隔
					3,
					DisplayUtil.getScreenWidth() - scrollView.getScrollY());
		}

	}

	/**
	 * Looks up every view once, then sizes the header. Several ids are given as plain integers.
	 * They must match the ids in personal_info_rebuild, and some of them also appear as onClick
	 * cases and request codes.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		// The web view is found and sized here, before the other views, and gets its own client.
		initWebView();

		rootLayout = (RelativeLayout) this.findViewById(R.id.persninfo_root);
		signatureText = (TextView) findViewById(2131165767);
		nicknameText = (TextView) findViewById(R.id.nickname);
		avatarView = (ImageView) findViewById(R.id.avatar);
		focusButton = (ImageView) findViewById(R.id.personal_following_image);
		fansCountText = (TextView) findViewById(R.id.following_fans_number);
		infoText = (TextView) findViewById(R.id.nickname_desc);
		certificationLayout = (LinearLayout) findViewById(2131166353);
		compositionBox1 = findViewById(2131165916);
		compositionBox2 = findViewById(2131165918);
		compositionBox3 = findViewById(2131165920);
		compositionBox4 = findViewById(2131165922);
		compositionBox5 = findViewById(2131165924);
		chorusBox1 = findViewById(2131165929);
		chorusBox2 = findViewById(2131165931);
		chorusBox3 = findViewById(2131165933);
		chorusBox4 = findViewById(2131165935);
		chorusBox5 = findViewById(2131165937);
		shareBox1 = findViewById(2131165942);
		shareBox2 = findViewById(2131165944);
		shareBox3 = findViewById(2131165946);
		certificationText = (TextView) findViewById(2131165542);
		compositionCountText = (TextView) findViewById(2131165902);
		viewCountText = (TextView) findViewById(2131165903);
		focusCountText = (TextView) findViewById(2131165906);
		followingCountText = (TextView) findViewById(2131165908);
		compositionTitleText = (TextView) findViewById(2131165913);
		compositionMoreText = (TextView) findViewById(2131165914);
		shareTitleText = (TextView) findViewById(2131165939);
		shareCompositionEntry = (TextView) findViewById(R.id.personal_info_personal_form_special_share);
		compositionItem1 = findViewById(2131165915);
		compositionItem2 = findViewById(2131165917);
		compositionItem3 = findViewById(2131165919);
		compositionItem4 = findViewById(2131165921);
		compositionItem5 = findViewById(2131165923);
		shareItem1 = findViewById(2131165941);
		shareItem2 = findViewById(2131165943);
		shareItem3 = findViewById(2131165945);
		compositionLayout = (LinearLayout) findViewById(2131165925);
		selfInfoPanel = (LinearLayout) findViewById(2131165804);
		singerUpgradeText = (TextView) findViewById(2131165890);
		wealthUpgradeText = (TextView) findViewById(2131165893);
		singerProgress = (ProgressBar) findViewById(2131165572);
		wealthProgress = (ProgressBar) findViewById(2131165894);
		goldText = (TextView) findViewById(2131165885);
		diamondText = (TextView) findViewById(2131165887);
		giftButton = findViewById(R.id.personal_message_bottom_send_gift);
		chatButton = findViewById(2131165744);
		shareButton = findViewById(2131165746);
		vipGradeText = (TextView) findViewById(2131165594);
		familyNameText = (TextView) findViewById(2131166347);
		singerGradeText = (TextView) findViewById(2131166349);
		guidText = (TextView) findViewById(2131165973);
		wealthGradeText = (TextView) findViewById(2131166350);
		maleIcon = (ImageView) findViewById(2131165587);
		femaleIcon = (ImageView) findViewById(2131165588);
		settingsButton = findViewById(2131165886);
		compositionSection = (LinearLayout) findViewById(2131165912);
		shareSection = (LinearLayout) findViewById(2131165938);
		singerGradeBox = findViewById(R.id.skip_singer_grade);
		wealthGradeBox = findViewById(R.id.skip_wealth_grade);
		moreButton = (ImageView) findViewById(R.id.bottom_more);
		// Kept invisible until onUpdate sets the icon for own or other pages and shows it, so the
		// menu cannot open before playerResult exists.
		moreButton.setVisibility(View.INVISIBLE);
		contentLayout = (RelativeLayout) findViewById(2131165765);
		profilePanel = (LinearLayout) findViewById(2131165900);
		titleBar = (AlphaRelativeLayout) findViewById(2131165793);
		scrollView = (OverScrollScrollView) findViewById(2131165883);
		guestActions = findViewById(2131165952);
		selfActions = findViewById(2131165953);
		songMenuButton = (TextView) findViewById(R.id.bottom_microphone);
		photoMenuButton = (TextView) findViewById(R.id.bottom_photo);
		selfInfoPanel = (LinearLayout) findViewById(2131165804);

		// The share popup is inflated and wired here, before any share click can reach
		// sharePersonalPage.
		initSharePopup();

		backButton = (ImageView) findViewById(R.id.back);
		commentCountText = (TextView) findViewById(2131165895);
		shareCountText = (TextView) findViewById(2131165896);
		giftCountText = (TextView) findViewById(2131165898);
		praiseCountText = (TextView) findViewById(2131165897);
		playCountText = (TextView) findViewById(2131165899);
		chorusMoreButton = (TextView) findViewById(2131165927);
		chorusSection = findViewById(2131165926);
		chorusItem1 = findViewById(2131165928);
		chorusItem2 = findViewById(2131165930);
		chorusItem3 = findViewById(2131165932);
		chorusItem4 = findViewById(2131165934);
		chorusItem5 = findViewById(2131165936);
		singerGradeLabel = (TextView) findViewById(2131165889);
		wealthGradeLabel = (TextView) findViewById(2131165892);
		rankEntry = findViewById(R.id.rank_layout);
		rankCountText = (TextView) findViewById(2131165910);
		groupSection = findViewById(2131165947);
		groupMoreButton = findViewById(2131165949);
		groupItem1 = findViewById(2131165950);
		groupItem2 = findViewById(2131165951);

		// 主体区域高度与屏幕宽度一致
		rootLayout.getLayoutParams().height = DisplayUtil.getScreenWidth();
		// The new height only takes effect after a layout pass, which requestLayout asks for.
		rootLayout.requestLayout();
		// The pre-draw listener on the title bar is given this activity. The title bar's alpha is
		// later set from scroll position in onViewLayout.
		titleBar.getViewTreeObserver().addOnPreDrawListener(new PersonalInfoPreDrawListener(this));
	}

	/**
	 * Must run after initViews, because every field it uses is assigned there. Most clicks go to
	 * onClick in this class. The group "more" button goes to groupClickListener instead, and
	 * scroll positions go to onViewLayout.
	 */
	private void bindListeners() {
		photoPicker.setListener(this);
		settingsButton.setOnClickListener(this);
		focusButton.setOnClickListener(this);
		compositionLayout.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		findViewById(2131165901).setOnClickListener(this);
		findViewById(R.id.personal_form_give_gift).setOnClickListener(this);
		findViewById(R.id.person_follow_people_linear).setOnClickListener(this);
		findViewById(R.id.follow_fans_linear).setOnClickListener(this);
		compositionMoreText.setOnClickListener(this);
		giftButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		webView.setOnClickListener(this);
		shareCompositionEntry.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		songMenuButton.setOnClickListener(this);
		photoMenuButton.setOnClickListener(this);
		scrollView.setOnScrollListener(this);
		chorusMoreButton.setOnClickListener(this);
		rankEntry.setOnClickListener(this);
		singerGradeBox.setOnClickListener(this);
		wealthGradeBox.setOnClickListener(this);
		// groupMoreButton shares groupClickListener with the group rows but carries no ImGroup tag
		// from fillGroupView.
		groupMoreButton.setOnClickListener(groupClickListener);
	}

	/**
	 * Makes the web view a transparent square with the screen width as both sides, turns off zoom
	 * and scroll bars, and enables JavaScript for the local photo page. PersonalInfoWebClient
	 * receives page events.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(2131165750);

		final ViewGroup.LayoutParams params = webView.getLayoutParams();
		params.width = params.height = DisplayUtil.getScreenWidth();
		webView.requestLayout();
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setWebViewClient(new PersonalInfoWebClient(this));

	}

	/**
	 * Sets the follow icon from focusStatus: "1", "2" and "3" each have their own drawable, and
	 * any other value leaves the current icon. It then rewrites both count texts from
	 * playerResult, so playerResult must be non-null.
	 */
	final void refreshFocusStatus() {
		if (focusStatus.equals("1")) {
			focusButton.setImageResource(R.drawable.following_follo);
		} else if (focusStatus.equals("2")) {
			focusButton.setImageResource(R.drawable.following_hempadphones);
		} else if (focusStatus.equals("3")) {
			focusButton.setImageResource(R.drawable.following_mutual);
		}
		fansCountText.setText(StringUtils.formatNumber(playerResult.playerMessages.foucsplayer.longValue()) + "粉丝");
		focusCountText.setText(StringUtils.formatNumber(playerResult.playerMessages.foucsplayer.longValue()));
	}

	/**
	 * Fills the profile panel. The header always comes first. The self branch shows gold, diamonds
	 * and grade progress and stores the fresh name and avatar for the logged-in user. The guest
	 * branch shows the follow button and the guest actions instead. The shared counts and
	 * signature are written last.
	 */
	private void fillPlayerInfo() {
		final UserInfo u = playerResult.playerMessages;

		fillHeader();
		profilePanel.setVisibility(View.VISIBLE);
		if (isSelf) {
			selfInfoPanel.setVisibility(View.VISIBLE);
			focusButton.setVisibility(View.INVISIBLE);

			// Strips a trailing ".00" from the gold text: "12.00" becomes "12" and ".00" becomes
			// "0", while "12.50" stays as it is.
			String goldValue = u.gold;
			if (goldValue != null) {
				if (goldValue.endsWith(".00")) {
					if (goldValue.length() != 3) {
						goldValue = goldValue.substring(0, goldValue.length() - 3);
					} else {
						goldValue = "0";
					}
				}
			}
			final int singer = u.songerGradeTotal;
			final int wealth = u.wealthGradeTotal;

			final int singerNext = u.nextSongerGrade;
			final int wealthNext = u.nextWealthGrade;
			goldText.setText("金币" + goldValue + "");
			diamondText.setText("钻石" + u.goldBean + "");
			// 升级还需X
			singerUpgradeText.setText("晋级还需" + singerNext + "");
			wealthUpgradeText.setText("晋级还需" + wealthNext + "");
			// 进度
			singerProgress.setMax(singer);
			wealthProgress.setMax(wealth);
			singerProgress.setProgress(singer - singerNext);
			wealthProgress.setProgress(wealth - wealthNext);

			guestActions.setVisibility(View.GONE);
			selfActions.setVisibility(View.VISIBLE);

			singerGradeLabel.setText(u.songerGrade);
			wealthGradeLabel.setText(u.wealthGrade);

			// 更新用户基本信息
			final UserInfo loginUser = AppConfig.getUserInfo();
			// Copies the server's nickname and head path into the object returned by
			// AppConfig.getUserInfo(), then persists it with UserInfoDao.saveLoginUser. The self
			// branch is only reached after a login check, so that object exists here.
			loginUser.nickName = u.nickName;
			loginUser.headImgPath = u.headImgPath;
			UserInfoDao.saveLoginUser(loginUser);
		} else {
			selfInfoPanel.setVisibility(View.GONE);
			focusButton.setVisibility(View.VISIBLE);
			guestActions.setVisibility(View.VISIBLE);
			selfActions.setVisibility(View.GONE);
		}

		// Integer counts are passed to formatNumber as floats, and long counts as longs.
		followingCountText.setText(StringUtils.formatNumber((float) u.playerfoucs.intValue()));
		rankCountText.setText(StringUtils.formatNumber((float) u.maxRankCount.intValue()));
		// A missing or empty signature only clears the text. The view's visibility is not changed
		// in that case.
		if (u.signature != null && !u.signature.isEmpty()) {
			signatureText.setVisibility(View.VISIBLE);
			signatureText.setText(u.signature);
		} else {
			signatureText.setText("");
		}

		compositionCountText.setText(StringUtils.formatNumber((float) u.compositionCount.intValue()));
		compositionTitleText.setText("我的作品("
				+ StringUtils.formatNumber((float) u.compositionCount.intValue()) + "首)");

		viewCountText.setText(StringUtils.formatNumber(u.showToCount.longValue()));
		focusCountText.setText(StringUtils.formatNumber(u.foucsplayer.longValue()));

		// Uses shareCount, which is separate from the shareCounts value shown in the header
		// statistics.
		shareTitleText.setText("转发的作品("
				+ StringUtils.formatNumber(u.shareCount.longValue()) + "首)");
	}

	/**
	 * Hides all five composition rows and their boxes, then shows and binds one row per item, up
	 * to five. Items beyond the fifth are ignored. Each row gets a new
	 * CompositionListClickListener.
	 */
	private void fillCompositionList() {
		compositionItem1.setVisibility(View.GONE);
		compositionItem2.setVisibility(View.GONE);
		compositionItem3.setVisibility(View.GONE);
		compositionItem4.setVisibility(View.GONE);
		compositionItem5.setVisibility(View.GONE);
		compositionBox1.setVisibility(View.GONE);
		compositionBox2.setVisibility(View.GONE);
		compositionBox3.setVisibility(View.GONE);
		compositionBox4.setVisibility(View.GONE);
		compositionBox5.setVisibility(View.GONE);

		if (playerResult.compositionList != null) {
			final int compositionCount = playerResult.compositionList.size();
			View compositionItem = null;
			View compositionBox = null;
			for (int i = 0; i < compositionCount; i++) {
				// For a list of eight, the first five fill rows and the other three iterations do
				// nothing.
				if (i <= 4) {
					if (i == 0) {
						compositionItem = compositionItem1;
						compositionBox = compositionBox1;

					} else if (i == 1) {
						compositionItem = compositionItem2;
						compositionBox = compositionBox2;
					} else if (i == 2) {
						compositionItem = compositionItem3;
						compositionBox = compositionBox3;
					} else if (i == 3) {
						compositionItem = compositionItem4;
						compositionBox = compositionBox4;

					} else if (i == 4) {
						compositionItem = compositionItem5;
						compositionBox = compositionBox5;
					}

					compositionBox.setVisibility(View.VISIBLE);
					compositionItem.setVisibility(View.VISIBLE);

					final CompositionList compositionList = playerResult.compositionList
							.get(i);
					itemRenderer.bindCompositionItem(compositionItem,
							compositionList, i,
							playerResult.playerMessages.vipGrade, isSelf);
					compositionItem
							.setOnClickListener(new CompositionListClickListener(
									this));
				}
			}
		}
	}

	/**
	 * Same pattern as the composition list, but with three rows. The own-page flag given to the
	 * renderer is always false here.
	 */
	private void fillShareList() {
		shareItem1.setVisibility(View.GONE);
		shareItem2.setVisibility(View.GONE);
		shareItem3.setVisibility(View.GONE);
		shareBox1.setVisibility(View.GONE);
		shareBox2.setVisibility(View.GONE);
		shareBox3.setVisibility(View.GONE);

		if (playerResult.shareList != null && playerResult.shareList.size() > 0) {
			final int shareCount = playerResult.shareList.size(); // 转发作品总数

			View shareItem = null;
			View shareBox = null;
			for (int i = 0; i < shareCount; i++) {

				if (i <= 2) {
					if (i == 0) {
						shareItem = shareItem1;
						shareBox = shareBox1;
					} else if (i == 1) {
						shareItem = shareItem2;
						shareBox = shareBox2;
					} else if (i == 2) {
						shareItem = shareItem3;
						shareBox = shareBox3;
					}

					shareBox.setVisibility(View.VISIBLE);
					shareItem.setVisibility(View.VISIBLE);
					final CompositionList compositionList = playerResult.shareList
							.get(i);
					itemRenderer.bindCompositionItem(shareItem,
							compositionList, i,
							playerResult.playerMessages.vipGrade, false);
					shareItem.setOnClickListener(new ShareListClickListener(
							this));
				}
			}
		}
	}

	/**
	 * The section starts hidden and stays hidden for a null or empty chorus list. Otherwise rows
	 * are reset and up to five are filled. The limit is in the loop condition, not in a guard
	 * inside it.
	 */
	private void fillChorusList() {
		chorusSection.setVisibility(View.GONE);
		if (playerResult.chorusList == null || playerResult.chorusList.size() == 0) {
			return;
		}

		chorusItem1.setVisibility(View.GONE);
		chorusItem2.setVisibility(View.GONE);
		chorusItem3.setVisibility(View.GONE);
		chorusItem4.setVisibility(View.GONE);
		chorusItem5.setVisibility(View.GONE);
		chorusBox1.setVisibility(View.GONE);
		chorusBox2.setVisibility(View.GONE);
		chorusBox3.setVisibility(View.GONE);
		chorusBox4.setVisibility(View.GONE);
		chorusBox5.setVisibility(View.GONE);
		chorusSection.setVisibility(View.VISIBLE);

		View chorusItem = null;
		View chorusBox = null;
		for (int i = 0; i < playerResult.chorusList.size() && i < 5; i++) {
			if (i == 0) {
				chorusItem = chorusItem1;
				chorusBox = chorusBox1;
			} else if (i == 1) {
				chorusItem = chorusItem2;
				chorusBox = chorusBox2;
			} else if (i == 2) {
				chorusItem = chorusItem3;
				chorusBox = chorusBox3;
			} else if (i == 3) {
				chorusItem = chorusItem4;
				chorusBox = chorusBox4;
			} else if (i == 4) {
				chorusItem = chorusItem5;
				chorusBox = chorusBox5;
			}

			chorusBox.setVisibility(View.VISIBLE);
			chorusItem.setVisibility(View.VISIBLE);
			final ChorusEntity bean = playerResult.chorusList.get(i);

			itemRenderer.bindChorusItem(chorusItem, bean, isSelf);
			chorusItem.setOnClickListener(new ChorusClickListener(this));
		}
	}

	/**
	 * Fills the header from playerMessages. It returns early while finishing, because the result
	 * can arrive after the user has left. The info line is first written without location and may
	 * be updated once reverse geocoding finishes.
	 */
	private void fillHeader() {
		String city = null;
		if (isFinishing()) {
			return;
		}
		final UserInfo u = playerResult.playerMessages;

		if (contentLayout != null) {
			contentLayout.setVisibility(View.VISIBLE);
		}

		ImageLoader.display(avatarView,
				ImageUrlUtils.ensureAbsoluteUrl(u.headImgPath),
				R.drawable.default_headimage);

		nicknameText.setText(u.nickName);
		// Writes age, constellation and the stored city now, before any reverse geocoding result
		// exists.
		showBasicInfo(null, null);

		// Location is used only when isShowArea is 1 and both coordinates are present, are not
		// NaN, and are not both zero. For example, (0, 0) is skipped, while (0, 120.1) passes.
		if (u.isShowArea.intValue() == 1 && u.latitude != null
				&& !Double.isNaN(u.latitude.doubleValue()) && u.longitude != null
				&& (u.latitude.doubleValue() != 0 || u.longitude.doubleValue() != 0)
				&& !Double.isNaN(u.longitude.doubleValue())) {
			// For another user's page the address comes from LocationUtils.getAddress. For one's
			// own page the local city variable is passed, and it is still null at this point.
			final String address = !isSelf
					? LocationUtils.getAddress(u.latitude.doubleValue(), u.longitude.doubleValue())
					: city;
			LocationHelper.reverseGeocode(u.latitude.doubleValue(), u.longitude.doubleValue(),
					new AvatarUploadCallback(this, address));
		}

		fansCountText.setText(StringUtils.formatNumber(u.foucsplayer.longValue()) + "粉丝");

		if (u.vipGrade != null && !u.vipGrade.isEmpty()) {
			vipGradeText.setVisibility(View.VISIBLE);
			vipGradeText.setText("V" + u.vipGrade);
		} else {
			vipGradeText.setVisibility(View.GONE);
		}

		// An isSinger value of 0 hides the certification row, and any other value shows it with
		// the certification text.
		if (u.isSinger.intValue() == 0) {
			certificationLayout.setVisibility(View.GONE);
		} else {
			certificationLayout.setVisibility(View.VISIBLE);
			certificationText.setText(u.certification);
		}

		familyNameText.setText(u.familyName);

		// A non-empty guid is shown after the prefix "靓号:". An empty one clears the text.
		if (u.guid.length() > 0) {
			guidText.setText("靓号:" + u.guid);
		} else {
			guidText.setText("");
		}

		singerGradeText.setText(u.songerGrade);
		wealthGradeText.setText(u.wealthGrade);

		// "1" shows the male icon and "0" the female icon. Any other value hides both, using
		// INVISIBLE so the layout keeps their space.
		final String gender = u.gender;
		if (gender.equals("1")) {
			maleIcon.setVisibility(View.VISIBLE);
			femaleIcon.setVisibility(View.INVISIBLE);
		} else if (gender.equals("0")) {
			maleIcon.setVisibility(View.INVISIBLE);
			femaleIcon.setVisibility(View.VISIBLE);
		} else {
			maleIcon.setVisibility(View.INVISIBLE);
			femaleIcon.setVisibility(View.INVISIBLE);
		}

		// These five header statistics use the plural fields such as commentCounts, which
		// onCommoditySelected and onPositionClicked later increase in place.
		commentCountText.setText(StringUtils.formatNumber(u.commentCounts.longValue()));
		shareCountText.setText(StringUtils.formatNumber(u.shareCounts.longValue()));
		giftCountText.setText(StringUtils.formatNumber(u.giftCounts.longValue()));
		praiseCountText.setText(StringUtils.formatNumber(u.praiseCounts.longValue()));
		playCountText.setText(StringUtils.formatNumber(u.playCounts.longValue()));
	}

	/**
	 * Inflates the share popup once. A single PersonalInfoShareTargetClickListener instance
	 * handles all seven platform items.
	 */
	private void initSharePopup() {
		sharePopupView = getLayoutInflater().inflate(
				R.layout.layout_sharepopupwindow, null);
		menuItem1 = (TextView) sharePopupView
				.findViewById(R.id.tv_sharepopup_menu_item1_text);
		menuItem2 = (TextView) sharePopupView
				.findViewById(R.id.tv_sharepopup_menu_item2_text);
		menuItem3 = (TextView) sharePopupView
				.findViewById(R.id.tv_sharepopup_menu_item3_text);
		menuItem4 = (TextView) sharePopupView
				.findViewById(R.id.tv_sharepopup_menu_item4_text);
		menuItem5 = (TextView) sharePopupView
				.findViewById(R.id.tv_sharepopup_menu_item5_text);
		menuItem6 = (TextView) sharePopupView
				.findViewById(R.id.tv_sharepopup_menu_item6_text);
		menuItem7 = (TextView) sharePopupView
				.findViewById(R.id.tv_sharepopup_menu_item7_text);

		sharePopupBackground = sharePopupView.findViewById(R.id.sharepopup_bg);

		sharePopup = new SharePopupWindow(this, sharePopupView,
				sharePopupBackground);

		final View.OnClickListener shareClickListener = new PersonalInfoShareTargetClickListener(
				this);
		menuItem1.setOnClickListener(shareClickListener);
		menuItem2.setOnClickListener(shareClickListener);
		menuItem3.setOnClickListener(shareClickListener);
		menuItem4.setOnClickListener(shareClickListener);
		menuItem5.setOnClickListener(shareClickListener);
		menuItem6.setOnClickListener(shareClickListener);
		menuItem7.setOnClickListener(shareClickListener);
	}

	/**
	 * Shows up to two groups. When the first row is filled, the second row is hidden, and
	 * fillGroupView makes it visible again only if a second group exists. With no groups the whole
	 * section is hidden.
	 */
	private void fillGroups() {
		if (playerResult.groupList != null && playerResult.groupList.size() > 0) {
			groupSection.setVisibility(View.VISIBLE);

			View groupItem;
			for (int i = 0; i < playerResult.groupList.size() && i < 2; i++) {

				if (i == 0) {
					groupItem = groupItem1;
					groupItem2.setVisibility(View.GONE);
				} else {
					groupItem = groupItem2;
				}

				fillGroupView(groupItem, playerResult.groupList.get(i));
			}
		} else {
			groupSection.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches the photo list from the server unless this is one's own page with photos already
	 * held in AppConfig.selectedPhotos. Other users' pages use PhotoListByPlayerTask with its
	 * progress shown. One's own page uses MyPhotoListTask with progress hidden. Both send
	 * playerUid with the argument 100.
	 */
	private void loadPhotos() {
		if (!isSelf || AppConfig.selectedPhotos == null
				|| AppConfig.selectedPhotos.size() == 0) {

			final PhotoListByPlayerRequest request = new PhotoListByPlayerRequest(
					playerUid, 100);

			if (!isSelf) {
				final PhotoListByPlayerTask task = new PhotoListByPlayerTask(
						this, request, photoListCallback);
				task.refresh();
			} else {
				final MyPhotoListTask task = new MyPhotoListTask(
						this, request, photoListCallback);
				task.showProgress = false;
				task.refresh();
			}

		} else {
			// With photos already cached, nothing is fetched. PersonalInfoAlbumRefreshRunnable
			// runs 500 ms later on the decor view, unless the activity is finishing.
			if (!isFinishing()) {
				getWindow().getDecorView().postDelayed(
						new PersonalInfoAlbumRefreshRunnable(this), 500L);
			}

		}

	}

	/**
	 * Sends a request pairing the logged-in uid with the shown uid through PlayerDeletePlayerTask,
	 * with progress hidden. The result goes to PersonalInfoFollowStateCallback. The method is
	 * package-private so helper classes in this package can call it.
	 */
	final void followPlayer() {
		final PlayerFocusPlayerRequest request = new PlayerFocusPlayerRequest(
				AppConfig.getUserInfo().uid, playerResult.playerMessages.uid);
		final PlayerDeletePlayerTask task = new PlayerDeletePlayerTask(
				this, request, new PersonalInfoFollowStateCallback(this));
		task.showProgress = false;
		task.dialogY = DisplayUtil.getScreenWidth() - scrollView.getScrollY();
		task.refresh();
	}

	/**
	 * Prepares share content and shows the share popup. It posts nothing itself: postShare does
	 * that later for the chosen platform. It returns quietly until profile data exists.
	 */
	private void sharePersonalPage() {
		if (playerResult == null || playerResult.playerMessages == null) {
			return;
		}
		new SocialShareConfigurator(this).configure(shareService);

		// Covers the case where onUpdate has not set the URL. Once set, shortening does not change
		// it here.
		if (shareUrl == null || shareUrl.isEmpty()) {
			shareUrl = AppConfig.homepageUrlTemplate + playerUid;
		}

		shareText = "我分享了" + playerResult.playerMessages.nickName
				+ "的个人主页，主页地址>> " + shareUrl
				+ " \n#演唱汇app#-指尖上的演唱会，世上最好玩的音乐app，有歌有乐有滋味。 ";

		shareService.setAppWebSite(AppConfig.websiteUrl);
		shareService.setShareContent(shareText);

		// The avatar is the share image for every platform. Its target is shareTargetUrl when that
		// is set, and shareUrl otherwise.
		final UMImage media = new UMImage(this,
				ImageUrlUtils.ensureAbsoluteUrl(playerResult.playerMessages.headImgPath));
		media.setTargetUrl(shareTargetUrl == null ? shareUrl : shareTargetUrl);
		shareService.setShareImage(media);

		// The popup is shown before the per-platform content below is set. That content is in
		// place before any item can be tapped, because this method finishes before the next click
		// is handled.
		sharePopup.showAtLocation((View) findViewById(R.id.rl_root),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		String sig = playerResult.playerMessages.signature;
		// A blank or whitespace-only signature is replaced by a fixed slogan for the QQ and WeChat
		// texts.
		if (sig == null || sig.trim().length() == 0) {
			sig = "演唱汇-指尖上的演唱会，世上最好玩的音乐app，有歌有乐有滋味。";
		}

		// Sina gets the full share text plus an account mention. QQ gets only the signature. The
		// two WeChat variants get the nickname, a newline and the signature.
		SinaShareContent sinaShareMedia = new SinaShareContent();
		sinaShareMedia.setTitle(playerResult.playerMessages.nickName);
		sinaShareMedia.setTargetUrl(shareUrl);
		sinaShareMedia.setShareImage(media);
		sinaShareMedia.setShareContent(shareText + " @演唱汇官博");
		shareService.setShareMedia(sinaShareMedia);

		QQShareContent qqShareMedia = new QQShareContent(media);
		qqShareMedia.setTitle(playerResult.playerMessages.nickName);
		qqShareMedia.setShareContent(sig);
		qqShareMedia.setTargetUrl(shareUrl);
		shareService.setShareMedia(qqShareMedia);

		String text = playerResult.playerMessages.nickName + "\n" + sig;
		WeiXinShareContent weixin = new WeiXinShareContent();
		weixin.setShareContent(text);
		weixin.setTargetUrl(shareUrl);

		weixin.setShareImage(media);

		shareService.setShareMedia(weixin);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(text);
		circleMedia.setTitle(playerResult.playerMessages.nickName);
		circleMedia.setTargetUrl(shareUrl);
		circleMedia.setShareImage(media);
		shareService.setShareMedia(circleMedia);

	}

	/**
	 * Closes whichever upload dialogs exist and are showing, so it can be called on any path,
	 * including when no upload has started.
	 */
	private void dismissDialogs() {
		if (uploadDialog != null && uploadDialog.isShowing()) {
			uploadDialog.dismiss();
		}

		if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
			uploadProgressDialog.dismiss();
		}
	}

	/* ====================================================================== */
	// //////////////////////// callback handlers /////////////////////////////
	/**************************************************************************/

	@Override
	public void onCommoditySelected(final int type, final CommodityEntity c) {

		// Ignored until profile data is loaded. type is added to both the gift count and the view
		// count, for example 10 gifts plus type 3 gives 13. Both headers are redrawn from the
		// updated model.
		if (playerResult == null) {
			return;
		}
		final UserInfo u = playerResult.playerMessages;
		if (u != null) {
			u.giftCounts = u.giftCounts + type;
			giftCountText.setText(StringUtils.formatNumber(u.giftCounts));

			u.showToCount = u.showToCount + type;
			viewCountText.setText(StringUtils.formatNumber(u.showToCount));
		}
	}

	@Override
	public void onProgress(final long totalSize, final long length,
			final int progress) {
		// Batch uploads report progress on a 0 to 100 scale, matching the dialog maximum set in
		// uploadPhotoBatch.
		if (uploadDialog != null) {
			uploadDialog.setProgress(progress);
		}
	}

	@Override
	public void onFileProgress(final long totalSize, final long length,
			final int progress, final String fileName) {
		// Progress for token uploads can arrive after the user leaves, so it is dropped while
		// finishing. The dialog shows the current file name with its percentage.
		if (isFinishing()) {
			return;
		}

		if (uploadProgressDialog != null) {
			uploadProgressDialog.updateProgress(progress, fileName);
		}
	}

	@Override
	public void onViewLayout(final View v, final int x, final int y,
			final int width, final int height) {
		// The title bar fades in over three bar-heights of scroll. With a 150 px bar, a y of 225
		// gives 0.5, and any y of 450 or more gives 1. A negative y during overscroll is clamped
		// to 0.
		float alpha = y / 3.0f / titleBar.getHeight();
		if (alpha > 1) {
			alpha = 1.0f;
		} else if (alpha < 0) {
			alpha = 0.0f;
		}
		titleBar.setAlpha(alpha);
	}

	@Override
	public void onMenuAction(final View anchor, final CharSequence title,
			final int menuType, final int groupId, final int itemId) {
		// The two numbers given to addItem in onCreateMenu line up with menuType and groupId here:
		// 0 is photos, 1 is singing and 2 is the "more" menu.
		switch (menuType) {
		case 0:
			switch (groupId) {
			case 0:
				if (!isSelf) {
					return;
				}

				// More than 99 cached photos blocks both camera and album, so the limit is 100
				// photos.
				if (AppConfig.selectedPhotos != null
						&& AppConfig.selectedPhotos.size() > 99) {
					Toast.makeText(this, "照片数量已达上限", Toast.LENGTH_LONG).show();
				} else {
					photoPicker.takePhoto();
				}
				break;

			case 1:
				if (!isSelf) {
					return;
				}

				if (AppConfig.selectedPhotos != null
						&& AppConfig.selectedPhotos.size() > 99) {
					Toast.makeText(this, "照片数量已达上限", Toast.LENGTH_LONG).show();
				} else {
					final Intent intent = new Intent();
					intent.setClass(this, ImgFileListActivity.class);
					// The chosen paths come back under request code 111, in the "files" extra.
					startActivityForResult(intent, 111);
				}
				break;
			}
			break;
		case 1:
			if (groupId == 1) {
				// Only the second singing item sets carMode. Both items clear activityTagAndName
				// before opening song selection.
				AppConfig.carMode = true;
			}
			AppConfig.activityTagAndName = null;
			startActivity(new Intent(this, SelectSongsActivity.class));
			break;
		case 2:
			switch (groupId) {
			case 0: // 举报
				// Only a toast is shown. No report request is sent from here.
				Toast.makeText(this, "举报成功！", Toast.LENGTH_LONG).show();
				break;

			case 1: // 黑名单
				// A true result from checkLogin stops the action, as on every other login-gated
				// path. The toggle also needs currentPlayer, which exists only after onUpdate.
				if (DialogUtils.checkLogin(this)
						|| currentPlayer == null) {
					return;
				}
				// A null isIgnore counts as not ignored, so it becomes true. The new value is then
				// saved by ListItemViews.toggleBlock.
				if (currentPlayer.isIgnore != null && currentPlayer.isIgnore) {
					currentPlayer.isIgnore = false;
				} else {
					currentPlayer.isIgnore = true;
				}

				ListItemViews.toggleBlock(this, AppConfig.getUserInfo().uid,
						currentPlayer);
				break;

			case 2: // 反馈
				if (DialogUtils.checkLogin(this)) {
					return;
				}
				MApplication.openFeedback(this);
				break;
			}
			break;
		}
	}

	@Override
	public void onTokenReceived(final TokenModel tokenModel) {
		// The token upload dialog is created once and reused for later uploads. It can be
		// cancelled with back but not by touching outside.
		if (uploadProgressDialog == null) {
			uploadProgressDialog = new UploadProgressDialog(this);
			uploadProgressDialog.setStyle(1);
			uploadProgressDialog.setCancelable(true);
			uploadProgressDialog.setCanceledOnTouchOutside(false);
			uploadProgressDialog.setMessage("正在上传...");
			uploadProgressDialog.setMaxProgress(100);
		}

		uploadProgressDialog.show();

		final ArrayList<Token> tokenList = tokenModel.token_list;

		String fileType = "";

		// Token i is given pendingFiles.get(i), and the server's file names are joined with "#"
		// just as the extensions were.
		for (int i = 0; i < tokenList.size(); i++) {
			final Token token = tokenList.get(i);
			token.file = pendingFiles.get(i);

			fileType = fileType + "#" + token.fileName;
		}

		if (fileType != null && fileType.length() > 1) {
			fileType = fileType.substring(1, fileType.length());
		}
		// Per-file progress comes back through onFileProgress and completion through
		// onAllFinished, both on this activity.
		new MultiFileUploader(tokenList,
				tokenModel.requestId, fileType, this).start();
	}

	/**
	 * Profile data is handled in onUpdate. This callback is left empty.
	 */
	@Override
	public void onSuccess(final FindMessageByPlayerResult result) {

	}

	/**
	 * Adds items by anchor. The "more" menu's blacklist label comes from the stored PlayerDao
	 * record, which also resets currentPlayer.isIgnore so the toggle in onMenuAction starts from
	 * the stored value. Without a login, a loaded player or a stored record, the label offers to
	 * add to the blacklist.
	 */
	@Override
	public void onCreateMenu(final MenuDialog dialog, final View anchor) {
		switch (anchor.getId()) {
		case R.id.bottom_photo:
			dialog.addItem(0, 0, "拍照");
			dialog.addItem(0, 1, "相册");
			break;
		case R.id.bottom_microphone:
			dialog.addItem(1, 0, "我要K歌");
			dialog.addItem(1, 1, "车载K歌");
			break;
		case R.id.bottom_more:
			dialog.addItem(2, 0, "举报");
			if (AppConfig.getUserInfo() != null
					&& currentPlayer != null) {

				if (AppConfig.getUserInfo() != null) {
					final PlayerDao helper = new PlayerDao(
							AppConfig.getUserInfo().uid);
					final Player player = helper
							.findPlayer(currentPlayer.uid);
					if (player != null) {
						if (player.isIgnore != null && player.isIgnore) {
							currentPlayer.isIgnore = true;
							dialog.addItem(2, 1, "取消黑名单");
						} else {
							currentPlayer.isIgnore = false;
							dialog.addItem(2, 1, "加入黑名单");
						}
					} else {
						dialog.addItem(2, 1, "加入黑名单");
					}
					// The DAO is opened for a single lookup and closed right after.
					helper.close();
				} else {
					dialog.addItem(2, 1, "加入黑名单");
				}
			} else {
				dialog.addItem(2, 1, "加入黑名单");
			}

			dialog.addItem(2, 2, "反馈");
			break;

		}
	}

	@Override
	public void onPhotoReady(final File srcFile, final int reqId, final int result) {
		// Photos from the picker are uploaded only for a logged-in user. The upload runs under the
		// logged-in uid, not playerUid.
		if (DialogUtils.checkLogin(this)) {
			return;
		}
		uploadPhoto(AppConfig.getUserInfo().uid, srcFile);
	}

	@Override
	public void notifyError(final String errorMessage, final int requestId) {
		// Any task error, whatever its message or request id, ends the screen through onComplete.
		onComplete();
	}

	/**
	 * Builds the info line from age, then constellation, then addr2 or the stored city, then city.
	 * Each part is skipped when StringUtils.isEmpty2 reports it empty. For example, age 25,
	 * constellation "Leo", no addr2, stored city "Hangzhou" and city null give "25岁 Leo Hangzhou".
	 */
	public void showBasicInfo(final String city, final String addr2) {
		final UserInfo u = playerResult.playerMessages;

		final StringBuilder builder = new StringBuilder();
		builder.append(u.age + "岁");

		if (!StringUtils.isEmpty2(u.constellation)) {
			builder.append(" ");
			builder.append(u.constellation);
		}

		if (!StringUtils.isEmpty2(addr2)) {
			builder.append(" ");
			builder.append(addr2);
		} else if (!StringUtils.isEmpty2(u.city)) {
			builder.append(" ");
			builder.append(u.city);
		}
		if (!StringUtils.isEmpty2(city)) {
			builder.append(" ");
			builder.append(city);
		}

		infoText.setText(builder);
	}

	@Override
	public void onAllFinished(final String requestId, // 本次请求的requestId
			final String allFileName, // 上传文件名全称
			final String allFileSize) { // 上传文件大小全称

		// The server is told which files arrived, using the requestId from the token reply. Its
		// answer goes to albumCallback, the same callback batch uploads use.
		if (AppConfig.getUserInfo() != null) {
			// 通知服务器上传结果
			final UploadPhotosNotifyRequet request = new UploadPhotosNotifyRequet(
					AppConfig.getUserInfo().uid, requestId, allFileName,
					allFileSize, this);
			final UploadPhotosNotifyTask task = new UploadPhotosNotifyTask(this,
					request, albumCallback);
			task.refresh();
		}

		// The dialogs close even when no user is logged in and no notification is sent.
		dismissDialogs();
	}

	@Override
	public void onActiveChanged(final boolean active) {
		// Runs only on becoming active and only after a uid has been set. Each guide page is shown
		// once: its preference flag defaults to true and is set to false before the guide opens.
		if (!active || playerUid == null) {
			return;
		}

		if (AppConfig.getUserInfo() != null && playerUid.equals(AppConfig.getUserInfo().uid)) {
			if (PreferenceUtils.getBoolean("guide_personal_self", true)) {
				PreferenceUtils.putBoolean("guide_personal_self", false);
				startActivity(new Intent(this, GuideActivity.class).putExtra("type",
						PageType.personal_self));
				overridePendingTransition(R.anim.window_anim_in, 0);
			}
		} else {
			if (PreferenceUtils.getBoolean("guide_personal", true)) {
				PreferenceUtils.putBoolean("guide_personal", false);
				startActivity(new Intent(this, GuideActivity.class).putExtra("type",
						PageType.personal));
				overridePendingTransition(R.anim.window_anim_in, 0);
			}
		}
	}

	@Override
	public void onComplete() {
		// Marks the screen active and closes it, so notifyError and this method end the same way.
		setActive(true);
		finish();
	}

	@Override
	public void onTokenFailed() {
		// Failure only closes the dialogs. pendingFiles keeps its contents until the next upload
		// refills it.
		dismissDialogs();
	}

	@Override
	public void onPositionClicked(final int position) {
		// Works like onCommoditySelected but adds to the praise count. position is added to praise
		// and views, for example 7 praises plus 1 gives 8.
		if (isFinishing() || playerResult == null) {
			return;
		}
		final UserInfo u = playerResult.playerMessages;
		if (u != null) {
			u.praiseCounts = u.praiseCounts + position;
			praiseCountText.setText(StringUtils.formatNumber(u.praiseCounts));

			u.showToCount = u.showToCount + position;
			viewCountText.setText(StringUtils.formatNumber(u.showToCount));
		}
	}

	@Override
	public void onUpdate(final FindMessageByPlayerResult result) {
		// Order matters: the result must be stored before the Player copy, the fill methods and
		// refreshFocusStatus, because all of them read playerResult.
		playerResult = result;
		currentPlayer = new Player(
				playerResult.playerMessages);
		focusStatus = playerResult.isFocus;

		fillPlayerInfo();

		// Sets the follow button again after fillPlayerInfo and picks the icon for the "more"
		// button, which is shown only now that data exists.
		if (!isSelf) {
			focusButton.setVisibility(View.VISIBLE);
			moreButton.setImageResource(R.drawable.top_message);
		} else {
			focusButton.setVisibility(View.INVISIBLE);
			moreButton.setImageResource(R.drawable.top_toment);
		}
		moreButton.setVisibility(View.VISIBLE);

		// Runs after fillPlayerInfo so the follow icon and the fan texts reflect the server's
		// isFocus value.
		refreshFocusStatus();

		if (playerResult.compositionList == null
				|| playerResult.compositionList.isEmpty()) {
			compositionSection.setVisibility(View.GONE);
		} else {
			compositionSection.setVisibility(View.VISIBLE);
			fillCompositionList();
		}

		if (playerResult.shareList == null || playerResult.shareList.isEmpty()) {
			shareSection.setVisibility(View.GONE);
		} else {
			shareSection.setVisibility(View.VISIBLE);
			fillShareList();
		}

		fillChorusList(); // 填充合唱作品
		fillGroups();

		// The share URL is rebuilt on every update, and the short-URL request is sent each time.
		shareUrl = AppConfig.homepageUrlTemplate + playerUid;
		shortenShareUrl(shareUrl);
	}

	@Override
	public void finish() {
		// The gift and share popups are closed before the window goes away.
		if (commodityController != null) {
			commodityController.dismissPopup();
		}

		if (sharePopup != null && sharePopup.isShowing()) {
			sharePopup.dismiss();
		}

		// The count is -1 when no profile was ever loaded. The onActivityResult code 1000 branch
		// in this class treats -1 as "no count".
		Long playerfoucsCount = -1L;
		if (playerResult != null) {
			playerfoucsCount = playerResult.playerMessages.foucsplayer;
		}

		final Intent intent = new Intent();
		// isFocus is true for states "2" and "3", and the raw status is sent as well.
		intent.putExtra("isFocus",
				focusStatus.equals("2") || focusStatus.equals("3"));
		intent.putExtra("status", focusStatus);
		intent.putExtra("uid", playerUid);
		intent.putExtra("count", playerfoucsCount);
		intent.putExtra("isChanged", isChanged);
		setResult(RESULT_OK, intent);

		// Removes this activity from the picker so no photo callback arrives after closing.
		photoPicker.setListener(null);

		super.finish();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Only RESULT_OK results are handled here. The super call and the single sign-on
		// forwarding after the switch run for every result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 0 only recomputes isSelf against the current login. Nothing is
			// reloaded.
			case 0:
				if (AppConfig.getUserInfo() != null
						&& !AppConfig.getUserInfo().uid.isEmpty()) {
					if (playerUid.equals(AppConfig.getUserInfo().uid)) {
						isSelf = true;
					} else {
						isSelf = false;
					}
				} else {
					isSelf = false;
				}
				break;

			// 作品 增减 删除
			case 13: {
				// The child screen returns the edited list and the number of removed items. The
				// list replaces the stored one and its rows are redrawn. The count drops by
				// changeCount and is clamped at zero, for example 4 minus 6 gives 0.
				if (data != null && data.getBooleanExtra("isDelete", false)) {
					final ArrayList<CompositionList> list;
					final CompositionCategory compositionListType = (CompositionCategory) data
							.getSerializableExtra("compositionListType");
					final int changeCount = data.getIntExtra("changeCount", 0);
					if (compositionListType == CompositionCategory.shareComposition) {
						list = (ArrayList<CompositionList>) data.getSerializableExtra("list");
						if (playerResult != null) {
							playerResult.shareList = list;
							fillShareList();

							final UserInfo u = playerResult.playerMessages;
							u.shareCount = u.shareCount - changeCount;
							if (playerResult.playerMessages.shareCount < 0L) {
								playerResult.playerMessages.shareCount = 0L;
							}
							shareTitleText.setText("转发的作品("
									+ StringUtils
									.formatNumber(playerResult.playerMessages.shareCount.longValue())
									+ "首)");
						}
					} else if (compositionListType == CompositionCategory.composition) {
						list = (ArrayList<CompositionList>) data.getSerializableExtra("list");
						if (playerResult != null) {
							playerResult.compositionList = list;
							fillCompositionList();

							final UserInfo u = playerResult.playerMessages;
							u.compositionCount = u.compositionCount.intValue()
									- changeCount;
							if (playerResult.playerMessages.compositionCount.intValue() < 0) {
								playerResult.playerMessages.compositionCount = 0;
							}
							compositionCountText.setText(StringUtils
									.formatNumber((float) playerResult.playerMessages.compositionCount.intValue()));
							compositionTitleText.setText("我的作品("
									+ StringUtils
									.formatNumber((float) playerResult.playerMessages.compositionCount.intValue())
									+ "首)");
						}
					}
				}
				break;
			}

			// 从相册选择照片返回
			case 111:
				// Only one's own page accepts album picks. One file goes up as it is. Several
				// files are each compressed into the upload directory under "upload_", the current
				// time and the original name, keyed "file1" to "fileN", and then go through the
				// token or batch path.
				if (isSelf) {
					final Bundle extras = data.getExtras();
					// 文件地址
					final ArrayList<String> list = extras
							.getStringArrayList("files");
					if (list == null || list.size() == 0) {
						return;
					}
					if (list.size() == 1) {
						// 如果只选择一张则采用单张上传
						final File file = new File(list.get(0));
						uploadPhoto(AppConfig.getUserInfo().uid, file);
					} else {
						// 多张上传
						final HashMap<String, File> fileMap = new HashMap<String, File>();
						for (int i = 0; i < list.size(); i++) {
							final String fileName = list.get(i);
							final File file = new File(fileName);
							final File compressFile = new File(MApplication
									.getInstance().getUploadDir(),
									"upload_"
											+ System.currentTimeMillis()
											+ file.getName());
							ImagePicker.compressImage(file,
									compressFile);
							if (compressFile != null) {
								fileMap.put("file" + (i + 1), compressFile);
							}
						}
						if (AppConfig.tokenUpload) {
							uploadPhotoFiles(fileMap);
						} else {
							uploadPhotoBatch(fileMap);
						}
					}
				}
				break;

			// Result from another screen. isDelete forces a full reload. Otherwise the follow
			// state is updated only when the uid matches the shown page and the status is
			// non-empty, and a count above -1 replaces the stored fan count.
			case 1000: {
				if (data != null) {
					isChanged = data.getBooleanExtra("isChanged", false);
					boolean isDelete = data.getBooleanExtra("isDelete", false);
					if (isDelete) {
						loadPlayerData(playerUid);
						return;
					}
					final String uid = data.getStringExtra("uid");
					final String status = data.getStringExtra("status");

					Long c = data.getLongExtra("count", -1L);
					if (playerResult != null && playerUid.equals(uid)
							&& status != null && !status.isEmpty()) {
						focusStatus = status;
						playerResult.isFocus = status;
						if (c > -1L) {
							playerResult.playerMessages.foucsplayer = c;
						}

						refreshFocusStatus();
					}
				}
				break;
			}

			// Camera, crop and album results are passed to the picker, which reports the final
			// file through onPhotoReady.
			case 60006:
				photoPicker.onCaptureResult(data);
				break;
			case 60007:
				photoPicker.onCropResult(data);
				break;
			case 60008:
				photoPicker.onPickResult(data);
				break;

			// 合唱列表返回
			case 2131165739: {
				// This is the same code the chorus "more" click passes when opening the chorus
				// list. A returned "list" replaces the stored chorus list and is redrawn.
				if (data.hasExtra("list")) {
					final ArrayList<ChorusEntity> list = (ArrayList<ChorusEntity>) data.getSerializableExtra("list");
					if (playerResult != null) {
						playerResult.chorusList = list;
						fillChorusList();
					}
				}
				break;
			}

			case 2131165744: // 关注回调
			{
				// This code equals the id the chat click passes to startActivityForResult, so
				// results from the chat screen arrive here. A result of 0 flips the follow state:
				// not followed becomes "2", followed becomes "1". A positive result becomes the
				// status itself, for example 3 gives "3", and the fan count goes up by one.
				if (data != null) {
					final int resultStatus = data.getIntExtra("result", -1);
					if (resultStatus >= 0) {
						if (resultStatus == 0) {
							if (!focusStatus.equals("2")
									&& !focusStatus.equals("3")) {
								focusStatus = "2";
							} else {
								focusStatus = "1";
							}
						} else {
							focusStatus = "" + resultStatus;
							final UserInfo u = playerResult.playerMessages;
							u.foucsplayer = u.foucsplayer + 1L;
						}

						refreshFocusStatus();
					}
				}
				break;
			}

			// Result from settings. "loginout" closes this page and "refresh" reloads it. After
			// that, one's own page is reloaded whatever the result was.
			case 2131165886:
				if (data != null && data.getExtras() != null) {
					final Bundle bundle = data.getExtras();
					final String v = bundle.getString("result");
					if (v.equals("loginout")) {
						setActive(true);
						finish();
					} else if (v.equals("refresh")) {
						loadPlayerData(playerUid);
					}
				}
				// 如果打开的自己的主页
				if (AppConfig.getUserInfo() != null
						&& playerUid.equals(AppConfig.getUserInfo().uid)) {
					loadPlayerData(playerUid);
				}
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);

		// The share service gets the result only if it registered a sign-on handler for this
		// request code.
		final UMSsoHandler ssoHandler = shareService.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(final View view) {
		// Dispatches on view id. Several cases use plain integer ids, which must match the layout
		// ids found in initViews.
		switch (view.getId()) {
			case R.id.back: // 返回
				onBackPressed();
				break;
	
			// Opens the full avatar view. If the resolved URL is empty, it passes the default
			// drawable id instead.
			case R.id.avatar: {
				if (playerResult == null || playerResult.playerMessages == null) {
					return;
				}
				final Intent intent = new Intent(this, FenteriaImageActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				if (TextUtils.isEmpty(ImageUrlUtils.ensureAbsoluteUrl(playerResult.playerMessages.headImgPath))) {
					intent.putExtra("image_big", R.drawable.default_headimage);
				} else {
					intent.putExtra("image_big", ImageUrlUtils.ensureAbsoluteUrl(playerResult.playerMessages.headImgPath));
				}
				startActivity(intent);
			}
				break;
	
			// 送礼
			case R.id.personal_message_bottom_send_gift:
				// The first gift click builds the controller for this player, with its show flag
				// set to true. Later clicks reuse it, update the target fields from the current
				// profile and call showPopup directly.
				if (DialogUtils.checkLogin(this)) {
					return;
				}
				if (commodityController == null) {
					commodityController = new CommodityController(this,
							playerUid, playerUid, SendTarget.sendToPlayer,
							playerResult.playerMessages.nickName, null, true,
							playerResult.playerMessages.headImgPath);
				} else {
					commodityController.toPlayerId = playerUid;
					commodityController.otherId = playerUid;
					commodityController.nickName = playerResult.playerMessages.nickName;
					commodityController.headImgPath = playerResult.playerMessages.headImgPath;
					commodityController.propertyName = null;
					commodityController.autoShow = true;
					commodityController.setNickName(commodityController.nickName);
					commodityController.showPopup();
				}
				break;

			// 分享
			case 2131165746:
				sharePersonalPage();
				break;
	
			// 粉丝列表
			case R.id.follow_fans_linear: {
				final Intent intent = new Intent(this, FollowListActivity.class);
				intent.putExtra("type", FollowListType.follow);
				intent.putExtra("uid", playerUid);
				startActivity(intent);
				break;
			}
	
			// 礼物列表
			case R.id.personal_form_give_gift: {
				final Intent intent = new Intent(this, GiftListActivity.class);
				intent.putExtra("uid", playerUid);
				intent.putExtra("type", GiftListType.Personal);
				startActivity(intent);
				break;
			}
	
			// 关注列表
			case R.id.person_follow_people_linear: {
				final Intent intent = new Intent(this, FollowListActivity.class);
				intent.putExtra("type", FollowListType.focus);
				intent.putExtra("uid", playerUid);
				startActivity(intent);
				break;
			}
	
			// The three composition entries open the same list with request code 13, and deletions
			// come back through that case in onActivityResult.
			case 2131165901: // 作品点击跳转
			case 2131165914:
			case 2131165925: {
				final Intent intent = new Intent(this, CompositionListAcitivity.class);
				intent.putExtra("uid", playerUid);
				intent.putExtra("compositionListType", CompositionCategory.composition);
				if (playerResult != null) {
					intent.putExtra("compositioncount",
							playerResult.playerMessages.compositionCount);
				}
				startActivityForResult(intent, 13);
				break;
			}
			// 合唱列表点击
			case 2131165927: {
				final Intent intent = new Intent(this, ChorusListAcitivity.class);
				intent.putExtra("uid", playerUid);
				startActivityForResult(intent, 2131165739);
				break;
			}
	
			// 他人主页-关注按钮
			case R.id.personal_following_image:
				// Requires login. On one's own page it shows a toast and hides the button. If
				// already followed it asks for confirmation. Otherwise it sends a follow request,
				// disables the button and shows the followed icon straight away. That branch
				// leaves the button disabled.
				if (DialogUtils.checkLogin(this)) {
					return;
				}
	
				if (isSelf) {
					Toast.makeText(this, "自己不能关注自己", Toast.LENGTH_SHORT).show();
					focusButton.setVisibility(View.INVISIBLE);
				} else {
					focusButton.setEnabled(false);
					final String status = focusStatus;
					if (status.equals("2") || status.equals("3")) {
						DialogUtils.showDialog("确定不再关注此人？",
								new LogoutConfirmListener(this), this);
						focusButton.setEnabled(true);
					} else {
						final PlayerFocusPlayerRequest request = new PlayerFocusPlayerRequest(
								AppConfig.getUserInfo().uid,
								playerResult.playerMessages.uid);
						final PlayerFocusPlayerTask task = new PlayerFocusPlayerTask(this, request,
								new FollowResultCallback(this));
						task.showProgress = false;
						task.dialogY = DisplayUtil.getScreenWidth() - scrollView.getScrollY();
						task.refresh();
						focusButton.setImageResource(R.drawable.following_hempadphones);
					}
				}
				break;
	
			// 聊天
			case 2131165744: {
				// The chat needs login and another user's page. Only uid, nickname and head path
				// are copied into the Player.
				if (DialogUtils.checkLogin(this)) {
					return;
				}
				if (isSelf) {
					ToastUtils.show2("自己不能和自己聊天！");
					return;
				}
				final Player player = new Player();
				player.uid = playerUid;
				player.nickName = playerResult.playerMessages.nickName;
				player.headImgPath = playerResult.playerMessages.headImgPath;
				final Intent intent = new Intent(this, ImChatActivity.class);
				intent.putExtra("chat",
						ChatMessageHelper2.createPersonalMessage(player));
				startActivityForResult(intent, view.getId());
				break;
			}
	
			// 设置
			case 2131165886: {
				if (DialogUtils.checkLogin(this)) {
					return;
				}
				startActivityForResult(new Intent(
						this, SettingActivity.class),
						view.getId());
				break;
			}
	
			case R.id.rank_layout: {
				// 排行榜
				final Intent intent = new Intent(this, RankListActivity.class);
				intent.putExtra("uid", playerUid);
				startActivity(intent);
				break;
			}
	
			case R.id.personal_info_personal_form_special_share:
				final Intent intent = new Intent(this, CompositionListAcitivity.class);
				intent.putExtra("uid", playerUid);
				intent.putExtra("compositionListType", CompositionCategory.shareComposition);
				if (playerResult != null) {
					intent.putExtra("compositioncount", playerResult.playerMessages.shareCount);
				}
				startActivityForResult(intent, 13);
				break;
			// The album opens only once a nickname is loaded. Browsed photo ids stored with a
			// leading separator are sent with BrowsePhotoTask, with the first character dropped
			// and no callback.
			case 2131165750: // 相册
				if (playerResult == null || playerResult.playerMessages == null
						|| playerResult.playerMessages.nickName == null
						|| playerResult.playerMessages.nickName.isEmpty()) {
					return;
				}
				if (AppConfig.browsedPhotoIds.length() > 1) {
					final String photoIds = AppConfig.browsedPhotoIds.substring(
							1, AppConfig.browsedPhotoIds.length());
					Log.d("photoIds", photoIds);
					final BrowsePhotoTask photoTask = new BrowsePhotoTask(this, new BrowsePhotoRequest(
							photoIds), null);
					photoTask.refresh();
				}
	
				final Intent intent1 = new Intent(this, AlbumViewPagerActivity.class);
				intent1.putExtra("userinfo", playerResult.playerMessages);
				startActivity(intent1);
				break;
	
			case R.id.bottom_photo:
				showMenuDialog(photoMenuButton);
				break;
			// On one's own page the "more" button shares the page directly. On other pages it
			// opens the report, blacklist and feedback menu.
			case R.id.bottom_more:
				if (isSelf) {
					sharePersonalPage();
				} else {
					showMenuDialog(moreButton);
				}
				break;
			case R.id.bottom_microphone:
				showMenuDialog(songMenuButton);
				break;
	
			// The page URL is the base URL joined with grade, total and next by "||", for example
			// base||3||500||120.
			case R.id.skip_singer_grade: // 跳转到歌手等级介绍页面
			{
				final Intent intent2 = new Intent(this, AbsWebActivity.class);
				intent2.putExtra("url",
						AppConfig.singerRatingUrl + "||"
								+ playerResult.playerMessages.songerGrade
								+ "||"
								+ playerResult.playerMessages.songerGradeTotal
								+ "||"
								+ playerResult.playerMessages.nextSongerGrade);
				intent2.putExtra("title", "歌手等级");
				startActivity(intent2);
				break;
			}
			case R.id.skip_wealth_grade: // 跳转到财富等级介绍
			{
				final Intent intent3 = new Intent(this, AbsWebActivity.class);
				intent3.putExtra("url",
						AppConfig.fortuneLevelUrl + "||"
								+ playerResult.playerMessages.wealthGrade
								+ "||"
								+ playerResult.playerMessages.wealthGradeTotal
								+ "||"
								+ playerResult.playerMessages.nextWealthGrade);
				intent3.putExtra("title", "财富等级");
				startActivity(intent3);
				break;
			}
		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Order matters: the layout must be set before initViews finds views, listeners need those
		// views, and onNewIntent reads the launch intent last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_rebuild);
		initViews();
		bindListeners();
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);

		// An intent without "uid" leaves the current page as it is.
		if (!intent.hasExtra("uid")) {
			return;
		}

		webView.loadUrl("file:///android_asset/defualt/photo.html");
		// A null uid from the extras skips the reload, and playerUid becomes null. onActiveChanged
		// checks for that.
		playerUid = intent.getExtras().getString("uid");
		if (playerUid != null) {
			loadPlayerData(playerUid);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pauseTimers affects JavaScript timers in every WebView in the process, which is why
		// onResume resumes them.
		webView.onPause();
		webView.pauseTimers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A full reload takes priority and clears both flags. Otherwise a needRefresh reloads only
		// the photo page and list.
		if (pendingReload) {
			loadPlayerData(playerUid);
			needRefresh = pendingReload = false;
		} else if (needRefresh) {
			webView.loadUrl("file:///android_asset/defualt/photo.html");
			loadPhotos();
			needRefresh = false;
		}
		webView.onResume();
		webView.resumeTimers();
	}

}
