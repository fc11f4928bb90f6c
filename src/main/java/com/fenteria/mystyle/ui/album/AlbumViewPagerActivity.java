/*
 * Shows one user's photos in a swipeable full-screen pager, with counters and actions for the
 * photo on screen. onCreate finds the views and wires the listeners, then runs onNewIntent, which
 * reads the user, start index and optional list from the intent, picks owner or visitor mode, and
 * either fills the pager or fetches the list. Each page change goes through onPageSelected, which
 * sets currentPhoto and refreshes the counters. The click handlers, share flow, gift panel and
 * result callbacks all act on that currentPhoto. Browsed photo ids collect in
 * AppConfig.browsedPhotoIds and are reported once, in finish().
 */
package com.fenteria.mystyle.ui.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.message.MessageSender;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.config.SendTarget;
import com.fenteria.mystyle.model.CommodityEntity;
import com.fenteria.mystyle.model.Photo;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.user_handler.BrowsePhotoTask;
import com.fenteria.mystyle.task.user_handler.BrowsePhotoTask.BrowsePhotoRequest;
import com.fenteria.mystyle.task.user_handler.MyPhotoListTask;
import com.fenteria.mystyle.task.user_handler.PhotoListByPlayerTask;
import com.fenteria.mystyle.task.user_handler.PhotoListByPlayerTask.PhotoListByPlayerRequest;
import com.fenteria.mystyle.ui.FenteriaImageActivity;
import com.fenteria.mystyle.ui.adapter.PhotoPagerAdapter;
import com.fenteria.mystyle.ui.commodity.CommodityController;
import com.fenteria.mystyle.ui.commodity.CommodityListener;
import com.fenteria.mystyle.ui.commodity.SocialShareConfigurator;
import com.fenteria.mystyle.utils.DialogUtils;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.widget.SharePopupWindow;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.widget.AutoScrollCallback;
import com.obtazo.library.widget.OnViewPagerChangeListener;
import com.obtazo.library.widget.OverScrollViewPager;
import com.obtazo.library.util.DisplayUtil;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 相册大图预览
 */
public final class AlbumViewPagerActivity extends AbsBaseActivity implements OnPageChangeListener, OnClickListener,
		CommodityListener, AutoScrollCallback, OnViewPagerChangeListener {

	/**
	 * Reuses the title bar's right button (R.id.rightButton), which initViews gives a grid icon.
	 */
	private ImageView gridButton;// 图片墙
	/**
	 * Title text, reused by onPageSelected as a "position/total" counter such as "3/12".
	 */
	TextView pageCounter;

	private TextView commentCountText;
	private TextView shareCountText;
	private TextView praiseCountText;
	private TextView giftCountText;
	private TextView browseCountText;
	// 设置头像，取消头像
	TextView setHeadText;

	OverScrollViewPager photoPager;

	/**
	 * Backing list for the pager and the counter. It is replaced from the intent, from
	 * AppConfig.selectedPhotos or from the loaded list, and it is handed to the grid screen.
	 */
	ArrayList<Photo> photos = new ArrayList<Photo>();

	/**
	 * 其他用户的操作面板
	 */
	private LinearLayout visitorActions;
	/**
	 * 自己的操作面板
	 */
	private LinearLayout ownerActions;

	LinearLayout indicatorLayout;

	PhotoPagerAdapter pagerAdapter;
	/**
	 * Set only in onPageSelected, so it stays null until a page is selected; the delete and
	 * set-head buttons check for that.
	 */
	Photo currentPhoto;

	private PopupWindow popupMenu;

	private Button giftButton;

	RelativeLayout bottomPanel;

	/**
	 * 当前显示的照片位置
	 */
	int currentIndex = 0;

	/**
	 * Share controller fetched by a fixed descriptor. It is fetched again when the share menu item
	 * is tapped, and onActivityResult asks it for SSO handlers.
	 */
	UMSocialService shareService = UMServiceFactory.getUMSocialService("com.fenteria.mystyle.share.album");
	private CommodityController commodityController;

	private View topCommentButton;

	private View bottomCommentButton;

	private TextView shareItem;

	private TextView saveItem;

	private TextView reportItem;

	private TextView cancelItem;

	private UserInfo targetUser;

	private String shareUrl;

	private String shareText;

	private View bottomMoreButton;

	private View topSendToPhotoButton;

	com.fenteria.mystyle.widget.SharePopupWindow sharePopup;

	private TextView emptyHintText;

	private View topMoreButton;

	private View sharePanelView;

	private TextView shareOption1;

	private TextView shareOption2;

	private TextView shareOption3;

	private TextView shareOption4;

	private TextView shareOption5;

	private TextView shareOption6;

	private TextView shareOption7;

	private View sharePanelAnchor;

	private View deleteButton;

	private View setHeadButton;

	/**
	 * 当前照片的uid
	 */
	private String currentPhotoId = "";

	private View chatButton;

	/**
	 * 是否是所有者
	 */
	boolean isOwner = false;

	/**
	 * Created on the first failed-audit photo and reused after that.
	 */
	private AlertDialog auditDialog;

	/**
	 * Must run before initListeners, which sets listeners on these fields, and before onNewIntent,
	 * which toggles ownerActions and visitorActions.
	 */
	private void initViews() {
		gridButton = (ImageView) findViewById(R.id.rightButton);
		pageCounter = (TextView) findViewById(R.id.titleText);

		deleteButton = findViewById(R.id.deleteButton);

		commentCountText = (TextView) findViewById(R.id.commentCountText);
		shareCountText = (TextView) findViewById(R.id.shareCountText);
		praiseCountText = (TextView) findViewById(R.id.praiseCountText);
		giftCountText = (TextView) findViewById(R.id.giftCountText);
		browseCountText = (TextView) findViewById(R.id.browseCountText);

		setHeadButton = findViewById(R.id.setHeadButton);
		topCommentButton = findViewById(R.id.topCommentButton);
		topMoreButton = findViewById(R.id.topMoreButton);
		topSendToPhotoButton = findViewById(R.id.topGiveGiftButton);

		chatButton = findViewById(R.id.chatButton);

		bottomCommentButton = findViewById(R.id.bottomCommentButton);
		bottomMoreButton = findViewById(R.id.bottomMoreButton);
		bottomPanel = (RelativeLayout) findViewById(R.id.bottomPanel);
		giftButton = (Button) findViewById(R.id.giftButton);
		emptyHintText = (TextView) findViewById(R.id.emptyHintText);

		setHeadText = (TextView) findViewById(R.id.setHeadText);

		photoPager = (OverScrollViewPager) findViewById(R.id.photosViewPager);

		visitorActions = (LinearLayout) findViewById(R.id.visitorActions);
		ownerActions = (LinearLayout) findViewById(R.id.ownerActions);

		indicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);

		// The more-menu layout is inflated without a parent, so its four items live in popupMenu
		// and not in the activity layout.
		View moreLayout = getLayoutInflater().inflate(R.layout.popup_menu_album_item, null);
		shareItem = (TextView) moreLayout.findViewById(R.id.share_another_item);
		saveItem = (TextView) moreLayout.findViewById(R.id.save_another_item);
		reportItem = (TextView) moreLayout.findViewById(R.id.report_item);
		cancelItem = (TextView) moreLayout.findViewById(R.id.cancel_opreation_item);
		popupMenu = DialogUtils.createPopupMenu(moreLayout, this);

		gridButton.setImageResource(R.drawable.image_button_selector_grid);

		initSharePanel();
	}

	private void initListeners() {
		gridButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		setHeadButton.setOnClickListener(this);
		topCommentButton.setOnClickListener(this);
		topMoreButton.setOnClickListener(this);
		topSendToPhotoButton.setOnClickListener(this);

		chatButton.setOnClickListener(this);

		bottomCommentButton.setOnClickListener(this);
		bottomMoreButton.setOnClickListener(this);

		cancelItem.setOnClickListener(this);
		shareItem.setOnClickListener(this);
		saveItem.setOnClickListener(this);
		reportItem.setOnClickListener(this);

		giftButton.setOnClickListener(this);
		emptyHintText.setOnClickListener(this);

		// The pager reports page changes here, over-scroll pulls through canPullDown and
		// canPullUp, and taps on a page through onViewPagerChanged.
		photoPager.setOnPageChangeListener(this);
		photoPager.setOnPagerOverScrollListener(this);

		photoPager.setOnPagerItemClickListener(this);
	}

	private void showBottomPanel() {
		bottomPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Called from onPageSelected after currentPhoto is set. It counts a first view, shows the
	 * audit prompt to owners and writes every counter.
	 */
	private void refreshPhotoInfo() {
		// 记录浏览过的照片id，在finish时上报
		if (!(AppConfig.browsedPhotoIds + ",").contains("," + currentPhotoId + ",")) {
			// Each id is stored with a leading comma, so wrapping the id in commas gives an exact
			// match. With ",a,b", id "b" finds ",b," in ",a,b," and is skipped, while id "c" turns
			// the list into ",a,b,c" and adds one to the local browse count.
			AppConfig.browsedPhotoIds = AppConfig.browsedPhotoIds + "," + currentPhotoId;
			currentPhoto.browseCount += 1;
		}
		//如果是自己的相册，那么检查auditStatus==0 强制弹窗
		if (isOwner && currentPhoto.auditStatus.equals("0")) {
			// Built once, then shown again each time the owner lands on a photo whose auditStatus
			// is "0". Its delete choice goes to AlbumViewPagerDeletePhotoListener.
			if (auditDialog == null) {
				auditDialog = DialogUtils.createConfirmDialog(this, "该相册审核未通过\n如果有异议，请联系乐声坊运营", new AlbumViewPagerDeletePhotoListener(this), "删除", "跳过", false, true);
			}
			auditDialog.show();
		}
		commentCountText.setText(currentPhoto.commentCount + "");
		shareCountText.setText(currentPhoto.shareCount + "");
		praiseCountText.setText(currentPhoto.praiseCount + "");
		giftCountText.setText(currentPhoto.giftCount + "");
		browseCountText.setText(currentPhoto.browseCount + "");
	
		// An isHeadImg of 1 marks the current avatar, and the label switches between the two
		// states.
		if (currentPhoto.isHeadImg == 1) {
			setHeadText.setText("当前头像");
		} else {
			setHeadText.setText("设为头像");
		}
	}

	/**
	 * Used only when no list came with the intent. Owners and visitors use different tasks with
	 * the same request, both report to photoListCallback, and only the visitor task is set to show
	 * loading.
	 */
	private void loadPhotos() {
		PhotoListByPlayerRequest request = new PhotoListByPlayerRequest((targetUser).uid, 100);
		if (isOwner)
			new MyPhotoListTask(this, request, photoListCallback).start();
		else {
			PhotoListByPlayerTask photoPlayerTask = new PhotoListByPlayerTask(this, request, photoListCallback);
			photoPlayerTask.showLoading = true;
			photoPlayerTask.start();
		}
	}

	/**
	 * Field initializers run before onCreate, so these callback and listener objects exist before
	 * initViews and onNewIntent use them.
	 */
	private DataCallback<ArrayList<Photo>> photoListCallback = new AlbumViewPagerPhotoListCallback(this);

	private DialogInterface.OnClickListener setHeadListener = new AlbumViewPagerSetHeadClickListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 14 is the request code the comment screen is started with in onClick. changeCount is a
		// signed delta clamped at zero: 3 comments with a change of -5 give -2, which is shown as
		// 0.
		if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				int newCommentChange = data.getIntExtra("changeCount", 0);
				currentPhoto.commentCount += newCommentChange;
				if (currentPhoto.commentCount < 0)
					currentPhoto.commentCount = 0;
				commentCountText.setText(currentPhoto.commentCount + "");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also passed to the share SDK's SSO handler for this request code, if
		// there is one, so a platform sign-in started while sharing can complete.
		UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	};

	@Override
	public void onClick(View v) {
		// 进入图片墙
		if (v == gridButton) {
			// The grid screen gets the user and the current list. For owners the list also goes
			// into AppConfig.selectedPhotos, which onNewIntent prefers for owners. This screen
			// then finishes, which also sends the browse report.
			Intent allAlbum = new Intent(this, AlbumGridActivity.class);
			allAlbum.putExtra("userinfo", targetUser);
			allAlbum.putExtra("array", photos);
			if (isOwner) {
				AppConfig.selectedPhotos = this.photos;
			}
			startActivity(allAlbum);
			finish();
		} else if (v == deleteButton) {
			// Deleting needs a selected photo and DialogUtils.checkLogin returning false; the
			// user's answer to the confirmation goes to deleteListener.
			if (currentPhoto != null&&!DialogUtils.checkLogin(this)) {
				DialogUtils.showConfirmDialog("您确定要删除这张图片？", deleteListener, this);
			}
		} else if (v == setHeadButton) {
			if (currentPhoto != null) {
				if (currentPhoto.isHeadImg == 1) {
					Toast.makeText(this, "当前照片已作为头像", Toast.LENGTH_SHORT).show();
				} else {
					DialogUtils.showConfirmDialog("您确定设置这张图片为头像？", setHeadListener, this);
				}
			}
		}
		// 评论
		else if (v.equals(topCommentButton) || v.equals(bottomCommentButton)) {
			// currentPhotoId stays empty until a page is selected. The result comes back to
			// onActivityResult under code 14.
			if (currentPhotoId.length() > 0) {
				Intent intent = new Intent(this, CommentByPhotoActivity.class);
				intent.putExtra("uid", currentPhotoId);
				intent.putExtra("playerUid", targetUser.uid);
				intent.putExtra("nickName", targetUser.nickName);
				startActivityForResult(intent, 14);
			}
		}
		// 更多菜单
		else if (v.equals(topMoreButton) || v.equals(bottomMoreButton)) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// The popup is placed so its right part lines up with the tapped button, 35dp up from
			// the bottom. For example, screen x 600, popup width 400, 35dp = 70px and button width
			// 80 give x = 600 - 400 + 70 + 40 = 310.
			popupMenu.showAtLocation(photoPager, Gravity.BOTTOM | Gravity.LEFT, location[0] - popupMenu.getWidth() + DisplayUtil.dpToPxInt(35.0F) + v.getWidth() / 2, DisplayUtil.dpToPxInt(35.0F));
		}
		// 送照片
		else if (v == topSendToPhotoButton) {
			// Sending a gift to this photo goes through showCommodityPanel, which checks login
			// itself.
			showCommodityPanel();
		}
		//聊天
		else if (v == chatButton) {
			if (!DialogUtils.checkLogin(this)) {
				// The chat screen receives a personal message built from a Player copy of the
				// target's uid, nickname and avatar path.
				Player player = new Player();
				player.uid = targetUser.uid;
				player.nickName = targetUser.nickName;
				player.headImgPath = targetUser.headImgPath;
				Intent intent = new Intent(this, ImChatActivity.class);
				intent.putExtra("chat", ChatMessageHelper2.createPersonalMessage(player));
				startActivityForResult(intent, 10000);
			}
		}
		// 多来几张照片
		else if (v == giftButton) {
			if (!DialogUtils.checkLogin(this)) {
				// Sends a request for more photos from the signed-in user to the target user, then
				// hides the bottom panel.
				MessageSender.askForMorePhoto(AppConfig.getUserInfo().uid, AppConfig.getUserInfo().nickName, AppConfig.getUserInfo().headImgPath, new Player(targetUser));
				bottomPanel.setVisibility(View.GONE);
			}
		}
		// 空页提示，隐藏底部栏
		else if (v == emptyHintText) {
			bottomPanel.setVisibility(View.GONE);
		}
		// 菜单-取消
		else if (v == cancelItem) {
			if (popupMenu.isShowing())
				popupMenu.dismiss();
		}
		// 菜单-举报
		else if (v == reportItem) {
			Toast.makeText(AlbumViewPagerActivity.this, "举报成功！", Toast.LENGTH_SHORT).show();
			if (popupMenu.isShowing())
				popupMenu.dismiss();
		}
		// 菜单-分享
		else if (v == shareItem) {
			// The share setup is rebuilt on every tap: the service is fetched again, the platforms
			// are configured, and the default text, site and image are set from the absolute URL
			// of currentPhoto.
			shareService = UMServiceFactory.getUMSocialService("com.fenteria.mystyle.share.album");
			// 配置需要分享的相关平台
			new SocialShareConfigurator(this).configure(shareService);
			shareUrl = ImageUrlUtils.ensureAbsoluteUrl(currentPhoto.photoPath);
			shareText = "有图有真相，乐于分享，更多精彩！";

			// 设置分享内容
			shareService.setAppWebSite(AppConfig.websiteUrl);
			shareService.setShareContent(shareText);

			UMImage shareImg = new UMImage(this, shareUrl);
			shareImg.setTargetUrl(shareUrl);
			shareService.setShareImage(shareImg);

			// The panel opens here, but nothing is posted until an option in it leads to shareTo,
			// and by then the per-platform contents below are set.
			sharePopup.showAtLocation((View) findViewById(R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			// 设置新浪微博单独的分享内容
			SinaShareContent sinaContent = new SinaShareContent();
			sinaContent.setTitle("乐声坊");
			sinaContent.setTargetUrl(shareUrl);
			sinaContent.setShareImage(shareImg);
			// The Weibo text adds mention and topic tags to the common share text.
			sinaContent.setShareContent(shareText + " @乐声坊官博 #乐声坊app#");
			shareService.setShareMedia(sinaContent);

			// 设置QQ分享的内容
			QQShareContent qqShareContent = new QQShareContent(shareImg);
			qqShareContent.setTitle("乐声坊");
			qqShareContent.setShareContent(shareText);
			qqShareContent.setTargetUrl(shareUrl);
			shareService.setShareMedia(qqShareContent);

			// 设置微信分享的内容
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setTitle("乐声坊");
			weixinContent.setShareContent(shareText);
			weixinContent.setTargetUrl(shareUrl);
			weixinContent.setShareImage(shareImg);
			shareService.setShareMedia(weixinContent);

			// 设置微信朋友圈分享需要的内容
			CircleShareContent circleContent = new CircleShareContent();
			circleContent.setShareContent(shareText);
			// For the WeChat moments feed, the share text also serves as the title.
			circleContent.setTitle(shareText);
			circleContent.setTargetUrl(shareUrl);
			circleContent.setShareImage(shareImg);
			shareService.setShareMedia(circleContent);

			if (popupMenu.isShowing())
				popupMenu.dismiss();
		}
		// 菜单-保存图片
		else if (v == saveItem) {
			// Saving copies the locally cached file of the photo. src is the local path for the
			// absolute URL and keeps its extension, so a cached ".png" becomes the timestamp plus
			// ".png" under the images directory.
			String imgUrl = ImageUrlUtils.ensureAbsoluteUrl(currentPhoto.photoPath);
			// The timestamp makes the file name, for example "yyMMddHHmmss" plus ".jpg"; two saves
			// in the same second get the same name.
			String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
			String src = ImageUrlUtils.getLocalPath(imgUrl);
			String des = AppConfig.getImagesPath() + time + src.substring(src.lastIndexOf("."));
			 boolean isSave = ImageUrlUtils.copyFile(new File(src), new File(des));
			 
			//更新媒体库
			DialogUtils.notifyMediaScanner(this, des); 
			if (isSave)
				Toast.makeText(AlbumViewPagerActivity.this, "图片保存成功！\n图片路径" + des, Toast.LENGTH_LONG).show();
			if (popupMenu.isShowing())
				popupMenu.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager);
		// Views first, then listeners, then the launch intent goes through onNewIntent, so a first
		// launch and a later intent share one setup path.
		initViews();
		initListeners();
		onNewIntent(getIntent());
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The fling goes to the base activity's handler only on the first photo; on any other page
		// this returns false.
		if (photoPager.getCurrentItem() == 0) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The index defaults to 0. The list extra is optional, and when it is missing the earlier
		// photos list is kept.
		currentIndex = intent.getIntExtra("index", 0);
		targetUser = (UserInfo) intent.getSerializableExtra("userinfo");
		if (intent.hasExtra("array")) {
			photos = (ArrayList<Photo>) intent.getSerializableExtra("array");
		}
		// Owner mode applies when the signed-in user's uid matches the target's. Owners prefer a
		// non-empty AppConfig.selectedPhotos over the intent's list.
		if (AppConfig.getUserInfo() != null && AppConfig.getUserInfo().uid.equals(targetUser.uid)) {
			isOwner = true;
			ownerActions.setVisibility(View.VISIBLE);
			visitorActions.setVisibility(View.GONE);
			if (AppConfig.selectedPhotos != null && AppConfig.selectedPhotos.size() > 0) {
				photos = AppConfig.selectedPhotos;
			}
		} else {
			isOwner = false;
			visitorActions.setVisibility(View.VISIBLE);
			ownerActions.setVisibility(View.GONE);
		}

		// A new adapter is set each time, which replaces the pages from any earlier intent.
		pagerAdapter = new PhotoPagerAdapter();
		photoPager.setAdapter(pagerAdapter);
		if (photos == null || photos.size() == 0) {
			loadPhotos();
		} else {
			pagerAdapter.setPhotos(photos);
			// An index past the end is clamped to the last photo: index 7 with 5 photos becomes 4.
			if (currentIndex > photos.size() - 1) {
				currentIndex = photos.size() - 1;
			}
			photoPager.setCurrentItem(currentIndex, false);
			// Called directly so the counter, currentPhoto and the counts are filled for the
			// starting page even if the pager sends no selection event for it.
			onPageSelected(currentIndex);
			indicatorLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Any scroll state except settling, so dragging or idle, hides the bottom panel if it is
		// showing.
		if (state != ViewPager.SCROLL_STATE_SETTLING && bottomPanel.getVisibility() == View.VISIBLE) {
			bottomPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// The counter is 1-based: index 2 of 12 photos reads "3/12".
		pageCounter.setText((index + 1) + "/" + photos.size());

		currentPhoto = photos.get(index);
		currentPhotoId = currentPhoto.uid;
		currentIndex = index;
		refreshPhotoInfo();
	}

	@Override
	public void onCommoditySelected(int count, CommodityEntity commodity) {
		// Adds the chosen gift count to the photo's local total and shows it; this method fetches
		// nothing.
		currentPhoto.giftCount += count;
		giftCountText.setText(String.valueOf(currentPhoto.giftCount));
	}

	@Override
	public void finish() {
		// The popups are dismissed before the window closes.
		if (commodityController != null)
			commodityController.dismissPopup();
		if (popupMenu != null && popupMenu.isShowing())
			popupMenu.dismiss();
		if (sharePopup != null && sharePopup.isShowing())
			sharePopup.dismiss();

		// 上报浏览过的照片
		if (AppConfig.browsedPhotoIds.length() > 1) {
			String idList = AppConfig.browsedPhotoIds.substring(1);
			Log.d("photoIds", idList);
			BrowsePhotoRequest r = new BrowsePhotoRequest(idList);
			// The report runs with the application context and no callback, because this activity
			// is finishing.
			new BrowsePhotoTask(MApplication.getInstance(), r, null).start();
		}
		super.finish();
	}

	private DialogInterface.OnClickListener deleteListener = new AlbumViewPagerDeleteClickListener(this);

	DataCallback<String> deleteCallback = new AlbumViewPagerDeleteCallback(this);

	DataCallback<String> headImgCallback = new AlbumViewPagerHeadImgCallback(this);

	View.OnClickListener shareOptionListener = new AlbumViewPagerShareClickListener(this);

	private void showCommodityPanel() {
		if (!DialogUtils.checkLogin(this)) {
			// The controller is built once, with the current photo's uid. Later calls point it at
			// the current photo through otherId and show it again.
			if (commodityController == null) {
				commodityController = new CommodityController(this, targetUser.uid, currentPhoto.uid, SendTarget.sendToPhoto, targetUser.nickName, null, true, targetUser.headImgPath);
			} else {
				commodityController.otherId = currentPhoto.uid;
				commodityController.autoShow = true;
				commodityController.showPopup();
			}
		}
	}

	@Override
	public boolean canPullDown() {
		return false;
	}

	/**
	 * 不是自己的就可以弹出操作面板
	 */
	@Override
	public boolean canPullUp() {
		// Pulling up on a visitor's album opens the bottom panel, with an empty-album hint when
		// there are no photos. Owners get nothing, and both paths return false.
		if (!isOwner) {
			if (photos == null || photos.size() == 0) {
				emptyHintText.setText("该用户未上传任何照片");
			}
			showBottomPanel();
		}
		return false;
	}

	private void initSharePanel() {
		// The share panel is inflated once, and all seven options share shareOptionListener.
		sharePanelView = getLayoutInflater().inflate(R.layout.share_panel, null);
		shareOption1 = (TextView) sharePanelView.findViewById(R.id.bt_share_sina);
		shareOption2 = (TextView) sharePanelView.findViewById(R.id.bt_share_tencent);
		shareOption3 = (TextView) sharePanelView.findViewById(R.id.bt_share_qzone);
		shareOption4 = (TextView) sharePanelView.findViewById(R.id.bt_share_qq);
		shareOption5 = (TextView) sharePanelView.findViewById(R.id.bt_share_renren);
		shareOption6 = (TextView) sharePanelView.findViewById(R.id.bt_share_weixin_circle);
		shareOption7 = (TextView) sharePanelView.findViewById(R.id.bt_share_weixin);

		shareOption1.setOnClickListener(shareOptionListener);
		shareOption2.setOnClickListener(shareOptionListener);
		shareOption3.setOnClickListener(shareOptionListener);
		shareOption4.setOnClickListener(shareOptionListener);
		shareOption5.setOnClickListener(shareOptionListener);
		shareOption6.setOnClickListener(shareOptionListener);
		shareOption7.setOnClickListener(shareOptionListener);

		sharePanelAnchor = sharePanelView.findViewById(R.id.top_layout);
		sharePopup = new SharePopupWindow(this, sharePanelView, sharePanelAnchor);
	}

	void shareTo(SHARE_MEDIA media) {
		try {
			// 微信、朋友圈和QQ使用单独的分享回调
			if (media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE || media == SHARE_MEDIA.QQ) {
				shareService.postShare(this, media, new AlbumViewPagerShareFinishListener(this));
			} else {
				shareService.postShare(this, media, new AlbumViewPagerShareListener(this));
			}
		} catch (Exception e) {
			// Any exception from posting is printed and dropped, and the screen stays open.
			e.printStackTrace();
		}
	}

	/**
	 * 直接改变数量的后状态
	 */
	final void incrementShareCount() {
		try {
			// Skipped once the activity is finishing; any exception here is swallowed.
			if (!AlbumViewPagerActivity.this.isFinishing()) {
				currentPhoto.shareCount = currentPhoto.shareCount + 1;
				AlbumViewPagerActivity.this.shareCountText.setText(currentPhoto.shareCount + "");
			}
		} catch (Exception e) {
		}
	}

	final void postShareUpdate() {
		// Posting to the decor view queues AlbumViewPagerShareRunnable on the UI thread, where it
		// runs after the current work.
		getWindow().getDecorView().post(new AlbumViewPagerShareRunnable(this));
	}

	@Override
	public void onPositionClicked(int change) {
		// Adds a signed change to the praise count, so a change of -1 turns 5 into 4. It is
		// skipped while the activity is finishing.
		if (!this.isFinishing()) {
			currentPhoto.praiseCount = currentPhoto.praiseCount + change;
			AlbumViewPagerActivity.this.praiseCountText.setText(currentPhoto.praiseCount + "");
		}
	}

	@Override
	public void onViewPagerChanged(ViewPager pager, int index) {
		// A tap on a page hides the bottom panel and opens the full image viewer. The photo URL
		// comes from the adapter for the tapped index, not from photos.
		if(bottomPanel.getVisibility()==View.VISIBLE){
			bottomPanel.setVisibility(View.GONE);
		}
		Intent intent = new Intent(this,FenteriaImageActivity.class);
	     intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	     intent.putExtra("image_big", ImageUrlUtils.ensureAbsoluteUrl(pagerAdapter.getPhoto(index).photoPath));
	     startActivity(intent);
	}
}
